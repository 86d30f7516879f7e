/*
 * Tests BRSConnection login, settings, catalogues and session logging against the BRS server from
 * StandIn. The static fails, filesLeftOpen and list helpers are reused by the other tests in this
 * package. fails checks the exact BRSException message, filesLeftOpen catches connections that
 * leak sockets, and list turns the raw iterators into strings for comparison.
 */
package pix.brs;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;

import com.sun.management.UnixOperatingSystemMXBean;

public class BRSConnectionTest {

	/**
	 * Only BRSException is caught. The AssertionError from fail, and any other exception, passes
	 * through, so a call that succeeds or fails differently still fails the test.
	 */
	static void fails(String message, Call call) throws Exception {
		try {
			call.run();
			fail("esperava " + message);
		} catch (BRSException e) {
			assertEquals(message, e.getMessage());
		}
	}

	interface Call {
		void run() throws Exception;
	}

	/** O máximo de arquivos (sockets incluídos) que a chamada, repetida 20 vezes, deixou abertos nesta JVM. */
	static long filesLeftOpen(Call call) throws Exception {
		UnixOperatingSystemMXBean os = (UnixOperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
		long files = os.getOpenFileDescriptorCount(), most = 0;
		for (int i = 0; i < 20; i++) {
			call.run();
			most = Math.max(most, os.getOpenFileDescriptorCount() - files);
		}
		return most;
	}

	/**
	 * The concatenation with "" turns each element, null included, into its string form, so the
	 * result can be compared through List.toString.
	 */
	static List list(Iterator it) {
		List list = new ArrayList();
		while (it.hasNext())
			list.add("" + it.next());
		return list;
	}

	@Test
	public void loginByUrlAndByServerAndPort() throws Exception {
		BRSConnection con = StandIn.connect();
		assertEquals(StandIn.port(), con.getPort());
		assertFalse(con.isClosed());
		con.close();
		assertTrue(con.isClosed());
		assertTrue(filesLeftOpen(() -> StandIn.connect().close()) < 5);

		con = new BRSConnection("localhost", StandIn.port(), "anonymous", "");
		// toString gives server, port and user, with no password.
		assertEquals("localhost," + StandIn.port() + ",anonymous", con.toString());
		assertFalse(con.isClosed());
		con.close();
	}

	@Test
	public void loginRefusals() throws Exception {
		new BRSConnection(StandIn.url(), "juiz", "toga").close();
		fails("Senha inválida", () -> new BRSConnection(StandIn.url(), "juiz", "errada"));
		fails("Usuário ou senha não Existe no BR/Search", () -> new BRSConnection(StandIn.url(), "ninguem", ""));
		fails("url 'http://localhost:6002' não está no formato: brs://server[:port]",
			() -> new BRSConnection("http://localhost:6002", "anonymous", ""));
	}

	@Test
	public void localConnectionThroughBrsctrl() throws Exception {
		// The constructor with only a user and password opens a local connection, which the test
		// name ties to brsctrl rather than a URL.
		BRSConnection con = new BRSConnection("juiz", "toga");
		assertEquals("7.0", con.getBRSVersion());
		assertEquals(28, con.createSearch("SJUT").executeSearch("@docn").getBRSQuery().getCountDocuments());
		con.close();
	}

	@Test
	public void settingsRoundTripsAndRefusals() throws Exception {
		BRSConnection con = StandIn.connect();
		con.setAdjacentLevel(3);
		assertEquals(3, con.getAdjacentLevel());
		con.setTruncLimit(7);
		assertEquals(7, con.getTruncLimit());
		// The operator is stored in upper case: "ou" reads back as "OU".
		con.setDefaultOperator("ou");
		assertEquals("OU", con.getDefaultOperator());
		con.setPlural(true);
		assertTrue(con.getPlural());
		con.setPlural(false);
		assertFalse(con.getPlural());
		con.setDocOrder(true);
		assertTrue(con.getDocOrder());
		con.setDocOrder(false);
		assertFalse(con.getDocOrder());

		fails("O nível de proximidade tem que ser maior que zero!", () -> con.setAdjacentLevel(0));
		fails("XX é um operador inválido ou não pode ser definido como operador padrão",
			() -> con.setDefaultOperator("XX"));
		// A refused operator leaves the previous default in place.
		assertEquals("OU", con.getDefaultOperator());
		con.close();
	}

	@Test
	public void versionDatabasesAndOperators() throws Exception {
		BRSConnection con = StandIn.connect();
		assertTrue(con.supportDynamicConcatenation());

		List names = new ArrayList();
		for (Iterator it = con.getAllDatabases(); it.hasNext();) {
			BRSDatabase db = (BRSDatabase) it.next();
			names.add(db.getName() + (db.isConcatenated() ? "*" : ""));
		}
		// ordenadas pela descrição: Atos normativos, Jurisprudência do Tribunal, Todas as bases
		assertEquals("[SLEG, SJUT, TUDO*]", names.toString());

		assertEquals("[E, OU, NAO]", list(con.getAllOperators()).toString());
		assertEquals("[AND, OR, NOT]", list(con.getAllDefaultOperators()).toString());
		con.close();
	}

	@Test
	public void sessionLogOfSetOutput() throws Exception {
		BRSConnection con = StandIn.connect();
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		// With the second flag true and the third false, only the command line is logged. Turning
		// the third flag on also logs the RESULT line that follows. A null stream turns logging
		// off.
		con.setOutput(log, true, false);
		con.getBRSVersion();
		assertEquals("#REDIRECT:COMAND:WV", log.toString().trim());

		log.reset();
		con.setOutput(log, true, true);
		con.getAdjacentLevel();
		assertEquals("#REDIRECT:COMAND:XA\n#REDIRECT:RESULT:0`XA`1", log.toString().trim());

		log.reset();
		con.setOutput(null, true, true);
		con.getBRSVersion();
		assertEquals(0, log.size());
		con.close();
	}
}
