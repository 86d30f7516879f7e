/*
 * Tests BRSTools, which opens a search for each call and fills one IBRSDocument per document of a
 * page. The document class is named by the last constructor argument. Doc stands in for a caller's
 * page class.
 */
package pix.brs;

import static org.junit.Assert.*;

import java.util.List;

import org.junit.Test;

public class BRSToolsTest {

	/** Documento de página, como o de quem chama o BRSTools. */
	public static class Doc implements IBRSDocument {
		String nupr, emen;

		public void set(BRSResultSet rs) {
			nupr = rs.getString("NUPR");
			emen = rs.getString("EMEN");
		}

		public IBRSDocument getNewInstance() {
			return new Doc();
		}
	}

	BRSTools tools() throws Exception {
		return new BRSTools("localhost", StandIn.port(), "anonymous", "", "SJUT", "@docn", "<b>", "</b>", Doc.class.getName());
	}

	@Test
	public void listPages() throws Exception {
		BRSTools tools = tools();
		// Asking for index 5 in pages of 20 returns the whole page holding it, documents 0 to 19,
		// so getFim is 19.
		List page = tools.getList("@docn", "ALL", 5, 20);
		assertEquals(20, page.size());
		assertEquals("1000/2004", ((Doc) page.get(0)).nupr);
		assertEquals(19, tools.getFim());

		// Index 27 falls in the page 20 to 27, which holds only 8 of the 28 documents. The next
		// list starts at 28, past the end, and the previous list at 19.
		page = tools.getList("@docn", "ALL", 27, 20);
		assertEquals(8, page.size());
		assertEquals(20, tools.getInicio());
		assertEquals(27, tools.getFim());
		assertEquals(28, tools.getNextList());
		assertEquals(19, tools.getPreviousList());
		assertEquals(20, tools.getList("@docn", "ALL", tools.getPreviousList(), 20).size());
		assertEquals(-1, tools.getPreviousList());
		assertEquals(20, tools.getNextList());

		// A page size of 0 returns all 28 documents, and a search with no matches returns null.
		assertEquals(28, tools.getList("@docn", "ALL", 0, 0).size());
		assertNull(tools.getList("xyzzy", "ALL", 0, 20));
		assertTrue(BRSConnectionTest.filesLeftOpen(() -> tools.getList("furto", "ALL", 0, 20)) < 5);
	}

	@Test
	public void documentWithHighlight() throws Exception {
		BRSTools tools = tools();
		// The index counts from 0, so 1 is the second furto document, and the highlight markers
		// wrap each matched term.
		Doc doc = (Doc) tools.getDocument("furto", 1);
		assertEquals("1079/2004", doc.nupr);
		assertTrue(doc.emen, doc.emen.contains("por <b>furto</b> qualificado"));

		tools.setHighlightOn("{");
		tools.setHighlightOff("}");
		doc = (Doc) tools.getList("furto", "ALL", 0, 10).get(0);
		assertTrue(doc.emen, doc.emen.startsWith("{Furto} simples"));
		// furto matches 4 documents, at indexes 0 to 3, so index 4 returns null.
		assertNull(tools.getDocument("furto", 4));
	}
}
