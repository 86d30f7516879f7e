/*
 * Keeps one BRS connection and one search on a single database open across calls, so one object
 * can serve a user's whole session. Each call to search or setBackRef replaces the current result
 * set rs and wraps that result set's query in a new BRSResult kept in result. The cursor and
 * reading methods (setIndex, getIndex, getParagraphValue and the like) all act on that shared rs,
 * so a search or setBackRef must run before them. The paragraph chosen with setParagraph is kept
 * and applied to each new search. Being a session binding listener, it closes the connection when
 * it is removed from an HTTP session.
 */
package pix.brs.tools;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

import pix.brs.BRSConnection;
import pix.brs.BRSException;
import pix.brs.BRSQuery;
import pix.brs.BRSResultSet;
import pix.brs.BRSSearch;
import pix.brs.BRSThesaurus;

/**
 * Essa classe tem como função abstrair as funcionalidade da Classe BRSConnection,
 * BRSSearch e BRSResultSet. Sendo que BRSConnection é somente uma conexao com o servidor
 * do BRS. e BRSSearch possui métodos que configura a pesquisa. A pesquisa só é realizada
 * com a Classe BRSResultSet. <p><p> <i>obs: os métodos merecedor de uma atenção especial são: setParagraph
 * que define o parâmetro de retorno, por default é ALL,
 * e search que retorna um BRSResult com informações (Bean) importantes da pesquisa.
 */

public class BRSStatefullSearch implements HttpSessionBindingListener {

	/**
	 * Opened by the constructor; trunc limit, plural, default operator and highlight markers are
	 * set on this connection, so they hold for every later search.
	 */
	BRSConnection con;

	/**
	 * Bound to the database named in the constructor; it keeps the numbered queries that getQuery,
	 * setBackRef and clearBackRef work on.
	 */
	BRSSearch search;

	/**
	 * Null until search or setBackRef first runs; each of them replaces it.
	 */
	BRSResultSet rs;

	/**
	 * Built from rs's query whenever rs is replaced; setIndex keeps its index in step with rs.
	 */
	BRSResult result;

	/**
	 * Applied to every result set made by search; stays "ALL" until setParagraph changes it.
	 */
	String paragraph = "ALL";

	/**
	 * Connects first and then creates the search; any BRSException from either step is rethrown as
	 * BRSToolsException, so no half-built object is returned.
	 */
	public BRSStatefullSearch(String brsServer, String login, String password,
			String dataname) throws BRSToolsException {
		try {
			con = new BRSConnection(brsServer, login, password);
			search = con.createSearch(dataname);
		} catch (BRSException e) {
			throw new BRSToolsException(e);
		}
	}

	public void setTruncLimit(int number) throws BRSToolsException {
		try {
			con.setTruncLimit(number);
		} catch (BRSException e) {
			throw new BRSToolsException(e);
		}
	}

	public int getTruncLimit() throws BRSToolsException {
		try {
			return con.getTruncLimit();
		} catch (BRSException e) {
			throw new BRSToolsException(e);
		}
	}

	public void close() throws BRSToolsException {
		con.close();
	}

	/**
	 * True only for a non-null, non-empty string: null and "" both give false.
	 */
	boolean hasValue(String valor) {
		return valor != null && valor.length() > 0;
	}

	public boolean getPlural() throws BRSToolsException {
		try {
			return con.getPlural();
		} catch (BRSException e) {
			throw new BRSToolsException(e);
		}
	}

	public void setPlural(boolean ativo) throws BRSToolsException {
		try {
			con.setPlural(ativo);
		} catch (BRSException e) {
			throw new BRSToolsException(e);
		}
	}

	public String getSortParagraph() {
		return search.getSortParagraph();
	}

	public void setSortParagraph(String paragraphs) {
		search.setSortParagraph(paragraphs);
	}

	public String getDefaultOp() throws BRSToolsException {
		try {
			return con.getDefaultOperator();
		} catch (BRSException e) {
			throw new BRSToolsException(e);
		}
	}

	/**
	 * A null or empty value is skipped without error, leaving the server's current default
	 * operator in place.
	 */
	public void setDefaultOp(String valor) throws BRSToolsException {
		try {
			if (hasValue(valor))
				con.setDefaultOperator(valor);
		} catch (BRSException e) {
			throw new BRSToolsException(e);
		}
	}

	/**
	 * The start marker goes to highlight-on and the end marker to highlight-off on the connection.
	 */
	public void setHighlight(String start, String end) {
		con.setHighlightOn(start);
		con.setHighlightOff(end);
	}

	public String getTheasurus() throws BRSToolsException {
		return search.getThesaurus().getName();
	}

	/**
	 * As with setDefaultOp, a null or empty name leaves the thesaurus unchanged.
	 */
	public void setTheasurus(String valor) throws BRSToolsException {
		try {
			if (hasValue(valor))
				search.setThesaurus(valor);
		} catch (BRSException e) {
			throw new BRSToolsException(e);
		}
	}

	public BRSThesaurus getThesaurus() {
		if (search != null)
			return search.getThesaurus();
		else
			return null;
	}

	/**
	 * Wraps each query held by the search in its own BRSResult and returns an iterator over that
	 * new list; the capacity of 15 is only a starting size and the list grows past it.
	 */
	public Iterator getQuery() throws BRSToolsException {
		try {
			Iterator it = search.getAllQueries();
			List lista=new ArrayList(15);
			
			while (it.hasNext()) {

				lista.add(new BRSResult((BRSQuery) it.next()));
			}
			return lista.iterator();
			
		} catch (BRSException ex) {
			throw new BRSToolsException(ex);
		}
	}

	/**
	 * The value is always stored for later searches; when a result set already exists it is
	 * applied at once, and absolute is then called with the current document number so the cursor
	 * stays on the same document.
	 */
	public void setParagraph(String paragraph) throws BRSToolsException {
		try {
			this.paragraph = paragraph;
			if (rs != null) {
				rs.setParagraph(paragraph);
				rs.absolute(rs.getAtualDocument());
			}
		} catch (BRSException ex) {
			throw new BRSToolsException(ex);
		}
	}

	public BRSResult getResult() {

		return result;
	}

	/**
	 * Reads the back-reference number of the query behind rs, so a search or setBackRef must have
	 * run.
	 */
	public int getBackRef() {
		return rs.getBRSQuery().getBackRef();
	}
 
	/**
	 * Makes the result set of an earlier query, chosen by its back-reference number, the current
	 * one, replacing both rs and result.
	 */
	public BRSResult setBackRef(int bk) throws BRSToolsException {
		try {

			rs = search.getBRSResultSet(bk);

			return result = new BRSResult(rs.getBRSQuery());
		} catch (BRSException ex) {
			throw new BRSToolsException(ex);
		}
	}

		/**
		 * Removes the query with that number from the search; rs and result are left as they were.
		 */
		public void clearBackRef(int bk) throws BRSToolsException {
		try {

			search.clearQuery(bk);
			
		} catch (BRSException ex) {
			throw new BRSToolsException(ex);
		}
	}

	/**
	 * Runs the query, makes its result set current, applies the stored paragraph, and returns a
	 * new BRSResult that is also kept in result.
	 */
	public BRSResult search(String query) throws BRSToolsException {
		try {

			rs = search.executeSearch(query);
			rs.setParagraph(this.paragraph);

			return result = new BRSResult(rs.getBRSQuery());
		} catch (BRSException ex) {
			throw new BRSToolsException(ex);
		}
	}
	
	


	/**
	 * A false return from absolute becomes "Índice inválido!"; a NullPointerException, which
	 * arises when no search has run yet, becomes the "no search made" message. The result is only
	 * moved after rs has moved.
	 */
	public void setIndex(int documento) throws BRSToolsException {
		try {
			if (!rs.absolute(documento))
				throw new BRSToolsException("Índice inválido!");
			
			result.setIndex(documento);
		} catch (BRSException ex) {
			throw new BRSToolsException(ex);
		} catch (NullPointerException e) {
			throw new BRSToolsException("Não foi realizada Nenhuma pesquisa!");
		}
	}
	
	public int getIndex(){
		return rs.getAtualDocument();
	}

	/**
	 * The document count comes from rs's own query, so a search with zero hits throws instead of
	 * reading a document.
	 */
	public String getParagraphValue(String nome) throws BRSToolsException {
		try {
			if (rs.getBRSQuery().getCountDocuments() > 0)
				return rs.getString(nome);
			else
				throw new BRSToolsException(
						"A última pesquisa realizada ou a pesquisa selecionada retornou zero documentos!");
		} catch (BRSException ex) {
			throw new BRSToolsException(ex);
		} catch (NullPointerException e) {
			throw new BRSToolsException("Não foi realizada Nenhuma pesquisa!");
		}
	}

	/**
	 * Same checks as getParagraphValue, but the paragraph is read as a date and returned through
	 * its toString.
	 */
	public String getParagraphDate(String nome) throws BRSToolsException {
		try {
			if (rs.getBRSQuery().getCountDocuments() > 0)
				return rs.getDate(nome).toString();
			else
				throw new BRSToolsException(
						"A última pesquisa realizada ou a pesquisa selecionada retornou zero documentos!");
		} catch (BRSException ex) {
			throw new BRSToolsException(ex);
		} catch (NullPointerException e) {
			throw new BRSToolsException("Não foi realizada Nenhuma pesquisa!");
		}
	}

	public int getSubParagraphCount(String nome) {
		return rs.getSubParagraphCount(nome);
	}

	/**
	 * Reads one subparagraph by its index; the zero-hit check here uses result's count, which
	 * search and setBackRef always build from rs's query.
	 */
	public String getParagraphValue(String nome, int index)
			throws BRSToolsException {
		try {
			if (result.getCountDocuments() > 0)
				return rs.getString(nome, index);
			else
				throw new BRSToolsException(
						"A última pesquisa realizada ou a pesquisa selecionada retornou zero documentos!");
		} catch (BRSException ex) {
			throw new BRSToolsException(ex);
		} catch (NullPointerException e) {
			throw new BRSToolsException("Não foi realizada Nenhuma pesquisa!");
		}
	}

	/**
	 * Joins every subparagraph, each followed by the separator, so the last one keeps a trailing
	 * separator: subparagraphs "a", "b", "c" with ";" give "a;b;c;". A null separator counts as
	 * "", and a count of zero gives "".
	 */
	public String getSubParagraphValue(String nome, String separador)
			throws BRSToolsException {
		try {
			if (result.getCountDocuments() > 0) {

				int count = rs.getSubParagraphCount(nome);
				String retorno = "";
				separador = separador == null ? "" : separador;

				for (int i = 0; i < count; i++) {

					retorno += rs.getString(nome, i) + separador;
				}

				return retorno;
			} else
				throw new BRSToolsException(
						"A última pesquisa realizada ou a pesquisa selecionada retornou zero documentos!");
		} catch (BRSException ex) {
			throw new BRSToolsException(ex);
		} catch (NullPointerException e) {
			throw new BRSToolsException("Não foi realizada Nenhuma pesquisa!");
		}
	}

	/**
	 * Returns the current document laid out by the format named in ptf, after the same zero-hit
	 * check.
	 */
	public String getDocumentWithPtf(String ptf) throws BRSToolsException {
		try {
			if (rs.getBRSQuery().getCountDocuments() > 0)
				return rs.getFormattedDocument(ptf);
			else
				throw new BRSToolsException(
						"A última pesquisa realizada ou a pesquisa selecionada retornou zero documentos!");
		} catch (BRSException ex) {
			throw new BRSToolsException(ex);
		} catch (NullPointerException e) {
			throw new BRSToolsException("Não foi realizada Nenhuma pesquisa!");
		}
	}

	public static void main(String arg[]) throws BRSToolsException {
		BRSStatefullSearch t = new BRSStatefullSearch("brs://localhost:6002","anonymous","",
				"SJUT");

		t.setParagraph("NUPR");

		BRSResult result = t.search("@docn");

		result.setDocsPerPage(2);

		if (result.getCountDocuments() != 0) {
			
			for (int i = result.getStartIndex(); i <= result.getEndIndex(); i++) {
				t.setIndex(i);
				System.out.println(i+" - "+t.getParagraphValue("NUPR"));
			}
				
			t.setIndex(3);

			System.out.println("prev list  " + result.getPreviousListIndex());
			t.setIndex(result.getPreviousListIndex());
			System.out.println("prev List " + result.getStartIndex());
			Iterator queries = t.getQuery();
			while (queries.hasNext()) {
				System.out.println(queries.next());
			}
			
		} else {
			System.out.println("nenhum documento encontrado");
		}

		t.close();

	}
	
	
	

//HttpSessionBindingListener
	public void valueBound(HttpSessionBindingEvent e) {
		
	}
	
	/**
	 * Closes the connection when the object leaves the session; any exception from close is
	 * discarded.
	 */
	public void valueUnbound(HttpSessionBindingEvent evt) {
		
		try {		
			close();
		}
		catch(Exception ignore) {}
	}

}
