/*
 * Checked exception whose toString returns just the message passed in.
 */
package pix.generico;

public class GeralException extends Exception
{
  String msg;

  public GeralException(String msg)
  {
    this.msg=msg;
  }

  public String toString()
  {
    return msg;
  }
}
