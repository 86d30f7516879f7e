/*
 * Exercises BRSSearch and BRSResultSet over the SJUT base: opening bases, paragraph metadata,
 * searches and back references, cursor moves, values, sorting, universes, formatted output and
 * thesauri. Each test gets a new connection and search from open, which also turns highlighting
 * off, and close releases the connection afterwards. The count helper reduces a query to its
 * document count.
 */
package pix.brs;

import static org.junit.Assert.*;
import static pix.brs.BRSConnectionTest.fails;
import static pix.brs.BRSConnectionTest.list;

import java.io.ByteArrayOutputStream;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.Iterator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Bases, pesquisas, registros, formatação e tesauros, sobre a base SJUT do stand-in. */
public class BRSSearchTest {

	BRSConnection con;
	BRSSearch search;

	@Before
	public void open() throws Exception {
		// Empty highlight markers keep the stored text free of marks, so the getString assertions
		// compare the raw values.
		con = StandIn.connect();
		con.setHighlightOn("");
		con.setHighlightOff("");
		search = con.createSearch("SJUT");
	}

	@After
	public void close() {
		con.close();
	}

	int count(String query) throws BRSException {
		return search.executeSearch(query).getBRSQuery().getCountDocuments();
	}

	@Test
	public void openingDatabases() throws Exception {
		// SLEG needs a base password: "lei2004" opens it with 3 documents and a wrong one fails.
		assertEquals(3, con.createSearch("SLEG", "lei2004").executeSearch("@docn").getBRSQuery().getCountDocuments());
		fails("Senha incorreta da base ou o usuário não tem privilégio de acesso", () -> con.createSearch("SLEG", "errada"));
		fails("XXXX não existe ou usuário não tem privilégios para utilizá-la!", () -> con.createSearch("XXXX"));
		// TUDO is the concatenated base. Its 31 documents are SJUT's 28 plus SLEG's 3.
		assertEquals(31, con.createSearch("TUDO").executeSearch("@docn").getBRSQuery().getCountDocuments());
	}

	@Test
	public void paragraphsAndPtfs() throws Exception {
		// Paragraphs are indexed from 0, so the 6 paragraphs run from 0 to 5.
		assertEquals(6, search.getParagraphCount());
		BRSParagraph first = search.getParagraph(0), last = search.getParagraph(5);
		assertEquals("NUPR Processo", first.getShortName() + " " + first.getInputName());
		assertEquals("INDE Indexação Indexacao 80",
			last.getShortName() + " " + last.getLongName() + " " + last.getInputName() + " " + last.getCapacity());
		assertEquals("[DOC, TOC]", list(search.getAllPTFs()).toString());
	}

	@Test
	public void searching() throws Exception {
		BRSQuery furto = search.executeSearch("furto ou roubo").getBRSQuery();
		assertEquals(6, furto.getCountDocuments());
		assertEquals(12, furto.getOccurrences());

		BRSQuery none = search.executeSearch("xyzzy").getBRSQuery();
		assertEquals(0, none.getCountDocuments());
		fails("Erro no termo de pesquisa (casa", () -> search.executeSearch("(casa"));

		// Each search gets a numeric back reference, and a later query can combine the earlier
		// results by number, so "civel e casa" matches 2 documents.
		int civel = search.executeSearch("apelacao").getBRSQuery().getBackRef();
		int casa = search.executeSearch("casa").getBRSQuery().getBackRef();
		assertEquals(2, count(civel + " e " + casa));

		Iterator queries = search.getAllQueries();
		// A query prints as text, back reference, document count and occurrence count.
		assertEquals("furto ou roubo,1,6,12", "" + queries.next());
		assertEquals("xyzzy,2,0,0", "" + queries.next());

		BRSResultSet again = search.getBRSResultSet(furto.getBackRef());
		assertEquals("furto ou roubo,1,6,12", "" + again);

		// After clearQuery the query is gone from the list, and its back reference can no longer
		// be turned into a result set.
		search.clearQuery(furto.getBackRef());
		assertEquals("xyzzy", ((BRSQuery) search.getAllQueries().next()).getQuery());
		fails("Pesquisa inválida ou não retornou nenhum documento", () -> search.getBRSResultSet(furto.getBackRef()));
		search.clearQueries();
		assertFalse(search.getAllQueries().hasNext());
	}

	@Test
	public void records() throws Exception {
		// The cursor starts before the first document, so next is needed before any value can be
		// read.
		BRSResultSet rs = search.executeSearch("@docn");
		assertTrue(rs.next());
		assertTrue(rs.isFirst());
		assertEquals("1000/2004", rs.getString("NUPR"));
		assertTrue(rs.next());
		assertEquals(2, rs.getAtualDocument());
		assertTrue(rs.previous());
		assertTrue(rs.isFirst());
		assertTrue(rs.last());
		assertTrue(rs.isLast());
		assertTrue(rs.absolute(5));
		assertEquals(5, rs.getAtualDocument());
		// Positions run from 1 to 28. absolute(29) returns false and leaves the cursor at 0.
		assertFalse(rs.absolute(29));
		assertEquals(0, rs.getAtualDocument());
	}

	@Test
	public void valuesSubParagraphsAndDates() throws Exception {
		BRSResultSet rs = search.executeSearch("locacao");
		rs.first();
		assertEquals("APELAÇÃO CÍVEL", rs.getString("clas"));
		// Paragraph names are matched without regard to case. getString with an index picks one
		// sub-paragraph counting from 0, and without an index it joins all of them with newlines.
		assertEquals(3, rs.getSubParagraphCount("inde"));
		assertTrue(rs.hasSubParagraph("inde"));
		assertFalse(rs.hasSubParagraph("clas"));
		assertEquals("DESPEJO", rs.getString("inde", 1));
		assertEquals("LOCAÇÃO\nDESPEJO\nALUGUEL", rs.getString("INDE"));
		assertEquals("01/01/2004", rs.getDate("DATA").toString());

		// setParagraph limits retrieval to the listed paragraphs. Others then read as null, and
		// getString(int) indexes this narrowed list.
		rs.setParagraph("NUPR:CLAS");
		rs.first();
		assertNull(rs.getString("EMEN"));
		assertEquals("1000/2004", rs.getString("NUPR"));
		assertEquals(2, rs.getParagraphCount());
		assertEquals("1000/2004 APELAÇÃO CÍVEL", rs.getString(0) + " " + rs.getString(1));
		fails("O paragrafo XPTO não existe.", () -> rs.setParagraph("XPTO"));
	}

	@Test
	public void sortAndUniverse() throws Exception {
		// With CLAS as the sort paragraph, @docn comes back in CLAS order, from AGRAVO to MANDADO.
		// Setting null restores the default order.
		search.setSortParagraph("CLAS");
		assertEquals(0, count("xyzzy"));
		BRSResultSet rs = search.executeSearch("@docn");
		rs.first();
		assertEquals("AGRAVO DE INSTRUMENTO", rs.getString("CLAS"));
		rs.last();
		assertEquals("MANDADO DE SEGURANÇA", rs.getString("CLAS"));
		search.setSortParagraph(null);

		// setUniverse() limits later searches to the 4 furto documents, and setUniverse(false)
		// excludes them instead (28 - 4 = 24). clearUniverse brings back all 28.
		search.executeSearch("furto").setUniverse();
		assertEquals(4, count("@docn"));
		search.clearUniverse();
		search.executeSearch("furto").setUniverse(false);
		assertEquals(24, count("@docn"));
		search.clearUniverse();
		assertEquals(28, count("@docn"));
		fails("Só pode ser definido o universo para pesquisa que tenha retornado documentos",
			() -> search.executeSearch("xyzzy").setUniverse());
	}

	@Test
	public void formattedDocuments() throws Exception {
		con.setHighlightOn("[");
		con.setHighlightOff("]");
		BRSResultSet rs = search.executeSearch("furto");
		rs.absolute(1);
		// Each string is a command run before the PTF is applied. The output reflects them: the
		// list header, the link built from the BUF32 value and the next link from BUF35.
		String toc = rs.getFormattedDocument("TOC", Arrays.asList(":SET BUF30=\"1\"", ":SET BUF31=\"1\"",
			":SET BUF32=\"lista?D=SJUT\"", ":SET BUF35=\"prox\"").iterator());
		assertTrue(toc, toc.startsWith("<html><body>\n<p>Documentos 1 a 1</p>\n<ol>\n<li value=\"1\"><a href=\"lista?D=SJUT&index=1\">"));
		assertTrue(toc, toc.contains("[Furto] simples"));
		assertTrue(toc, toc.contains("<a href=\"prox\">") && !toc.contains("Anterior"));

		// os buffers terminam com FE; a saída vai toda para o Writer, uma vez, mesmo com o log ligado
		con.setOutput(new ByteArrayOutputStream(), true, true);
		StringWriter out = new StringWriter();
		// The Writer form returns an empty string and sends the text to the Writer.
		assertEquals("", rs.getFormattedDocument("TOC", out));
		assertTrue(out.toString(), out.toString().startsWith("<li value=\"1\"><a href=\"&index=1\">"));
		// Splitting on "Furto" gives one more piece than there are matches, so the result 1 means
		// the text was written once and not echoed by the log.
		assertEquals(1, out.toString().split("Furto").length - 1);
		fails("PTF não existe", () -> rs.getFormattedDocument("XPTO"));
	}

	@Test
	public void thesauri() throws Exception {
		Iterator all = search.getAllThesaurus();
		BRSThesaurus tjur = (BRSThesaurus) all.next();
		assertEquals("TJUR Tesauro jurídico", tjur.getName() + " " + tjur.getDescription());
		assertFalse(all.hasNext());
		fails("Não existe o Thesaurus XXXX", () -> search.setThesaurus("XXXX"));

		// Without a thesaurus imovel matches 5 documents and with TJUR 9. Related terms with level
		// bring it back to 5, and narrower terms with level give 9.
		assertEquals(5, count("imovel"));
		search.setThesaurus("TJUR");
		assertEquals(9, count("imovel"));
		search.getThesaurus().setRelatedTerm(true);
		search.getThesaurus().setLevel(true);
		assertEquals(5, count("imovel"));
		search.getThesaurus().setRelatedTerm(false);
		search.getThesaurus().setNarrowerTerm(true);
		search.getThesaurus().setLevel(true);
		assertEquals(9, count("imovel"));
	}
}
