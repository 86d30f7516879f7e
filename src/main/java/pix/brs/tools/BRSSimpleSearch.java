package pix.brs.tools;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import pix.brs.BRSConnection;
import pix.brs.BRSDate;
import pix.brs.BRSException;
import pix.brs.BRSQuery;
import pix.brs.BRSResultSet;
import pix.brs.BRSSearch;
import pix.brs.BRSUtil;

/**
 * <p>Classe que possibilita a pesquisa em um &uacute;nica base de dados do brs. Realiza a navega&ccedil;&atilde;o
 * de um conjunto de documentos resultantes de uma pesquisa, mostra o conte&uacute;do de um par&acirc;grafo de 
 * interesse e m&eacute;todos de ajuda na pagina&ccedil;&atilde;o e indexa&ccedil;&atilde;o. Exemplo:<br>
 * <pre> BRSSimpleSearch simple = new BRSSimpleSearch(new BRSConfig(nome,configuracoes));
 * simple.connect();
 * simple.setParagraph(par);
 * BRSResult result = simple.search("@docn");&nbsp;&nbsp;&nbsp;&nbsp;    <span class="cmt"/>// pesquisa brs
 * if (result.getCountDocuments()!=0) {        &nbsp;&nbsp;&nbsp;&nbsp; <span class="cmt"/>// se tiver algum documento, ent&atilde;o navega
 *   simple.setIndex(result.getStartIndex());  &nbsp;&nbsp;&nbsp;&nbsp; <span class="cmt"/>// posiciona no primeiro documento da pagina atual da pesquisa
 *   for (int i=result.getStartIndex();i&lt;=result.getEndIndex();i++) {
 *     simple.setIndex(i);                     &nbsp;&nbsp;&nbsp;&nbsp; <span class="cmt"/>// posiciona no documento i
 *     System.out.println(i+" - "+par+" "+simple.getValue(par,true));
 *   }
 *   simple.setIndex(result.getPreviousListIndex());&nbsp;&nbsp;&nbsp; <span class="cmt"/>// indice do ultimo documento da pagina anterior
 * while (result.hasPreviousDocument())
 *   simple.setIndex(result.getPreviousIndex());&nbsp;&nbsp;&nbsp;&nbsp;<span class="cmt"/>// movimenta para o documento anterior
 * }
 * simple.close();
 * </pre>
 *
 */
public class BRSSimpleSearch {
  /**
   * con and search are set by connect(); rs and result by search() or setBackRef(). Methods that
   * use them need those calls first.
   */
  BRSConfig config;
  BRSConnection con;
  BRSSearch search;
  BRSResultSet rs;
  BRSResult result;
  /**
   * Applied to each new result set by search().
   */
  String paragraph = "ALL";
  /**
   * Cria uma configura&ccedil;&atilde;o para uma pesquisa BRS.
   * @param config configura&ccedil;&otilde;es do servidor BRS
   * @throws BRSToolsException
   */
  public BRSSimpleSearch(BRSConfig config) throws BRSToolsException {
    this.config = config;
  }
  /**
   * cria uma conex&atilde;o a um servidor brs.
   * @throws BRSToolsException
   */
  public void connect() throws BRSToolsException {
    try {
      // url and db have no fallback and throw BRSToolsException when absent from both
      // config.<name>.* and default.*; the other settings fall back to the literals given here.
      con = new BRSConnection(config.getProperty("url"),
                              config.getProperty("user","anonymous"),
                              config.getProperty("password",""));
      con.setDefaultOperator(config.getProperty("opDefault","e"));
      con.setPlural("true".equals(config.getProperty("plural","true")));
      con.setHighlightOn(config.getProperty("highlightOn",""));
      con.setHighlightOff(config.getProperty("highlightOff",""));
      search = con.createSearch(config.getProperty("db"));
      search.setSortParagraph(config.getProperty("sortParagraph",""));
    } catch (BRSException e) {
      throw new BRSToolsException(e);
    }
  }
  /**
   * Caso seja interrompido, &eacute; necess&aacute;rio fechar a conex&atilde;o
   * @throws BRSToolsException
   */
  public void close() throws BRSToolsException {
    // Needs a prior connect(); con is null otherwise.
    con.close();
  }
  /**
   * Consulta todas as pesquisas realizadas, retorna um conjunto de  BRSResult, ou seja, retorna um Iterator de todas as pesquisa já realizadas
   * @return um Iterator de todas as pesquisa já realizadas
   * @throws BRSToolsException
   */
  public Iterator getQuery() throws BRSToolsException {
    try {
      Iterator it = search.getAllQueries();
      // Each query is wrapped in a fresh BRSResult, positioned on document 1 with 20 documents per
      // page.
      List list = new ArrayList(15);
      while (it.hasNext())
        list.add(new BRSResult((BRSQuery)it.next()));
      return list.iterator();
    } catch (BRSException e) {
      throw new BRSToolsException(e);
    }
  }
  /**
   * Define um par&acirc;grafo que ser&aacute; retornado ao navegar pelos documentos
   * @param paragraph o par&acirc;grafo com nome de at&eacute; 4 caracteres
   * @throws BRSToolsException
   */
  public void setParagraph(String paragraph) throws BRSToolsException {
    try {
      this.paragraph = paragraph;
      // Before any search rs is null and only the field changes; the next search applies it.
      if (rs!=null) {
        rs.setParagraph(paragraph);
        rs.absolute(rs.getAtualDocument());  // permanece no mesmo documento
      }
    } catch (BRSException e) {
      throw new BRSToolsException(e);
    }
  }
  /**
   * define o par&acirc;grafo utilizado na ordena&ccedil;&atilde;o
   * @param paragraph
   * @throws BRSToolsException
   */
  public void setSortParagraph(String paragraph) throws BRSToolsException {
    // Needs connect(); search is null before it.
    search.setSortParagraph(paragraph);
  }
  /**
   * Retorna a &uacute;ltima pesquisa realizada
   * @return a &uacute;ltima pesquisa realizada
   */
  public BRSResult getResult() {
    return result;
  }
  /**
   * retorna a pesquisa conforme o n&uacute;mero <code>backRef</code>, ao definir o backRef, &eacute;
   * definido o par&acirc;grafo como <code>ALL</code>, caso seja necess&aacute;rio retorna outro par&acirc;grafo
   * definir antes o par&acirc;grafo atrav&eacute;s do <code>setParagraph(String)</code> 
   * @param backRef n&uacute;mero da pesquisa retornada pelo m&eacute;todo <code>BRSQuery.getBackRef()</code>
   *  
   * @return Resultado da pesquisa atual
   * @throws BRSToolsException
   */
  public BRSResult setBackRef(int backRef) throws BRSToolsException {
    try {
      rs = search.getBRSResultSet(backRef);
      // The returned BRSResult replaces result and starts again at document 1 with 20 per page.
      return result = new BRSResult(rs.getBRSQuery());
    } catch (BRSException e) {
      throw new BRSToolsException(e);
    }
  }
  /**
   * realiza a pesquisa, define a &uacute;ltima pesquisa realizada na 
   * vari&aacute;vel <code>rs</code> e em seguida utiliza o<code> rs.setParagraph</code>
   * @param query query a ser utilizada
   * @return o resultado da pesquisa, onde ser&aacute; obtida a quantidade de documentos retornados 
   * @throws BRSToolsException
   */
  public BRSResult search(String query) throws BRSToolsException {
    try {
      rs = search.executeSearch(query);
      rs.setParagraph(paragraph);
      // Paging state does not carry over: a docsPerPage set on the previous result is lost.
      return result = new BRSResult(rs.getBRSQuery());
    } catch (BRSException e) {
      throw new BRSToolsException(e);
    }
  }
  /**
   * Define o &iacute;ndice de navega&ccedil;&atilde;o
   * @param index &iacute;ndice desejado
   * @throws BRSToolsException
   */
  public void setIndex(int index) throws BRSToolsException {
    try {
      // index is 1-based, as BRSResult.setIndex subtracts 1. result moves only after rs accepted
      // the index, so both stay on the same document.
      if (!rs.absolute(index))
        throw new BRSToolsException("Índice inválido!");
      result.setIndex(index);
    } catch (BRSException e) {
      throw new BRSToolsException(e);
    } catch (NullPointerException e) {
      // Reached when rs or result is still null because no search was run.
      throw new BRSToolsException("Não foi realizada Nenhuma pesquisa!");      
    }
  }
  /**
   * retorna o &iacute;ndice atual
   * @return &iacute;ndice atual
   */
  public int getIndex() {
    // Read from rs, not result; throws NullPointerException before any search.
    return rs.getAtualDocument();
  }
  /**
   * Retorna o valor do campo definido em <code>shortname</code> em forma de <code>String</code>
   * @param shortname nome de um campo do documento
   * @return o valor do campo definido em <code>shortname</code> em forma de <code>String</code>
   * @throws BRSToolsException
   */
  public String getDateValue(String shortname) throws BRSToolsException {
    BRSDate date = getDate(shortname);
    // A null date gives an empty string.
    return date!=null ? ""+date : "";
  }
  /**
   * Retorna o valor do campo definido em <code>shortname</code> de um documento definido por um &iacute;ndice,
   * vide <code>setIndex(int)</code>
   * @param shortname nome de um campo do documento
   * @return um valor do campo
   * @throws BRSToolsException
   * @see pix.brs.BRSDate
   */
  public BRSDate getDate(String shortname) throws BRSToolsException {
    try {
      // Zero documents raise an exception instead of reading a field.
      if (rs.getBRSQuery().getCountDocuments()>0)
        return rs.getDate(shortname);
      else
        throw new BRSToolsException("A última pesquisa realizada ou a pesquisa selecionada retornou zero documentos!");
    } catch (BRSException e) {
      throw new BRSToolsException(e);
    } catch (NullPointerException e) {
      throw new BRSToolsException("Não foi realizada Nenhuma pesquisa!");      
    }    
  }
  /**
   * retorna a quantidade de subparágrafos
   * @return a quantidade de subparágrafos
   */
  public int getSubParagraphCount(String shortname) {
    // No guard here: before any search rs is null and this throws NullPointerException.
    return rs.getSubParagraphCount(shortname);
  }
  /**
   * retorna o valor de um subparagrafo
   * @param shortname nome do paragrafo, podendo ser <code>ALL</code> e que deve ter sido previamente escolhido em <code>setParagraph(String)</code>
   * @param index inicia em 0
   * @return o valor por extenso
   * @throws BRSToolsException
   */
  public String getValue(String shortname, int index) throws BRSToolsException {
    try {
      // Uses result's count while getDate reads rs's; both come from the same query after search
      // or setBackRef.
      if (result.getCountDocuments()>0)
        return rs.getString(shortname,index);
      else
        throw new BRSToolsException("A última pesquisa realizada ou a pesquisa selecionada retornou zero documentos!");
    } catch (BRSException e) {
      throw new BRSToolsException(e);
    } catch (NullPointerException e) {
      throw new BRSToolsException("Não foi realizada Nenhuma pesquisa!");      
    } 
  }
  /**
   * retorna o valor por extenso do paragrafo, separando-os por <code>tag<code>
   * @param shortname nome do paragrafo, podendo ser <code>ALL</code> e que deve ter sido previamente escolhido em <code>setParagraph(String)</code>
   * @param highlight se <code>true</code> retornar&aacute; da forma com vem do servidor
   * @param tag tag utilizado para separar os subpar&aacute;grafos, se for <code>null</code> n&atilde;o ser&aacute; utilizado separador
   * @return o valor por extenso
   * @throws BRSToolsException
   */
  public String getValue(String shortname,boolean highlight, String tag) throws BRSToolsException {
    try {
      if (result.getCountDocuments()>0) {
        int count = rs.getSubParagraphCount(shortname);
        String valor="";
        // A null tag means no separator. The tag also follows the last subparagraph: "a" and "b"
        // with tag "|" give "a|b|".
        tag = tag!=null ? tag : "";
        for (int i=0;i<count;i++) {
          valor+=rs.getString(shortname,i)+tag;
          // Markers are stripped from the whole accumulated text on each pass, tags included, so a
          // tag containing a marker loses it too.
          if (!highlight) {
             valor = BRSUtil.changeSubstr(valor,con.getHighlightOn(),"");
             valor = BRSUtil.changeSubstr(valor,con.getHighlightOff(),"");
          }
        }
        return valor;
      } else
        throw new BRSToolsException("A última pesquisa realizada ou a pesquisa selecionada retornou zero documentos!");
    } catch (BRSException e) {
      throw new BRSToolsException(e);
    } catch (NullPointerException e) {
      throw new BRSToolsException("Não foi realizada Nenhuma pesquisa!");      
    }
  }
  /**
   * retorna o valor por extenso, sem separador entre os subpar&aacute;grafos
   * @param shortName nome do paragrafo, podendo ser <code>ALL</code> e que deve ter sido previamente escolhido em <code>setParagraph(String)</code>
   * @param highlight se <code>true</code> retornar&aacute; da forma com vem do servidor
   * @return o valor do paragrafo
   * @throws BRSToolsException
   */
  public String getValue(String shortName, boolean highlight) throws BRSToolsException {
    return getValue(shortName,highlight,null);
  }
  /**
   * retorna o valor do paragrafo com os highlights, sem separador entre os subpar&aacute;grafos
   * @param shortName nome do paragrafo, podendo ser <code>ALL</code> e que deve ter sido previamente escolhido em <code>setParagraph(String)</code>
   * @return o valor do paragrafo da forma como vem do servidor
   * @throws BRSToolsException
   */
  public String getValue(String shortName) throws BRSToolsException {
    return getValue(shortName,true,null);
  }
  /**
   * retorna o documento formato, obedecendo o padr&atilde;o <code>paragrafo-poscolhete&lt;quebra de linha&gt;</code>
   * @param ptf c&oacute;digo da parte do documento: <code>AT or body or all</code> or <code>BRS_BRIEF</code> or <code>BRS_FULL</code>
   * @return um documento formatado
   * @throws BRSToolsException
   */
  public String getDocumentWithPtf(String ptf) throws BRSToolsException {
    try {
      if (rs.getBRSQuery().getCountDocuments()>0)
        return rs.getFormattedDocument(ptf);
      else
        throw new BRSToolsException("A última pesquisa realizada ou a pesquisa selecionada retornou zero documentos!");
    } catch (BRSException e) {
      throw new BRSToolsException(e);
    } catch (NullPointerException e) {
      throw new BRSToolsException("Não foi realizada Nenhuma pesquisa!");      
    }
  }
  /**
   * Sample run against the "local" configuration; it needs at least 21 documents for setIndex(21).
   */
  public static void main(String[] arg) throws Exception {
    String par="CLAS";
    Properties config =  new Properties();
    config.load(BRSSimpleSearch.class.getResourceAsStream("/pix/brs/tools/exemplo.properties"));
    BRSSimpleSearch simple = new BRSSimpleSearch(new BRSConfig("local",config));
    simple.connect();
    simple.setParagraph(par);
    BRSResult result = simple.search("@docn");
    // Already the default of 20; the call recomputes the bounds for document 1.
    result.setDocsPerPage(20);
    System.out.println("Numero de documentos "+result.getCountDocuments());
    if (result.getCountDocuments()!=0) {
      for (int i=result.getStartIndex();i<=result.getEndIndex();i++) {
        simple.setIndex(i);
        System.out.println(i+" - "+par+" "+simple.getValue(par,true));
      }
      // Document 21 opens the second page at 20 per page, so getPreviousListIndex returns 20, the
      // last document of page one.
      simple.setIndex(21);
      System.out.println("prev list  "+result.getPreviousListIndex());
      // Moving to 20 brings the page back to 1 to 20, so getStartIndex prints 1.
      simple.setIndex(result.getPreviousListIndex());
      System.out.println("prev List "+result.getStartIndex());
      Iterator it = simple.getQuery();
      while (it.hasNext()) {
        System.out.println(it.next());
      }

    } else
      System.out.println("nenhum documento encontrado");
    
    simple.close();
    
  }

}
