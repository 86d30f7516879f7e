package pix.brs.tools;

import pix.brs.BRSConnection;
import pix.brs.BRSConnectionException;
import pix.brs.BRSResultSet;
import pix.brs.BRSSearch;

/**
 * Uma thread com o objetivo de verificar a disponibilidade de um servidor brs e a 
 * quantidade de documentos que o mesmo tem.
 */
public class BRSServerResult extends Thread {
  /**
   * indica que ainda não iniciou
   */
  public static final int STATUS_NAO_INICIADO = 0;
  /**
   * indica que a conexão está sendo realizada.
   */
  public static final int STATUS_CONECTANDO = 1;
  /**
   * indica que a pesquisa está sendo realizada
   */
  public static final int STATUS_PESQUISANDO = 2;
  /**
   * indica que ocorreu um erro no processamento
   */
  public static final int STATUS_ERRO = 3;
  /**
   * indica que terminou a pesquisa
   */
  public static final int STATUS_TERMINADO = 4;
  BRSConfig config;
  String query;
  /**
   * Stays -1 until the search finishes, and also after an error.
   */
  volatile int numDoc = -1;
  long timeOfSearch;
  volatile int status = STATUS_NAO_INICIADO; // conectando, pesquisando, terminado, erro.
  volatile String erro;
  public BRSServerResult(ThreadGroup group, BRSConfig config, String query) {
    super(group,config.getName());
    this.query = query;
    this.config = config;
    // The thread starts itself once the fields are set; calling start() again throws
    // IllegalThreadStateException.
    start();
  }
  public void run() {
    long ini = System.currentTimeMillis();
    try {
      status = STATUS_CONECTANDO;
      BRSConnection con;
      // A missing url or db raises BRSToolsException, which ends in the generic catch as an error
      // status.
      con = new BRSConnection(config.getProperty("url"),
                              config.getProperty("user","anonymous"),
                              config.getProperty("password",""));
      try {
        con.setDefaultOperator(config.getProperty("opDefault","e"));
        con.setPlural("true".equals(config.getProperty("plural","true")));
        BRSSearch search = con.createSearch(config.getProperty("db"));
        status = STATUS_PESQUISANDO;
        BRSResultSet rs = search.executeSearch(query);
        numDoc = rs.getBRSQuery().getCountDocuments();
      } finally {
        con.close();
      }
      status = STATUS_TERMINADO;
    } catch (BRSConnectionException e) {
      // Connection failures get a fixed message; any other exception keeps its toString() as the
      // message.
      setErro("Tribunal não Responde");
    } catch (Exception e) {
      setErro(""+e);
    }
    // Measured on success and failure alike, covering connect, search and close.
    timeOfSearch = System.currentTimeMillis()-ini;
  }
  /**
   * Retorna as configurações de acesso.
   * @return as configurações de acesso
   */
  public BRSConfig getConfig() {
    return config;
  }
  /**
   * retorna o tempo de conexão
   */
  public long getTimeOfSearch() {
    return timeOfSearch;
  }
  /**
   * número de documentos encontrados, ou -1 se ainda não foi realizado a pesquisa
   * @return número de documentos encontrados
   */
  public int getNumDocs() {
    return numDoc;
  }
  /**
   * retorna o código do status da conexão
   * @return o código do status da conexão
   */
  public int getStatus() {
    return status;
  }
  void setErro(String msg) {
    // A mensagem antes do status, para quem lê o status de outra thread.
    erro = msg;
    status = STATUS_ERRO;
  }
  /**
   * retorna a mensagem de erro
   * @return a mensagem de erro
   */
  public String getErro() {
    return erro;
  }
  public String toString() {
    switch (status) {
      case STATUS_NAO_INICIADO:
        return "Não foi iniciado ainda...";
      case STATUS_CONECTANDO:
        return "Conectando...";
      case STATUS_PESQUISANDO:
        return "Pesquisando...";
      case STATUS_TERMINADO:
        return ""+numDoc;
    }
    // Only STATUS_ERRO falls through to here.
    return erro;
  }
}
