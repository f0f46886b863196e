/*
 * Each request kind has one success and one failure callback. Only the three category successes
 * receive the response body.
 */
package fr.melverix.bpc.requests;

public interface ApiRequesterListener {
	public void onBeerFinished(String data);
	public void onBeerFailed();
	public void onCoffeeFinished(String data);
	public void onCoffeeFailed();
	public void onBrunchFinished(String data);
	public void onBrunchFailed();
	public void onReportFinished();
	public void onReportFailed();
	public void onAddFinished();
	public void onAddFailed();
}
