package soltedor.std;

import soltedor.util.Dice;
import soltedor.util.XMLUtilities;

/**
* Main Drive is a class which defines all the functionality associated with main
* drives.
*
*/

public class MainDrive extends ShipSystem
{

	//constants
	public static final String STANDARD = "Standard";
	public static final String ADVANCED = "Advanced";

	//instance variables
	private int initialThrust;
	private int currentThrust;
	private int damageLevel;
	private String type;

	private boolean active;


	/**
	 * Each drive takes the current shared id counter value and then advances it, so successive
	 * drives get consecutive ids. Type defaults to STANDARD and the drive starts inactive.
	 */
	public MainDrive(int rating) {
		super();
		initialThrust = rating;
		currentThrust = rating;
		damageLevel = 0;
		active = false;
		setSystemName("Main Drive");
		setId(getIdCounter());
		incrementIdCounter();
		setType(STANDARD);
	}

	/**
	* constructs an object with initialThrust and currentThrust
	* of 2.
	*/
	public MainDrive() {
		this(2);
	}

	//accessor methods
	/**
	* sets initialThrust and currentThrust.
	*/
	public void setThrustRating(int rating) {
		initialThrust =  rating;
		currentThrust = rating;
	}

	/**
	* sets the initalThrust (the max possible, not the
	* current amount)
	*/
	public void setInitialThrust(int rating) {
		initialThrust = rating;
	}

	/**
	* sets the currentThrust. Note that this is the
	* amount of thrust possible when the drives are damaged.
	*/
	public void setCurrentThrust(int rating) {
		currentThrust = rating;
		// Zero thrust forces damage level 2, the level at which threshold checks leave no thrust.
		if (currentThrust == 0) damageLevel = 2;
	}

	public void setDamageLevel(int rating) {
		damageLevel = rating;
	}

	//queries
	public int getInitialThrust() {
		return initialThrust;
	}
	public int getCurrentThrust() {
		return currentThrust;
	}

	public void setActive(boolean tf) {
		active = tf;
	}

	/**
	* returns true if Main Drive is currently powered.
	*/
	public boolean isActive() {
		return active;
	}

	/**
	* sets type to one of STANDARD or ADVANCED
	*/
	public void setType(String s) {
		type = s;
	}

	public String getType() {
		return type;
	}

	public boolean isAdvanced() {
		return type.equals(ADVANCED);
	}

	public void setSystemStatus(String s) {
		super.setSystemStatus(s);
		// Keeps damageLevel in step with status. Operational gives 0. Damaged gives 1, or 2 when
		// thrust is already zero.
		if (isOperational()) {damageLevel = 0;}
		if (isDamaged()) {
			damageLevel = 1;
			if (currentThrust == 0) {
				damageLevel = 2;
			}
		}
	}

	/**
	* Perform a threshold check for the indicated damage level.
	* A roll of at least the indicated level damages the system,
	* halving currentThrust, or reducing it to 0 if already damaged.
	*/
	public void takeThresholdCheck(int level) {
		String playTestResults;
		int die = Dice.rollD6();
		playTestResults = new StringBuffer().append("TC:(").append(die).append(") ").toString();
		if (getOptions().getPlayTest()) appendNotes(playTestResults);

		// Rolls below the level do no damage. For example, at level 4 only rolls of 4, 5 or 6
		// damage the drive.
		if (die < level) return;
		setDamaged();
		damageLevel++;
		// The first hit halves thrust, rounding down; initial thrust 5 becomes 2. A second hit
		// drops it to 0.
		currentThrust = (int) Math.floor(initialThrust/2.0);
		if (damageLevel >= 2) currentThrust = 0;
		// With threshold-damaged-systems on, a third hit destroys the drive; otherwise damage
		// stays capped at level 2.
		if (getOptions().getThresholdDamagedSystems()) {
			if (damageLevel >= 3) setDestroyed();
		} else  {
			if (damageLevel >= 3) damageLevel = 2;
		}
	}

	/**
	* Attempt to repair this system. Returns a message describing the
	* repair, or null if no progress was made. A successful roll
	* reduces damageLevel by one.
	*/
	public String attemptRepair(int teams) {
		return attemptRepair("First Rate", teams);
	}

	public String attemptRepair(String crewQuality, int teams) {
		String playTestResults = "";
		String result = null;
		boolean progress = false;
		// Returns null without rolling when the drive is undamaged or at level 3.
		if (damageLevel == 0) return result;
		if (damageLevel == 3) return result;
		int die = Dice.rollD6(crewQuality);
		playTestResults = new StringBuffer().append(playTestResults).append("DC:(").append(die).append(") ").toString();
		if (getOptions().getPlayTest()) appendNotes(playTestResults);
		// One team needs a 6, two teams need 5 or more, and three or more teams need 4 or more.
		// Zero or negative teams never make progress.
		if (die == 6 && teams > 0) { progress = true; }
		else if (die >= 5 && teams > 1) { progress = true; }
		else if (die >= 4 && teams > 2) { progress = true; }
		if (progress ) {
			damageLevel--;
			result = "Main Drive has been partially repaired.";
			// Partial repair from level 2 to 1 restores half thrust, for example 5 to 2.
			currentThrust = (int) Math.floor(initialThrust/2.0);
		}
		// Reaching level 0 restores full thrust and replaces the partial-repair message.
		if (damageLevel <= 0) {
			damageLevel = 0;
			currentThrust = initialThrust;
			setRepaired();
			result = "Main Drive has been fully repaired.";
		}
		return result;
	}

	/**
	* Compute actual mass of this system.
	* Mass of this system is a function of the thrust it produces.
	* It is computed by applying a constant (0.05) against the mass of
	* the ship and the thrust rating of the system.
	*/
	@Override
	public int computeMass(int shipMass) {
		// For example, ship mass 100 and thrust 4 give 0.05*100*4 = 20. Ship mass 5 and thrust 1
		// give 0.25, which rounds to 0 and is raised to the minimum of 1.
		int mass =  (int) Math.round(0.05*shipMass*initialThrust);
		if (mass <= 0) mass = 1;
		return mass;
	}

	/**
	* Point costs for drives are double their mass, triple for
	* advanced drives.
	*/
	public int computePointCost(int shipMass) {
		// For example, mass 20 costs 40 points, or 60 when the drive is advanced.
		int cost = 2 * computeMass(shipMass);
		if (getType().equals(ADVANCED)) {
			cost = 3 * computeMass(shipMass);
		}
		return cost;
	}

	@Override
	/**
	* Format a system so the CGC can display it without
	* knowing its contents.
	* Note that Main Drive begins with 3 spaces to maintain alignment
	* under Drive List.
	*/
	public String toString() {
		StringBuffer sb = new StringBuffer();

		sb.append(new StringBuffer().append("   Main Drive: ").append(initialThrust).toString());
		if (getType().equals(ADVANCED)) {
			sb.append("A");
		}
		if (!getSystemStatus().equals("Operational")) {
			sb.append(new StringBuffer().append(" (").append(currentThrust).append(")  ").toString());
			// Pads to the status column; a line already that long gets no padding.
			while (sb.length() < getOptions().getStatusSpacing()) {
				sb.append(" ");
			}
			sb.append(getSystemStatus());
		}
		return sb.toString();
	}

	/**
	* convert this object to XML
	*/
	public String
	toXML()
	{
		return toXML(0);
	}

	/**
	* Levels 0, 5 and 6 omit current thrust and status.
	*/
	public String
	toXML(int level)
	{
		String t = XMLUtilities.getIndent();
		String sep = System.getProperty("line.separator");
		StringBuffer sb = new StringBuffer();

		// Level 7 and above write nothing. Only levels above 0 include the id, and only levels 1
		// and 2 include notes.
		if(level >= 7) return "";

		sb.append(new StringBuffer().append(t).append("<MainDrive ").toString());

		if(level > 0) {
			sb.append(new StringBuffer().append("id=\"").append(getId()).append("\" ").toString());
		}

		sb.append(new StringBuffer().append("type=\"").append(getType()).append("\" ").toString());
		sb.append(new StringBuffer().append("initialThrust=\"").append(initialThrust).append("\" ").toString());

		if( level == 0 || level == 5|| level == 6) {
			;
		}
		else {
			sb.append(new StringBuffer().append("currentThrust=\"").append(currentThrust).append("\" ").toString());
			sb.append(new StringBuffer().append("status=\"").append(getSystemStatus()).append("\" ").toString());
		}

		sb.append(new StringBuffer().append("active=\"").append(isActive()).append("\" ").toString());


		if((level == 2 || level == 1) && anyNotes()) {
			sb.append(new StringBuffer().append("notes=\"").append(getNotes()).append("\"").toString());
		}

		sb.append(new StringBuffer().append("/>").append(sep).toString());

		return sb.toString();
	}


} // end of class MainDrive
