package pix.brs;

import java.io.Writer;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * Após uma pesquisa feita (por meio de uma query ou backref), o BRSResultSet guarda
 * o ponteiro para a backref do resultado da pesquisa e todas as informa&ccedil;&otilde;es
 * necess&aacute;rias para representar o resultado da mesma.
 * Esta classe tamb&eacute;m pode fazer manipular o ponteiro dos registros da pesquisa.
 * Atualmente, estou usando um Hashtable para representar e guardar o valor dos paragrafos do
 * registro no pr&oacute;prio BRSResultSet.
 */
public class BRSResultSet {
	
	/** Campo usado para fazer uma pesquisa com todos os paragrafos. 
	 * Este campo n&atilde;o existe no BRS mas ele o comprimentos muito
	 * utilizado para mostrar todos os paragrafos dos registros.
	 */
	public static final String ALL_PARAGRAPH = "ALL";
    
    /**
     * Keyed by the upper-cased short name. A paragraph seen once maps to its String, and a
     * repeated one maps to a Vector of its occurrences.
     */
    private Hashtable hParagraphs = new Hashtable(101);
    private Vector    vParagraphs = new Vector(101);

    private BRSQuery  query;
    private BRSSearch search;
    private BRSMotor  motor;

    /**
     * 0 means no current record. Otherwise this holds the record number returned by the last
     * successful TD.
     */
    private int       atualDoc;
    private boolean   alreadySorted = false;
    /**
     * O query para realizar a pesquisa pode realizar pesquisas concatenadas,
     * usando, por exemplo: And, Or.
     * Todas os paragrafos foram configurados no BRSSearch.
     */
    BRSResultSet(BRSSearch search, String query) throws pix.brs.BRSException {

        this.search = search;
        this.motor = search.getMotor();

        // The query runs before sorting. Sort is called with refresh true, so N is always sent
        // when a sort paragraph is set and the query found documents.
        executeQuery(query);

        String sort = search.getSortParagraph();
        if(sort != null && sort.length() != 0 && this.query.getCountDocuments() > 0)
            sort(sort, true);
    }

    /**
     * Dado um BackRef, devolve o BRSResultSet.
     * Todas os paragrafos foram configurados no BRSSearch.
     */
    BRSResultSet(BRSSearch search, int backRef) throws pix.brs.BRSException {

        this.search = search;
        this.motor = search.getMotor();

        setBackRef(backRef);
        String sort = search.getSortParagraph();
        if(sort != null && sort.length() != 0 && query.getCountDocuments() > 0)
            sort(sort, true);
    }

    /**
     * Executa o query pra ver se encontra o resultado.
     */
    private void executeQuery(String query) throws pix.brs.BRSException {
        
        if(query != null && !query.equals("")) {
            motor.sendCommand("S" + query); //Executar comando de pesquisa.
            
            // Only the last reply line is read: [0] code, [1] back reference, [2] document count.
            String[] rCmd = motor.getLastLineOfResult();

            int code = Integer.parseInt(rCmd[0]);
            // Code 6 is a query error, and codes 1 and 2 are accepted. With hits, the result set
            // is positioned through setBackRef. With zero hits, only a BRSQuery with counts 0 is
            // kept and no TB is sent.
            switch(code) {
            case 6:
                throw new pix.brs.BRSException("Erro no termo de pesquisa " + query); //erro de query
                
            case 1:
            case 2:
                if(Integer.parseInt(rCmd[2]) > 0)
                    setBackRef(Integer.parseInt(rCmd[1]));
                else
                    this.query = new BRSQuery(query, Integer.parseInt(rCmd[1]), 0, 0);
                break;
                
            default:
                throw new pix.brs.BRSException("Ocorreu um erro quando estava executando a pesquisa " + query);
            }
        }
        else
            throw new pix.brs.BRSException("O termo de pesquisa n\u00e3o pode ser null ou vazio");
    }

    /**
     * Dado um BackRef, devolve o BRSResultSet.
     * Todas os paragrafos foram configurados no BRSSearch.
     */
    private void setBackRef(int backRef) throws pix.brs.BRSException {

        motor.sendCommand("TB" + backRef);

        String[] rCmd = motor.getLastLineOfResult();

        // Codes 0 and 5 load details with D. Code 1 is accepted without sending D, and the query
        // gets no documents, as a search that found none.
        switch(Integer.parseInt(rCmd[0])) {
        case 0:
        case 5:

            motor.sendCommand("D" + backRef);
            rCmd = motor.getLastLineOfResult();
            // The back reference comes from the argument. The D line supplies [2] documents, [3]
            // occurrences and [4] query text.
            this.query = new BRSQuery(rCmd[4], backRef, Integer.parseInt(rCmd[2]),
                            Integer.parseInt(rCmd[3]));
            setParagraph(); //Introduzir os valores dos paragrafos.
            break;

        case 1:
            this.query = new BRSQuery(String.valueOf(backRef), backRef, 0, 0);
            break;
            
        default:
            throw new pix.brs.BRSException("Pesquisa inv\u00e1lida ou n\u00e3o retornou nenhum documento");

        }
        // Starting at 0 makes the first next() send TDF and the first previous() send TDL.
        atualDoc = 0;
    }

    /**
     * Devolve o ponteiro para o registro sendo visto no momento.
     */
    public int getAtualDocument() {
        return atualDoc;
    }

    /**
     * Devolve o BRSQuery que contem todas as informa&ccedil;&otilde;es sobre
     * a pesquisa que gerou o BRSResultSet
     */
    public BRSQuery getBRSQuery() {
        return query;
    }


    /**
     * Pega o valor do paragrado definido pelo par&acirc;metro shortname
     * @param shortname nome curto do paragrafo. Veja BRSDatabase.getParagraph()
     * @return valor do paragrafo ou null caso n&atilde;o exista.
     */
    public String getString(String shortname) {
        
        // Upper-cased to match the keys written by addValue. A null shortname throws
        // NullPointerException.
        shortname = shortname.toUpperCase();
        Object obj = hParagraphs.get(shortname);
        if(obj != null) {
            if(obj instanceof Vector) {
                Vector v = (Vector)obj;
                Enumeration e = v.elements();
                String texto = null;
                // Occurrences are joined with "\n", so ["A", "B"] gives "A\nB". A null occurrence
                // appears as "null".
                while(e.hasMoreElements())
                    texto = (texto == null)? "" + e.nextElement() : texto + "\n" + e.nextElement();

                return texto;
            }
            else
                return (String)obj;
        }
        else
            return null;
    }

    /**
     * Pega o valor do paragrado definido pelo par&acirc;metro shortname
     * @param shortname nome curto do paragrafo. GEt BRSDatabase.getParagraph()
     * @param index da ocorr&ecirc;ncia da repeti&ccedil;&atilde;o do texto.
     * @return valor do paragrafo
     */
    public String getString(String shortname, int index) throws java.lang.ArrayIndexOutOfBoundsException {
        
        shortname = shortname.toUpperCase();
        Object obj = hParagraphs.get(shortname);
        if(obj != null) {
            // An index outside the Vector throws ArrayIndexOutOfBoundsException. A single
            // occurrence only answers index 0.
            if(obj instanceof Vector)
                return (String)((Vector)obj).elementAt(index);
            else {
                if(index == 0)
                    return (String)obj;
                else
                    throw new ArrayIndexOutOfBoundsException();
            }
        }
        else
            return null;
    }

    /**
     * Pega o valor do paragraco que foi definido para ser retornado para o
     * servidor.
     * @see #setParagraph
     * @param index em qual paragrado aquele que voc&ecirc; quer.
     * @return valor do paragrafo
     */
    public String getString(int index) {
        return (String)vParagraphs.elementAt(index);
    }


    /**
     * Pega o valor do parágrafo te tipo data (!Data),
     * neste é devolvido um BRSDate que possui a data.
     */
    public BRSDate getDate(String shortname) throws pix.brs.BRSException {
        return BRSDate.getBRSDate(getString(shortname), 
                                  motor.getHighlightOn(), motor.getHighlightOff());
    }
    
    public void setLixo(String asd) {
        
        
    }
    
    /**
     * Pega o BRSSearch associado ao BRSResultSet.
     * @see BRSSearch
     */
    public BRSSearch getBRSSearch() {
        return search;
    }
    
    /**
     * Devolve a quantidade de subParagrafos existentes em um par&acute;grafo ex: !Visual c++,Delphi,C++!
     * Neste caso o par&acute;grafo conteria 3 subpar&acute;grafo.
     */
    public int getSubParagraphCount(String shortname) {
        
        // Upper-cased like getString, to match the keys written by addValue.
        Object obj = hParagraphs.get(shortname.toUpperCase());
        if(obj == null)
            return 0;
        else if(obj instanceof Vector)
            return ((Vector)obj).size();
        else
            return 1;
    }
    
    /**
     * Quantidade de paragrafos na pesquisa.
     */
    public int getParagraphCount() {
        return vParagraphs.size();
    }
    /**
     * Testa se o par&acute;grafo possui mais de um sub-par&acute;grafo.
     */
    public boolean hasSubParagraph(String shortname) {
        Object obj = hParagraphs.get(shortname.toUpperCase());
        return (obj != null && (obj instanceof Vector));
    }
    
    private void loadValues() throws pix.brs.BRSException {

        // Each paragraph in the P reply starts with a line holding \~1~. The short name is the
        // text from index 4 up to 9, later trimmed and upper-cased in addValue, so a header \~1~TI
        // text gives TI. A header shorter than 9 characters throws
        // StringIndexOutOfBoundsException, which is printed and leaves the maps partly filled.
        final int TAM_INI_PAR = "\\~1~".length();
        String valor = null;

        hParagraphs.clear();
        vParagraphs.clear();

        try {

            String shortName;
            String line;
            for(Iterator it = motor.sendCommand("P"); it.hasNext(); ) {

                line = (String)it.next();
                // One leading empty line is skipped. A reply holding only an empty line throws
                // NoSuchElementException.
                if(line.equals(""))
                    line = (String)it.next();

                shortName = line.substring(TAM_INI_PAR, 9);

                // The inner loop drains the iterator, so the outer loop body runs at most once.
                while(it.hasNext()) {

                    line = (String)it.next();

                    if(line.indexOf("\\~1~") != -1) {
                        // The text after the name on a header line is not kept. Only the lines
                        // that follow it form the value.
                        addValue(shortName, valor);
                        shortName = line.substring(TAM_INI_PAR, 9);
                        valor = null;
                    }
                    else
                        valor = (valor != null)? valor + "\n" + line : line;
                }
                // Stores the last paragraph, since no following header closes it.
                addValue(shortName, valor);
            }
        }
        catch(java.lang.StringIndexOutOfBoundsException e) {
            System.out.println("BRSResultSet: loadValue: " + e);
        }
    }

    /**
     * The first non-null value is stored as a String, and the second turns the entry into a
     * Vector. A null first value is not stored, but a null later value is appended. Every value,
     * null included, also goes to vParagraphs in the order it arrives, for getString(int).
     */
    private void addValue(String shortname, String value) {

        shortname = shortname.trim().toUpperCase();
        vParagraphs.addElement(value);

        Object obj = hParagraphs.get(shortname);
        if(obj != null) {
            if(obj instanceof Vector)
                ((Vector)obj).addElement(value);
            else {
                Vector valores = new Vector(11);
                valores.addElement(obj);
                valores.addElement(value);
                hParagraphs.put(shortname, valores);
            }
        }
        else if(value != null)
            hParagraphs.put(shortname, value);
    }
    
    /** Formata o registro atual usando o arquivo <code>PTF</code> informado.
     * Antes da formata&ccedil;&atilde;o, cada comando de <code>cmd</code> &eacute; enviado
     * com FL; ao final a formata&ccedil;&atilde;o &eacute; encerrada com FE.
     *
     * @param ptfName nome do arquivo <code>PTF</code> associado a base de dados.
     * @param cmd comandos de formata&ccedil;&atilde;o personalizados (pode ser null).
     * @param writer sa&iacute;da para onde o resultado &eacute; enviado (pode ser null);
     * neste caso o retorno fica vazio.
     * @return resultado da formata&ccedil;&atilde;o.
     */
    public String getFormattedDocument(String ptfName, Iterator cmd, Writer writer) throws pix.brs.BRSException {
        // Each custom command goes out as FL before FMF. FE is sent only after P, so an exception
        // from testFMF leaves FE unsent.
        String mensagem = "";
        if(cmd != null)
            while(cmd.hasNext()) {
                motor.sendCommand("FL," + cmd.next());
            }
	
        motor.sendCommand("FMF," + ptfName);
        // Only the first reply line of FMF is checked. An empty reply throws
        // ArrayIndexOutOfBoundsException.
        testFMF( motor.getNextLineOfResult() );

        // With a Writer the lines go there and this iterator is empty, so the returned string is
        // "". The iterator is drained before FE clears the result.
        for(Iterator i = motor.sendCommand("P", writer); i.hasNext();)
	        mensagem += i.next() + "\n";
	        
        motor.sendCommand("FE");
        return mensagem;
    }

    /** Chama o mesmo m&eacute;todo <code>getFormattedDocument(String ptfName, Iterator cmds, Writer writer)</code>
     * mas neste caso n&atilde;o configura a sa&iacute;da e n&atilde;o deixa que o usu&aacute;rio
     * passe comando de formata&ccedil;&atilde;o personalizado.
     * @see #getFormattedDocument(String, Iterator, Writer)
     */
    public String getFormattedDocument(String ptfName) throws pix.brs.BRSException {
        return getFormattedDocument(ptfName, null, null);

    }
    /** Envia o resultado da formata&ccedil;&atilde;o para a sa&iacute;da informada.
    * @see #getFormattedDocument(String, Iterator, Writer)
    */
    public String getFormattedDocument(String ptfName, Writer writer) throws pix.brs.BRSException {
        return getFormattedDocument(ptfName, null, writer);
    }
    /** Mesma coisa que fazer o m&eacute;todo <code>getFormattedDocument(String ptfName, Iterator cmds, Writer writer)</code>,
     * mas voc&ecirc; n&atilde;o quer configurar a sa&iacute;da.
    * @see #getFormattedDocument(String, Iterator, Writer)
    */
    public String getFormattedDocument(String ptfName, Iterator cmd) throws pix.brs.BRSException {
        return getFormattedDocument(ptfName, cmd, null);
    }
	
    private void testFMF(String[] result) throws pix.brs.BRSException {
        // Only the first character of the code is tested, so "10" would read as '1'. Any code not
        // listed, 0 included, passes.
        switch( result[0].charAt(0) ) {
        case '1':
            throw new pix.brs.BRSException("PTF n\u00e3o existe");
        case '2': 
            throw new pix.brs.BRSException("PTF Inv\u00e1lido para a base");
        case '3':
            throw new pix.brs.BRSException("Erro de sintaxe do PTF");
        case '6': 
            throw new pix.brs.BRSException("Falta de mem\u00f3ria");
        case '7': 
            throw new pix.brs.BRSException(":IF sem :ENDIF");
        }
    }
	
	
    /**
     * Posiciona no registro indicado pelo comando TD e carrega seus valores.
     */

    private boolean returnTD(String cmd) throws pix.brs.BRSException {
        
        motor.sendCommand("TD" + cmd);
        String[] rcmd = motor.getLastLineOfResult();
        
        // Only a code starting with '0' counts as success. rcmd was already taken, so loadValues
        // clearing the result does not affect it. On failure atualDoc drops to 0, and the next
        // next() restarts at the first record.
        switch(rcmd[0].charAt(0)) {
        case '0':
            loadValues();
            atualDoc = Integer.parseInt(rcmd[1]);
            return true;
        default:
            atualDoc = 0;
            return false;
        }        
    }

    /**
     * Primeiro
     * @return retorna true se deu certo.
     */
    public boolean first() throws pix.brs.BRSException {

        return returnTD("F");
    }
    
    public boolean isFirst() {
        return (atualDoc == 1);
    }

    /**
     * Proximo
     * @return retorna true se deu certo.
     */
    public boolean next() throws pix.brs.BRSException {

        if(atualDoc == 0)
            return returnTD("F");
        else
            return returnTD("N");
    }
    /**
     * Anterior
     * @return retorna true se deu certo.
     */

    public boolean previous() throws pix.brs.BRSException {
        if(atualDoc == 0)
            return returnTD("L");
        else
            return returnTD("P");
    }
    /**
     * Ultimo registro
     * @return retorna true se deu certo.
     */
    public boolean last() throws pix.brs.BRSException {
        return returnTD("L");
    }
    
    public boolean isLast() {
        // Before any navigation atualDoc is 0, so this is true only when the search found no
        // documents.
        return query.getCountDocuments() == atualDoc;
    }
    
    /**
     * Devolve um registro especifico.
     */    
    public boolean absolute(int row) throws pix.brs.BRSException {
        return returnTD("" + row);
    }
    
    /**
     * Parte de uma posi&ccedil;&atilde;o.
     */
    public boolean relative(String row) throws pix.brs.BRSException {
        return returnTD( row );
    }

    /**
    * Resente o ponteiro do registro a ser apontado.
    * Quando este for chamado, ser&aacute; necess&aacute;rio chamar o
    * primeiro metodo antes de se possa andar pelo resultado da pesquisa novamente.
    * Metodo de <i>navega&ccedil;&atilde;o</i> como: absolute, relative, previous, next, last, ...
    */
    public void reset(){
        atualDoc = 0;
    }

    /**
     * Usa o campo configurado no BRSSearch para colocou o valor dos paragrafos ber
     * definidos nele (BRSSearch) ou nem manda nada (usa no servidor) um comando
     * "TP setado no BRSSearch".
     */
    protected void setParagraph() throws pix.brs.BRSException {
        
        String shortName = search.getViewParagraph();
        if( shortName != null && !shortName.equals("") )
            setParagraph( shortName );
    }
    /**
     * Seta/configura/define quais os paragrafos que ser&atilde;o retornados
     * Caso seja nulo, este ira setar ALL PARAGRAPHS.
     * @param shortNames nomes curtos dos par&acirc;grafos.
     */
    public void setParagraph(String shortNames) throws pix.brs.BRSException {

        // The name is stored in the BRSSearch before TP is sent, so it changes even when TP fails.
        // Null is replaced by ALL.
        if(shortNames != null) {
            search.setViewParagraph(shortNames);
            
            motor.sendCommand("TP" + shortNames);
            String[] rCmd = motor.getLastLineOfResult();
            
            // Code 8 (no record selected) is accepted just like success.
            switch(Integer.parseInt(rCmd[0])) {
            case 8 : //Nenhum registro selecionado
            case 0 : //Sucesso
                break;
            case 1 : //O parágrafo não existe.
                throw new pix.brs.BRSException("O paragrafo " + rCmd[1] + " n\u00e3o existe.");
            default:
                throw new pix.brs.BRSException("Ocorreu um erro na execu\u00e7\u00e3o do comando TP ");
            }
        }
        else
            setParagraph( BRSResultSet.ALL_PARAGRAPH );
    }
    
    /**
     * Adiciona o resultado da pesquisa atual ao universo.
     * @see #setUniverse(boolean)
     */
    public void setUniverse() throws pix.brs.BRSException {
        setUniverse(true);
    }

    /**
     * Define o universo usando como referencia o resultado da Pesquisa.
     * @param setTest true adiciona (XBB+), false remove (XBB-) o resultado.
     */
    public void setUniverse(boolean setTest) throws pix.brs.BRSException {

        // Searches with no documents are refused before anything is sent. Otherwise XBB+ or XBB-
        // goes out with the back reference.
        if(query.getCountDocuments() != 0) {
            int backref = query.getBackRef();
            
            if(setTest)
                motor.sendCommand("XBB+," + backref);
            else
                motor.sendCommand("XBB-," + backref);
            String[] rCmd = motor.getLastLineOfResult();
            if(Integer.parseInt(rCmd[0]) != 0)
                throw new pix.brs.BRSException("N\u00e3o foi poss\u00edvel definir o universo");
            
        }
        else
            throw new pix.brs.BRSException("S\u00f3 pode ser definido o universo para pesquisa que tenha retornado documentos");
    }
    
    /**
     *Configura quais os paragrafos que ser&atilde;o usados na ordena&ccedil;&atilde;o
     */
    public void sort(String shortNames, boolean refresh) throws pix.brs.BRSException {
        
        if(shortNames == null)
            throw new pix.brs.BRSException("Falta definir os par\u00e1grafos para ordena\u00e7\u00e3o");

        // With refresh false, N is sent only while no sort has succeeded yet.
        if(refresh || !alreadySorted) {
            // The view paragraph is switched to the sort names for N and restored afterwards, even
            // when N fails, and a null view paragraph is restored as ALL.
            String viewParagraph = search.getViewParagraph();
            setParagraph(shortNames);
            try {
                sort();
            } finally {
                setParagraph(viewParagraph);
            }
        }
    }
    
    /**
     * Este m&eacute;todo ordena os resultados usando automaticamente
     * os paragrafos especificados pelo BRSSearch.
     * Caso os paragrafos n&atilde;o tenha sido especificados (s&atilde;o
     * especificados usando o BRSSearch.setSortParagraph(String))
     * <b/>ele n&atilde;o ir&aacute; ordenar.
     *
     *@param refresh ordena mesmo que os resultados j&aacute; tenham sido ordenados.
     */
    public void sort(boolean refresh) throws pix.brs.BRSException {
        // With no sort paragraph set, the null check in sort(String, boolean) throws BRSException.
        sort(search.getSortParagraph(), refresh);
    }
    
    private void sort() throws pix.brs.BRSException {
        
        motor.sendCommand("N");
        String[] rCmd = motor.getLastLineOfResult();
        
        switch(Integer.parseInt(rCmd[0])) {
        case 0: // Deu tudo certinho
            // This is the only place where alreadySorted becomes true.
            alreadySorted = true;
            break;
        case 8: //Nenhum registro selecionado
            throw new pix.brs.BRSException("A pesquisa setada n\u00e3o retornou nenhum documento. ");
        default:
            throw new pix.brs.BRSException("N\u00e3o conseguiu ordenar os documentos");
        }
            
    }
    
    
    public String toString() {
         return query.toString();
    }
    
}
