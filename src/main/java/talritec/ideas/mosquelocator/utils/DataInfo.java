package talritec.ideas.mosquelocator.utils;

/**
 * One prayer entry of a list; only named as a field type so far.
 */
public class DataInfo {
}
