package no.ralmelin.android.support.gifimageview;

/**
 * Exception thrown on problems with decoding
 */
public final class GifDecodeException extends Exception {

	/**
	 * @param message string message of problem
	 */
	public GifDecodeException(final String message) {
		super(message);
	}

	/**
	 * Wrap exception
	 * @param e exception to wrap
	 */
	public GifDecodeException(final Exception e) {
		super(e);
	}

}
