/*
 * Document type that fills itself from the current BRSResultSet row through set.
 */
package pix.brs;

public interface IBRSDocument
{
	public void set(BRSResultSet rs) throws BRSException;
	public IBRSDocument getNewInstance();

}
