package fr.melverix.bpc.utils;

import fr.melverix.bpc.models.Poi;

import java.util.Comparator;

public class PoiDistanceComparator implements Comparator<Poi> {

    /**
     * Comparaison entre 2 POIs en fonction de leur distance
     * @param poi1      : premier POI
     * @param poi2      : second POI
     * @return          : négatif si le premier POI est le plus près, positif s'il est le plus loin, 0 sinon
     */
    @Override
    public int compare(Poi poi1, Poi poi2){
        // Double.compare gives a total order, sorting nearest first and NaN distances last.
        return Double.compare(poi1.getDistance(), poi2.getDistance());
    }
}
