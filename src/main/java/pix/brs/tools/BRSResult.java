package pix.brs.tools;

import pix.brs.BRSQuery;

/**
 * Cont&eacute;m o resultado de uma pesquisa BRS, com informa&ccedil;&otilde;es de
 * pagina&ccedil;&atilde;o, indices. 
 */
public class BRSResult extends BRSQuery {
  /**
   * Indexes are kept zero-based; the public getters add 1 and setIndex subtracts 1, so callers
   * work with 1-based document numbers.
   */
  int index;
  int docsPerPage=20;
  int startIndex=0;
  int endIndex=docsPerPage-1;
  BRSResult(BRSQuery query) {
    super(query.getQuery(),query.getBackRef(),query.getCountDocuments(),query.getOccurrences());
  }
  void setIndex(int index) {
    this.index = index-1;
    // Rounds down to the first document of the page. With docsPerPage 20 and setIndex(45): index
    // 44, startIndex 40, endIndex 59, so getStartIndex gives 41 and getEndIndex 60. docsPerPage 0
    // puts every document on one page.
    startIndex = docsPerPage==0 ? 0 : this.index/docsPerPage*docsPerPage;
    endIndex = docsPerPage==0 ? getCountDocuments()-1 : startIndex+docsPerPage-1;
    // Clamps the last page to the result size; with zero documents endIndex becomes -1.
    if (endIndex>=getCountDocuments())
      endIndex = getCountDocuments()-1;
  }
  /**
   * Define a quantidade de documentos por pagina da pesquisa brs.<br>
   *  o siginificado da palavra pagina refere-se ao conjunto de documentos
   * @param docsPerPage quantidade de documentos por pagina
   */
  public void setDocsPerPage(int docsPerPage) {
    this.docsPerPage = docsPerPage;
    // Passes index+1 because setIndex expects the 1-based value; this recomputes the page bounds
    // around the current document.
    setIndex(index+1);
  }
  /**
   * retorna o indice atual. &Eacute; o indice definido pelo u&acute;ltimo m&eacute;todo <code>setIndex</code>
   * do <code>BRSSimpleSearch</code>
   * @return o indice atual
   */
  public int getIndex() {
    return index+1;
  }
  /**
   * retorna o indice do primeiro documento da pagina atual
   * @return indice do primeiro documento
   */
  public int getStartIndex() {
    return startIndex+1;    
  }
  /**
   * retorna o indice do ultimo documento da pagina anterior
   * @return indice do ultimo documento da pagina anterior
   */
  public int getPreviousListIndex() {
    // startIndex is zero-based, so it equals the 1-based number of the last document of the
    // previous page; 0 on the first page.
    return startIndex;    
  }
  /**
   * Retorna o indice do ultimo documento da pagina atual
   * @return indice do ultimo documento
   */
  public int getEndIndex() {
    return endIndex+1;
  }
  /**
   * Retorna o indice do primeiro documento da pr&oacute;xima pagina
   * @return indice do primeiro documento da proxima pagina
   */
  public int getNextListIndex() {
    // The 1-based number just past this page; on the last page it exceeds the count, so check
    // hasNextList first.
    return endIndex+2;    
  }
  /**
   * retorna o indice do pr&oacute;ximo documento
   * @return o indice do pr&oacute;ximo documento
   */
  public int getNextIndex() {
    return index+2;    
  }
  /**
   * retorna o indice anterior
   * @return o indice anterior
   */
  public int getPreviousIndex() {
    return index;
  }
  /**
   * informa se tem pr&oacute;xima pagina
   * @return true se tem pr&oacute;xima pagina
   */
  public boolean hasNextList() {
    return endIndex+1<getCountDocuments();
  }
  /**
   * informa se tem pr&oacute;ximo documento
   * @return true se tem pr&oacute;ximo documento
   */
  public boolean hasNextDocument() {
    return index+1<getCountDocuments();
  }
  /**
   * informa se h&aacute; pagina anterior
   * @return true se h&aacute; pagina anterior
   */
  public boolean hasPreviousList() {
    return startIndex>0;
  }
  /**
   * informa se h&aacute; documento anterior
   * @return true se h&aacute; documento anterior
   */
  public boolean hasPreviousDocument() {
    return index>0; 
  }

}
