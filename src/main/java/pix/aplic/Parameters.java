package pix.aplic;

import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javax.servlet.http.HttpServletRequest;

/**
 * Classe responsável por ler os parâmetros da requisição.
 */
public class Parameters extends HashMap
{

	/** Constante que representa o nome do parâmetro CONNECTOR */
	static final String CONNECTOR = "C";

	/** Constante que representa o nome do parâmetro DATABASE */
	static final String DATABASE = "D";

	/** Constante que representa o nome do parâmetro DOCPTF */
	static final String DOCPTF = "DPTF";

	/** Constante que representa o nome do parâmetro DOCSPERPAGE */
	static final String DOCSPERPAGE = "L";

	/** Constante que representa o nome do parâmetro FUNCTION */
	static final String FUNCTION = "F";

	/**
	 * Constante que representa o valor do parâmetro FUNCTION para apresentar
	 * a lista de documentos
	 */
	static final String FUNCTION_TOC = "t";

	/**
	 * Constante que representa o valor do parâmetro FUNCTION para apresentar
	 * o texto
	 */
	static final String FUNCTION_DOC = "d";

	/** Constante que representa o nome do parâmetro índice */
	static final String INDEX = "index";

	/**
	 * Constante que representa o nome do parâmetro NODOC
	 */
	static final String NODOC = "NODOC";

	/**
	 * Constante que representa o nome do parâmetro ERRO
	 */
	static final String ERRO = "ERRO";

	/**
	 * Constante que representa o nome do parâmetro OPERATOR
	 */
	static final String OPERATOR = "O";

	/**
	 * Constante que representa o nome do parâmetro PARAGRAPH
	 */
	static final String PARAGRAPH = "P";

	/** Constante que representa o nome do parâmetro PASSWORD */
	static final String PASSWORD = "PWD";

	/** Constante que representa o nome do parâmetro SEARCH */
	static final String SEARCH = "S";

	/** Constante que representa o nome do parâmetro SERVER */
	static final String SERVER = "H";

	/**
	 * Constante que representa o nome do parâmetro SECTION, deve ser utilizada
	 * no arquivo de configuração como o identificador de um tipo de consulta
	 */
	static final String SECTION = "NSE";

	/**
	 * Constante que representa o nome do parâmetro TOC_SORT
	 */
	static final String SORT = "O";

	/**
	 * Constante que representa o nome do parâmetro THESAURUS
	 */
	static final String THESAURUS = "T";

	/** Constante que representa o nome do parâmetro TOCPTF */
	static final String TOCPTF = "TPTF";

	/**
	 * Constante que representa o nome do parâmetro URL
	 */
	static final String URL = "URL";

	/** Constante que representa o nome do parâmetro USER */
	static final String USER = "U";

	/**
	 * Váriavel que guarda os objetos ParameterSearch que serão usados nas
	 * pesquisas. Deve ser usado um TreeMap para manter os ParameterSearch
	 * ordenados pelo índice numérico
	 */
	Map querys;

	/**
	 * Váriavel que guarda os HttpServletRequest desta requisição do navegador
	 */
	HttpServletRequest req;

	/**
	 * Variável que guarda as configurações da aplicação
	 */
	static ConfigProperties config;

	public Parameters(HttpServletRequest req, ConfigProperties config) throws ServletAnswerException
	{
		super();

		querys = new TreeMap(new Comparator() {
			public int compare(Object value1, Object value2)
			{
				int val1 = Integer.parseInt("" + value1);
				int val2 = Integer.parseInt("" + value2);
				return val1 - val2;
			}
		});

		Parameters.config = config;
		this.req = req;

		// Põe os parâmetros encontrados na requisição dentro de uma HashMap
		for (Enumeration params = req.getParameterNames(); params.hasMoreElements();)
		{
			String nome = "" + params.nextElement();
			super.put(nome.toUpperCase(), new Parameter(nome, req.getParameter(nome)));
		}

		// Procura as querys dentro dos parâmetros: S seguido do índice numérico.
		for (Iterator i = keySet().iterator(); i.hasNext();)
		{
			String nome = i.next() + "";
			if (nome.startsWith(SEARCH) && nome.substring(1).matches("[0-9]+"))
			{
				String index = nome.substring(1);
				String value = get(SEARCH + index).trim();

				if (value.length() != 0)
				{
					String operador = get(OPERATOR + index);
					String connector = get(CONNECTOR + index);

					// Pegando o operador do arquivo de configurações, caso ele
					// não esteja na requisição
					if (operador == null)
						operador = config.getOperator(getDatabase());
					// Pegando o conector do arquivo de configurações, case ele
					// não esteja na requisição
					if (connector == null)
						connector = config.getConnector(getDatabase());

					querys.put(index, new ParameterSearch(value, operador, connector, get(PARAGRAPH + index)));
				}
			}
		}

		if (querys.size() == 0)
		{
			throw new ServletAnswerException("Não existe nada a ser pesquisado!");
		}
	}

	/**
	 * Método responsável por retornar o nome do banco de dados
	 *
	 * @return String com o nome do banco de dados.
	 */
	public String getDatabase()
	{
		return get(DATABASE);
	}

	/**
	 * Método responsável por retornar o valor do parâmetro DOCSPERPAGE
	 *
	 * @return String com o valor do parâmetro pedido.
	 */
	public String getDocsPerPage()
	{
		return get(DOCSPERPAGE, ConfigProperties.DOCSPERPAGE);
	}

	/**
	 * Método responsável por retornar o valor do parâmetro DOCPTF
	 *
	 * @return String com o valor do parâmetro pedido.
	 */
	public String getDocPtf()
	{
		return get(DOCPTF, ConfigProperties.DOCPTF);
	}

	/**
	 * Método responsável por retornar o valor do parâmetro NODOCPAGE
	 *
	 * @return String com o valor do parâmetro pedido.
	 */
	public String getNoDoc()
	{
		return get(NODOC, ConfigProperties.NO_DOC_PAGE);
	}

	/**
	 * Método responsável por retornar o valor do parâmetro ERRO
	 *
	 * @return String com o valor do parâmetro pedido.
	 */
	public String getErroPage()
	{
		return get(ERRO, ConfigProperties.ERROR_PAGE);
	}

	/**
	 * Método responsável por retornar a função que deve ser executada.
	 *
	 * @return String com o valor do parâmetro pedido.
	 */
	public String getFunction()
	{
		return get(FUNCTION);
	}

	/**
	 * Método responsável por setar o valor do parâmetro FUNCTION
	 *
	 * @param function String
	 */
	public void setFunction(String function)
	{
		super.put(FUNCTION, new Parameter(FUNCTION, function));
	}

	/**
	 * Método responsável por retornar o HttpServletRequest da requisição.
	 *
	 * @return HttpServletRequest - o HttpServletRequest da requisição.
	 */
	public HttpServletRequest getHttpRequest()
	{
		return req;
	}

	/**
	 * Método responsável por retornar qual é o índice da página seuda
	 *
	 * @return int - intdice da página seuda.
	 */
	public int getIndex()
	{
		try
		{
			return Integer.parseInt(get(INDEX));
		}
		catch (Exception e)
		{
			return 1;
		}
	}

	/**
	 * Método responsável por devolver a parte do HttpServletRequest da
	 * requiisição.
	 *
	 * @see Parameter#toQueryString()
	 * @return String - parte do HttpServletRequest da requiisição.
	 */
	public String getQueryString()
	{
		String queryString = "";

		for (Iterator i = values().iterator(); i.hasNext();)
		{
			Parameter parameter = (Parameter) i.next();
			if (parameter.getNome().equals(INDEX))
				continue;
			queryString += "&" + parameter.toQueryString();
		}

		if (queryString.length() != 0)
			queryString = queryString.substring(1);

		return queryString;
	}

	/**
	 * Método responsável por pegar a senha do BRS a senha vir como parâmetro,
	 * ela terá prioridade sobre a do arquivo de configurações.
	 *
	 * @return String somente com o valor do parâmetro pedido.
	 */
	public String getPassword()
	{
		return get(PASSWORD, ConfigProperties.PASSWORD);
	}

	/**
	 * Método responsável por pegar o endereço do servidor caso o servidor venha
	 * como parâmetro, ele terá prioridade sobre o do arquivo de configurações.
	 *
	 * @return String com o servidor a ser usado, ou null, caso não seja
	 *         informado nem no parâmetro, nem no arquivo de configuração.
	 */
	public String getServer()
	{
		return get(SERVER, ConfigProperties.SERVER);
	}

	/**
	 * Método responsável por pegar o valor do parâmetro TOC_SORT.
	 *
	 * @return String somente com o valor do parâmetro pedido.
	 */
	public String getParagraphSort()
	{
		return get(SORT, ConfigProperties.SORT);
	}

	/**
	 * Método responsável por pegar o valor do parâmetro Thesaurus.
	 *
	 * @return String somente com o valor do parâmetro pedido.
	 */
	public String getThesaurus()
	{
		return get(THESAURUS, ConfigProperties.THESAURUS);
	}

	/**
	 * Método responsável por retornar o valor do parâmetro TOCPTF
	 *
	 * @return String com o valor do parâmetro pedido.
	 */
	public String getTocPtf()
	{
		return get(TOCPTF, ConfigProperties.TOCPTF);
	}

	/**
	 * Método responsável por pegar o usuário do BRS, caso o usuário venha como
	 * parâmetro ele terá prioridade sobre o do arquivo de configurações.
	 *
	 * @return String somente com o valor do parâmetro pedido.
	 */
	public String getUser()
	{
		return get(USER, ConfigProperties.USER);
	}

	/**
	 * Método responsável por pegar um parâmetro informado com o nome URL
	 *
	 * @return String somente com o valor do parâmetro pedido.
	 */
	public String getUrl()
	{
		return get(URL);
	}

	/**
	 * Método responsável por retornar um Iterator para os objetos que
	 * representam as buscas a serem feitas.
	 *
	 * @return Iterator - com entradas cujos valores são ParameterSearch.
	 */
	public Iterator getParameterSearch()
	{
		return querys.entrySet().iterator();
	}

	/**
	 * Método responsável por retornar o valor do parâmetro solicitado.
	 *
	 * @param key String - nome do parâmetro.
	 *
	 * @return String com o valor do parâmetro pedido.
	 */
	private String get(String key)
	{
		Object object = super.get(key.toUpperCase());
		return object != null ? object + "" : null;
	}

	/**
	 * Método responsável por retornar o valor do parâmetro solicitado. Se ele
	 * não estiver na requisição, ele será pego do arquivo de configurações.
	 *
	 * @param key String - nome do parâmetro.
	 * @param fileKey String - nome da key caso ela não exista no
	 *            HttpServletRequest.
	 *
	 * @return String com o valor do parâmetro pedido.
	 */
	private String get(String key, String fileKey)
	{
		Object object = get(key);
		if (object == null)
			object = config.getProperty(getDatabase(), get(SECTION), fileKey, null);
		return object != null ? object + "" : null;
	}

	/**
	 * Método responsável por construir uma string que represente este objeto,
	 * com os valores dos parâmetros separados por '&'.
	 *
	 * @return String - com os valores dos parâmetros da requisição.
	 */
	public String toString()
	{
		String result = "";

		for (Iterator i = values().iterator(); i.hasNext();)
			result += "&" + i.next();

		if (result.length() != 0)
			result = result.substring(1);
		return result;
	}
}
