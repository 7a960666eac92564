/*
 * Builds the list of movement order strings a ship may choose from, given its drive thrust and
 * whether its drive is advanced; the bots score each candidate and keep the best. The public entry
 * point picks a helper by thrust. Each helper adds its own level's strings to one shared list,
 * then passes that list to the next lower helper, ending at the zero-thrust helper. The result
 * runs from the highest level's orders down to "0", which is always last.
 */
package soltedor.ai;

import java.util.ArrayList;

public class CinematicUtilities {

	/**
	 * Private, so the class is used only through its static method.
	 */
	private CinematicUtilities() { }

	// Lists the cinematic orders available at a thrust level; each level also includes the orders of the lower levels.
	public static ArrayList getAvailableOrders(int thrust, boolean advancedDrives) {
		// One list is created here and filled in place by the whole chain of helpers.
		ArrayList result = new ArrayList();
		switch (thrust) {
			case 0 : return getAvailableOrdersThrustZero(result);
			case 1 : return getAvailableOrdersThrustOne(result);
			case 2 : return getAvailableOrdersThrustTwo(result,advancedDrives);
			case 3 : return getAvailableOrdersThrustThree(result,advancedDrives);
			case 4 : return getAvailableOrdersThrustFour(result,advancedDrives);
			case 5 : return getAvailableOrdersThrustFive(result,advancedDrives);
			case 6 : return getAvailableOrdersThrustSix(result,advancedDrives);
			// Thrust 7 and 8 get the same orders as thrust 6.
			case 7 : return getAvailableOrdersThrustSix(result,advancedDrives);
			case 8 : return getAvailableOrdersThrustSix(result,advancedDrives);
			// Negative or larger thrust falls back to "0" alone.
			default : return getAvailableOrdersThrustZero(result);
		} // switch for thrust levels
	} // getAvailableOrders


	private static ArrayList getAvailableOrdersThrustZero(ArrayList result) {
		// Every chain ends here, so the list is never empty and "0" is its final entry.
		result.add("0"); return result;
	} // getAvailableOrdersThrustZero(ArrayList result)


	/**
	 * Example: thrust 1 yields "1", "-1", "P1", "S1", "0" in that order.
	 */
	private static ArrayList getAvailableOrdersThrustOne(ArrayList result) {
		result.add("1");
		result.add("-1");
		result.add("P1");
		result.add("S1");
		return getAvailableOrdersThrustZero(result);
	} // getAvailableOrdersThrustOne(ArrayList result)


	private static ArrayList getAvailableOrdersThrustTwo(ArrayList result, boolean advancedDrives) {
		result.add("2");
		result.add("-2");
		result.add("P1-1");
		result.add("P1+1");
		result.add("S1-1");
		result.add("S1+1");
		// advancedDrives only adds entries. With it false, thrust 2 gives 11 entries (6 here plus
		// 5 from thrust one); with it true, it gives 15.
		if (advancedDrives) {
			result.add("P2");
			result.add("S2");
			result.add("Z1");
			result.add("C1");
		}
		return getAvailableOrdersThrustOne(result);
	} // getAvailableOrdersThrustTwo(ArrayList result)

	private static ArrayList getAvailableOrdersThrustThree(ArrayList result, boolean advancedDrives) {
		result.add("3");
		result.add("-3");
		result.add("P1-2");
		result.add("P1+2");
		result.add("S1-2");
		result.add("S1+2");
		if (advancedDrives) {
			result.add("P3");
			result.add("S3");
			result.add("P2+1");
			result.add("S2+1");
			result.add("P2-1");
			result.add("S2-1");
			result.add("Z1+1");
			result.add("C1+1");
			result.add("Z1-1");
			result.add("C1-1");
		}
		return getAvailableOrdersThrustTwo(result,advancedDrives);
	} // getAvailableOrdersThrustThree(ArrayList result)

	private static ArrayList getAvailableOrdersThrustFour(ArrayList result, boolean advancedDrives) {
		result.add("4");
		result.add("-4");
		// Entries are not deduplicated. With advanced drives, "P2" and "S2" come from this level
		// and again from the thrust-two level. A caller that keeps only strictly better scores
		// keeps the earlier, higher-level copy.
		result.add("P2");
		result.add("S2");
		result.add("P2-1");
		result.add("P2+1");
		result.add("S2-1");
		result.add("S2+1");
		result.add("P2-2");
		result.add("P2+2");
		result.add("S2-2");
		result.add("S2+2");
		result.add("P1-3");
		result.add("P1+3");
		result.add("S1-3");
		result.add("S1+3");
		result.add("Z1+2");
		result.add("Z1+1");
		result.add("Z1-1");
		result.add("Z1-2");
		result.add("C1+2");
		result.add("C1+1");
		result.add("C1-1");
		result.add("C1-2");
		if (advancedDrives) {
			result.add("P4");
			result.add("S4");
			result.add("P3+1");
			result.add("S3+1");
			result.add("P3-1");
			result.add("S3-1");
			result.add("P3+1");
			result.add("S3+1");
			result.add("P3-1");
			result.add("S3-1");
			result.add("Z2");
			result.add("C2");
		}
		return getAvailableOrdersThrustThree(result,advancedDrives);
	} // getAvailableOrdersThrustFour(ArrayList result)

	private static ArrayList getAvailableOrdersThrustFive(ArrayList result, boolean advancedDrives) {
		result.add("5");
		result.add("-5");
		result.add("P2-3");
		result.add("P2+3");
		result.add("S2-3");
		result.add("S2+3");
		result.add("P1-4");
		result.add("P1+4");
		result.add("S1-4");
		result.add("S1+4");
		result.add("Z1+3");
		result.add("Z1-3");
		result.add("C1+3");
		result.add("C1-3");
		if (advancedDrives) {
			result.add("P5");
			result.add("S5");
		}
		return getAvailableOrdersThrustFour(result,advancedDrives);
	} // getAvailableOrdersThrustFive(ArrayList result)

	private static ArrayList getAvailableOrdersThrustSix(ArrayList result, boolean advancedDrives) {
		result.add("6");
		result.add("-6");
		result.add("P3");
		result.add("S3");
		result.add("P2-4");
		result.add("P2+4");
		result.add("S2-4");
		result.add("S2+4");
		result.add("P1-5");
		result.add("P1+5");
		result.add("S1-5");
		result.add("S1+5");
		result.add("Z1+4");
		result.add("Z1-4");
		result.add("C1+4");
		result.add("C1-4");
		if (advancedDrives) {
			result.add("P6");
			result.add("S6");
		}
		// Recursing down means a thrust-6 ship can also pick any order from thrust levels 0
		// through 5.
		return getAvailableOrdersThrustFive(result,advancedDrives);
	} // getAvailableOrdersThrustSix(ArrayList result)

} // class definition CinematicUtilities
