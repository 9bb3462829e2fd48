package com.bellatra.LocateNearestMosque;

/**
 * Bearing of the Kaaba from a point.
 */
public class QiblaDirectionCalculator {

	private static final double KAABA_LATITUDE = 21.4225;
	private static final double KAABA_LONGITUDE = 39.8262;

	/**
	 * @return the initial great-circle bearing to the Kaaba, in degrees clockwise from true north,
	 *         in [0, 360)
	 */
	public static double getQiblaDirectionFromNorth(double latitude, double longitude) {
		double lat1 = Math.toRadians(latitude);
		double lat2 = Math.toRadians(KAABA_LATITUDE);
		double dLng = Math.toRadians(KAABA_LONGITUDE - longitude);
		double y = Math.sin(dLng) * Math.cos(lat2);
		double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLng);
		double bearing = Math.toDegrees(Math.atan2(y, x));
		return (bearing + 360) % 360;
	}
}
