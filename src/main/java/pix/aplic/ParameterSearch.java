package pix.aplic;

/**
 * Classe responsável por encapsular os dados informados pelo usuário para uma
 * determinada pesquisa
 */
public class ParameterSearch
{

	/** Termo que será pesquisado. Este campo é obrigatório */
	String termo;

	/**
	 * Operador que será utilizado na pesquisa. Este campo é opcional, caso ele
	 * não seja informado, o default do arquivo de configuração será usado.
	 */
	String operador;

	/**
	 * Conector que será usado na pesquisa. Se não for informado, assumirá o
	 * configurado no arquivo de configuração
	 */
	String connector;

	/** Campo para PROX */
	String paragraph;

	/**
	 * Cconstrutor do objeto ParameterSearch.
	 *
	 * @param termo String - Termo que será pesquisado.
	 * @param operador String - Operador que será utilizado na busca. Se não
	 *            informado, será utilizado o operador default (pego do arquivo de
	 *            configurações).
	 * @param connector String - Conector que será utilizado na busca. Se não
	 *            informado, será usado o conector default (pego do arquivo de
	 *            configurações).
	 * @param paragraph String - Campo PROX para a busca.
	 */
	public ParameterSearch(String termo, String operador, String connector, String paragraph)
	{
		this.termo = termo;
		this.operador = operador;
		this.connector = connector;
		this.paragraph = paragraph;
	}

	/**
	 * Método responsável por retornar o valor do termo informado.
	 *
	 * @return String com o valor do termo.
	 */
	public String getTermo()
	{
		return termo;
	}

	/**
	 * Método responsável por retornar o valor do opearador utilizado.
	 *
	 * @return String com o valor do operador.
	 */
	public String getOp()
	{
		return operador;
	}

	/**
	 * Método responsável por retornar o valor do conector utilizado.
	 *
	 * @return Conteúdo do campo connector, ou "" se vazio.
	 */
	public String getCo()
	{
		return ((connector != null) ? connector : "");
	}

	/**
	 * Método responsável por retornar o valor do campo paragraph.
	 *
	 * @return String com o valor do campo de PROX.
	 */
	public String getPg()
	{
		return paragraph;
	}

	/**
	 * Método responsável por construir uma string que represente este objeto.
	 *
	 * @return String com os dados do objeto ParameterSearch.
	 */
	public String toString()
	{
		return "(" + termo + ")" + ((paragraph != null) ? '.' + paragraph + '.' : "");
	}
}
