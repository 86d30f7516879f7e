/*
 * Tests the static Query builders that produce BRS query fragments, one for a term limited to a
 * paragraph and one for a date range, and then runs a combination of both against SJUT.
 */
package pix.brs.util;

import static org.junit.Assert.*;

import org.junit.Test;

import pix.brs.BRSConnection;
import pix.brs.BRSSearch;
import pix.brs.StandIn;

public class QueryTest {

	@Test
	public void fragments() {
		// The term is wrapped in parentheses and, if a paragraph is given, followed by it in
		// brackets. An empty term gives an empty string.
		assertEquals("(casa)[EMEN]", Query.getQuery("casa", "EMEN"));
		assertEquals("(casa)", Query.getQuery("casa", ""));
		assertEquals("", Query.getQuery("", "EMEN"));
		// Dates go from DD/MM/AAAA to AAAAMMDD, with one bound for each side given. When both are
		// empty the result is empty.
		assertEquals("@DATA>=20040201<=20041231", Query.getQueryData("01/02/2004", "31/12/2004", "DATA"));
		assertEquals("@DATA>=20040201", Query.getQueryData("01/02/2004", "", "DATA"));
		assertEquals("@DATA<=20041231", Query.getQueryData("", "31/12/2004", "DATA"));
		assertEquals("", Query.getQueryData("", "", "DATA"));
		// A date without zero padding is not inverted and gives an empty string.
		assertEquals("", Query.invertData("1/2/2004"));
	}

	@Test
	public void fragmentsSearchTheBase() throws Exception {
		BRSConnection con = StandIn.connect();
		BRSSearch search = con.createSearch("SJUT");
		// The two fragments are joined with the operator "e", so only casa documents dated in the
		// first half of 2004 match, which is 2.
		String query = Query.getQuery("casa", "EMEN") + " e " + Query.getQueryData("01/01/2004", "30/06/2004", "DATA");
		assertEquals(2, search.executeSearch(query).getBRSQuery().getCountDocuments());
		con.close();
	}
}
