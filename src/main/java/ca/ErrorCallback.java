package ca;

/**
 * Callback for calls whose answer carries no value (for example sending a receipt e-mail): success
 * is reported as a null value, failures through onError.
 */
public abstract class ErrorCallback extends Callback<Void, String> {
}
