package pix.brs;

import java.util.ArrayList;
import java.util.List;

/**
 * Classe criada para dar suporte à listagem de documentos
 * 
 */
public class BRSTools{

    String server;
    int port = 6002;
    String user = "anonymous";
    String password = "";
    String database;
    String query = "@docn";
    String paragraphs = "ALL";
    String highlightOn = "";
    String highlightOff = "";
    int index, inicio, fim;
    int docsPerPage = 20;
    int previousList, nextList;
    int ndocs;
    String classname;

    /**
     * Uses port 6002, user "anonymous", an empty password and no highlight markers.
     */
    public BRSTools(String server, String database, String query, String classname){
        this(server,6002,"anonymous","",database,query,"","",classname);
    }

    public BRSTools( String server, int port, String user, String password,
            String database, String query, String highlightOn, String highlightOff,
            String classname)
    {
        this.server = server;
        this.port = port;
        this.user = user;
        this.password = password;
        this.database = database;
        this.query = query;
        this.highlightOn = highlightOn;
        this.highlightOff = highlightOff;
        this.classname = classname;
    }
    public String getDatabase(){
            return database;
    }
    public int getDocsPerPage(){
            return docsPerPage;
    }
    public void setDocsPerPage(int docsPerPage){
            this.docsPerPage = docsPerPage;
    }
    public int getIndex(){
            return index;
    }
    public String getParagraphs(){
            return paragraphs;
    }
    public void setParagraphs(String paragraphs){
            this.paragraphs = paragraphs;
    }
    public String getQuery(){
            return query;
    }
    public String getServer(){
            return server;
    }
    public int getPreviousList(){
            return previousList;
    }
    public int getNextList(){
            return nextList;
    }
    public int getNdocs(){
            return ndocs;
    }
    public int getInicio(){
            return inicio;
    }
    public String getHighlightOn(){
            return highlightOn;
    }
    public void setHighlightOn(String highlightOn){
            this.highlightOn = highlightOn;
    }
    public String getHighlightOff(){
            return highlightOff;
    }
    public void setHighlightOff(String highlightOff){
            this.highlightOff = highlightOff;
    }
    public int getFim(){
            return fim;
    }
    /**
     * Opens a new connection on every call, closed before it returns, and returns the page that
     * contains index, with the paragraphs given. inicio and fim are zero-based bounds. Returns
     * null, not an empty list, when the query finds nothing.
     */
    public List getList(String query, String paragraphs, int index, int docsPerPage) throws BRSException{
        BRSConnection con = new BRSConnection(server, port, user, password);
        try{
                BRSResultSet rs = search(con, query);
                rs.setParagraph(paragraphs);
                ndocs = rs.getBRSQuery().getCountDocuments();
                this.index = index;
                this.docsPerPage = docsPerPage;
                if(ndocs != 0){
                        // docsPerPage == 0 significa todos os documentos numa única página
                        this.inicio = docsPerPage == 0 ? 0 : index/docsPerPage * docsPerPage;
                        if(docsPerPage != 0)
                            this.fim =  inicio + docsPerPage -1;
                        else
                            this.fim = ndocs - 1;

                        List list = new ArrayList(docsPerPage == 0 ? ndocs : docsPerPage);
                        // absolute is 1-based, hence inicio + 1 up to fim + 1. A false result ends the loop
                        // early on a short last page.
                        for(int i = inicio + 1; i <= fim + 1 && rs.absolute(i); i++)
                            list.add(newDocument(rs));
                        // Shrinks fim to the documents actually read. For example, 47 documents on the
                        // page starting at 40 give 7 items and fim 46.
                        this.fim = inicio + list.size() - 1;
                        // Um antes do primeiro e um depois do último documento da página, como o index.
                        previousList = inicio - 1;
                        nextList = fim + 1;
                        return list;
                }
                else{
                        inicio = 0;
                        fim = 0;
                        return null;
                }
        }
        finally{
                con.close();
        }
    }
    /**
     * Returns the document at the zero-based index of the query, built as each item of getList, or
     * null when there is no such document.
     */
    public Object getDocument(String query, int index) throws BRSException{
        BRSConnection con = new BRSConnection(server, port, user, password);
        try{
                BRSResultSet rs = search(con, query);
                return rs.absolute(index + 1) ? newDocument(rs) : null;
        }
        finally{
                con.close();
        }
    }

    private BRSResultSet search(BRSConnection con, String query) throws BRSException{
        con.setHighlightOn(highlightOn);
        con.setHighlightOff(highlightOff);
        return con.createSearch(database).executeSearch(query);
    }

    /**
     * classname must name an IBRSDocument with a public no-argument constructor. Any failure is
     * rethrown as a BRSException carrying only the message text.
     */
    private IBRSDocument newDocument(BRSResultSet rs) throws BRSException{
        try{
                IBRSDocument doc = (IBRSDocument)(Class.forName(classname).newInstance());
                doc.set(rs);
                return doc;
        }
        catch (Exception e){
                throw new BRSException(e.toString());
        }
    }

}
