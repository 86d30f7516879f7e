package pix.brs;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Reuses idle connections: returned connections stay open in the unlocked list until verifyExpired
 * closes them.
 */
public class BRSConnectionPoolStj {

	long expiration = 5000l;
	int minimum = -1;
	int maximum = -1;

	LinkedList lockedConnection = new LinkedList();
	LinkedList unlockedConnection = new LinkedList();
	/** Url, usuário e senha com que cada conexão do pool foi aberta. */
	HashMap logins = new HashMap();
	/**
	 * Built with the initial 5000 ms expiration during field initialization, then started by the
	 * constructor, so each pool starts its own thread.
	 */
	KillConnectionStj kill = new KillConnectionStj(this,expiration);
	
	public BRSConnectionPoolStj(){
		kill.start();					
	}

	/**
	 * Retorna o número máximo de conexões para o pool
	 */
	public int getMaximum() {
		return maximum;
	}

	/**
	 * Modifica o número máximo de conexões para o pool
	 * 
	 * @param maximum
	 *            Número máximo de conexões
	 */
	public void setMaximum(int maximum) {
		this.maximum = maximum;
	}

	/**
	 * Retorna o número mínimo de conexões para o pool
	 */
	public int getMinimum() {
		return minimum;
	}

	/**
	 * Modifica o número mínimo de conexões para o pool
	 * 
	 * @param minimum
	 *            Número mínimo de conexões
	 */
	public void setMinimum(int minimum) {
		this.minimum = minimum;
	}

	/**
	 * Retorna o número de conexões "locked"(Estão em utilização)
	 * 
	 * @return Número de conexões locked
	 */
	public int getLockedConnectionSize() {
		return lockedConnection.size();
	}

	/**
	 * Retorna o número de conexões "unlocked" (Abertas, mas ociosas por serem
	 * utilizadas)
	 * 
	 * @return Número de conexões unlocked
	 */
	public int getUnlockedConnectionSize() {
		return unlockedConnection.size();
	}

	/**
	 * Retorna o tempo em milessegundos que vai ser verificado se existe uma
	 * conexão "unlocked" para ser fechada.
	 */

	public long getExpiration() {
		return expiration;
	}

	/**
	 * Modifica o tempo em milessegundos que vai ser verificado se existe uma
	 * conexão "unlocked" para ser fechada(não utilizas).
	 */
	public void setExpiration(long time) {
		// Stores the new value and passes the same value to kill.
		this.kill.setSleepTime(this.expiration = time);
	}

	/**
	 * Retorna uma conexão ociosa e aberta do pool ou, se não houver, cria uma
	 * nova, respeitando o número máximo de conexões.
	 */
	public synchronized BRSConnection getConnection(String urlBrs, String user, String password)
			throws BRSException {
		BRSConnection con = null;

		// Only an idle connection opened with the same url, user and password is handed out. Those
		// that fail isClosed are removed and neither re-added nor closed.
		String login = urlBrs + "\n" + user + "\n" + password;
		for (Iterator i = unlockedConnection.iterator(); i.hasNext();) {
			con = (BRSConnection) i.next();
			if (!login.equals(logins.get(con)))
				continue;
			i.remove();
			if (!con.isClosed()) {
				lockedConnection.add(con);
				return con;
			}
			logins.remove(con);
		}
		
		// maximum -1 means no limit. With maximum 2 and two connections already counted, a third
		// call throws instead of connecting.
		if (maximum == -1 || getNumberOfConnections() < maximum) {				
			lockedConnection.add(con = new BRSConnection(urlBrs,user,password));
			logins.put(con, login);
			return con;
		} else
			throw new BRSException("Número máximo de conexões estabelecidas para "
							+ "o pool de conexão");
		
	}

	/**
	 * Retorna o número de conexões (locked e unlocked)
	 */
	public int getNumberOfConnections() {
		return lockedConnection.size() + unlockedConnection.size();
	}

	/**
	 * Devolve a conexão ao pool como "unlocked"
	 */
	public synchronized void returnConnection(BRSConnection con) {
		// remove matches by equals; a connection not taken from this pool is still added to the
		// idle list.
		lockedConnection.remove(con);
		unlockedConnection.add(con);
	}

	/**
	 * Verifica se existe uma conexão unlocked pra ser fechada
	 */
	synchronized void verifyExpired() {
		BRSConnection con = null;
		// -1 closes every idle connection; otherwise closing stops once the total reaches minimum.
		while (unlockedConnection.size() > 0
				&& (getNumberOfConnections() > minimum || minimum == -1)) {
			try {
				con = (BRSConnection) unlockedConnection.removeFirst();
				logins.remove(con);
				con.close();
			} catch (Exception e) {
				System.err.println(e);
			}
		}
	}
}
