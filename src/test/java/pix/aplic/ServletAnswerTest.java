/*
 * Tests the ServletAnswer servlet end to end by driving doGet with a mocked request and response
 * against the BRS server started by StandIn. The get helper builds the request from a query string
 * and returns whatever the servlet wrote. assertRedirect checks the error path, which is a 302
 * status, a Location header and a msg_erro cookie. The last test checks ConfigProperties lookups
 * directly, without any request.
 */
package pix.aplic;

import static org.junit.Assert.*;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.*;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.Test;
import org.mockito.ArgumentCaptor;

import pix.brs.StandIn;

public class ServletAnswerTest {

	/**
	 * JUnit builds a new instance for each test, so each test gets a fresh response mock and body
	 * buffer, and the verify calls only see that test's calls.
	 */
	HttpServletResponse resp = mock(HttpServletResponse.class);
	StringWriter body = new StringWriter();

	/** Um GET em /ServletAnswer com os parâmetros dados, no servidor do stand-in (parâmetro H). */
	String get(String query) throws Exception {
		// LinkedHashMap keeps insertion order, so getParameterNames yields H first and then the
		// query's parameters in the order written.
		Map<String, String> params = new LinkedHashMap<>();
		params.put("H", StandIn.url());
		for (String p : query.split("&")) {
			// The limit of 2 keeps any later '=' inside the value. A part with no '=' at all would
			// make kv[1] throw, so every test query must use name=value pairs.
			String[] kv = p.split("=", 2);
			params.put(kv[0], kv[1]);
		}
		HttpServletRequest req = mock(HttpServletRequest.class);
		when(req.getParameterNames()).thenReturn(Collections.enumeration(params.keySet()));
		// Names not in the map answer null, as a real request does for an absent parameter.
		when(req.getParameter(anyString())).thenAnswer(i -> params.get(i.getArgument(0)));
		when(req.getRequestURI()).thenReturn("/ServletAnswer");
		when(resp.getWriter()).thenReturn(new PrintWriter(body));
		new ServletAnswer().doGet(req, resp);
		return body.toString();
	}

	/**
	 * Each verify requires exactly one call. A servlet that set the status twice or added two
	 * cookies would fail here.
	 */
	void assertRedirect(String page, String message) {
		verify(resp).setStatus(HttpServletResponse.SC_MOVED_TEMPORARILY);
		verify(resp).setHeader("Location", page);
		ArgumentCaptor<Cookie> cookie = ArgumentCaptor.forClass(Cookie.class);
		verify(resp).addCookie(cookie.capture());
		assertEquals("msg_erro", cookie.getValue().getName());
		assertEquals(message, cookie.getValue().getValue());
	}

	@Test
	public void listOfTwoSearchesWithPaging() throws Exception {
		// With L=2 as the page size and index=2, the page shows documents 3 and 4. Each item links
		// to its own index, Anterior goes back to index 1 and Próxima goes on to index 5.
		String html = get("S1=furto&S2=roubo&C1=ou&D=SJUT&F=t&L=2&index=2");
		assertTrue(html, html.startsWith("<html><body>\n<p>Documentos 3 a 4</p>"));
		assertTrue(html, html.contains("<li value=\"3\"><a href=\"/ServletAnswer?") && html.contains("F=D"));
		assertTrue(html, html.contains("&index=3\">1079/2004</a> HABEAS CORPUS - Prisão preventiva por <b>furto</b>"));
		assertTrue(html, html.contains("&index=4\">1061/2004</a> APELAÇÃO CRIMINAL - <b>Roubo</b> com"));
		assertTrue(html, html.contains("&index=1\">Anterior</a>"));
		assertTrue(html, html.contains("&index=5\">Pr&oacute;xima</a>"));
		// A successful list must not touch the status at all, so no redirect happened.
		verify(resp, never()).setStatus(anyInt());
	}

	@Test
	public void oneDocument() throws Exception {
		String html = get("S1=furto&D=SJUT&F=d&index=2");
		assertTrue(html, html.contains("<h2>1079/2004 - HABEAS CORPUS</h2>"));
		assertTrue(html, html.contains("por <b>furto</b> qualificado"));
		assertTrue(html, html.contains("F=t&") && html.contains("&index=1\">Lista</a>"));
		assertTrue(html, html.contains("&index=3\">Pr&oacute;ximo</a>") && html.contains("&index=4\">&Uacute;ltimo</a>"));
	}

	@Test
	public void noDocumentsRedirects() throws Exception {
		get("S1=xyzzy&D=SJUT&F=t");
		assertRedirect("/nodoc.html", "Nenhum documento Encontrado!");
	}

	@Test
	public void invalidFunctionRedirectsToErrorPage() throws Exception {
		get("S1=furto&D=SJUT&F=x");
		assertRedirect("/erro.html", "Função x Inválida\n");
	}

	@Test
	public void refusedCookieStillRedirectsAndMessageIsEscaped() throws Exception {
		// When the cookie is refused the servlet still sends the 302 but writes the message into
		// the body instead, with the '<' from F=1<2 escaped as &lt;.
		doThrow(new IllegalArgumentException()).when(resp).addCookie(any());
		assertEquals("Não foi possível redirecionar para a página /erro.html com o erro Função 1&lt;2 Inválida\n", get("S1=furto&D=SJUT&F=1<2"));
		verify(resp).setStatus(HttpServletResponse.SC_MOVED_TEMPORARILY);
		verify(resp).setHeader("Location", "/erro.html");
	}

	@Test
	public void fieldNamedSWithoutIndexIsNotASearch() throws Exception {
		// SUBMIT starts with S but has no number after it, so only S1 counts as a search term and
		// the list still renders.
		assertTrue(get("S1=furto&SUBMIT=Pesquisar&D=SJUT&F=t").startsWith("<html><body>\n<p>Documentos 1 a "));
	}

	@Test
	public void nothingToSearch() throws Exception {
		assertEquals("Não existe nada a ser pesquisado!", get("D=SJUT&F=t"));
	}

	/**
	 * Keys are stored in lower case while the section is passed as SJUT. A base-specific key
	 * (sjut.nse1) wins over the section key (sjut), which wins over the built-in default, such as
	 * 10 for SLEG's docsPerPage, 1 for prox and null for the thesaurus.
	 */
	@Test
	public void configurationBySectionBaseAndDefault() throws Exception {
		ConfigProperties config = new ConfigProperties();
		config.setProperty("sjut.docsPerPage", "5");
		config.setProperty("sjut.nse1.docsPerPage", "2");
		assertEquals("2", config.getProperty("SJUT", "nse1", "docsPerPage", null));
		assertEquals("5", config.getProperty("SJUT", "nse2", "docsPerPage", null));
		assertEquals("5", config.getDocsPerPage("SJUT"));
		assertEquals("10", config.getDocsPerPage("SLEG"));
		assertEquals("1", config.getProx("SJUT"));
		assertNull(config.getThesaurus("SJUT"));
	}
}
