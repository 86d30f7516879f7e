package pix.brs;

import java.util.Iterator;
import java.util.List;

/**
 * Esta classe modela toda parte de pesquisa no banco de dados que foi setado no BRSDatabase
 *
 * Para realiza&ccedil;&atilde;o da pesquisa isto &eacute; modelado usando o BRSResultSet
 *
 * @see BRSResultSet
 * @see BRSDatabase
 */
public class BRSSearch {
	
	private BRSMotor    motor;
	private BRSDatabase database;
	/**
	 * Read once in the constructor. getAllParagraphs and getParagraph serve this snapshot.
	 */
	List paragraphs;
	private String      viewShortName;	//P&acute;ragrafo de visualização.
	private String      sortShortName;	//P&acute;ragrafo de ordena&ccedil;&atilde;o dos resultados.
	private BRSThesaurus thesaurus;

	BRSSearch(BRSDatabase database, String group) throws pix.brs.BRSException {
		
		this.database = database;

		motor = database.getMotor();
		// The database is connected before its paragraph list is read.
		database.connectDB(group);
    
		paragraphs = database.getParagraphs();
	}

	BRSSearch(BRSDatabase database) throws pix.brs.BRSException {
		this(database, null);

	}
	
	/**
	 * Remove todas as pesquisas feitas na sess&atilde;o
	 */
	public void clearQueries() throws pix.brs.BRSException {
		// The reply is not checked. Existing BRSResultSet and BRSQuery objects keep their back
		// references after this.
		motor.sendCommand("UA");
	}

	/**
	 * Remove a pesquisa informada do BRS/Search
	 * A pesquisa pode usar o BackRef.
	 */
	public void clearQuery(int backref) throws pix.brs.BRSException {
		// For back reference 3 the command is "U3". The reply is not checked.
		motor.sendCommand("U" + backref);
	}
    
	/**
	 * Remove o universo atual que tinha sido definido no BRS/Search
	 */
	public void clearUniverse() throws pix.brs.BRSException {
		// The reply is not checked.
		motor.sendCommand("XBR"); //Limpa o universo. Coloca todas as bases "ativadas".
	}
	
	/**
	 * Executa a pesquisa atual e devolve o BRSResultSet.
	 * Todas os paragrados, thesaurus foram configurados/defindos no
	 * BRSSearch.
	 * @param query O query para realizar a pesquisa pode ser concatinado, usando
	 * and, or. Exemplos:<br><br><code>DELPHI AND INTERNET</code>
	 * @return BRSREsultSet contendo os dados e todas as propriedades do resultado da pesquisa.
	 */
	public BRSResultSet executeSearch(String query) throws pix.brs.BRSException {
		// The search is sent at once, and when a sort paragraph is set the new result is also
		// sorted.
		return new BRSResultSet(this, query);
	}
	
	/**
	 * Devolve todos os PTF's usados nas pesquisas (formatação)
	 */
	public Iterator getAllPTFs() throws pix.brs.BRSException {
		return database.getAllPTFs();
	}
	
	/**
	 * Pega o BRSDatabase que est&aacute; associado a este BRSSearch.
	 * @return BRSDatabase associado.
	 * @see BRSDatabase
	 */
	public BRSDatabase getDatabase(){
		return database;
	}

	/**
	 * Pega todas as pesquisas feitas em uma base de dados
	 * @return Um iterator que retorna um BRSQuery para cada
	 * pesquisa feita na base.
	 * @see BRSQuery
	 */
	public Iterator getAllQueries() throws pix.brs.BRSException {		
		return BRSQuery.retrieveAll(motor);
	}

	BRSMotor getMotor(){
		return motor;
	}
	
	/**
	 * Dado um refer&ecirc;ncia (BackRef) da pesquisa devolve o
	 * resultado dela.
	 *
	 * @return BRSResultSet tendo com ponteiro para a referencia (backref)
	 * @see BRSResultSet
	 */
	public BRSResultSet getBRSResultSet(int backref) throws pix.brs.BRSException {
		// Selects the back reference with TB. Unrecognised reply codes throw BRSException.
		return new BRSResultSet(this, backref);
	}
	
	/**
	 * Devolve o paragrafo configurado para visualiza&ccedil;&atilde;o do resultado
	 * dos registros.
	 * @return String paragrafo configurado.
	 */
	public String getViewParagraph(){
		return viewShortName;
	}

	/**
	 * Configura qual paragrafo ser&aacute; usado para setar o P&acute;agradado de visualiza&ccedil;&atilde;o.
	 * @param shortname nome curto do p&acute;arograda (<i>paragraph</i>).
	 */
	public void setViewParagraph(String shortname){
		// Nothing is sent here. The name is applied with TP when a result set selects a back
		// reference or sorts.
		viewShortName = shortname;
	}
	
	/**
	 * Devolve os paragrafos usado na ordena&ccedil;&atilde;o da pesquisa.
	 */
	public String getSortParagraph() {
		return sortShortName;
	}
	
	/**
	 * Configura quais s&atilde;o os paragrafos usado na ordena&ccedil;&atilde;o
	 * @param paragraphs os nomes curtos dos p&acute;arogrados.
	 */
	public void setSortParagraph(String paragraphs) {
		// Read when a result set is created and by sort(boolean). Changing it does not re-sort
		// existing results.
		sortShortName = paragraphs;
	}
	
	/**
	 *	Configura o Tesauro para expandir a pesquisa. Caso uma parte da palavra
	 *  n&atilde;o encontre o resultado, o tesauro tentar&aacute;o encontrar algum sin&ocirc;nimo.
     *
     * @see             BRSThesaurus
     */
	public void setThesaurus(String thesaurusShortName) throws BRSException {
		
		// A null or empty name only drops the local reference, and no command is sent to the
		// server.
		if(thesaurusShortName != null && thesaurusShortName.length() != 0) {
			thesaurus = BRSThesaurus.retrieve(this, thesaurusShortName);
			thesaurus.setThesaurus(true);
		}
		else {
			thesaurus = null;
		}
	}
	
    /**
     * Pegar o paragrafo configurado para a base de dados.
     */
	public Iterator getAllParagraphs() throws pix.brs.BRSException {
		return paragraphs.iterator();
	}

	/**
	 * Todos os tesaurusos configurados como padrão para dados.
	 */
	public Iterator getAllThesaurus() throws pix.brs.BRSException {
		return BRSThesaurus.retrieveAll(this);
	}
	
	/**
	 * Pegar o Thesauro configurado.
	 */
	public BRSThesaurus getThesaurus() {
            return thesaurus;
	}
	
	/**
	 * Pegar o obtem o tesauro definido pelo nome passado como par&acirc;metro.
	 * Este tesauro n&atilde;o ser&aacute; definido como padr&atilde;o.
	 * @param thesaurusShortName nome curto do tesauro.
	 * @return o tesauro.
	 */
    public BRSThesaurus getThesaurus(String thesaurusShortName) throws BRSException {
        // The returned thesaurus is not stored as this search's thesaurus.
        return BRSThesaurus.retrieve(this, thesaurusShortName);
    }

	void setThesaurus(BRSThesaurus thesaurus){
            this.thesaurus = thesaurus;
	}

	/**
	 * Pegar o paragrafo pelo seu &iacute;ndice na base de dados.
	 */
	public BRSParagraph getParagraph(int index) {
		// Indexes follow the order of the code-0 GI lines. An index out of range throws
		// IndexOutOfBoundsException.
		return (BRSParagraph)paragraphs.get(index);
	}
	
	/**
	 * Quantidade de de par&acirc;grados da base de dados.
	 */
	public int getParagraphCount() {
		return paragraphs.size();
	}
	
	public String toString(){
		return "" + database;
	}
}
