/*
 * Place display mode; Bookmark makes HelperPoiList flag its adapter accordingly.
 */
package fr.melverix.bpc;

enum PoiMode {
    Regular,
    Bookmark
}
