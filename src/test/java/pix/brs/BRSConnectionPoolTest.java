/*
 * Checks the two connection pools against the BRS server from StandIn. BRSConnectionPoolStj keeps
 * idle connections per user and reuses them, caps the total and closes idle ones down to a minimum
 * in verifyExpired. BRSConnectionPool opens a new connection on each request and closes it when it
 * is returned.
 */
package pix.brs;

import static org.junit.Assert.*;
import static pix.brs.BRSConnectionTest.fails;

import org.junit.Test;

public class BRSConnectionPoolTest {

	@Test
	public void stjPoolReusesRefusesAndExpires() throws Exception {
		BRSConnectionPoolStj pool = new BRSConnectionPoolStj();
		pool.kill.setParar(true);
		// With a maximum of 2, a and b fill the pool and the third request fails.
		pool.setMaximum(2);
		String url = StandIn.url();
		BRSConnection a = pool.getConnection(url, "anonymous", "");
		pool.returnConnection(a);
		assertSame(a, pool.getConnection(url, "anonymous", ""));
		BRSConnection b = pool.getConnection(url, "anonymous", "");
		assertNotSame(a, b);
		fails("Número máximo de conexões estabelecidas para o pool de conexão", () -> pool.getConnection(url, "anonymous", ""));

		// uma conexão ociosa fechada não é entregue de novo
		pool.returnConnection(a);
		// a is closed while idle in the pool, so the next request must open c rather than hand
		// back the dead a. That leaves b and c as the two locked connections.
		a.close();
		BRSConnection c = pool.getConnection(url, "anonymous", "");
		assertNotSame(a, c);
		assertEquals(2, pool.getLockedConnectionSize());

		pool.returnConnection(b);
		pool.returnConnection(c);
		// verifyExpired closes idle connections until only the minimum remains. With a minimum of
		// 1 the earlier-returned b is closed and c survives. A minimum of -1 then closes every
		// connection.
		pool.setMinimum(1);
		pool.verifyExpired();
		assertEquals(1, pool.getNumberOfConnections());
		assertTrue(b.isClosed());
		assertFalse(c.isClosed());
		pool.setMinimum(-1);
		pool.verifyExpired();
		assertEquals(0, pool.getNumberOfConnections());
		assertTrue(c.isClosed());

		// a conexão ociosa de um usuário não é entregue a outro
		pool.returnConnection(a = pool.getConnection(url, "juiz", "toga"));
		fails("Senha inválida", () -> pool.getConnection(url, "juiz", "errada"));
		assertNotSame(a, pool.getConnection(url, "anonymous", ""));
		assertSame(a, pool.getConnection(url, "juiz", "toga"));
	}

	@Test
	public void simplePoolOpensAndClosesEachConnection() throws Exception {
		// This pool holds nothing, so returning a closes it at once and the count stays 0.
		BRSConnectionPool pool = new BRSConnectionPool();
		BRSConnection a = pool.getConnection(StandIn.url(), "anonymous", "");
		BRSConnection b = pool.getConnection(StandIn.url(), "anonymous", "");
		assertNotSame(a, b);
		pool.returnConnection(a);
		assertTrue(a.isClosed());
		assertFalse(b.isClosed());
		assertEquals(0, pool.getNumberOfConnections());
		b.close();
	}
}
