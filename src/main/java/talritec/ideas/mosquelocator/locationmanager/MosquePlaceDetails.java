package talritec.ideas.mosquelocator.locationmanager;

import java.io.Serializable;

/**
 * A place-details answer: its status and the place.
 */
public class MosquePlaceDetails implements Serializable {

	private static final long serialVersionUID = 1L;

	public String status;
	public MosquePlaces result;
}
