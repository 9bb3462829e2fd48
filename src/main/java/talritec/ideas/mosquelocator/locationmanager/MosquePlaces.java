/*
 * Plain serializable data for one place of the Places web service, filled by
 * GooglePlaceManager.toPlace. The nested Geometry and Location classes mirror the JSON's
 * geometry.location object.
 */
package talritec.ideas.mosquelocator.locationmanager;

import java.io.Serializable;

/**
 * One place of the Places web service.
 */
public class MosquePlaces implements Serializable {

	private static final long serialVersionUID = 1L;

	public String name;
	public String vicinity;
	public String formatted_address;
	public String reference;
	public Geometry geometry;

	public static class Geometry implements Serializable {
		private static final long serialVersionUID = 1L;
		public Location location;
	}

	public static class Location implements Serializable {
		private static final long serialVersionUID = 1L;
		public double lat;
		public double lng;
	}
}
