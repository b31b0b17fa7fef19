// Stand-in for the Bmob SDK's BmobGeoPoint: a serializable longitude/latitude pair.
package cn.bmob.v3.datatype;

import java.io.Serializable;

public class BmobGeoPoint implements Serializable {

    private final double longitude, latitude;

    public BmobGeoPoint(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
