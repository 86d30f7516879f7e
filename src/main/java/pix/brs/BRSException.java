package pix.brs;

/**
 * Exception do projeto.
 * 
 */
public class BRSException extends Exception {

	/**
	 * Gera um erro com uma mensagem.
	 * 
	 * @param erro
	 *            Mensagem do erro.
	 */
	public BRSException(String erro) {
		super(erro);
	}

	/**
	 * Retorna a mensagem do erro.
	 */
	public String toString(){
		// Returns only the message, without the class name that Throwable.toString adds.
		return getLocalizedMessage();
	}	
	
}
