/*
 * Runs the main methods of the three example classes and checks what they print. capture starts a
 * server on 6002, the port the examples connect to, and swaps System.out for a buffer. restore
 * puts the console back after each test.
 */
package pix.brs.tools;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import pix.brs.StandIn;

/** Os exemplos que o código traz, contra o stand-in na porta 6002 de exemplo.properties. */
public class ExamplesTest {

	/**
	 * The original stream is kept in a field so restore can put it back even when a test fails.
	 */
	PrintStream console = System.out;
	ByteArrayOutputStream out = new ByteArrayOutputStream();

	@Before
	public void capture() throws Exception {
		// onDefaultPort ignores a BindException, so a server already on 6002 from an earlier test
		// is reused.
		StandIn.onDefaultPort();
		// UTF-8 on both sides keeps accented text such as APELAÇÃO comparable.
		System.setOut(new PrintStream(out, true, "UTF-8"));
	}

	@After
	public void restore() {
		System.setOut(console);
	}

	@Test
	public void simpleSearchWalksTwoPages() throws Exception {
		BRSSimpleSearch.main(new String[0]);
		String text = out.toString("UTF-8");
		// Pages hold 20 documents: after item 20 the example prints the previous-list values and
		// then the query summary starting with @docn.
		assertTrue(text, text.startsWith("Numero de documentos 28\n1 - CLAS APELAÇÃO CÍVEL\n"));
		assertTrue(text, text.contains("\n20 - CLAS APELAÇÃO CÍVEL\nprev list  20\nprev List 1\n@docn,"));
	}

	@Test
	public void statefullSearchWalksAPage() throws Exception {
		BRSStatefullSearch.main(new String[0]);
		assertTrue(out.toString("UTF-8").startsWith("1 - 1000/2004\n2 - 1037/2004\nprev list  2\nprev List 1\n@docn,"));
	}

	@Test
	public void serversSearchCountsLocal() throws Exception {
		BRSServersSearch.main(new String[0]);
		assertTrue(out.toString("UTF-8").endsWith("local - 28\n"));
	}
}
