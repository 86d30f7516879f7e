package pix.brs;

import java.util.LinkedList;

/**
 * getConnection opens a new connection on every call and returnConnection closes it; neither
 * touches the locked or unlocked lists.
 */
public class BRSConnectionPool {

	long expiration = 5000l;
	int minimum = -1;
	int maximum = -1;

	LinkedList lockedConnection = new LinkedList();
	LinkedList unlockedConnection = new LinkedList();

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
	 * Não tem efeito neste pool: o valor informado é ignorado.
	 */
	public void setExpiration(long time) {
		
	}

	/**
	 * Retorna uma nova conexão com o BR/Motor.
	 */
	public synchronized BRSConnection getConnection(String urlBrs, String user, String password)
			throws BRSException {
		return new BRSConnection(urlBrs,user,password);
	}

	/**
	 * Retorna o número de conexões (locked e unlocked)
	 */
	public int getNumberOfConnections() {
		return lockedConnection.size() + unlockedConnection.size();
	}

	/**
	 * Fecha a conexão
	 */
	public synchronized void returnConnection(BRSConnection con) {
		con.close();
	}

	/**
	 * Verifica se existe uma conexão unlocked pra ser fechada
	 */
	synchronized void verifyExpired() {
		BRSConnection con = null;
		System.out.println("# Limpando o pool");
		// minimum -1 closes every idle connection. Otherwise closing stops at the minimum: with 2
		// locked, 3 idle and minimum 3, two idle ones are closed.
		while (unlockedConnection.size() > 0
				&& (getNumberOfConnections() > minimum || minimum == -1)) {
			try {
				// Removed before close, so the count drops on every pass and the loop ends.
				con = (BRSConnection) unlockedConnection.removeFirst();
				con.close();
			} catch (Exception e) {
				System.err.println(e);
			}
		}
	}
}
