package pix.aplic;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

/**
 * ConfigProperties é uma classe destinada a encapsular o carregamento do
 * arquivo de configurações ServletAnswer.properties
 *
 *
 */
public class ConfigProperties extends Properties
{

	/**
	 * Constante que representa o prefixo de uma propriedade genérica. Esta
	 * propriedade será usada como default, caso não exista nenhuma configuração
	 * especifica para o banco de dados. Por exemplo:
	 *
	 * default.docsPerPage=10
	 */
	static final String DEFAULT = "default";

	/**
	 * Constante que representa o título do parâmetro SERVER no arquivo
	 * ServletAnswer.properties.
	 */
	static final String SERVER = "server";

	/**
	 * Constante que representa o título do parâmetro USER no arquivo
	 * ServletAnswer.properties.
	 */
	static final String USER = "user";

	/**
	 * Constante que representa o título do parâmetro PASSWORD no arquivo
	 * ServletAnswer.properties.
	 */
	static final String PASSWORD = "password";

	/**
	 * Constante que representa o título do parâmetro HIGHLIGHTON no arquivo
	 * ServletAnswer.properties.
	 */
	static final String HIGHLIGHTON = "highlightOn";

	/**
	 * Constante que representa o título do parâmetro HIGHLIGHTOFF no arquivo
	 * ServletAnswer.properties.
	 */
	static final String HIGHLIGHTOFF = "highlightOff";

	/**
	 * Constante que representa o título do parâmetro NO_DOC_PAGE no arquivo
	 * ServletAnswer.properties.
	 */
	static final String NO_DOC_PAGE = "noDocPage";

	/**
	 * Constante que representa o título do parâmetro DOCSPERPAGE no arquivo
	 * ServletAnswer.properties.
	 */
	static final String DOCSPERPAGE = "docsPerPage";

	/**
	 * Constante que representa o título do parâmetro OPERATOR no arquivo
	 * ServletAnswer.properties.
	 */
	static final String OPERATOR = "operator";

	/**
	 * Constante que representa o título do parâmetro CONNECTOR no arquivo
	 * ServletAnswer.properties.
	 */
	static final String CONNECTOR = "connector";

	/**
	 * Constante que representa o título do parâmetro PLURAL no arquivo
	 * ServletAnswer.properties.
	 */
	static final String PLURAL = "plural";

	/**
	 * Constante que representa o título do parâmetro PROX no arquivo
	 * ServletAnswer.properties.
	 */
	static final String PROX = "prox";

	/**
	 * Constante que representa o título do parâmetro THESAURUS no arquivo
	 * ServletAnswer.properties.
	 */
	static final String THESAURUS = "thesaurus";

	/**
	 * Constante que representa o título do parâmetro TOCPTF no arquivo
	 * ServletAnswer.properties.
	 */
	static final String TOCPTF = "tocPtf";

	/**
	 * Constante que representa o título do parâmetro DOCPTF no arquivo
	 * ServletAnswer.properties.
	 */
	static final String DOCPTF = "docPtf";

	/**
	 * Constante que representa o título do parâmetro SORT no arquivo
	 * ServletAnswer.properties.
	 */
	static final String SORT = "sortParagraph";

	/**
	 * Constante que representa o nome do parâmetro ERRO no arquivo
	 * ServletAnswer.properties.
	 */
	static final String ERROR_PAGE = "errorPage";

	/**
	 * Construtor do objeto ConfigProperties. Este construtor pega o arquivo de
	 * configuração ServletAnswer.properties no classpath.
	 *
	 * @exception IOException , caso ocorra algum problema na leitura do arquivo
	 *                de configuração.
	 */
	public ConfigProperties() throws IOException
	{
		super();
		
		try (InputStream in = getClass().getResourceAsStream("ServletAnswer.properties"))
		{
			super.load(in);
		}
	}

	/**
	 * Construtor do objeto ConfigProperties, que pega o arquivo de configuração
	 * da URL passada como parâmetro.
	 *
	 * @param configFile URL - indica a URL para o arquivo de configuração.
	 *
	 * @exception IOException - Caso ocorra algum problema na leitura do arquivo
	 *                de configuração.
	 */
	public ConfigProperties(URL configFile) throws IOException
	{
		super();
		
		try (InputStream in = configFile.openStream())
		{
			super.load(in);
		}
	}

	/**
	 * Método responsável por retornar o valor do parâmetro CONNECTOR
	 * correspondente a um determinado banco de dados
	 *
	 * @param basename String - O nome do banco de dados.
	 *
	 * @return String com o valor do parâmetro pedido, ou 'e' (default), caso a
	 *         propriedade não exista.
	 */
	public String getConnector(String basename)
	{
		return getProperty(basename, CONNECTOR, "e");
	}

	/**
	 * Método responsável por retornar o valor do parâmetro DOCSPERPAGE
	 * correspondente a um determinado banco de dados.
	 *
	 * @param basename String - O nome do banco de dados.
	 *
	 * @return String com o valor do parâmetro pedido, ou '20' (default), caso a
	 *         propriedade não exista.
	 */
	public String getDocsPerPage(String basename)
	{
		return getProperty(basename, DOCSPERPAGE, "20");
	}

	/**
	 * Método responsável por retornar o valor do parâmetro DOCPTF
	 * correspondente a um determinado banco de dados.
	 *
	 * @param basename String - O nome do banco de dados.
	 *
	 * @return String com o valor do parâmetro pedido.
	 */
	public String getDocPtf(String basename)
	{
		return getProperty(basename, DOCPTF);
	}

	/**
	 * Método responsável por retornar o valor do parâmetro ERRORPAGE
	 *
	 * @param basename String - O nome do banco de dados.
	 *
	 * @return String com o valor do parâmetro pedido.
	 */
	public String getErrorPage(String basename)
	{
		return getProperty(basename, ERROR_PAGE);
	}

	/**
	 * Método responsável por retornar o valor do parâmetro NODOCPAGE
	 * correspondente a um determinado banco de dados.
	 *
	 * @param basename String - O nome do banco de dados.
	 *
	 * @return String com o valor do parâmetro pedido.
	 */
	public String getNoDocPage(String basename)
	{
		return getProperty(basename, NO_DOC_PAGE);
	}

	/**
	 * Método responsável por retornar o valor do parâmetro HIGHLIGHTOFF
	 * correspondente a um determinado banco de dados.
	 *
	 * @param basename String - O nome do banco de dados.
	 *
	 * @return String com o valor do parâmetro pedido, ou "" (default), caso a
	 *         propriedade não exista.
	 */
	public String getHighlightOff(String basename)
	{
		return getProperty(basename, HIGHLIGHTOFF, "");
	}

	/**
	 * Método responsável por retornar o valor do parâmetro HIGHLIGHTON
	 * correspondente a um determinado banco de dados.
	 *
	 * @param basename String - O nome do banco de dados.
	 *
	 * @return String com o valor do parâmetro pedido, ou "" (default), caso a
	 *         propriedade não exista.
	 */
	public String getHighlightOn(String basename)
	{
		return getProperty(basename, HIGHLIGHTON, "");
	}

	/**
	 * Método responsável por retornar o valor do parâmetro OPERATOR
	 * correspondente a um determinado banco de dados.
	 *
	 * @param basename String - O nome do banco de dados.
	 *
	 * @return String com o valor do parâmetro pedido, ou 'e' (default), caso a
	 *         propriedade não exista.
	 */
	public String getOperator(String basename)
	{
		return getProperty(basename, OPERATOR, "e");
	}

	/**
	 * Método responsável por retornar o valor do parâmetro PASSWORD
	 * correspondente a um determinado banco de dados.
	 *
	 * @param basename String - O nome do banco de dados.
	 *
	 * @return String com o valor do parâmetro pedido, ou "" (default), caso a
	 *         propriedade não exista.
	 */
	public String getPassword(String basename)
	{
		return getProperty(basename, PASSWORD, "");
	}

	/**
	 * Método responsável por retornar o valor do parâmetro PLURAL
	 * correspondente a um determinado banco de dados.
	 *
	 * @param basename String - O nome do banco de dados.
	 *
	 * @return boolean com o valor do parâmetro pedido, ou false (default), caso
	 *         a propriedade não exista.
	 */
	public boolean getPlural(String basename)
	{
		return new Boolean(getProperty(basename, PLURAL)).booleanValue();
	}

	/**
	 * Método responsável por retornar o valor do parâmetro PROX correspondente
	 * a um determinado banco de dados.
	 *
	 * @param basename String - O nome do banco de dados.
	 *
	 * @return String com o valor do parâmetro pedido, ou '1' (default), caso a
	 *         propriedade não exista.
	 */
	public String getProx(String basename)
	{
		return getProperty(basename, PROX, "1");
	}

	/**
	 * Método responsável por retornar o valor do parâmetro THESAURUS
	 * correspondente a um determinado banco de dados.
	 *
	 * @param basename String - O nome do banco de dados.
	 *
	 * @return String com o valor do parâmetro pedido.
	 */
	public String getThesaurus(String basename)
	{
		return getProperty(basename, THESAURUS);
	}

	/**
	 * Método responsável por retornar o valor do parâmetro SERVER
	 * correspondente a um determinado banco de dados.
	 *
	 * @param basename String - O nome do banco de dados.
	 *
	 * @return String com o valor do parâmetro pedido.
	 */
	public String getServer(String basename)
	{
		return getProperty(basename, SERVER);
	}

	/**
	 * Método responsável por retornar o valor do parâmetro TOCPTF
	 * correspondente a um determinado banco de dados.
	 *
	 * @param basename String - O nome do banco de dados.
	 *
	 * @return String com o valor do parâmetro pedido.
	 */
	public String getTocPtf(String basename)
	{
		return getProperty(basename, TOCPTF);
	}

	/**
	 * Método responsável por retornar o valor do parâmetro USER correspondente
	 * a um determinado banco de dados.
	 *
	 * @param basename Nome do banco de dados.
	 *
	 * @return O valor do parâmetro USER do banco de dados informado.
	 */
	public String getUser(String basename)
	{
		return getProperty(basename, USER);
	}

	/**
	 * Método responsável por pegar o valor da property para um determinado
	 * banco de dados.
	 *
	 * @param basename Nome do banco de dados.
	 * @param propertyName O nome da property.
	 *
	 * @return O valor da property do banco de dados informado, ou null.
	 */
	public String getProperty(String basename, String propertyName)
	{
		return getProperty(basename, propertyName, null);
	}

	/**
	 * Método responsável por pegar o valor da property para um determinado
	 * banco de dados.
	 *
	 * @param basename Nome do banco de dados.
	 * @param propertyName O nome da property.
	 * @param defaultValue Valor padrão para esta property.
	 *
	 * @return O valor da property do banco de dados informado, caso a
	 *         property exista, ou defaultValue, caso contrário.
	 */
	public String getProperty(String basename, String propertyName, String defaultValue)
	{
		return getProperty(basename, null, propertyName, defaultValue);
	}

	/**
	 * Método responsável por pegar o valor da property para um determinado
	 * banco de dados.
	 *
	 * @param basename Nome do banco de dados.
	 * @param section Nome da seção
	 * @param propertyName O nome da property.
	 * @param defaultValue Valor padrão para esta property.
	 *
	 * @return O valor da property do banco de dados informado, caso a
	 *         property exista, ou defaultValue, caso contrário.
	 */
	public String getProperty(String basename, String section, String propertyName, String defaultValue)
	{
		String value = null;
		// Sem banco de dados (basename null) vale só o default.
		if (section != null && basename != null)
			value = getProperty(basename.toLowerCase() + "." + section + '.' + propertyName);
		if (value == null && basename != null)
			value = getProperty(basename.toLowerCase() + '.' + propertyName);
		if (value == null)
			value = getProperty(DEFAULT + '.' + propertyName);

		return (value != null) ? value : defaultValue;
	}

	public static void main(String[] arg) throws Exception
	{
		ConfigProperties config = new ConfigProperties();
		config.list(System.out);

	}
}
