package pix.aplic;

import java.net.URLEncoder;

/**
 * Classe responsável por encapsular um determinado parâmetro recebido.
 */
class Parameter
{
	/** Nome do parâmetro do HttpServletRequest */
	String nome;

	/** Valor do parâmetro do HttpServletRequest */
	String value;

	/**
	 * Contrutor do objeto Parameter
	 * 
	 * @param nome Nome do parâmetro
	 * @param value Valor do parâmetro
	 */
	public Parameter(String nome, String value)
	{
		this.nome = nome;
		this.value = value;
	}

	/**
	 * Retorna uma "parte" de uma query string do HttpServletRequest Exemplo:
	 * NOME=valor
	 * 
	 * @return "parte" de uma query string
	 */
	public String toQueryString()
	{
		return nome + "=" + (value != null ? URLEncoder.encode(value) : "");
	}

	/**
	 * @return Retorna o nome.
	 */
	public String getNome()
	{
		return nome;
	}

	/**
	 * @return Retorna o value.
	 */
	public String getValue()
	{
		return value;
	}

	public String toString()
	{
		return value;
	}
}
