package pix.brs.util;

/**
 * Builds fragments of a query string from form values; an empty input yields "" so the caller can
 * join the results.
 */
public class Query
{
	/**
	 * Example: ("casa","TI") gives "(casa)[TI]"; an empty par drops the brackets, and an empty
	 * valor returns "".
	 */
	public static String getQuery(String valor,String par)
	{
		par=(!"".equals(par))?"["+par+"]":"";
		if(valor.length()!=0)return "("+valor+")"+par;
		return "";
	}

	public static String getQueryData(String dataIni,String dataFim,String par)
	{
		if(dataIni.length()!=0 && dataFim.length()!=0)
			return "@"+par+">="+invertData(dataIni)+"<="+invertData(dataFim);
		else
		if(dataIni.length()!=0)return "@"+par+">="+invertData(dataIni);
		else
		if(dataFim.length()!=0)return "@"+par+"<="+invertData(dataFim);
		return "";
	}

	/**
	* Inverte os valores de uma data dd/mm/aaaa
  * para aaaammdd
  * @param data data com os dados dd/mm/aaaa
  * @return data invertida aaaammdd, ou "" se a data nao tiver 10 caracteres
	*/
	public static String invertData(String data)
	{
    // Only the length is checked, not the separators: "1234567890" becomes "78904512".
    if(data.length()==10)
		  return data.substring(6)+data.substring(3,5)+data.substring(0,2);
    else return "";
	}

	public static void main(String[] arg)
	{
		System.out.println(invertData("1234567890"));
	}
}
