/*
 * Pairs a shooter with a possible target and formats it as arc, rounded-up range, class
 * abbreviation and name, or '<No Target>' when null.
 */
package soltedor.gui;

import soltedor.std.Ship;
import soltedor.std.SpaceObject;

class TargetAdapter {

	public SpaceObject s;
	public Ship shooter;
	public int targetId;
	
	public TargetAdapter(Ship inShooter, SpaceObject inShip) {
		s = inShip;
		shooter = inShooter;
	}
	
	public String toString() {
		if (s == null) {
			return "<No Target>";
		}
		
		String arc = shooter.arcToString(s);
		int range =  (int) Math.ceil(shooter.rangeTo(s));
		String rangeString = Integer.toString(range);
		String classAbbrev = "";
		if(s instanceof Ship) {
			classAbbrev = classAbbrev +((Ship)s).getClassAbbrev()+" ";
		}
		String name = s.getName();
		
		if (arc.length() == 1) {
			arc = arc + "  ";
		}
		
		// Left-pads ranges below 1000 to four characters: 7.2 rounds up to 8 and gains three
		// spaces.
		if (range < 1000) {
			rangeString = " " + rangeString;
		}
		
		if (range < 100) {
			rangeString = " " + rangeString;
		}
		
		if (range < 10) {
			rangeString = " " + rangeString;
		}
		
		return arc + " -" + rangeString + ": " + classAbbrev + name;
	}

}
