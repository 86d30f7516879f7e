/*
 * Checks the pix.generico settings classes. Config is written to a properties file and read back,
 * FontHtml renders text as HTML markup and Server lists are stored and loaded. Each test writes
 * into its own temporary folder.
 */
package pix.generico;

import static org.junit.Assert.*;

import java.io.File;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GenericoTest {

	/**
	 * The rule creates a new folder before each test and deletes it afterwards, so files never
	 * carry over between tests.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void configStoredAndLoadedAgain() throws Exception {
		String file = new File(folder.getRoot(), "config.properties").getPath();
		// Creating the Config writes the file straight away if it does not exist yet.
		Config config = new Config(file);
		assertTrue(new File(file).exists());

		config.setFontText(new FontHtml("Arial", FontHtml.ITALIC, "10", "blue", "white"));
		Thesaurus thes = new Thesaurus("TJUR");
		thes.set(false, true, false, false, false, false, false, false, false, false, false, true);
		config.setThesaurus(thes);
		config.addParagraph(new String[] {"NUPR", "CLAS", "EMEN"});
		// A second addParagraph replaces the first list rather than adding to it, so the reloaded
		// config has 2 paragraphs, has no EMEN and sorts by DATA,CLAS.
		config.addParagraph(new String[] {"DATA", "CLAS"});
		config.store();

		Config loaded = new Config(file);
		// A font prints as name, size, colour, background and then bold, italic and underline, so
		// ITALIC alone gives false,true,false.
		assertEquals("Arial,10,blue,white,false,true,false", loaded.getFontText().toString());
		// Settings never set come back with their defaults: the Verdana title font, plural on and
		// 20 documents per list.
		assertEquals("Verdana,12,#000000,#FFFFFF,true,false,false", loaded.getFontTitle().toString());
		Thesaurus t = loaded.getThesaurus();
		assertEquals("TJUR", t.getName());
		assertFalse(t.getBroaderTerm());
		assertTrue(t.getNarrowerTerm());
		assertTrue(t.getOtherTerm());
		assertEquals(2, loaded.getNumParagraphs());
		assertTrue(loaded.hasParagraph("DATA"));
		assertFalse(loaded.hasParagraph("EMEN"));
		assertEquals("DATA,CLAS", loaded.getSortParagraph());
		assertTrue(loaded.getPlural());
		assertEquals(20, loaded.getDocsPerList());
	}

	@Test
	public void fontMarkup() {
		// The three-argument constructor fills in black text on white, and the style tags nest
		// with bold outside underline.
		FontHtml font = new FontHtml("Arial", FontHtml.BOLD | FontHtml.UNDERLINE, "10");
		assertEquals("<font style=\"font-family: Arial;font-size:10pt;;color:black;background-color:white\"><b><u>x</u></b></font>",
			font.getFormatted("x"));
		font.setStyle(9);
		assertTrue(font.isBold() && font.isUnderline() && !font.isItalic());
		assertFalse(font.isPlain());
		// setPlain(true) clears bold and underline together.
		font.setPlain(true);
		assertTrue(font.isPlain() && !font.isBold() && !font.isUnderline());
	}

	@Test
	public void serversStoredAndLoaded() throws Exception {
		String file = new File(folder.getRoot(), "servers.properties").getPath();
		Server.store(Arrays.asList(new Server("Tribunal", "brs://localhost:6002"), new Server("Local", "brs://localhost:7000")), file);
		// The servers come back in the order stored, and a server prints as its URL.
		Vector servers = Server.load(file);
		assertEquals(2, servers.size());
		assertEquals("Local", ((Server) servers.get(1)).getDescription());
		assertEquals("brs://localhost:7000", "" + servers.get(1));
		// A file that does not exist loads as an empty list rather than failing.
		assertEquals(0, Server.load(new File(folder.getRoot(), "nenhum").getPath()).size());
	}
}
