package fr.melverix.bpc.models;

import com.google.android.gms.maps.model.LatLng;

/**
 * An element of Path's point list: two LatLng values, both replaceable after construction.
 */
public class PairPoint {

    private LatLng mPoint1, mPoint2;

    public PairPoint(LatLng point1, LatLng point2) {
        this.mPoint1 = point1;
        this.mPoint2 = point2;
    }

    /**
     * @return the point1
     */
    public LatLng getPoint1() {
        return mPoint1;
    }

    /**
     * @param mPoint1 the point1 to set
     */
    public void setPoint1(LatLng mPoint1) {
        this.mPoint1 = mPoint1;
    }

    /**
     * @return the point2
     */
    public LatLng getPoint2() {
        return mPoint2;
    }

    /**
     * @param mPoint2 the point2 to set
     */
    public void setPoint2(LatLng mPoint2) {
        this.mPoint2 = mPoint2;
    }
}
