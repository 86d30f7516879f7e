package pix.brs.tools;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * <p>Realiza uma pesquisa em um ou em v&aacute;rios Servidores,
 * retorna um Mapa(HashMap) com o nome do servidor como chave  e em valor uma inst&acirc;ncia 
 * de  BRSServerResult. Um exemplo de configura&ccedil;&otilde;es de um ou v&aacute;rios servidores:
 * <pre>
 * # nomes de configuracoes separadas por virgula
 * config.names=top10,local
 * # top10 e a configuracao de um servidor brs
 * config.top10.url=internet
 * config.top10.port=
 * config.top10.db=tribunal
 * # 
 * config.local.url=local
 * config.local.port=1092
 * config.local.db=local
 * # definicao de valores default
 * default.user=anonymous
 * default.password=
 * default.timeout=180
 * </pre>
 * <p>Atrav&eacute;s da Classe BRSConfig s&atilde;o recuperados os dados necess&aacute;rios para 
 * criar a conex&atilde;o e as configura&ccedil;&otilde;es default</p>
 *
 */
public class BRSServersSearch extends ThreadGroup {
  Properties config;
  HashMap brss;
  String query;
  /**
   * Cria uma inst&acirc;ncia de BRSServerSearch onde as configura&ccedil;&otilde;es est&atilde;o em <code>config</code>.
   * A propriedade <code>config.names</code> dever&aacute;  ter uma lista de configura&ccedil;&otilde;es dos nomes de 
   * Servidores BRS, ou seja, as configura&ccedil;&otilde;es referentes a esses nomes de servidores. Se 
   * <code>configNames</code> n&atilde;o for informado, os servidores BRS a serem pesquisados ser&atilde;o os 
   * referentes a <code>config.names</code>
   * @param config arquivo de configurações dos servidores brs a ser utilizado
   * @param query query a ser pesquisada
   * @param configNames nome dos servidores brs separados por virgula
   */
  public BRSServersSearch(Properties config, String query, String configNames) {
    // The group name is the query plus a random number; it only labels the group, results are
    // looked up through brss.
    super(query+" "+Math.random());
    this.config = config;
    brss = new HashMap(31);
    this.query = query;
    // Falls back to config.names; the resolved list must not be null, since StringTokenizer throws
    // NullPointerException on it.
    if (configNames==null)
      configNames = config.getProperty("config.names");
    // All server threads are already running when the constructor returns.
    start(configNames);
  }
  /**
   * Cria uma inst&acirc;ncia de BRSServerSearch onde as configura&ccedil;&otilde;es est&atilde;o em <code>config</code>.
   * Deve haver a propriedade <code>config.names</code> que ter&aacute;  uma lista de configura&ccedil;&otilde;es dos nomes de 
   * Servidores BRS, ou seja, as configura&ccedil;&otilde;es referentes a esses nomes de servidores
   * @param config arquivo de configurações dos servidores brs a ser utilizado
   * @param query query a ser pesquisada 
   */
  public BRSServersSearch(Properties config, String query) {
    this(config,query,config.getProperty("config.names"));
  }
  /**
   * inicia a pesquisa em cada um dos servidores informados, descartando os resultados anteriores.
   * @param configNames nome dos servidores brs separados por virgula a ser utilizado
   */
  public void start(String configNames) {
    // Earlier threads are not stopped; their results just drop out of the map.
    brss.clear();
    // Tokens are not trimmed: "top10, local" yields " local" and looks up config. local.url. Empty
    // tokens are skipped. A repeated name starts two threads but keeps only the later one in the
    // map.
    StringTokenizer st = new StringTokenizer(configNames,",");
    String name;
    while (st.hasMoreTokens()) {
      name = st.nextToken();
      // Every BRSConfig shares the same Properties, so setProperty on one changes the defaults
      // seen by the others.
      brss.put(name,new BRSServerResult(this,new BRSConfig(name,config),query));
    }
  }
  /**
   * retorna um conjunto de chaves com o nome dos servidores pesquisados que retorna strings
   * @return conjunto de chaves com o nome dos servidores BRS de <code>HashMap</code>
   * @see java.util.HashMap
   */
  public Iterator getBrsName() {
    // Iteration follows HashMap order, not the order in configNames.
    return brss.keySet().iterator();
  }
  /**
   * retorna um conjunto de entradas do tipo <code>Map.Entry</code>, onde a chave &eacute;
   * o nome do servidor e o valor devolvido por <code>getValue()</code> é uma inst&acirc;ncia de
   * <code>BRSServerResult</code> contendo o resultado da pesquisa. 
   * @return um conjunto de entradas de <code>HashMap</code>
   * @see java.util.HashMap
   * @see java.util.Map.Entry
   * @see pix.brs.tools.BRSServerResult
   */
  public Iterator getBrsResult() {
    return brss.entrySet().iterator();
  }
  /**
   * retorna o resultado da pesquisa.
   * @param server_name nome do servidor
   * @return resultado da pesquisa BRS
   */
  public BRSServerResult getBrsResult(String server_name) {
    return (BRSServerResult)brss.get(server_name);
  }
  /**
   * Retorna a query pesquisada
   * @return query pesquisada
   */
  public String getQuery() {
    return query;
  }
  public static void main(String[] arg) throws Exception {
    Properties config =  new Properties();
    config.load(BRSServersSearch.class.getResourceAsStream("/pix/brs/tools/exemplo.properties"));
    BRSServersSearch servers = new BRSServersSearch(config,"@docn","local");
    // Polls without pausing until every server thread in this group has ended, printing each
    // status on every pass.
    while (servers.activeCount()!=0) {
      Iterator it = servers.getBrsName();
      String name;
      while (it.hasNext()) {
        name = (String)it.next();
        System.out.println(name+" - "+servers.getBrsResult(name));
      }
    }
    System.out.println("local - "+servers.getBrsResult("local"));
  }
}
