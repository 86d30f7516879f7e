package pix.brs;

/**
 * Representa uma Base BR/Search não concatenada
 * 
 * 
 */
public class BRSDatabaseSimple extends BRSDatabase {

	/**
	 * Número total de documento na base
	 */
	protected int totalDocs;

	/**
	 * Data da carga na base
	 */
	protected String date;

	/**
	 * @param motor
	 *            Motor da conexão
	 * @param name
	 *            Nome da Base
	 * @param description
	 *            Descrição da Base
	 * @param totalDocs
	 *            Número total de documento na base
	 * @param date
	 *            Data da carga na base
	 */
	BRSDatabaseSimple(BRSMotor motor, String name, String description,
			int totalDocs, String date) {
		this.name = name;
		this.description = description;
		this.totalDocs = totalDocs;
		this.date = date;
		this.motor = motor;
	}

	/**
	 * Retorna o número total de documentos da base
	 * 
	 * @return Número total de documentos
	 */
	public int getTotalDocs() {
		return totalDocs;
	}

	/**
	 * Retorna a data da carga da base
	 * 
	 * @return Data da carga da base
	 */
	public String getDate() {
		return date;
	}

	public boolean isConcatenated() {
		return false;
	}

	void loadInfo(String name) throws BRSException {
		// The name must be exactly four characters, checked before any command is sent.
		if (name.length() != 4)
			throw new BRSException("Nome da base tem que ter 4 caracteres.");

		motor.sendCommand("WD," + name);
		String[] resultCmd = motor.getNextLineOfResult();

		// Any status other than "0" is an error, 9 for a missing base included, which
		// BRSDatabaseConcat reports separately. A "0" line needs at least six fields, and a
		// non-numeric count raises NumberFormatException.
		if (resultCmd[0].equals("0")) {
			this.name = resultCmd[1];
			this.description = resultCmd[3];
			this.totalDocs = Integer.parseInt(resultCmd[4]);
			this.date = resultCmd[5];
		} else
			throw new BRSException("Erro na carga das informações da base "
					+ name);
	}
}
