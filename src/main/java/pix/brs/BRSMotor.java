package pix.brs;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.Writer;
import java.net.Socket;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/** Esta classe permite a comunica&ccedil;&atilde;o BASICA com o BRS/Search da Dataware
 * O usu&aacute;rio deve ter um uma vis&atilde;o aprofunda do BRS/Search, para poder usar
 * esta e todas as classes disponibilizadas e voltadas para Internet pelo BRSBEANS.
 */
public class BRSMotor {
	
	/** O Tamanho atual da lista que armazena o resultado: 50 */
	public static final int TAM_LIST = 50;
    
    /** C&oacute;digo do brs que marca o fim do resultado de um comando: 7 */
    public static final int BEEP = 7;
    /** C&oacute;digo que significa que colocaremos a express&atilde;o utilizada no BRS que Habilita o Highlighter \\~2~ */
    public static final String HIGHLIGHTON  = "\\~2~";
    /** C&oacute;digo que significa que colocaremos a express&atilde;o utilizada no BRS que Desabilita o Highlighter \\~12~ */
    public static final String HIGHLIGHTOFF = "\\~12~";
    /** Define a caracter ou express&atilde;o que ser&aacute; colocada antes de fazer o sub-destaque. */
    public static String highlightOn    = "";
    /** Define a caracter ou express&atilde;o que ser&aacute; colocada depois de fazer o sub-destaque. */
    public static String highlightOff   = "";
    
    private Socket           socket;
    private BufferedReader   in;
    private PrintStream      out;
    /** O processo brsctrl, quando a conex&atilde;o n&atilde;o &eacute; por socket. */
    private Process          process;
    
    /* Cria o OutputStream para salvar as execu&ccedil;&otilde;es */
    private  PrintWriter writeCommand;
    private  boolean showCommand;
    private  boolean showResult;
      
    /**
     * O resultado &eacute; colocado aqui, para que o metodo getNextLineOfResult() possa pegar o pr&oacute;ximo resultado
     * Cada linha do resultado &eacute; colocado em um Elemento deste Vector
     */
    Vector result = new Vector(TAM_LIST);
    
   
    /**
     * Starts a local brsctrl process and talks through its standard input and output, so the
     * socket field stays null here. The reader uses the platform default charset, while the socket
     * constructor reads ISO-8859-1.
     */
    public BRSMotor() throws BRSException, BRSConnectionException {  
        try {
            Runtime rt = Runtime.getRuntime();
            Process p = rt.exec("brsctrl");
            process = p;
            
            in  = new BufferedReader(new InputStreamReader(p.getInputStream()));
            // Autoflush is needed here: each command ends with "\n\r", and the newline makes the
            // stream flush after every print.
            out = new PrintStream(p.getOutputStream(), true);
        } catch (IOException e) {
            throw new BRSConnectionException("N\u00e3o foi poss\u00edvel executar o comando brsctrl");
        }
    }
    
    /** Conectar com o servidor BRS usando Socket
    * @param server Nome do servidor a qual deve ser conectado
    * @param port Numero de porta a qual deve ser conectado
    * @see java.net.Socket
    */
    public BRSMotor(String server, int port) throws BRSException, BRSConnectionException {
        try {
            socket   = new Socket(server, port);
            in  = new BufferedReader(new InputStreamReader(socket.getInputStream(), "ISO-8859-1"));
            
            // Only input is decoded as ISO-8859-1. Commands are encoded with the platform default
            // charset.
            out = new PrintStream(socket.getOutputStream(), true);
        }
        catch(IOException e) {
            throw new BRSConnectionException("N\u00e3o foi poss\u00edvel estabelecer a conex\u00e3o com servidor.");
        }
    }
    
       
    /** Fecha a conex&atilde;o com o servidor: o socket, ou os fluxos do brsctrl, que &eacute; encerrado. */
    public void close() {
        out.close();
        try {
            in.close();
        } catch(IOException e) {
        }
        if(process != null)
            process.destroy();
    }

    /** Executa o comando e devolve o resultado como String.
    * Exemplo:<br>
    * <code>BRS_Command("PL".concat(query));</code>
    * @see #getNextLineOfResult
    * @see #getLastLineOfResult
    * @see #getResult
    */
    public String BRS_Command(String cmd) throws pix.brs.BRSException {
        sendCommand(cmd);
        return getResult();
    }
    
    
    /** Devolve a pr&oacute;xima linha do resultado do &uacute;ltimo comando executado
    * e a remove do resultado.<br>
    * @return Vetor de String's com os elementos da linha.
    * O primeiro elemento tem o c&oacute;digo do retorno e os outros tem o resultado.
    * Assim todas as linhas podem ter: C&oacute;digo + outrosResultados.
    *
    */
    String[] getNextLineOfResult() {

        // Throws ArrayIndexOutOfBoundsException when the last command left no lines, which
        // includes the case where its output went to a Writer.
        String[] linha = BRSUtil.getResult((String) result.elementAt(0));
        result.removeElementAt(0);
        return linha;
    }
    
    
    /**
    Equivale ao getNextLineOfResult s&oacute; que pega somente a Ultima Linha de Resultados.
    
    @see #getNextLineOfResult
    */
    String[] getLastLineOfResult() {

        // Only the last line is parsed, and every earlier line of the reply is discarded. An empty
        // result throws NoSuchElementException.
        String[] linha = BRSUtil.getResult((String) result.lastElement());
        result.removeAllElements();

        return linha;
    }
    
    /**
     * Pega todas as linhas de comando.
     */
     String getResult(){

        // This local buffer shadows the field, so this.result below is the Vector of lines. Each
        // line gets a trailing "\n", empty ones included. The BEEP terminator is never among them.
        StringBuffer result = new StringBuffer(2500);
        for(Iterator i = this.result.iterator(); i.hasNext();) {
            result.append(i.next()).append("\n");
        }
        this.result.removeAllElements();

        return result.toString();
    }

   
    /**
    @return Caracter/express&atilde;o usada para destaque em parte do texto.
    */
    String getHighlightOn()  {
      return highlightOn;
    }
    
    /**
    @return Caracter/express&atilde;o usada para tirar o destaque em parte do texto.
    */
    String getHighlightOff() {
      return highlightOff;
    }
    
    /**
    Envia o comando para o servidor BRS/Search.
    @param cmd comando a ser enviado.
    */
     synchronized Iterator sendCommand(String cmd) throws BRSException {
        return sendCommand(cmd, null);
      }
    
    /**
    Inseri os resultados de um determinado comado em um Outpustream definido pelo usu&aacute;rio.
    Assim, envia para a sa&iacute;da os resultados do comando a ser executado. Por exemplo, para<br>
    realizar a formata&ccedil;&atilde;o em HTML e retornra para o usu&aacute;rio; ou para l&atilde;-lo antes
    enviar para o usu&aacute;rio dependendo das respostas vindas do servidor.
    
    @param cmd comando a ser enviado.
    @param outAplic <code>OutpustreamClient</code> para o qual deve ser redirecionado o resultado das execu&ccedil;&otilde;s
    * do comando.
    * @see #sendCommand
    */
     synchronized Iterator sendCommand(String cmd, Writer outAplic) throws pix.brs.BRSException {
        // The returned iterator is a live view of the shared result Vector, not a copy. The next
        // sendCommand clears that Vector, so callers must read everything they need before sending
        // another command, or the old iterator fails.
        String linha;
        
        result.removeAllElements();
        try {
            out.print(cmd + "\n\r");
            if(writeCommand != null && showCommand)
                writeCommand.println("#REDIRECT:COMAND:" + cmd);
            
            
            for(;;) {
                // Lines are read until one starts with BEEP (7). That line ends the reply and is
                // neither stored nor forwarded. End of stream becomes a BRSIOException.
                linha = in.readLine();
                //Fim da conexao com o servidor.
                if(linha == null)
                    throw new IOException();
                // Empty lines skip the BEEP test and the highlight translation, but they are still
                // stored or forwarded.
                if(linha.length() != 0) {
                    if(linha.charAt(0) == BEEP)
                        return result.iterator();
                    else {
                        // Server highlight codes become the configured strings, and with the
                        // default "" they are simply removed. With highlightOn "<b>" and
                        // highlightOff "</b>", a\~2~b\~12~c becomes a<b>b</b>c.
                        linha = BRSUtil.changeSubstr(linha, HIGHLIGHTON,  highlightOn);
                        // Both leading markers tested next are five characters long, hence
                        // substring(5).
                        linha = BRSUtil.changeSubstr(linha, HIGHLIGHTOFF, highlightOff);
                        //Tira os códigos de highlight do início da linha.
                        if(linha.startsWith("\\~22~") || linha.startsWith("\\~21~"))
                            linha = linha.substring(5);
                    }
                }
                
                if(writeCommand != null && showResult )
                    writeCommand.println("#REDIRECT:RESULT:" + linha);
                
                // With a Writer, lines go only there. The returned iterator is then empty and the
                // get...OfResult methods have nothing to read.
                if(outAplic != null)
                    outAplic.write(linha + "\n");
                else
                    result.addElement(linha);
                
            }
        } catch(IOException e) {
            throw new BRSIOException("Falha na comunica\u00e7\u00e3o com o Servidor BRS/Search ou j\u00e1 foi finalizada.");
        }
    }
    
    
    /**
    Defini a string que vai ser colocada na express&atilde;o de destaque.
    */
    void setHighlightOn(String value) {
        // The field is static, so this changes the highlight replacement for every BRSMotor in the
        // JVM. Null becomes "" so the replacement never receives null.
        BRSMotor.highlightOn = (value != null)? value:"";
    }
    /**
    Defini a string que vai ser colocada na express&atilde;o de remo&ccedil;&atilde;o do destaque.
    */
    void setHighlightOff(String value) {
        BRSMotor.highlightOff = (value != null)? value:"";
    }
    
    /** Define um <code>OutputStream</code> para onde voc&ecirc; pode definir
     * Se mandar o comando executado, o resultado do comando executado, ou os dois
     * para uma sa&iacute;da de texto (um OutpusStream) definido por voc&ecirc;.
     * Enviando estas informa&ccedil;&otilde;e para uma s&oacute; sa&iacute;da,
     * voc&ecirc; fica igual como se estuviesse usando uma BRSK_SHELL.
     * Envie <code>null</code> para parar de gravar.
     * <br>Ex:
     * <pre>
     * <code>
     * FileOutputStream fos = new FileOutputStream(file);
     * bc.setOutput(fos, true, true);
     * </code>
     * </pre>
     *
     * @param out Aonde voc&ecirc; quer salvar ou mandar as informa&ccedil;oes.
     * @param showCommand grava os comandos executados.
     * @param showResult grava os resultados dos comandos.
     */
    public void setOutput(OutputStream out, boolean showCommand, boolean showResult) {
        // The flags are kept even when out is null, but nothing is logged while writeCommand is
        // null.
        this.showCommand = showCommand;
        this.showResult = showResult;
        if(out != null)
            writeCommand = new PrintWriter(out, true);
        else
            writeCommand = null;
    }
    
    
    /** M&eacute;todo que pode ser usado para fim de testes.
     * Ele imprime o lista de resultados colocando data e um caracter ">" antes
     * de cada linha de resultado.
     */
    public static void printReturn(List list) {
        
        StringBuffer sb = new StringBuffer( new Date().toString() );
        try {
            Iterator	i = list.iterator();
            sb.append("\n");
            while( i.hasNext() )
                sb.append(">").append( i.next() ).append("\n");
        }
        catch(Exception e) {
            sb.append(e);
        }
        finally {
            // The caller's list is always emptied, even when printing it failed.
            list.clear();
        }
        System.out.println( sb.toString() );
    }
}
