package talritec.ideas.mosquelocator.locationmanager;

import java.io.Serializable;
import java.util.List;

/**
 * A nearby search's answer: its status and the places found.
 */
public class MosquePlacesList implements Serializable {

	private static final long serialVersionUID = 1L;

	public String status;
	public List<MosquePlaces> results;
}
