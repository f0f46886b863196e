package fr.melverix.bpc.models;

import java.util.ArrayList;

/**
 * Holds a distance plus a list of point pairs. mPoints stays null until setPoints is called.
 */
public class Path {

    private int mDistance;
    private ArrayList<PairPoint> mPoints;

    /**
     * @return the distance
     */
    public int getDistance() {
        return mDistance;
    }

    /**
     * @param mDistance the distance to set
     */
    public void setDistance(int mDistance) {
        this.mDistance = mDistance;
    }

    /**
     * @return the points
     */
    public ArrayList<PairPoint> getPoints() {
        // Returns the held list itself, so changes the caller makes show up in this Path.
        return mPoints;
    }

    /**
     * @param mPoints the points to set
     */
    public void setPoints(ArrayList<PairPoint> mPoints) {
        this.mPoints = mPoints;
    }

}
