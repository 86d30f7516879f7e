/*
 * Keeps one static Vector of connections, shared across the whole class.
 */
package pix.brs;

import java.util.Vector;

class BRSConnectionManager {
	
	private static Vector connections = new Vector();
	
}
