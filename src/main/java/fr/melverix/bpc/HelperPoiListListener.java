/*
 * Callbacks sent when the place list starts sliding in or out.
 */
package fr.melverix.bpc;

public interface HelperPoiListListener {
    public void onListWillAppear();
    public void onListWillDisappear();
}
