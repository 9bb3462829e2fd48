/*
 * Stand-in for the Google Maps client's map view; the app only names it as a field type.
 */
package com.google.android.gms.maps;

public class MapView {
}
