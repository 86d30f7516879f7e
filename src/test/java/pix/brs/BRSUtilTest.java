/*
 * Checks the static helpers of BRSUtil for backquote-separated replies and substring replacement,
 * and BRSDate's parsing of AAAAMMDD dates, including text wrapped in highlight markers.
 */
package pix.brs;

import static org.junit.Assert.*;
import static pix.brs.BRSConnectionTest.fails;

import java.util.Arrays;

import org.junit.Test;

/** Regras de BRSUtil e BRSDate. */
public class BRSUtilTest {

	@Test
	public void tokens() {
		// The empty field between the two backquotes is dropped, so only 0 and x remain.
		assertEquals("[0, x]", Arrays.toString(BRSUtil.getResult("0``x")));
		assertEquals("b", BRSUtil.getToken("a`b`c", 1));
		// getTokenInt trims the spaces around the token before parsing.
		assertEquals(12, BRSUtil.getTokenInt("0` 12 ", 1));
		try {
			BRSUtil.getToken("a`b", 2);
			fail();
		} catch (IndexOutOfBoundsException e) {
		}
	}

	@Test
	public void changeSubstr() {
		// Replacement does not rescan inserted text: "aa" becomes "abab", not an endless
		// expansion.
		assertEquals("abab", BRSUtil.changeSubstr("aa", "a", "ab"));
		assertEquals("a<b>b</b>c", BRSUtil.changeSubstr(BRSUtil.changeSubstr("a\\~2~b\\~12~c", "\\~2~", "<b>"), "\\~12~", "</b>"));
		// An empty pattern leaves the text unchanged.
		assertEquals("aa", BRSUtil.changeSubstr("aa", "", "x"));
	}

	@Test
	public void dates() throws Exception {
		BRSDate date = BRSDate.getBRSDate("20041231");
		assertEquals("31/12/2004", date.toString());
		// Marked text keeps its markers around the formatted date, and unmarked text parses as
		// usual.
		assertEquals("<b>31/12/2004</b>", BRSDate.getBRSDate("<b>20041231</b>", "<b>", "</b>").toString());
		assertEquals("31/12/2004", BRSDate.getBRSDate("20041231", "<b>", "</b>").toString());
		// An empty value gives null, while a wrong length fails with the original text in the
		// message.
		assertNull(BRSDate.getBRSDate(""));
		fails("2004 tem que está no formato AAAAMMDD.", () -> BRSDate.getBRSDate("2004"));
		fails("<b>20041 tem que está no formato AAAAMMDD.", () -> BRSDate.getBRSDate("<b>20041", "<b>", "</b>"));
	}
}
