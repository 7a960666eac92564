package soltedor.std;

import java.util.HashMap;

/* Weapon (W)
 * 
 * Ordnance bearing systems will be derived from this class.
 */
public abstract class Weapon extends ShipSystem implements Cloneable {
	
	// Static methods and members
	
	// Master system map is a clone factory
	private static HashMap WeaponMap = new HashMap();
	
	// Initializer	
	public static void addSystem(String Name, Weapon instance) {
		WeaponMap.put(Name, instance);
	}
	
	// Cloning factory
	public static Weapon findSystem(String Name) {
		Weapon newWeapon = null;
		if (WeaponMap.containsKey(Name)) {
			try {
				// Callers always get a copy and never the stored prototype, so changes to the
				// returned weapon do not leak into later clones.
				newWeapon = (Weapon) ((Weapon)WeaponMap.get(Name)).clone();
			} catch (Exception e) {
				return null;
			}
		} else {  // search for it
			ShipSystem possibleWeapon = deepSearchByName(Name);
			if (possibleWeapon == null) return null;
			boolean isWeapon = (possibleWeapon instanceof Weapon);
			if (!isWeapon) return null;
			
			// A weapon found by the deep search is cached under the requested name, so later
			// lookups take the fast path. Non-weapons are never cached.
			WeaponMap.put(Name, possibleWeapon);
			try {
				newWeapon = (Weapon) ((Weapon)possibleWeapon).clone();
			} catch (Exception e) {
				return null;
			}
		}
		// Every clone gets the next counter value as its id, and the counter is advanced only
		// after a clone succeeds. A failed clone returns null without using up an id.
		newWeapon.setId(getIdCounter());
		incrementIdCounter();
		return newWeapon;
	}
	
	
	/** Firearc bitmask constants, shifted left by ARCS_SHIFT.
	 */
	
	public static int ARCS_SHIFT = 21;
	public static int AFT_ARC = 1 << ARCS_SHIFT;
	public static int AFT_STARBOARD_ARC = 2 << ARCS_SHIFT;
	public static int FORE_STARBOARD_ARC = 4 << ARCS_SHIFT;
	public static int FORE_ARC = 8 << ARCS_SHIFT;
	public static int FORE_PORT_ARC = 16 << ARCS_SHIFT;
	public static int AFT_PORT_ARC = 32 << ARCS_SHIFT;
	public static int ALL_ARCS = (AFT_ARC | AFT_STARBOARD_ARC | FORE_STARBOARD_ARC | FORE_ARC | FORE_PORT_ARC | AFT_PORT_ARC);
	public static int FRONT_ARCS = (FORE_ARC | FORE_PORT_ARC | FORE_STARBOARD_ARC);
	public static int AFT_ARCS = (AFT_ARC | AFT_PORT_ARC | AFT_STARBOARD_ARC);
	public static int PORT_ARCS = (FORE_ARC | AFT_PORT_ARC | FORE_PORT_ARC);
	public static int STARBOARD_ARCS = (FORE_ARC | AFT_STARBOARD_ARC | FORE_STARBOARD_ARC);
	public static int STARBOARD_BROADSIDE_ARCS = (FORE_STARBOARD_ARC | AFT_STARBOARD_ARC);
	public static int PORT_BROADSIDE_ARCS = (FORE_PORT_ARC | AFT_PORT_ARC);

	public static int DIRECT_FIRE = 0;
	public static int LAUNCHED_FIRE = 1;
	public static int POINT_DEFENSE = 2;
	
	// Local members
	private int arcs; // bitmask for weapon firearcs
	private boolean fired;
	private int fireRate = 1;
	private int recharge = 0;
	private SpaceObject target;
	private int targetId;
	private FireControl firecontrol;
	private int fireType = DIRECT_FIRE;
	private double maximumRange;
	
	// Constructor
	public Weapon() {
		this(ALL_ARCS);
	}
	
	public Weapon(int myArcs) {
		setSystemName("Unknown weapon");
		arcs = myArcs;
		target = null;
		targetId = 0;
		fireType = DIRECT_FIRE;
		// The default range is three beam range bands, taken from the options when the weapon is
		// built.
		maximumRange = 3.0 * getOptions().getBeamRangeBand();
	}
	
	public void setValue(String param, String value) {
		boolean madeChange = false;
		
		if (param.equals("arcs")) {
			arcs = parseArcString(value);
			madeChange = true;
		} 
		if (param.equals("recharge")) {
			setRecharge(Integer.valueOf(value).intValue());
			madeChange = true;
		} 
		if (param.equals("firerate")) {
			setFireRate(Integer.valueOf(value).intValue());
			madeChange = true;
		}
		
		// Only parameters not handled here are passed to the superclass. An arc string that cannot
		// be parsed still sets the fore arc, while a non-numeric recharge or fire rate throws
		// NumberFormatException.
		if (!madeChange) {
			super.setValue(param, value);
		}
	}

	
	public void setTarget(SpaceObject target) {
		 this.target = target;
		 if (target != null) {
			 setTargetId(target.getId());
		 } else {
			 setTargetId(0);
		 }
	}
	
	public SpaceObject getTarget() {
		return target;
	}
	
	public void setTargetId(int i) {
		targetId = i;
	}
	
	public int getTargetId() {
		return targetId;
	}
	
	public void setArcs(int a) {
		// When aft arc fire is disabled, a weapon given only the aft arc is turned to face
		// forward. A mask that includes aft along with other arcs is stored unchanged.
		if (!getOptions().getAftArcFire() && a == AFT_ARC) {
			a = FORE_ARC;
		}
		arcs = a;
	}
	
	public int getArcs() {
		return arcs;
	}
	
	public void setMaximumRange(double range) {
		 maximumRange = range;
	 }
	
	public double getMaximumRange() {
		 return maximumRange;
	 }
	 
	public boolean hasFired() {
		return fired;
	}
	
	public void setFired() {
		fired = true;
		// Recharge is reloaded from the fire rate at the moment of firing. resetFired() takes off
		// one per call, so with rate 2 the weapon is not ready again until two resets have passed.
		recharge = fireRate;  
		// Fire rate 1 means this counts down to zero right away; 2 means a turn to count 
		// this one down to 1, and so on. A full turn has passed before the weapon may
		// be reused.
	}
	
	public void resetFired() {
		fired = false;
		// The count stops at zero and never goes negative, so isRecharged() stays true after any
		// number of extra resets.
		if (recharge > 0) {
			recharge--;
		}
	}
	
	public void setFireRate(int r) {
		fireRate = r;
	}
	
	public int getFireRate() {
		return fireRate;
	}

	public void setRecharge(int n) {
		recharge = n;
	}
	
	public int getRecharge() {
		return recharge;
	}
	
	public boolean isRecharged() {
		if (recharge == 0) {
			return true;
		}
		return false;
	}
	
	public void setMasterFireControl(FireControl fc) {
		firecontrol = fc;
	}
	
	public FireControl getMasterFireControl() {
		return firecontrol;
	}
	
	/** Direct fire weapons are beams that require instant resolution. These should resolve
	 *  during the fire step of combat.
	 *  
	 * */
	public void setFireTypeDirect() {
		fireType = DIRECT_FIRE;
	}
	
	/** Launched fire means this weapon produces another object in space. These can be further 
	 * broken into drones and missiles.
	 *
	 * These should be resolved during the weapon guidance step of combat.
	 */
	public void setFireTypeLaunched() {
		fireType = LAUNCHED_FIRE;
	}
	
	/** Point defense should resolve during the point defense step, AFTER the fire step.
	 * 
	 */
	public void setFireTypePointDefense() {
		fireType = POINT_DEFENSE;
	}
	
	public boolean isDirectFire() {
		if (fireType == DIRECT_FIRE) return true;
		return false;
	}
	
	public boolean isLaunchedFire() {
		if (fireType == LAUNCHED_FIRE) return true;
		return false;
	}
	
	public boolean isPointDefense() {
		if (fireType == POINT_DEFENSE) return true;
		return false;
	}
	
	
	/** Abstract method to carry out the act of firing this weapon.
	 * 
	 * @param ship1 Combatant doing the shooting.
	 * @param ship2 Target to shoot at.
	 */
	public abstract void fireAt(SpaceObject ship1, SpaceObject ship2);
	
	public boolean fireAftArc() {
		// This depends on the options, so getArcsString() and computeNumberOfArcs() leave out the
		// aft arc while aft fire is disabled, even when its bit is set.
		if (!getOptions().getAftArcFire()) {
			return false;  // all aft arc weapons are disabled
		}
		if ((arcs & AFT_ARC) == AFT_ARC) {
			return true;
		}
		return false;
	}
	
	public boolean fireAftStarboardArc() {
		if ((arcs & AFT_STARBOARD_ARC) == AFT_STARBOARD_ARC) {
			return true;
		}
		return false;
	}
	
	public boolean fireForeStarboardArc() {
		if ((arcs & FORE_STARBOARD_ARC) == FORE_STARBOARD_ARC) {
			return true;
		}
		return false;
	}

	public boolean fireForeArc() {
		if ((arcs & FORE_ARC) == FORE_ARC) {
			return true;
		}
		return false;
	}
	
	public boolean fireForePortArc() {
		if ((arcs & FORE_PORT_ARC) == FORE_PORT_ARC) {
			return true;
		}
		return false;
	}
	
	public boolean fireAftPortArc() {
		if ((arcs & AFT_PORT_ARC) == AFT_PORT_ARC) {
			return true;
		}
		return false;
	}

	public boolean fireAllArcs() {
		if ((arcs & ALL_ARCS) == ALL_ARCS) {
			return true;
		}
		return false;
	}
	
	public boolean fireAftArcs() {
		if ((arcs & AFT_ARCS) == AFT_ARCS) {
			return true;
		}
		return false;
	}
	
	/** Check if weapon can fire at a target arc position.
	 * 
	 * @param arc Arc index, as defined by Weapon.xxx_ARC
	 * @return true if weapon can fire at that arc
	 */
	public boolean fireAtTargetArc(int arc) {
		// The aft arc is refused by the option check before the mask is tested. Any other arc
		// value passes only if every one of its bits is in this weapon's mask.
		if (!getOptions().getAftArcFire() && arc == AFT_ARC) {
			return false;  // this weapon disabled, aft facing
		}
		if ((arcs & arc) == arc) {
			return true;
		}
		return false;
	}
	
	public String getArcsString() {
		String arcStr = "(";
		boolean firstC = true;
		if (fireAllArcs()) {
			return "(All arcs)";
		}
		// This is tested before the single arcs, so a weapon covering just the three aft arcs
		// prints "(AP/A/AS)", even if aft fire is disabled.
		if ((arcs & ALL_ARCS) == AFT_ARCS) {
			return "(AP/A/AS)";
		}
		if (fireAftPortArc()) {
			arcStr += "AP";
			firstC = false;
		}
		if (fireForePortArc()) {
			if (!firstC) arcStr+="/";
			arcStr += "FP";
			firstC = false;
		}
		if (fireForeArc()) {
			if (!firstC) arcStr+="/";
			arcStr += "F";
			firstC = false;
		}
		if (fireForeStarboardArc()) {
			if (!firstC) arcStr+="/";
			arcStr += "FS";
			firstC = false;
		}
		if (fireAftStarboardArc()) {
			if (!firstC) arcStr+="/";
			arcStr += "AS";
			firstC = false;
		}
		if (fireAftArc()) {
			if (!firstC) arcStr+="/";
			arcStr += "A";
			firstC = false;
		}
		arcStr+=")";
		return arcStr;
	}
	
	/** Parses an arc string such as "(AP/FP)" and returns an integer bitmask representing it.
	 * 
	 * @param arcString Arc string to parse
	 * @return Bitmask of result
	 */
	public static int parseArcString(String arcString) {
		int arcs = 0;
		if (arcString.length() == 0) {
			return arcs;
		}
		// Delimiters become spaces and the text is padded so every token, first and last included,
		// has a space on each side. "(AP/FP)" becomes "  AP FP  ", so " F " does not match inside
		// " FP " and each code matches only as a whole token.
		String text = arcString.replace('(', ' ');
		text = text.replace(')', ' ');
		text = text.replace('/', ' ');
		text = " " + text.toUpperCase() + " ";
		
		if (text.indexOf(" F ") >=0) {
			arcs |= FORE_ARC;
		}
		if (text.indexOf(" FP ") >=0) {
			arcs |= FORE_PORT_ARC;
		}
		if (text.indexOf(" FS ") >=0) {
			arcs |= FORE_STARBOARD_ARC;
		}
		if (text.indexOf(" A ") >=0) {
			arcs |= AFT_ARC;
		}
		if (text.indexOf(" AP ") >=0) {
			arcs |= AFT_PORT_ARC;
		}
		if (text.indexOf(" AS ") >=0) {
			arcs |= AFT_STARBOARD_ARC;
		}
		
		if (text.indexOf(" ALL ") >=0) {
			arcs |= ALL_ARCS;
		}
		// An empty or unrecognised arc string never yields a weapon with no arcs; it falls back to
		// the fore arc. Only a zero-length string returns 0.
		if (arcs == 0) {  // in case option was silly, assume forward arc
			arcs |= FORE_ARC;
		}
		return arcs;
	}
	
	/** Get the number of firing arcs.
	 * 
	 * @return Number of integer arcs for this weapon
	 */
	public int computeNumberOfArcs() {
		int num = 0;
		if (fireForeArc()) num++;
		if (fireForePortArc()) num++;
		if (fireForeStarboardArc()) num++;
		if (fireAftArc()) num++;
		if (fireAftPortArc()) num++;
		if (fireAftStarboardArc()) num++;
		return num;
	}
}
