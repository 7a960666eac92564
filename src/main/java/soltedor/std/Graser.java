package soltedor.std;

import soltedor.util.Dice;
import soltedor.util.StringUtils;
import soltedor.util.XMLUtilities;

import java.text.DecimalFormat;

/**
 <code>Graser</code> defines the behavior of standard graser weapons. A
 graser rolls one die per class, losing one die for each full range band
 the (stealth adjusted) range exceeds.</p>

 <p>Rolling a four scores one hit only if the target has no active screens.
 Rolling a five scores one hit. Rolling a six scores two hits, or one hit
 if the target has two active screens. Each hit does one die of damage,
 split between armor and hull.</p>
 */
public class Graser extends Weapon
{
    /**
     * Graser class (1 to 3), fixing both the die count and the maximum range at one range band per
     * class.
     */
    private int rating;

    static
    { 
        // Registers a default instance under "Graser" so the system can be found by name; this
        // runs once, when the class is first loaded.
        Weapon.addSystem("Graser", new Graser());
    }
    
    /** 
       Constructs a default Class I Graser.
     */

    public Graser()
    { 
        this(1, Weapon.FORE_ARC);
    }

    /**
       Constructs a graser of the given rating/class. The class implies
       the maximum range at which this graser might do damage.
       @param graserClass Class of Graser to mount
       @param arcCoverage Fire arcs for this Graser to mount
     */
    
    public Graser(int graserClass, int arcCoverage ) 
    {
        rating = graserClass;
        setArcs(arcCoverage);
        setSystemName("Class "+rating+" Graser " + getArcsString());
        // Each constructed graser takes the next id from the shared counter. The string-arc
        // constructor below does not do this.
        setId(ShipSystem.getIdCounter());
        ShipSystem.incrementIdCounter();
        // Maximum range is class times the range band, so with a band of 12 a Class 3 graser
        // reaches 36.
        setMaximumRange( rating * getOptions().getGraserRangeBand());
    }


    /**
       Constructs a graser of the given rating/class. The class implies
       the maximum range at which this graser might do damage.
       @param graserClass Class of Graser to mount
       @param arcString A string corresponding to the given arc coverage specification
     */

    public Graser(int graserClass, String arcString) 
    {
        rating = graserClass;
        setArcs(Weapon.parseArcString(arcString));
        setSystemName("Class "+rating+" Graser " + getArcsString());
        setMaximumRange( rating * getOptions().getGraserRangeBand());
    }


    /**
       Get the rating of this graser.
       @return Rating of graser
    */
    
    public int getRating() { return rating; }

    /**
       Use this method to alter the values of individual variables.
       @param Name Parameter of system to update
       @param Value New value.
    */

    public void setValue(String Name, String Value)
    {
        boolean handled = false;

        if ( Name.equals("rating"))
        {
            // A non-numeric value throws NumberFormatException before the range or name is
            // updated.
            rating =Integer.parseInt(Value);
            // Keeps the maximum range in step with the new rating.
            setMaximumRange( rating * getOptions().getGraserRangeBand());
            handled = true;
        }
        // The name is rebuilt on every call, including for parameters the superclass handles.
        setSystemName("Class "+rating+" Graser "+getArcsString());
        if (! handled)
        {
            super.setValue(Name, Value);
        }
    }

    /**
       Fire at some ship.
       @param firer The firer SpaceObject
       @param target The target to fire at
    */
    
    public void fireAt(SpaceObject firer, SpaceObject target)
    {
        double rangeBand = getOptions().getGraserRangeBand();
        
        // A recharging weapon only records a note and does not fire, so the recharge state stays
        // unchanged.
        if (! isRecharged())
        {
            setNotes("Weapon is recharging.");
            return;
        }
        if (! getSystemStatus().equals("Operational")) { return; }
        if (! (target instanceof Ship)) { return; }
        // Nothing is recorded when the target lies outside this weapon's arcs.
        if (! fireAtTargetArc(firer.arcTo(target))) { return; }

        int[] damage = new int[2];
        DecimalFormat df = new DecimalFormat("0.0");
        int hits = 0;
        int rerolls = 0;
        int screens = 0;
        int totalDamage = 0;
        int armorDamage = 0;
        int hullDamage = 0;

        if (target instanceof Ship)
        {
            Ship s = (Ship)target;
            screens = s.getNumberOfActiveScreens();
        }
        int dice = rating;
        // Stealth scales the effective range for dice loss only; the physical range still decides
        // whether the shot is made.
        double range = firer.rangeTo(target) * target.getRangeStealthModifier();

        // Lose one die for each full range band exceeded
        for (int i = 1; i <= rating; i++)
        {
            // With a band of 12 and rating 3, an effective range of 25 exceeds 12 and 24, so 3
            // dice drop to 1. A range exactly on a band boundary keeps its die.
            if (range > i*rangeBand) { dice--; }
        }

        // Beyond maximum physical range the weapon returns before being marked as fired.
        if ((firer.rangeTo(target)) > getMaximumRange()) { return; }
        // If stealth pushes the effective range past the maximum, the weapon still fires and is
        // marked fired, but it rolls no dice.
        if (range > getMaximumRange()) { dice = 0; }
        String targetName = target.getName();

        // From here on the shot counts as fired even if every die misses.
        setFired();

        boolean hit = false;


        // Record ranges and die rolls for play-test output.
        String playTestResults = " R=" +df.format(firer.rangeTo(target)) +
            "/" + df.format(range) + " ";

        for (int i = 0; i < dice; i++)
        {
           // Crew quality is passed in, so its effect on the die comes from the Dice helper rather
           // than from this method.
           int die = Dice.rollD6(firer.getCrewQuality());;
           playTestResults = playTestResults + "(" + die + ") ";

           switch ( die )
           {
              case 4:
                // A four only hits unscreened targets.
                if (screens == 0)
                {
                    hits++;
                    hit = true;
                }
                break;
              case 5:
                hits++;
                hit = true;
                break;
              // A six gives two hits against zero or one screen and one hit against exactly two.
              // Against three or more screens it also gives two hits, because the test is == 2.
              case 6:
                if (screens == 2)
                {
                    hits++;
                }
                else
                {
                    hits += 2;
                }
                rerolls++;
                hit = true;
                break;
           }
        }
        // Rerolls count one for each six in the first rolls, so the loop below runs only when at
        // least one six was rolled. Inside the loop, each six adds
        // two hits and one further reroll.
        if (getOptions().getPenetratingDamage())
        {
          int rerollDamageIndex=0;;
          int nextRerollCount = rerolls;

          while (nextRerollCount > 0) {
            rerolls = nextRerollCount;
            nextRerollCount = 0;

            rerollDamageIndex++;
            for (int i = 0; i < rerolls; i++) {

                int die = Dice.rollD6(firer.getCrewQuality());;
                playTestResults = playTestResults + "(" + die + "*) ";

                switch ( die )
                {
                    case 4:
                    case 5:
                        hits++;
                        break;
                    case 6:
                        hits += 2;
                        nextRerollCount++;
                        break;
                }
            }
          }
        } 
        
        // The miss test uses only the flag set by the first rolls. Hits from penetrating rerolls
        // never reach the damage step when that flag is false.
        if (! hit) 
        {
          String logEntry;
          if (getOptions().getPlayTest())
          {
              setNotes("Missed the " + targetName + ". " + playTestResults);
              logEntry = firer.getName() + " missed with a class " + getRating() + " graser. " + playTestResults;
          }
          else
          {
              setNotes("Missed the " + targetName + ".");
              logEntry = firer.getName() + " missed with a class " + getRating() + " graser.";
          }
          target.addLog("Attack", "Medium", logEntry );
          return;
        }

        for (int i = 0; i < hits; i++)
        {
          // Each hit adds one unmodified d6, so 3 hits can deal anywhere from 3 to 18 damage.
          totalDamage = totalDamage + Dice.rollD6();
        }
        // Armor takes the larger half when the total is odd: a total of 7 gives 4 armor and 3
        // hull.
        armorDamage = (totalDamage+1)/2;
        hullDamage = totalDamage-armorDamage;

        damage[0] = armorDamage;
        damage[1] = hullDamage;

        String logEntry;
        if (getOptions().getPlayTest())
        {
            setNotes( "Hit the "+ targetName + " for "+ StringUtils.number(armorDamage) +" armor and "+
                       StringUtils.number(hullDamage) +" hull points. "+ playTestResults );
            logEntry = firer.getName() + " hit for " +
                StringUtils.points(totalDamage) + " with a class " + getRating() + " graser. " + playTestResults;
        }
        else {
            setNotes( "Hit the "+ targetName + " for "+ StringUtils.points(totalDamage) + ".");
            logEntry = firer.getName() + " hit for " +
                StringUtils.points(totalDamage) + " with a class " + getRating() + " graser.";
        }
        target.addLog("Attack", "High", logEntry );

        // Hits of at least three points per class also go into the game-wide turn report. For a
        // Class 2 graser that means 6 or more damage.
        if ( totalDamage >= 3*rating)
        { GameEngine ge = firer.getGameEngine();
            logEntry = firer.getName() + " hit " + target.getName() + " for " +
                StringUtils.points(totalDamage) + " with a class " + getRating() + " graser.";
            ge.addTurnReport("Attack", "High", logEntry);
        }
        // This cast is safe because non-Ship targets returned earlier.
        Ship s = (Ship)target;
        s.takeDamage(damage);
    }
    
    /**
       Compute mass of this weapon.
       @return Mass of graser
     */

    public int computeMass()
    {
        int count = computeNumberOfArcs();
        // Class 1 mass depends on arc count: 1 arc gives 2, up to 3 arcs gives 3, up to 6 arcs
        // gives 4. More than 6 arcs falls through to 0.
        if (rating == 1 && count == 1)
        {
            return 2;
        }
        else if ((rating == 1 && count <= 3))
        {
            return 3;
        }
        else if ((rating == 1 && count <= 6))
        {
            return 4;
        }
        else if (rating == 2)
        {
            // Class 2 masses 9 plus 3 per extra arc, so 3 arcs give 15.
            return 9 + (count-1)*3;
        }
        else if (rating == 3)
        {
            return 24 + (count-1)*6;
        }
        else
        {
            // Any unsupported rating has mass 0, and therefore point cost 0.
            return 0;
        }
    }

    /**
       Compute point cost of this weapon.
       @return Point cost of graser
     */

    public int computePointCost()
    {
        return computeMass() * 4;
    }


    /** Show full details of this system. */
    
    public String toString() 
    {
        String result = "   ";

        result = result + getSystemName();
        
        if ( ! getSystemStatus().equals("Operational") )
        {
            // Pads the line to the status column so that non-operational states line up.
            while (result.length() < getOptions().getStatusSpacing())
            {
                result += " ";
            }
            result = result + getSystemStatus();
        }

        return result;
    }

    /**
       Output an XML representation of this weapon.
       @return XML string
     */

    public String toXML() 
    {
        return toXML( 0 );
    }

    /**
       Output an XML representation of this weapon.
       @param level Level of detail requested.
         @return XML string
    */

    public String toXML( int level ) 
    {
        String s = "";
        String t = XMLUtilities.getIndent();
        String newLine = System.getProperty("line.separator");
        StringBuffer sb = new StringBuffer();

        // Levels of 6 and above produce no output at all.
        if (level >= 6) { return s; }

        sb.append(t);
        sb.append(t);
        sb.append("<Graser ");
        if (level > 0) 
        {
            sb.append(" id=\"");
            sb.append(getId());
            sb.append("\"");
        }
        if (isSSDDefined())
        {
            sb.append(" xSSD=\"" + getXSSD() + "\"");
            sb.append(" ySSD=\"" + getYSSD() + "\"");
        }
        sb.append(" rating=\"");
        sb.append(rating);
        sb.append("\" arcs=\"");
        sb.append(getArcsString());
        sb.append("\"");

        // Status and recharge are written only for levels 1 to 4. Levels 0 and 5 leave out runtime
        // state.
        if (level != 0 && level != 5) 
        {
            sb.append(" status=\"");
            sb.append(getSystemStatus());
            sb.append("\"");
            if (! isRecharged())
            {
                sb.append(" recharge=\"" + getRecharge() + "\"");
            }
        }

        // Notes are written only at levels 1 and 2.
        if ((level == 2 || level == 1) && anyNotes())
        {
            sb.append(" notes=\"");
            sb.append(getNotes());
            sb.append("\"");
        }

        sb.append("/>");
        sb.append(newLine);
        return sb.toString();
    }
}
