package pix.brs.tools;

import pix.brs.BRSException;

/**
 * Essa classe é uma simples extensão da BRSException apenas para melhor utilizar 
 * os métodos.<br>
 */


public class BRSToolsException extends BRSException
{
  public BRSToolsException(String msg)
  {
	super(msg);
	
  }
  
  /**
   * Only the message text of e is kept, not its stack trace.
   */
  public BRSToolsException(BRSException e)
  {
	super(e.toString());
 	
  }
}
