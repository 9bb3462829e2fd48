/*
 * Holds the string name of the app's map receive permission as a constant.
 */
package com.bellatra.LocateNearestMosque;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String MAPS_RECEIVE="com.bellatra.LocateNearestMosque.permission.MAPS_RECEIVE";
    }
}
