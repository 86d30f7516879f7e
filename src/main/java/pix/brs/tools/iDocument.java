/*
 * Builds one document object from the search's current document.
 */
package pix.brs.tools;

public interface iDocument{
	public Object newDocument(BRSSimpleSearch rs)throws BRSToolsException;
}
