package pix.brs.tools;

import java.util.Properties;

/**
 * <p>Classe que cont&eacute;m as configura&ccedil;&otilde;es de um determinado servidor BRS.<br>
 * As configura&ccedil;&otilde;es est&atilde;o em um arquivo properties no seguinte formato:</p>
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
 *
 */
public class BRSConfig {
  String name;
  Properties config;
  /**
   * Cria um conjunto de configura&ccedil;&otilde;es de um Servidor BRS
   * @param name nome do servidor pesquisado
   * @param config conjunto de configura&ccedil;&otilde;es
   */
  public BRSConfig(String name, Properties config) {
    this.name = name;
    this.config = config;
  }
  /**
   * retorna um nome de um servidor
   * @return nome de um servidor
   */
  public String getName() {
    return name;
  }
  /**
   * Retorna as configura&ccedil;&otilde;es de um servidor
   * @return as configura&ccedil;&otilde;es de um servidor
   */
  public Properties getConfig() {
    return config;
  }
  /**
   * retorna o valor de uma das configura&ccedil;&otilde;es.  
   * Primeiro &eacute; pesquisado pela configura&ccedil;&atilde;o <code>config.xxx.propriedade</code>, onde o <code>xxx</code>
   * &eacute; o <code>name</code> e <code>propriedade</code>&eacute; o par&acirc;metro de entrada, se n&atilde;o achar, &eacute;
   * procurado o valor pelo valor default <code>default.propriedade</code>. Se mesmo assim o conteudo continuar nulo, 
   * ser&aacute; gerada uma exce&ccedil;&atilde;o BRSToolsException.
   * Exemplo:<br>
   * Busca a configura&ccedil;&atilde;o url, se <code>config.teste.url</code> estiver definido ent&atilde;o
   * &eacute; retornado esse valor, sen&atilde;o &eacute; procurado por <code>default.url</code>
   * 
   * @param name nome da propriedade desejada
   * @return valor da propriedade
   * @throws BRSToolsException casa n&atilde;o achar a propriedade
   */
  public String getProperty(String name) throws BRSToolsException {
    // A null default turns a missing property into a BRSToolsException.
    return getProperty(name,null);
  }
  /**
   * retorna o valor de uma das configura&ccedil;&otilde;es.  
   * Primeiro &eacute; pesquisado pela configura&ccedil;&atilde;o <code>config.xxx.propriedade</code>, onde o <code>xxx</code>
   * &eacute; o <code>name</code> e <code>propriedade</code>&eacute; o par&acirc;metro de entrada, se n&atilde;o achar, &eacute;
   * procurado o valor pelo valor default <code>default.propriedade</code>. Se mesmo assim o conteudo continuar nulo, 
   * ser&aacute; retornado o valor igual a <code>defaultt</code>
   * Exemplo:<br>
   * Busca a configura&ccedil;&atilde;o url, se <code>config.teste.url</code> estiver definido ent&atilde;o
   * &eacute; retornado esse valor, sen&atilde;o &eacute; procurado por <code>default.url</code> se mesmo assim continuar sem um
   * valor, &eacute; retornado a vari&aacute;vel <code>defaultt</code>.
   * 
   * @param prop nome da propriedade desejada
   * @param defaultt valor default se a propriedade n&atilde;o estiver definida.
   * @return valor da propriedade
   * @throws BRSToolsException casa n&atilde;o achar a propriedade
   */
  public String getProperty(String prop, String defaultt) throws BRSToolsException {
    // Lookup order is config.<name>.<prop>, then default.<prop>, then defaultt. For name "local"
    // and prop "port" the keys are config.local.port and default.port. A key present with an empty
    // value, like config.top10.port=, yields "" and stops the search there.
    String ret = config.getProperty("config."+name+"."+prop);
    if (ret == null)
      ret = config.getProperty("default."+prop,defaultt);
    // Reached only when defaultt is null, so the one-argument overload makes the property
    // mandatory.
    if (ret == null) {
      throw new BRSToolsException("A propriedade "+prop+" é obrigatória e não está contida na configuração "+name);
    }
    return ret;
  }
  /**
   * define o valor default de uma propriedade.
   * @param prop nome da propriedade
   * @param value valor default
   */
  public void setProperty(String prop, String value) {
    // Writes only the default.<prop> key, so a per-server config.<name>.<prop> still takes
    // precedence. The change goes into the Properties given to the constructor and is seen by
    // every BRSConfig sharing that object.
    config.setProperty("default."+prop,value);
  }
  
}
