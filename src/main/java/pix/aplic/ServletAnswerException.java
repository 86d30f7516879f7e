/*
 * Checked exception that Parameters throws when the request holds no non-blank search term.
 */
package pix.aplic;

public class ServletAnswerException extends Exception
{
	public ServletAnswerException(String msg)
	{
		super(msg) ;
	}
	
	/**
	 * execute writes e.toString() to the page, so the user sees only the message, without the
	 * class name.
	 */
	public String toString()
	{
		return getMessage () ;
	}
}
