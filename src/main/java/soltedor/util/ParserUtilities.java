/*
 * Turns order text and data fields into numbers. Cinematic orders become a six-slot int array,
 * vector tokens become order codes, and arc text becomes a bit set of Weapon arc flags. Coordinate
 * text becomes up to three doubles, digit-bearing text becomes an int, and a name prefix picks a
 * ship from the GameEngine. The parseCinematicOrders* accessors each rerun the full cinematic
 * parse and pick one slot by the CINEMATIC_* indices. Every member is static, so no state carries
 * between calls.
 */
package soltedor.util;

import soltedor.std.GameEngine;
import soltedor.std.SpaceObject;
import soltedor.std.Weapon;

import java.util.StringTokenizer;

public class ParserUtilities
{
    /**
     * Codes returned by parseVectorOrder; UNASSIGNED also marks a digit not yet read in
     * parseCinematicOrders.
     */
    public static final int UNASSIGNED = -1;
    public static final int MAIN_DRIVE_BURN = 0;
    public static final int ROTATE_PORT = 1;
    public static final int ROTATE_STARBOARD = 2;
    public static final int PUSH_PORT = 3;
    public static final int PUSH_STARBOARD = 4;
    public static final int PUSH_AFT = 5;
    public static final int ROLL = 6;
    public static final int JUMP = 7;
    public static final int FTL = 8;
    public static final int STRIKE = 9;

	/**
	 * Length of the array from parseCinematicOrders; the CINEMATIC_* constants index into it.
	 */
	private static final int NUM_CINEMATIC_ELEMENTS = 6;
    public static final int CINEMATIC_COURSE = 0;
    public static final int CINEMATIC_SPEED = 1;
    public static final int CINEMATIC_ROLL = 2;
    public static final int CINEMATIC_JUMP = 3;
    public static final int CINEMATIC_STRIKE = 4;
    public static final int CINEMATIC_SIDESLIP = 5;

	public static final String FTL_ORDERS = "FTL";
	public static final String STRIKE_ORDERS = "STRIKE";

  private ParserUtilities()
  {
    //instantiation is not allowed
  }


	/**
	 * Each accessor parses the whole string again, so reading several fields means several parses;
	 * calling parseCinematicOrders once and indexing gives the same values.
	 */
	public static int parseCinematicOrdersCourse(String orders)
	{

		int[] results = parseCinematicOrders(orders);

		return results[CINEMATIC_COURSE];
	}


	public static int parseCinematicOrdersSideslip(String orders)
	{

		int[] results = parseCinematicOrders(orders);

		return results[CINEMATIC_SIDESLIP];
	}


	public static int parseCinematicOrdersSpeed(String orders)
	{

		int[] results = parseCinematicOrders(orders);

		return results[CINEMATIC_SPEED];
	}


	public static int parseCinematicOrdersRoll(String orders)
	{

		int[] results = parseCinematicOrders(orders);

		return results[CINEMATIC_ROLL];
	}


	public static int parseCinematicOrdersJump(String orders)
	{

		int[] results = parseCinematicOrders(orders);

		return results[CINEMATIC_JUMP];
	}


	public static int parseCinematicOrdersStrike(String orders)
	{

		int[] results = parseCinematicOrders(orders);

		return results[CINEMATIC_STRIKE];
	}

	/**
	 * Course is signed, with P or Z negative and S or C positive. Speed is signed by + or -, and
	 * is positive when given without a sign. Roll, jump, strike and sideslip are 0 or 1. Examples:
	 * "P2+3" gives course -2, speed 3; "S4" gives course 4; "3" gives speed 3; "-2" gives speed
	 * -2; "Z1" gives course -1 with sideslip 1.
	 */
	public static int[] parseCinematicOrders(String orders)
	{
		Character pChar = new Character('P');
		Character sChar = new Character('S');
		Character zChar = new Character('Z');
		Character cChar = new Character('C');
		Character rChar = new Character('R');
		Character plus = new Character('+');
		Character minus = new Character('-');
		Character jChar = new Character('J');

		int[] results = new int[NUM_CINEMATIC_ELEMENTS];

		int courseSign = 0, course = 0;
		int velocitySign = 0, velocity = 0;
		int roll = 0;
		int sideslip = 0;
		boolean jump = false;
		boolean strike = false;
		//for assembling the resulting velocity
		int rCourse = 0;
		int rVelocity = 0;
		int rRoll = 0;
		int rJump = 0;
		int rStrike = 0;
		int rSideslip = 0;

		int firstDigit = -1;
		int secondDigit = -1; //-1 means unassigned
		String ftl_orders = "FTL";
		// Upper-casing lets lower-case letters match and makes the FTL and STRIKE searches below
		// case-insensitive.
		orders = orders.toUpperCase(); //shold work with lower-case letters

		// Empty text gives all zeros; whitespace-only text gets past here but also ends as all
		// zeros, since no digit is found.
		if (orders.length() == 0)
		    return results; //no orders means nullfied movement

		for (int i = 0; i < results.length; i++)
		{
		    results[i] = 0;
		}


		char[] byChar = orders.toCharArray();
		// Each character is checked on its own, so letters inside words such as STRIKE also set
		// flags here.
		for (int i = 0; i < byChar.length; i++)
		{
		    //drop everything whitespace
		    if (Character.isWhitespace(byChar[i]))
		        continue;

		    Character ch = new Character(byChar[i]);
		    if (ch.equals(rChar))
		        roll = 1;

		    // Only the first of P, S, Z or C counts, because courseSign is no longer 0 afterwards;
		    // the first + or - works the same way below.
		    if (ch.equals(pChar) && (courseSign == 0))
		        courseSign = -1;

		    if (ch.equals(sChar) && (courseSign == 0))
		        courseSign = 1;

		    if (ch.equals(zChar) && (courseSign == 0))
		    {
		        courseSign = -1;
		        sideslip = 1;
		    }

		    if (ch.equals(cChar) && (courseSign == 0))
		    {
		        courseSign = 1;
		        sideslip = 1;
		    }

		    if (ch.equals(plus) && (velocitySign == 0))
		        velocitySign = 1;

		    if (ch.equals(minus) && (velocitySign == 0))
		        velocitySign = -1;

		    if (ch.equals(jChar))
		        jump = true;

		    if (Character.isDigit(byChar[i]))
		    {
		        // Only the first two digits are kept, each as a single 0-9 value, so "12" means
		        // course 1 and speed 2, not twelve.
		        if (firstDigit == UNASSIGNED)
		        {
		            firstDigit = Character.getNumericValue(byChar[i]);
		        }
		        else
		        {
		            if (secondDigit == UNASSIGNED)
		            {
		                secondDigit = Character.getNumericValue(byChar[i]);
		            }
		        }
		    }
		}

		//orders like Jfs, FTLsc ..
		if (orders.indexOf(ftl_orders) > -1)
		    jump = true;

		if (orders.indexOf(STRIKE_ORDERS) > -1)
		    strike = true;

		//decision tree
		//case orders = jump/strike or no digit: no course and no speed change
		//case orders = sx: 1/0 (first digit = x, second digit = -1)
		//case orders = sx+y: 1/1 (first digit = x, second digit = y)
		if (strike || jump || (firstDigit == UNASSIGNED)) {
			// Jump, strike or no digit at all clears course, speed and sideslip but leaves roll as
			// found.
			course = 0;
			courseSign = 0;
			velocitySign = 0;
			velocity = 0;
			sideslip = 0;
		}
		else if (firstDigit != UNASSIGNED && secondDigit == UNASSIGNED) {
		        // With one digit, a course letter makes it the course; without one it is the
		        // speed.
		        if (courseSign == 0)
		            velocity = firstDigit;
		        else
		            course = firstDigit;
		}
		else if (firstDigit != UNASSIGNED && secondDigit != UNASSIGNED) {
				course = firstDigit;
				velocity = secondDigit;
		}

		// An unsigned speed digit counts as positive.
		if ((velocity != 0) && (velocitySign == 0))
			velocitySign = 1;

		rCourse = courseSign * course;
		rVelocity = velocitySign * velocity;
		rRoll = roll;
		rJump = jump ? 1 : 0;
		rStrike = strike ? 1: 0;
		rSideslip = sideslip;

		results[CINEMATIC_COURSE] = rCourse;
		results[CINEMATIC_SPEED] = rVelocity;
		results[CINEMATIC_ROLL] = rRoll;
		results[CINEMATIC_JUMP] = rJump;
		results[CINEMATIC_STRIKE] = rStrike;
		results[CINEMATIC_SIDESLIP] = rSideslip;

		return results;
	}


    /** This method translates a standard FT arc description of
        a weapon into a bit field that directly references that arc
        for a weapon. The strings may look like this:
        WE(FP/AS), TO(FP/FS), SL(P), SL(S) */
	public static int parseArcString(String arcText)
	{
		// Matched codes are ORed together, so "TO(FP/FS)" gives FORE_PORT_ARC |
		// FORE_STARBOARD_ARC.
		int arcs = 0;

		//if the length is zero that is no error, just return no arcs
		if (arcText.length() == 0)
			return arcs;

		// Turning brackets and slashes into spaces makes each arc code a space-bounded word, so "
		// F " does not match the F inside " FP ".
		String spaced = arcText.replace('(', ' ');
		spaced = spaced.replace(')', ' ');
		spaced = spaced.replace('/', ' ');
		spaced = spaced.toUpperCase();

		if ( spaced.indexOf(" F ") >= 0 )
			arcs |= Weapon.FORE_ARC;

		if ( spaced.indexOf(" FP ") >= 0 )
			arcs |= Weapon.FORE_PORT_ARC;

		if ( spaced.indexOf(" FS ") >= 0 )
			arcs |= Weapon.FORE_STARBOARD_ARC;

		if ( spaced.indexOf(" A ") >= 0 )
			arcs |= Weapon.AFT_ARC;

		if ( spaced.indexOf(" AP ") >= 0 )
			arcs |= Weapon.AFT_PORT_ARC;

		if ( spaced.indexOf(" AS ") >= 0 )
			arcs |= Weapon.AFT_STARBOARD_ARC;

		if ( spaced.indexOf(" ALL ") >= 0 )
			arcs |= Weapon.ALL_ARCS;

		if ( spaced.indexOf(" P ") >= 0 )
			arcs |= Weapon.PORT_BROADSIDE_ARCS;

		if ( spaced.indexOf(" S ") >= 0 )
			arcs |= Weapon.STARBOARD_BROADSIDE_ARCS;

		return arcs;
	}

    /**
     * This method parses up to three coordinates from a string;
     * missing values are 0.
     */
    public static double[] parseCoordinates(String text)
    {
        int i = 0;
        double[] coords = new double[3];

        coords[0] = 0.0;
        coords[1] = 0.0;
        coords[2] = 0.0;

		//if the length is zero that is no error, just return zero coords
		if (text.length() == 0)
			return coords;

        //parse either (a/b/c) or (a,b,c) format
        StringTokenizer st = new StringTokenizer(text, "(/, )");

        // The delimiters are '(', '/', ',' and space, so "(1/2)" gives [1, 2, 0], and a fourth
        // value is ignored. A non-numeric token makes Double.valueOf throw NumberFormatException.
        while (i < 3 && st.hasMoreTokens())
        {
            coords[i++] = Double.valueOf(st.nextToken()).doubleValue();
        }

        return coords;
    }


    /**
     * Matching is by case-insensitive prefix over all ships in engine order. When several names
     * match the last one is returned, and null is returned when none do. An empty target matches
     * every ship.
     */
    public static SpaceObject parseName(String target, GameEngine engine) {
        String name = null;
        SpaceObject match = null;

        target = target.toUpperCase();
        int count = 0;

        for (int i = 0; i < engine.getNumberOfShips(); i++) {

        	name = engine.getShip(i).getName();

        	name = name.toUpperCase();
        	if (name.startsWith(target))
        		{count++; //keep track of # of matches
        		 match = engine.getShip(i); //keep a pointer
        		}

        }
        //the last ship whose name starts with the target, or null
        return match;
    }


    /**
     * Keeps only the digits and parses them, so "a1b2" gives 12 and "-5" gives 5. Text with no
     * digits leaves an empty buffer, which Integer.parseInt rejects with NumberFormatException, as
     * it does for more digits than an int holds.
     */
    public static int parseInteger(String s) {
    	if (s == null)
    		return 0;

    	if (s.length() == 0) //empty strings are no error
    		return 0;

    	StringBuffer sb = new StringBuffer(s);

    	// i advances only when nothing was deleted, since a deletion shifts the next character
    	// into position i.
    	for (int i = 0; i < sb.length();)
    	{
    		if (!Character.isDigit(sb.charAt(i)))
    			sb.deleteCharAt(i);
    		else
    			i++;		//not deleted, increase position
    	}

    	int tmp;

		tmp = Integer.parseInt(sb.toString());

    	return tmp;
    }


    //maps a vector order token to its order code
    public static int parseVectorOrder(String token) {
        // The first matching substring wins, so check order decides: "PRO" returns PUSH_AFT before
        // the RO check. Matching is case-sensitive. Null, empty or unmatched tokens all give 0,
        // which is MAIN_DRIVE_BURN.
        if (token == null)
            return 0;

        if (token.length() == 0)
            return 0;

        if (token.indexOf("MD") >= 0)
            return MAIN_DRIVE_BURN;

        if (token.indexOf("TP") >= 0)
            return ROTATE_PORT;

        if (token.indexOf("RP") >= 0)
            return ROTATE_PORT;

        if (token.indexOf("TS") >= 0)
            return ROTATE_STARBOARD;

        if (token.indexOf("RS") >= 0)
            return ROTATE_STARBOARD;

        if (token.indexOf("PP") >= 0)
            return PUSH_PORT;

        if (token.indexOf("PS") >= 0)
            return PUSH_STARBOARD;

        if (token.indexOf("PR") >= 0)
            return PUSH_AFT;

        if (token.indexOf("PA") >= 0)
            return PUSH_AFT;

        if (token.indexOf("RO") >= 0)
            return ROLL;

        if (token.indexOf("J") >= 0)
            return JUMP;

        if (token.indexOf("FTL") >= 0)
            return JUMP;

        if (token.indexOf("STRIKE") >= 0)
             return ParserUtilities.STRIKE;

        return MAIN_DRIVE_BURN;
    }
}
