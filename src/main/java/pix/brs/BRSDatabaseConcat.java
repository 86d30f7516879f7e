package pix.brs;

/**
 * Representa uma Base BR/Search Concatenada
 * 
 */
public class BRSDatabaseConcat extends BRSDatabase {
	/**
	 * @param motor
	 *            Motor da conexão
	 * @param name
	 *            Nome da Base
	 * @param desc
	 *            Descrição da Base
	 */
	BRSDatabaseConcat(BRSMotor motor,String name, String desc) {
		this.name = name;
		this.description = desc;
		this.motor = motor;
	}

	void loadInfo(String name) throws BRSException {
		// The name must be exactly four characters, checked before any command is sent.
		if (name.length() != 4)
			throw new BRSException("Nome da base tem que ter 4 caracteres.");

		motor.sendCommand("WD," + name);
		String[] resultCmd = motor.getNextLineOfResult();

		// Status 0 needs at least four fields, since the description is read from index 3.
		switch (Integer.parseInt(resultCmd[0])) {
		case 0:
			this.name = resultCmd[1];
			this.description = resultCmd[3];
			break;

		case 9:
			throw new BRSException(name + " não existe");

		default:
			throw new BRSException("Erro na carga das informações da base "
					+ name);
		}
	}
	
	
	public boolean isConcatenated(){
		return true;
	}

}
