package pix.brs;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * Wraps one BRSMotor session. Every constructor logs in before returning, so a constructed object
 * is connected or the constructor has thrown.
 */
public class BRSConnection {

	private static final String URL_INIT = "brs://";
	private BRSMotor motor;
	private String server;
	/**
	 * Default port, kept when the URL has no ":port" part and by the user-only constructor.
	 */
	private int port = 6002;
	private String user;
	private String password;

	public BRSConnection(String user, String password)
			throws BRSException, BRSConnectionException {

		// user and password must be set before returnB, which sends the password when the server
		// asks for it. The motor comes from its no-argument constructor, so server stays null
		// here.
		this.user = user;
		this.password = password;
		motor = new BRSMotor();
		motor.sendCommand("b" + user + ",,");
		try {
			returnB();
		} catch (BRSException e) {
			// Login recusado: a sessão aberta é liberada.
			motor.close();
			throw e;
		}

	}

	public BRSConnection(String url, String user, String password)
			throws BRSException, BRSConnectionException {

		if (url != null && url.startsWith(URL_INIT)) {

			try {
				
				url = url.substring(url.indexOf(URL_INIT) + URL_INIT.length());
				StringTokenizer stUrl = new StringTokenizer(url, ":");
				server = stUrl.nextToken();
				port = Integer.parseInt(stUrl.nextToken());
			} catch (NoSuchElementException e) {
				// sem porta na url: usa a porta padrão
				server = url;
			} catch (Exception e) {
				throw new BRSConnectionException("" + e);
			}
			
			// Set before login so returnB can answer a password prompt.
			this.user = user;
			this.password = password;

			login(server, port, user);

		} else {
			// A null url also lands here and shows as 'null' in the message.
			throw new BRSConnectionException("url '"+url+"' não está no formato: "+URL_INIT+"server[:port]");
		}

	}

	public BRSConnection(String server, int port, String user, String password)
			throws BRSException, BRSConnectionException {
		this.server = server;
		this.port = port;
		this.user = user;
		this.password = password;

		login(server, port, user);

	}

	private void login(String server, int port, String user) throws BRSException, BRSConnectionException {
		motor = new BRSMotor(server, port);
		motor.sendCommand("b" + user + ",,");
		try {
			returnB();
		} catch (BRSException e) {
			// Login recusado: a sessão aberta é liberada.
			motor.close();
			throw e;
		}
	}

	/**
	 * Reads the status code from the first field of the last result line and either finishes the
	 * login or throws. A non-numeric code raises an unchecked NumberFormatException.
	 */
	private void returnB() throws BRSException, BRSConnectionException {
		String[] resultCmd = motor.getLastLineOfResult();

		switch (Integer.parseInt(resultCmd[0])) {
		case 0:
			// Conectado
			break;

		case 1:
			// Aguardando palavra passe
			motor.sendCommand(password);
			// The reply to the password goes through the same switch, so a repeated prompt sends
			// the password again.
			returnB();
			break;

		case 2:
			// Senha errada
			String term = resultCmd[2].trim();// verifica se foi enviado a senha
												// e depois o 'b'
			if (term.equals("restart possible")) {
				// When the third field reads "restart possible", "N" is sent before the login is
				// refused.
				motor.sendCommand("N");// Finaliza
				throw new BRSConnectionException("Senha inválida");
			} else {
				throw new BRSConnectionException("Senha inválida");
			}

		case 3:
			// Senha errada, e teve problemas de segurança
			throw new BRSConnectionException("Senha inválida");

		case 6:
			// Every inner branch throws, so control never falls through into the outer default.
			switch (Integer.parseInt(resultCmd[1])) {
			case 1:
			case 5:
				throw new BRSConnectionException("Muitos Usuários");
			case 3:
				throw new BRSConnectionException("Usuário está locado");
			case 6:
				throw new BRSConnectionException(
						"Falha na conexão com o banco! Número máximo de usuário estabelecido");
			case 4:
				throw new BRSConnectionException(
						"Usuário ou senha não Existe no BR/Search");
			case 7:
				throw new BRSConnectionException(
						"Falha no login! Problema na abertura do arquivo de log do usuário");
			default:
				// Unknown codes report the whole result line, fields separated by spaces.
				String res = "";
				for (int i = 0; i < resultCmd.length; i++)
					res += resultCmd[i] + " ";
				throw new BRSConnectionException(res);
			}
		default:
			String res = "";
			for (int i = 0; i < resultCmd.length; i++)
				res += resultCmd[i] + " ";
			throw new BRSConnectionException(res);
		}
	}

	/**
	 * Fecha a conexão
	 * 
	 */
	public void close() {
		// Any failure while sending the quit command is swallowed, so close never throws. The
		// socket or brsctrl is then released.
		try {
			motor.sendCommand("q");
		} catch (Exception e) {
		}
		motor.close();
	}

	/**
	 * Verifica se a conexão é válida (aberta) ou inválida (fechada)
	 * 
	 * @return true para conexão fechada
	 */
	public boolean isClosed() {
		// Costs a server round trip. Any exception, whatever its cause, is reported as closed.
		try {
			// envia um comando para testar a conexão
			motor.BRS_Command("teste");
			return false;
		} catch (Exception e) {
			return true;
		}
	}

	/**
	 * Retorna o valor associado a proximidade
	 * 
	 * @return o valor associado a proximidade
	 * @throws BRSException
	 */
	public int getAdjacentLevel() throws BRSException {
		motor.sendCommand("XA");
		// The value is the third field of the last result line; non-numeric text raises
		// NumberFormatException.
		return Integer.parseInt(motor.getLastLineOfResult()[2]);
	}

	/**
	 * Modifica o valor associado a proximidade
	 * 
	 * @param level
	 *            Novo valor associado a proximidade
	 * @throws BRSException
	 */
	public void setAdjacentLevel(int level) throws BRSException {
		// Zero and negative levels are rejected before anything is sent.
		if (level > 0) {
			motor.sendCommand("XA," + level);
		} else {
			throw new BRSException("O nível de proximidade tem que ser maior que zero!");
		}
	}

	/**
	 * Retorna o valor associado ao truncamento
	 * 
	 * @return Valor associado ao tamanho do truncamento
	 * @throws BRSException
	 */
	public int getTruncLimit() throws BRSException {
		motor.sendCommand("xt");
		return Integer.parseInt(motor.getLastLineOfResult()[2]);
	}

	/**
	 * Configura o truncamento
	 * 
	 * @param number
	 *            Valor associado ao tamanho do truncamento
	 * @throws BRSException
	 */
	public void setTruncLimit(int number) throws BRSException {
		// Unlike setAdjacentLevel, any value, zero or negative included, is sent unchecked.
		motor.sendCommand("xt," + number);
	}

	BRSMotor getBRSMotor() {
		return motor;
	}

	/**
	 * Retorna o operador padrão
	 * 
	 * @return Operador padrão
	 * @throws BRSException
	 */
	public String getDefaultOperator() throws BRSException {
		motor.sendCommand("XO");
		return motor.getLastLineOfResult()[2];
	}

	/**
	 * Modifica o operador padrão
	 * 
	 * @param op
	 *            Operador padrão
	 * @throws BRSException
	 * 
	 */
	public void setDefaultOperator(String op) throws BRSException {
		if (op != null && op.length() != 0) {
			motor.sendCommand("XO," + op);

			// Only a "1" status counts as rejection; any other status is taken as success.
			if (motor.getLastLineOfResult()[0].equals("1"))
				throw new BRSException(op
						+ " é um operador inválido ou não pode ser definido como operador padrão");

		} else
			throw new BRSException("Operador padrão não pode ser nulo ou ser uma String de tamanho zero");
	}

	/**
	 * Retorna a marca para inicio do highlight
	 * 
	 * @return Marca para inicio do highlight
	 */
	public String getHighlightOn() {
		return motor.getHighlightOn();
	}

	/**
	 * Retorna a marca para término do highlight
	 * 
	 * @return Marca para término do highlight
	 */
	public String getHighlightOff() {
		return motor.getHighlightOff();
	}

	/**
	 * Modifica a marca para inicio do highlight
	 * 
	 * @param value
	 *            Valor para inicio do highlight
	 */
	public void setHighlightOn(String value) {
		motor.setHighlightOn(value);
	}

	/**
	 * Modifica a marca para término do highlight
	 * 
	 * @param value
	 *            Valor para término do highlight
	 */
	public void setHighlightOff(String value) {
		motor.setHighlightOff(value);
	}

	/**
	 * Modifica a saídas dos dados recebidos pelo BR/Motor.
	 * 
	 * @param out
	 *            Saída dos comandos e resultados
	 * @param showCommand
	 *            True mostra o comando enviado pelo BR/Motor
	 * @param showResult
	 *            True mostra o resultado do comando
	 */
	public void setOutput(OutputStream out, boolean showCommand,
			boolean showResult) {
		motor.setOutput(out, showCommand, showResult);
	}

	/**
	 * Retorna o tipo de plural que vai ser utilizado no truncamento. Retorna
	 * true caso esteja "X",true false caso esteja "X",false
	 * 
	 * @return true para plural ativado
	 */
	public boolean getPlural() throws BRSException {
		motor.sendCommand("X16384");
		return motor.getLastLineOfResult()[2].equals("+");
	}

	/**
	 * Modifica o tipo de plural que vai ser utilizado no truncamento.
	 * 
	 * @param value
	 *            true "X",true false "X",false
	 */
	public void setPlural(boolean value) throws BRSException {
		// Matches getPlural: true sends "+", and getPlural reports true for "+".
		motor.sendCommand("X16384"+(value?"+":"-"));
	}

	/**
	 * Retorna a porta da conexão do BR/Motor.
	 * 
	 * @return Porta da conexão do BR/Motor.
	 */
	public int getPort() {
		return this.port;
	}

	/**
	 * Retorna o servidor da conexão do BR/Motor.
	 * 
	 * @return Servidor da conexão do BR/Motor.
	 */
	public String getServer() {
		return this.server;
	}

	/**
	 * Retorna o usuário de conexão do BR/Motor.
	 * 
	 * @return Usuário de conexão do BR/Motor.
	 */
	public String getUser() {
		return this.user;
	}

	/**
	 * Retorna todas as bases utilizadas no BR/Motor.
	 * 
	 * @return As bases do BR/Motor.
	 */

	public Iterator getAllDatabases() throws BRSException {
		return BRSDatabase.retrieveAll(motor);
	}

	/**
	 * Retorna a versão do BR/Motor
	 * 
	 * @return Versão do BR/Motor
	 */
	public String getBRSVersion() throws BRSException {
		motor.sendCommand("WV");
		// The version is the second field, while the settings getters read the third.
		return motor.getLastLineOfResult()[1];
	}

	/**
	 * Retorna os operadores informados pelo usuários Retorna todas as operadores
	 * definidos pelo usuário
	 * 
	 */
	public Iterator getAllOperators() throws BRSException {
		List ops = new ArrayList(10);
		Iterator iterator = motor.sendCommand("XCA");
		while (iterator.hasNext()) {
			// One operator per result line.
			ops.add(BRSUtil.getToken((String) iterator.next(), 2));
		}
		return ops.iterator();
	}

	/**
	 * Retorna os operadores padrões do Lotus Retorna todos os operadores padrões
	 * do Lotus
	 * 
	 */
	public Iterator getAllDefaultOperators() throws BRSException {
		List ops = new ArrayList(53);
		motor.sendCommand("XCI");
		String[] line = motor.getLastLineOfResult();
		// Starts at 1 to skip the status field at index 0.
		for (int i = 1; i < line.length; i++)
			ops.add(line[i]);
		return ops.iterator();
	}

	/**
	 * Verifica o suporte da versão a CONCAT multibase dinâmico
	 * 
	 * @return true para suportar Dynamic Concatenation Multibase Defined by User
	 * @throws BRSException
	 */
	public boolean supportDynamicConcatenation() throws BRSException {
		// Exact text match: only "7.0" counts, so "7.1" returns false.
		return getBRSVersion().equals("7.0");
	}

	/**
	 * Cria uma objeto do tipo BRSSearch para se utilizar na base informada
	 * 
	 * @param base
	 *            Nome da Base, Ex.: "brs:spcj"
	 * @return BRSSearch
	 * @see BRSSearch
	 * @throws BRSException
	 */
	public BRSSearch createSearch(String base) throws BRSException {
		// retrieve throws for a missing or forbidden base, so no BRSSearch is made for it.
		BRSDatabase database = BRSDatabase.retrieve(motor, base);
		return new BRSSearch(database,null);
	}

	/**
	 * Cria uma objeto do tipo BRSSearch para se utilizar na base informada
	 * 
	 * @param base
	 *            Nome da Base, Ex.: "brs:spcj"
	 * @return BRSSearch
	 * @see BRSSearch
	 * @param passwd Senha da base
	 * @throws BRSException
	 */
	public BRSSearch createSearch(String base, String passwd) throws BRSException {
		BRSDatabase database = BRSDatabase.retrieve(motor, base);
		return new BRSSearch(database,passwd);
	}

	/**
	 * Retorna a ordem de apresentação dos documentos
	 * 
	 * @return true se o flag de ordenação do documento estiver ligado
	 * @throws BRSException
	 * @see BRSSearch
	 */
	public boolean getDocOrder() throws BRSException {
		motor.sendCommand("X128");
		return motor.getLastLineOfResult()[2].equals("+");
	}

	/**
	 * Modifica a ordem de apresentação (Limpa o flag de ordenação do documento)
	 * 
	 * @param docOrder
	 *            true para que os últimos documentos sejam mostrados primeiro false
	 *            para que os primeiros sejam mostrados primeiro
	 * @throws BRSException
	 * @see BRSSearch
	 */
	public void setDocOrder(boolean docOrder) throws BRSException {
		// Matches getDocOrder: true sends "+", and getDocOrder reports true for "+".
		motor.sendCommand("X128" + (docOrder ? "+" : "-"));
	}

	public BRSMotor getMotor() {
		return motor;
	}
	
	public String toString(){
		// server is null after the user-only constructor and prints as "null".
		return ""+server+","+port+","+user;	
	}

	public static void main(String[] arg) throws Exception{
		BRSConnection con = new BRSConnection("brs://brs.example:6002","anonymous","");
		System.out.println(con.getTruncLimit());
		con.setTruncLimit(0);
		System.out.println(con.getTruncLimit());
		con.close();
	}

}
