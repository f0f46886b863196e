/*
 * The error string is either an HTTP status code as text or an exception's toString().
 */
package fr.melverix.bpc.requests;

public interface AsyncRequesterListener {
	public void onRequestFinished(String data);
	public void onRequestError(String error);
}
