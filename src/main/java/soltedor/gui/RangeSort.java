package soltedor.gui;

import soltedor.std.SpaceObject;

/**
 * Pairs a space object with its range from the shooter, so a sorted set keeps
 * the targets nearest first.
 */
class RangeSort implements Comparable {

	// Class and Instance Variables

	private SpaceObject object;
	/**
	 * Used only for ordering; equal ranges fall back to the id.
	 */
	private double range;

	// Constructors

	public RangeSort(SpaceObject obj, double inRange) {
		object = obj;
		range = inRange;
	}

	// Methods

	public Object getObject() {
		return object;
	}

	/**
	 * Nearer objects come first. Objects at the same range are ordered by id,
	 * so that neither of them is dropped from the set.
	 */
	public int compareTo(Object o) {
		RangeSort other = (RangeSort) o;
		if (range < other.range)
			return -1;
		if (range > other.range)
			return 1;
		// Two entries with the same range and the same id compare as equal, and a sorted set keeps
		// only one of them.
		return Integer.compare(object.getId(), other.object.getId());
	}
}
