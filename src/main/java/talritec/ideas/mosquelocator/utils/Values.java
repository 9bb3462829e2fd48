package talritec.ideas.mosquelocator.utils;

/**
 * Class to store some shared values
 */
public class Values {

	public static int call_from = 0;

}
