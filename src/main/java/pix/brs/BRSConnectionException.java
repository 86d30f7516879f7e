package pix.brs;

/**
 * Subclass of BRSException, so callers catching BRSException also get login and URL failures.
 */
public class BRSConnectionException extends BRSException {
	
	public BRSConnectionException(String erro) {
		super(erro);
	}

}
