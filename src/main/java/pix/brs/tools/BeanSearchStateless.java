/*
 * Holds search settings as bean properties and opens a fresh BRSSimpleSearch, built from
 * configName and config, on each call to getList or getDocument, closing it in a finally block. No
 * connection is kept between calls; only the last BRSResult stays, for getBRSResult. Documents are
 * built by a new instance of the class given to setClassName, which must implement iDocument.
 */
package pix.brs.tools;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class BeanSearchStateless {

	/**
	 * Used when setQuery is never called.
	 */
	protected String query = "@docn";
	protected String configName;
	protected Properties config;

	/**
	 * Document number the search moves to; getList moves there before reading the result's page
	 * bounds.
	 */
	protected int index = 1;
	protected int docsPerPage = 20;
	protected boolean plural = true;
	protected String opDefault = "e";
	protected String thesaurus;
	protected String paragraph = "ALL";
	protected Class beanDocument;
	protected BRSResult result;

	public BeanSearchStateless() {
	}

	public String getQuery() {
		return query;
	}

	public void setQuery(String query) {
		this.query = query;
	}

	public void setConfig(Properties config) {
		this.config = config;
	}

	public void setConfigName(String configName) {
		this.configName = configName;
	}

	public String getConfigName() {
		return configName;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}

	public void setDocsPerPage(int docsPerPage) {
		this.docsPerPage = docsPerPage;
	}

	public int getDocsPerPage() {
		return docsPerPage;
	}

	public void setParagraph(String paragraph) {
		this.paragraph = paragraph;
	}

	public String getParagraph() {
		return paragraph;
	}

	public void setPlural(boolean plural) {
		this.plural = plural;
	}

	public boolean isPlural() {
		return plural;
	}

	public void setOpDefault(String opDefault) {
		this.opDefault = opDefault;
	}

	public String getOpDefault() {
		return opDefault;
	}

	public void setThesaurus(String thesaurus) {
		this.thesaurus = thesaurus;
	}

	public String getThesaurus() {
		return thesaurus;
	}

	/**
	 * A class that cannot be loaded is only printed as a stack trace, and beanDocument keeps its
	 * old value.
	 */
	public void setClassName(String name) {
		try {
			beanDocument = Class.forName(name);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setClassName(Class classe) {
		beanDocument = classe;
	}

	public BRSResult getBRSResult() {
		return result;
	}

	/**
	 * For each document from the page's start to end index, moves the cursor there and asks a new
	 * beanDocument instance to build the object. Zero hits throw "Nenhum documento encontrado!",
	 * and that and every other exception in the try is rethrown from its toString.
	 */
	public List getList() throws BRSToolsException {
		List retorno = new ArrayList();
		BRSSimpleSearch rs = new BRSSimpleSearch(new BRSConfig(configName,
				config));
		rs.connect();
		try {

			rs.setParagraph(paragraph);

			result = rs.search(query);
			result.setDocsPerPage(docsPerPage);

			if (result.getCountDocuments() > 0) {
				rs.setIndex(index);
				for (int i = result.getStartIndex(); i <= result.getEndIndex(); i++) {
					rs.setIndex(i);
					retorno.add(((iDocument) beanDocument.newInstance())
							.newDocument(rs));
				}

			} else {
				throw new BRSToolsException("Nenhum documento encontrado!");
			}

		} catch (Exception e) {
			throw new BRSToolsException(e.toString());
		} finally {
			rs.close();
		}
		return retorno;
	}

	/**
	 * Builds one object from the document at index; a missing beanDocument raises its own message,
	 * which is rewrapped like every other exception.
	 */
	public Object getDocument() throws BRSToolsException {

		BRSSimpleSearch rs = new BRSSimpleSearch(new BRSConfig(configName,
				config));
		rs.connect();
		try {
			rs.setParagraph(paragraph);

			result = rs.search(query);
			rs.setIndex(index);

			if(beanDocument!=null)
				return ((iDocument) beanDocument.newInstance()).newDocument(rs);
			else
				throw new BRSToolsException ("Faltou especificar a classe que implementa iDocument");	
				
					

		} catch (Exception e) {
			throw new BRSToolsException(e.toString());
		} finally {
			rs.close();
		}

	}
}
