package pix.brs;

/**
 * Exception do projeto.
 * 
 */
public class BRSIOException extends BRSException {

	/**
	 * Gera um erro com uma mensagem.
	 * 
	 * @param erro
	 *            Mensagem do erro.
	 */
	public BRSIOException(String erro) {
		// Subclass of BRSException, so catching BRSException also catches it.
		super(erro);
	}

}
