/*
 * Callbacks an adapter row fires for bookmark changes and path requests.
 */
package fr.melverix.bpc.adapters;

import fr.melverix.bpc.models.Poi;

public interface PoiListAdapterListener
{
    void onBookmarkAdded(Poi poi);
    void onBookmarkRemoved(Poi poi);
    void onPathAsked(Poi poi);
}
