/*
 * Tests the search layer in pix.brs.tools. BRSSimpleSearch and BRSResult handle values and paging,
 * BRSStatefullSearch keeps a session, and the beans BeanSearchStateless and BeanServerSearch build
 * pages and search several servers at once. Each bean reads the Properties from config, where
 * "local" points at the BRS server from StandIn and "fora" at a closed port.
 */
package pix.brs.tools;

import static org.junit.Assert.*;

import java.net.ServerSocket;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.junit.Test;

import pix.brs.StandIn;

/** BRSSimpleSearch, BRSStatefullSearch, BRSResult e os beans, contra o stand-in. */
public class SearchToolsTest {

	/** Configurações "local" (o stand-in) e "fora" (uma porta onde ninguém escuta). */
	static Properties config() throws Exception {
		// config.names lists the configurations, and each name has its own config.<name>.url. The
		// default.* keys apply to all of them.
		Properties config = new Properties();
		config.setProperty("config.names", "local,fora");
		config.setProperty("config.local.url", StandIn.url());
		int closed;
		// The socket is bound to a free port and closed at once, so fora's URL names a port with
		// no listener.
		try (ServerSocket s = new ServerSocket(0)) {
			closed = s.getLocalPort();
		}
		config.setProperty("config.fora.url", "brs://localhost:" + closed);
		config.setProperty("default.db", "SJUT");
		config.setProperty("default.highlightOn", "<b>");
		config.setProperty("default.highlightOff", "</b>");
		return config;
	}

	/** Documento de página, como o de quem usa o BeanSearchStateless. */
	public static class Nupr implements iDocument {
		/**
		 * Each page entry becomes "index:NUPR", read without highlighting, which keeps the
		 * assertions short.
		 */
		public Object newDocument(BRSSimpleSearch rs) throws BRSToolsException {
			return rs.getIndex() + ":" + rs.getValue("NUPR", false);
		}
	}

	@Test
	public void simpleSearch() throws Exception {
		BRSSimpleSearch simple = new BRSSimpleSearch(new BRSConfig("local", config()));
		simple.connect();
		simple.setParagraph("EMEN:INDE");
		BRSResult result = simple.search("furto");
		assertEquals(4, result.getCountDocuments());
		// Indexes count from 1: furto has 4 documents, so 5 is refused.
		simple.setIndex(1);
		assertEquals("<b>Furto</b> simples. Princípio da insignificância. Absolvição do réu.", simple.getValue("emen", true));
		assertEquals("Furto simples. Princípio da insignificância. Absolvição do réu.", simple.getValue("emen", false));
		// The boolean asks for highlighting, and the separator is appended after every
		// sub-paragraph, the last one included.
		assertEquals("<b>FURTO</b>|INSIGNIFICÂNCIA|", simple.getValue("inde", true, "|"));
		// The int form indexes sub-paragraphs from 0, so 1 is the second one, after FURTO.
		assertEquals("INSIGNIFICÂNCIA", simple.getValue("inde", 1));
		try {
			simple.setIndex(5);
			fail();
		} catch (BRSToolsException e) {
			assertEquals("Índice inválido!", e.getMessage());
		}

		simple.search("roubo");
		// setBackRef(1) makes the first query, furto, current again, replacing roubo.
		result = simple.setBackRef(1);
		assertEquals("furto", result.getQuery());
		simple.setIndex(2);
		// Without a separator the sub-paragraphs are joined with nothing between them, and
		// highlighting is on.
		assertEquals("<b>FURTO</b>PRISÃO PREVENTIVA", simple.getValue("INDE"));
		Iterator queries = simple.getQuery();
		assertEquals("furto,1,4,8", "" + queries.next());
		assertEquals("roubo,2,2,4", "" + queries.next());
		simple.close();
	}

	@Test
	public void resultPaging() throws Exception {
		BRSSimpleSearch simple = new BRSSimpleSearch(new BRSConfig("local", config()));
		simple.connect();
		BRSResult result = simple.search("@docn");
		// With 10 documents per page, index 25 falls on the page from 21 to 28. The previous page
		// ends at 20 and there is no next page. Index 10 is on the page from 1 to 10, so the next
		// list starts at 11.
		result.setDocsPerPage(10);
		simple.setIndex(25);
		assertEquals(21, result.getStartIndex());
		assertEquals(28, result.getEndIndex());
		assertEquals(20, result.getPreviousListIndex());
		assertTrue(result.hasPreviousList());
		assertFalse(result.hasNextList());
		assertTrue(result.hasNextDocument());
		simple.setIndex(28);
		assertFalse(result.hasNextDocument());
		simple.setIndex(10);
		assertEquals(1, result.getStartIndex());
		assertEquals(11, result.getNextListIndex());
		assertTrue(result.hasNextList());
		assertFalse(result.hasPreviousList());
		// A page size of 0 puts every document on one page, so the end index is 28.
		result.setDocsPerPage(0);
		assertEquals(28, result.getEndIndex());
		simple.close();
	}

	@Test
	public void statefullSearch() throws Exception {
		BRSStatefullSearch search = new BRSStatefullSearch(StandIn.url(), "anonymous", "", "SJUT");
		search.setHighlight("", "");
		search.setParagraph("NUPR:INDE:DATA");
		search.setTheasurus("TJUR");
		assertEquals("TJUR", search.getTheasurus());
		// With TJUR, roubo matches 6 documents, against the 2 found without a thesaurus in
		// simpleSearch. An empty name turns the thesaurus off.
		assertEquals(6, search.search("roubo").getCountDocuments());
		search.setTheasurus("");
		search.search("locacao");
		search.setIndex(1);
		assertEquals("1000/2004", search.getParagraphValue("NUPR"));
		assertEquals("LOCAÇÃO;DESPEJO;ALUGUEL;", search.getSubParagraphValue("inde", ";"));
		assertEquals("01/01/2004", search.getParagraphDate("DATA"));
		// Back reference 1 is the roubo search made with the thesaurus, hence 6.
		search.setBackRef(1);
		assertEquals(6, search.getResult().getCountDocuments());

		// valueUnbound ends the session, and every later call fails with the communication error.
		search.valueUnbound(null);
		try {
			search.getTruncLimit();
			fail();
		} catch (BRSToolsException e) {
			assertEquals("Falha na comunicação com o Servidor BRS/Search ou já foi finalizada.", e.getMessage());
		}
	}

	@Test
	public void beanSearchStateless() throws Exception {
		BeanSearchStateless bean = new BeanSearchStateless();
		bean.setConfigName("local");
		bean.setConfig(config());
		bean.setQuery("furto");
		bean.setDocsPerPage(3);
		bean.setClassName(Nupr.class);
		List page = bean.getList();
		assertEquals("[1:1042/2004, 2:1079/2004, 3:1001/2004]", page.toString());
		assertTrue(bean.getBRSResult().hasNextList());
		// Index 4 with 3 documents per page lands on the second page, which holds only the 4th
		// furto document.
		bean.setIndex(4);
		assertEquals("[4:1038/2004]", bean.getList().toString());

		bean.setIndex(2);
		assertEquals("2:1079/2004", bean.getDocument());
		bean.setQuery("xyzzy");
		try {
			bean.getList();
			fail();
		} catch (BRSToolsException e) {
			assertEquals("Nenhum documento encontrado!", e.getMessage());
		}
	}

	@Test
	public void serversSearch() throws Exception {
		BeanServerSearch bean = new BeanServerSearch();
		bean.setConfig(config());
		bean.setQuery("@docn");
		bean.setConfigNames("local,fora");
		// The @ is URL-encoded while the commas in configNames are kept.
		assertEquals("query=%40docn&configNames=local,fora", bean.getQueryString());
		// The loop polls until the bean reports it has finished. The reachable server gives 28
		// documents, and the closed port ends with STATUS_ERRO and -1 documents.
		bean.setMaxTime(50);
		bean.start();
		while (!bean.isFinish()) {
			Thread.sleep(100);
			bean.increment();
		}
		BRSServersSearch servers = bean.getBRSServerSearch();
		assertEquals(28, servers.getBrsResult("local").getNumDocs());
		assertEquals("28", "" + servers.getBrsResult("local"));
		assertEquals(BRSServerResult.STATUS_ERRO, servers.getBrsResult("fora").getStatus());
		assertEquals("Tribunal não Responde", "" + servers.getBrsResult("fora"));
		assertEquals(-1, servers.getBrsResult("fora").getNumDocs());
	}
}
