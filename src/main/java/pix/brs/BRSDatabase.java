package pix.brs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Base no Brs, essa classe representa uma base de dados (Concat ou não)
 * utilizada por um objeto do tipo BRSSearch, em busca de documentos.
 * <p>
 * Um objeto do tipo BRSDatabase pode ser obtido a partir da conexão, por
 * exemplo: <blockquote>
 * 
 * <pre>
 * BRSConnection conexao = new BRSConnection(&quot;brs://brs.example:81&quot;, &quot;usuário&quot;,
 * 		&quot;senha&quot;);
 * conexao.getAllDatabases();
 * </pre>
 * 
 * </blockquote>
 * 
 * @see BRSSearch
 * 
 */
public abstract class BRSDatabase {

	protected String name;
	protected String description;
	protected boolean concat;
	protected BRSMotor motor;
	protected List paragraphs;

	/**
	 * Databases built by getDatabase always have a non-null description, which compareTo needs.
	 */
	protected static Comparator descriptionComparator = new Comparator() {
		public int compare(Object o1, Object o2) {
			BRSDatabase db1 = (BRSDatabase) o1;
			BRSDatabase db2 = (BRSDatabase) o2;
			return db1.getDescription().compareTo(db2.getDescription());
		}
	};

	
	BRSMotor getMotor(){
		return motor;
	}

	abstract void loadInfo(String name) throws BRSException;

	/**
	 * Retorna se a database é composta por outras (Concatenada)
	 * 
	 * @return True database concatenada
	 */
	public abstract boolean isConcatenated();

	

	/**
	 * Retorna as databases utilizadas pela conexão, ordenadas pela descrição
	 * 
	 * @param motor
	 *            Motor da conexão
	 * @return As databases utilizadas pela conexão
	 * @throws BRSException
	 * @see BRSConnection
	 */
	static Iterator retrieveAll(BRSMotor motor) throws BRSException {
		// Each result line describes one base. The name passed on is empty, so a status 9 line
		// gives a message starting with " não existe".
		Iterator iterator = motor.sendCommand("WD");
		List databases = new ArrayList(10);
		while (iterator.hasNext())
			databases.add(getDatabase(motor,"",BRSUtil.getResult((String)iterator.next())));
		Collections.sort(databases, descriptionComparator);
		return databases.iterator();
	}

	/**
	 * Retorna a base de dados correspondente a variável 'name'
	 * 
	 * @param motor
	 *            Motor da conexão
	 * @param name
	 *            Nome da base
	 * @return Uma objeto do tipo BRSDatabase com a base correspondente
	 * @throws BRSException
	 */
	static BRSDatabase retrieve(BRSMotor motor, String name) throws BRSException {
		Iterator iterator = motor.sendCommand("WD," + name);
		// Only the first result line is read.
		return getDatabase(motor,name,BRSUtil.getResult((String)iterator.next()));
	}

	/**
	 * Field layout: [0] status, 9 meaning missing or no privilege; [1] name; [2] "Y" for
	 * concatenated; [3] optional description; [4] document count and [5] load date, read only for
	 * simple bases.
	 */
	private static BRSDatabase getDatabase(BRSMotor motor, String databaseName, String[] result) throws BRSException {
		if (Integer.parseInt(result[0]) != 9) {
			BRSDatabase database;
			String name = result[1];
			boolean concat = result[2].equals("Y");
			String description = "";

			if (result.length > 3)
				description = result[3];

			if (concat) {
				database = new BRSDatabaseConcat(motor,name,description);
			} else {
				// A simple base line needs at least six fields, or indexing throws
				// ArrayIndexOutOfBoundsException.
				int numDoc = Integer.parseInt(result[4]);
				String data = result[5];
				database = new BRSDatabaseSimple(motor,name,description,numDoc,data);
			}
			return database;
		} else
			throw new BRSException(databaseName
				+ " não existe ou usuário não tem privilégios para utilizá-la!");

	}

	/**
	 * Retorna todos os PTFs utilizados
	 * 
	 * @return Todos os PTFs utilizados
	 * @throws BRSException
	 */
	Iterator getAllPTFs() throws BRSException {
		List PTFs = new ArrayList(10);
		Iterator iterator = motor.sendCommand("WFFV");
		
		while (iterator.hasNext())
			PTFs.add(BRSUtil.getToken(""+iterator.next(), 1));

		return PTFs.iterator();
	}

	/**
	 * Retorna um BRSSearch da database.
	 * 
	 * @see BRSSearch
	 * @return brsSearch
	 */
	public BRSSearch getBRSSearch() throws BRSException {
		return getBRSSearch(null);
	}

	/**
	 * Retorna um BRSSearch da database.
	 * 
	 * @param password
	 *            Senha da base
	 * @see BRSSearch
	 * @return brsSearch
	 */
	public BRSSearch getBRSSearch(String password) throws BRSException {
		return new BRSSearch(this,password);
	}

	/**
	 * Retorna a descrição da base
	 * 
	 * @return Descrição da base
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Retorna o nome da base
	 * 
	 * @return Nome da base
	 */
	public String getName() {
		return name;
	}

	public String toString() {
		return name;
	}

	void connectDB(String password) throws BRSException {
		// The base is selected and its status checked before the session options are sent; a
		// failed check throws and skips them.
		motor.sendCommand("C" + name);
		testC(password);
		motor.sendCommand("XM1,X1-;X8192+;x8+;X16-;XG68;XX8-;XL,0");
	}

	void connectDB() throws BRSException {
		connectDB(null);
	}

	private void testC(String passwd) throws BRSException {
		switch (Integer.parseInt(motor.getLastLineOfResult()[0])) {
		case 0:
			// conectou
			break;
		case 1:
			motor.sendCommand(passwd);
			// Only the first prompt gets the real password; a repeated prompt is answered with an
			// empty string.
			testC("");
			break;
		case 2:
			throw new BRSException(
					"Senha incorreta da base ou o usuário não tem privilégio de acesso");
		case 3:
			throw new BRSException(name
					+ " não existe ou houve problema de segurança");

		case 4:
			throw new BRSException(name + " não existe");
		case 8:
			throw new BRSException(
					"Número máximo de conexões estabelecidas para  o pool de conexão ");

		default:
			throw new BRSException("Não foi possível conectar a " + name);

		}
	}

	public List getParagraphs() throws BRSException{
		// Loaded once and cached, so later calls return the same List and a caller's changes
		// persist. If loading throws, the field stays null and the next call retries.
		if(paragraphs == null){
			paragraphs = BRSParagraph.retrieveAll(this);
		}
		return paragraphs;
	}
	
}
