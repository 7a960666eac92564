package soltedor.std;

import soltedor.util.Dice;
import soltedor.util.StringUtils;
import soltedor.util.XMLUtilities;

import java.text.DecimalFormat;

/**
 * Represents a beam weapon system. The rating (or "beam class") is the
 * number of dice rolled at close range; one die is lost for each full
 * range band beyond the first, and the maximum range is the rating times
 * the beam range band.
 * <P>
 * Each die scores one point on a 5, one point on a 4 only against a target
 * without active screens, and two points on a 6 (one point against two
 * screens). With the penetratingDamage option each 6 also rolls another
 * die; these dice ignore screens and their damage goes to the next damage
 * line.
 * <P>
 * A class 1 beam battery can fire in the point defense role against
 * missile salvos and fighter groups within the point defense range.
 */
public class BeamBattery extends Weapon {
  
  /** 
   * The beam class of this battery, which indicates the number
   * of dice rolled at close range
   */
  protected int rating;
  
  static {
    // Register a dummy system with ShipSystem
    Weapon.addSystem("BeamBattery",new BeamBattery());
  }
  
  /**
   * Creates a class 1 beam battery capable of firing into
   * all arcs. 
   */
  public BeamBattery () {
    this(1,Weapon.ALL_ARCS);
  }
  
  /**
   * Creates a beam battery of the specified class capable of
   * firing into all arcs. The range band can be
   * set using the options class. The <em>theRating</em> parameter
   * determines the number of initial dice rolled when 
   * making an attack, but range reduces the number
   * of dice rolled in game play.
   * @param theRating The beam class (rating) of this beam weapon.
   * @see GameOptions
   */
  public BeamBattery (int theRating) {
    this(theRating,Weapon.ALL_ARCS);
  }
  
  /**
   * Creates a beam battery with the specified rating and arc
   * coverage. The <em>theRating</em> parameter determines the number of 
   * initial dice rolled when making an attack, but range 
   * reduces the number of dice rolled in game play.
   * <P>
   * AFT_ARC coverage is converted to FORE_ARC, unless the option
   * <em>aftArcFire</em> is set to true.
   * @param theRating The beam class (rating) of this beam weapon.
   * @param arcs The arcs in which the battery can fire.
   */
  public BeamBattery (int theRating,int arcs) {
    super();
    
    rating = theRating;
    // Aft-only coverage is turned into fore coverage unless aftArcFire is on; any arc combination
    // other than exactly AFT_ARC is kept.
    if (getOptions().getAftArcFire() == false && arcs == Weapon.AFT_ARC) {
      arcs = Weapon.FORE_ARC;
    }
    setArcs(arcs);
    setSystemName("Class "+rating+" Beam Battery "+getArcsString());
    // Each battery built this way takes the next shared system id; the string arc constructor
    // assigns none.
    setId(ShipSystem.getIdCounter());
    ShipSystem.incrementIdCounter();
    // The maximum range is fixed here from the current beam range band and recomputed only when
    // the rating is set through setValue.
    setMaximumRange(rating*getOptions().getBeamRangeBand());
    
  }
  
  
  /** 
   * Creates a beam battery weapon.
   * @param theRating The beam class of this beam weapon.
   * @param theArc The arc coverage as an arc string.
   * @see Weapon
   */
  public BeamBattery (int theRating,String theArc) {
    super();
    
    rating = theRating;
    setArcs(parseArcString(theArc));
    setSystemName("Class "+rating+" Beam Battery "+getArcsString());
    setMaximumRange(rating*getOptions().getBeamRangeBand());
    
  }
  
  
  /** Returns the beam class of this battery. */
  public int getRating() {
    return rating;
  }
  
  /** Sets the beam class of this battery. */
  public void setRating(int theRating) {
    rating = theRating;
  }
  
  /** Handled properties are rating and targetId */
  public void setValue(String Name,String Value) {
    // Handle the simple ones here
    boolean handled = false;
    
    if(Name.equals("rating")) {
      setRating(Integer.parseInt(Value));
      // setRating alone leaves maximum range and name stale, so both are recomputed here.
      setMaximumRange(rating*getOptions().getBeamRangeBand());
      handled = true;
      setSystemName("Class "+rating+" Beam Battery "+getArcsString());
    }
    if(Name.equals("targetId")) {
      setTargetId(Integer.parseInt(Value));
      handled = true;
    }
    if (!handled) {
      super.setValue(Name, Value);
    }
  }
  
  /**
   * Fires the battery at the target specified by calling the
   * appropriate internal method: point defense fire for a class 1
   * battery against missile salvos and fighter groups, direct fire
   * against ships. If the weapon is not recharged, this is noted and
   * nothing else happens (wasting the attack opportunity).
   * <P>
   * This method also ensures that the battery is operational and
   * that the target lies within its arcs before firing.
   * @param firer The object firing the system (who is the source for any
   * damage done).
   * @param target The Space Object targeted by the system.
   */
  public void fireAt(SpaceObject firer,SpaceObject target) {
    
    boolean pdsMode = false;
    
    // If in point-defense, save that for later
    if (rating == 1) {
      if (target instanceof MissileSalvo || target instanceof FighterGroup) {
      	pdsMode = true;
      }
    }
    
    // If not ready to fire, indicate in the notes and return (wasted action).
    if (!isRecharged()) {
    	setNotes("Weapon is recharging.");
    	return;
    }
    
    if(getSystemStatus().equals("Operational") == false) {
      return;
    }
    
    // Return if cannot fire in point-defense mode and cannot fire directly
    if (pdsMode == false && !(target instanceof Ship)) {
    	return;
    }
    
    // See if the arcs can bear
    if (fireAtTargetArc(firer.arcTo(target)) == false) {
    	return;
    }
    
    // Able to bear, so fire in the proper mode
    if (pdsMode) {
    	fireAtPointDefense(firer,target);
    } else {
    	fireAtDirectFire(firer,target);
    }
    
    
    
  }
  
  
  private void fireAtDirectFire(SpaceObject firer,SpaceObject target) {
    
    int rerolls = 0;
    int damage[] = new int[1];
    boolean hit = false;
    String record;
    int penetration = 0;
    int screens = 0;
    double rangeBand = getOptions().getBeamRangeBand();
    
    
    // Formatting for the play test results
    DecimalFormat df = new DecimalFormat("0.0");
    
    // Obtain the number of screens
    if (target instanceof Ship) {
      Ship s = (Ship) target;
      screens = s.getNumberOfActiveScreens(); 
    }
    
    // Scale the range by the target's stealth modifier
    double range = firer.rangeTo(target) * target.getRangeStealthModifier();
    
    int dice = rating;
    
    // A die is lost for each band boundary the stealth-adjusted range exceeds, so a class 3 beam
    // with band 12 at range 20 rolls 2 dice and at 25 rolls 1; the loop stops at rating-1, so at
    // least one die is always left here.
    for (int i=1; i<rating; i++) {
      if (range > rangeBand*i) {
        // Lose a die for each full range band beyond the first
        dice--;
      }
    }
    
    
    // Resolve no 'too far away' attacks
    if(firer.rangeTo(target) > getMaximumRange()) {
      return;
    }
    
    // No dice if the stealth-adjusted range is too far away
    if(range > getMaximumRange()) {
      // With zero dice the roll loop never runs, so the attack is recorded as a miss after
      // setFired has already marked the weapon as fired.
      dice = 0;
    }
    
    String targetName = target.getName();
    String playTestResults = "";
    
    
    // Show that the attack has been made
    setFired();
    
    // Do the hits, keeping track of each extra die for 6s rolled
    // The associated damage line can be penetrated by screens
    boolean deflected = false;
    playTestResults = " R=" + df.format(firer.rangeTo(target))
      + "/" + df.format(range) + " ";
    
    // Each round rolls the given dice onto the current damage line; with penetratingDamage every 6
    // adds a die to the next round, which goes to a new damage line and ignores screens.
    while (dice > 0) {
      for (int i=0;i<dice;i++) {
        int die = Dice.rollD6(firer.getCrewQuality());
        playTestResults = playTestResults + "(" + die + ") ";
        switch(die) {
          case 6:
            // Two points, but only one against two screens
            if (screens == 2) {
              // With exactly two active screens a 6 scores one point; with zero or one screen it
              // scores two.
              damage[penetration] += 1;
            } else {
              damage[penetration] += 2;
            }
            hit = true;
            rerolls++;
            break;
            
          case 5:
            // One point on the current damage line
            damage[penetration] += 1;
            hit = true;
            break;
            
          case 4:
            // Hit if there are no screens, otherwise deflected
            if (screens == 0) {
              damage[penetration] += 1;
              hit = true;
            } else {
              // A 4 against any active screens scores nothing but marks the shot as deflected, so
              // a shot that scores no damage is reported as deflected rather than missed.
              deflected = true;
            }
            break;
            
          default:
            break;
        }
      }
      
      // Without penetratingDamage the loop always ends after one round, so damage keeps a single
      // line.
      if ((rerolls > 0) && getOptions().getPenetratingDamage()) {
        // Enable the next damage line
        penetration++;
        // Set up for another reroll round
        dice = rerolls;
        // Set up again
        rerolls = 0;
        // No screens remain active in the penetrating salvo
        screens = 0;
        // Add another damage line to the existing collection
        int temp[] = new int[penetration+1];
        System.arraycopy(damage,0,temp,0,damage.length);
        damage = temp;
      } else {
        // We are done hitting the target
        dice = 0;
      }
    }
    
    // No points on any line, so the target's ship damage is not applied.
    if (hit == false){
      
      // No hit specific results, figure out why
      if (deflected) {
        if (getOptions().getPlayTest()) {
          setNotes("Deflected by " + targetName + "'s shielding. "
                   +  playTestResults);
          record = firer.getName()
            + " hit, but deflected with a class "
            + getRating() + " beam battery. "
            + playTestResults;
        } else {
          setNotes("Deflected by " + targetName + "'s shielding.");
          record = firer.getName()
            + " hit, but deflected with a class "
            + getRating() + " beam battery.";
        }
      } else {
        if (getOptions().getPlayTest()) {
          setNotes("Missed the " + targetName + ". "
                   + playTestResults);
          record = firer.getName()
            + " missed with a class " + getRating()
            + " beam battery. "
            + playTestResults;
        } else {
          setNotes("Missed the " + targetName + ".");
          record = firer.getName()
            + " missed with a class " + getRating()
            + " beam battery.";
        }
      }
      
      // OK, log the turn report and finish
      target.addLog("Attack","Medium",record);
      
      return;
    } 
    
    int totalDamage = 0;
    for (int i=0;i<damage.length;i++) {
      totalDamage = totalDamage + damage[i];
    }
    
    if (getOptions().getPlayTest()) {
      setNotes("Hit the " + targetName + " for "
               + StringUtils.number(damage[0]) + " armor and "
               + StringUtils.number(totalDamage-damage[0])
               + " hull points. "
               + playTestResults);
      record = firer.getName()
        + " hit for " + StringUtils.points(totalDamage)
        + " with a class " + getRating()
        + " beam battery. "
        + playTestResults;
    } else {
      setNotes("Hit the " + targetName + " for "
               + StringUtils.points(totalDamage) + ".");
      record = firer.getName()
        + " hit for " + StringUtils.points(totalDamage)
        + " with a class " + getRating()
        + " beam battery.";
    }
    
    // OK, log the turn report and apply damage
    target.addLog("Attack","High",record);
    
    // Log to the game engine if a "heavy" hit
    if (totalDamage >= 3*rating) {
      GameEngine ge = firer.getGameEngine();
      record = firer.getName()
        + " hit " + target.getName()
        + " for " + StringUtils.points(totalDamage)
        + " with a class " + this.getRating()
        + " beam battery.";
      ge.addTurnReport("Attack","High",record);
    }
    
    // Cast back to a Ship and do the damage
    Ship s = (Ship) target;
    s.takeDamage(damage);
    
    
    
  }
  
  /*
   * Handles damage dealing for point defense fires
   */
  private void fireAtPointDefense(SpaceObject firer,SpaceObject target) {
    int damage[] = new int[1];
    int dice = 1;
    int rerolls = 0;
    int totalDamage = 0;
    boolean hit = false;
    double rangeBand = getOptions().getPointDefenseRange();
    String targetName = target.getName();
    String playTestResults = "";
    
    // Determine the range stuff, keeping in mind stealth
    DecimalFormat df = new DecimalFormat("0.0");
    double range = firer.rangeTo(target) * target.getRangeStealthModifier();
    
    // Set up the dice
    dice = rating;
    
    // Show that the attack has been made
    setFired();
    
    // Do the hits
    playTestResults = " R=" + df.format(firer.rangeTo(target))
      + "/" + df.format(range) + " ";
    // Point defense rolls only when the stealth-adjusted range is strictly below the point defense
    // range; otherwise the shot is still marked fired and reported as a miss.
    if (range < rangeBand) {
      while (dice > 0) {
        for (int i=0;i<dice;i++) {
          int die = Dice.rollD6(firer.getCrewQuality());
          playTestResults = playTestResults + "(" + die + ") ";
          // Each 5 or 6 is one kill with no screen effects; with penetratingDamage a 6 also
          // rerolls, but every kill stays on the single damage line.
          switch(die) {
            case 6:
              totalDamage++;
              damage[0] = damage[0] + 1;
              hit = true;
              rerolls++;
              break;
            case 5:
              totalDamage++;
              damage[0] = damage[0] + 1;
              hit = true;
              break;
            default:
              break;
          }
        }
        
        if ((rerolls > 0) && getOptions().getPenetratingDamage()) {
          // Set up for another reroll round
          dice = rerolls;
          // Set up again
          rerolls = 0;
        } else {
          // We are done hitting the target
          dice = 0;
        }
      }
    }
    
    
    // Handle missed fires
    if (!hit) {
      if (getOptions().getPlayTest()) {
        setNotes("Missed " + targetName + ". " + playTestResults);
        // Only fighter groups get a log entry; missile salvos only get the weapon notes.
        if (target instanceof FighterGroup) {
          target.addLog("Status","Low",firer.getName()
                        + " missed with " + "a Class 1 beam battery. "
                        + playTestResults);
        }
      } else {
        setNotes("Missed " + targetName + ".");
        if (target instanceof FighterGroup) {
          target.addLog("Status","Low",firer.getName()
                        + " missed with " + "a Class 1 beam battery.");
        }
      }
      // Done
      return;
    }
    
    // Show specific results
    if (getOptions().getPlayTest()) {
      setNotes("Hit " + targetName + " for "
               + StringUtils.kills(totalDamage) + playTestResults);
      if (target instanceof FighterGroup) {
        target.addLog("Attack","High",firer.getName()
                      + " hit for " + StringUtils.kills(totalDamage)
                      + " with a Class 1 beam battery. "
                      + playTestResults);
      }
    } else {
      setNotes("Hit " + targetName + " for "
               + StringUtils.kills(totalDamage) + ".");
      if (target instanceof FighterGroup) {
        target.addLog("Attack","High",firer.getName()
                      + " hit for " + StringUtils.kills(totalDamage)
                      + " with a Class 1 beam battery. ");
      }
    }
    
    // Cast back to proper type and do the damage!
    if (target instanceof MissileSalvo) {
      MissileSalvo ms = (MissileSalvo) target;
      ms.takeDamage(damage);
    }
    if (target instanceof FighterGroup) {
      FighterGroup fg = (FighterGroup) target;
      fg.takeDamage(damage);
    }
    
  }
  
  
  
  /** 
   * Returns the mass: 1 for class 1; for class 2, 2 with up to three
   * arcs and 3 otherwise; for larger classes 2^(rating-1) plus
   * (rating-2) for each arc beyond the first.
   */
  public int computeMass () {
    // Worked values: class 3 with one arc is 4, class 3 with three arcs is 4+1*2=6, class 4 with
    // six arcs is 8+2*5=18.
    if (rating == 1) {
      return 1;
    }
    
    int count = computeNumberOfArcs();
    
    if (rating == 2 && count <= 3) {
      return 2;
    } else if (rating == 2) {
      return 3;
    }
    
    return ((int) Math.pow(2,(double) rating-1)) + (rating-2)*(count-1);
  }
  
  /**
   * Returns 3 times this system's mass cost.
   */
  public int computePointCost() {
    return 3*computeMass();
  }
  
  /**
   * Returns the name of the battery, which includes the arcs
   * in which it can fire, plus the status if not operational.
   * @see Weapon
   */
  public String toString() {
    String result;
    
    result = "   ";
    
    // Add in the system name
    result = result + getSystemName();
    
    // Append on the status, if not operation
    if (!getSystemStatus().equals("Operational")) {
      // Pads the name to the status column; a name already at least as wide gets no padding.
      while(result.length() < getOptions().getStatusSpacing()) {
        result = result + " ";
      }
      result = result + getSystemStatus();
    }
    
    return result;
  }
  
  /** 
   * Returns an XML representation of the system at level 0.
   */
  public String toXML() {
    return toXML(0);
  }
  
  /**
   * Returns an XML representation of this BeamBattery, at the requested
   * level of detail. Levels 6 and above give an empty string. The id is
   * included above level 0, the status and recharge except at levels
   * 0 and 5, and the target id and notes only at levels 1 and 2.
   * @param level The level of detail to include.
   */
  public String toXML(int level) {
    String t = XMLUtilities.getIndent();
    String newLine = System.getProperty("line.separator"); 
    StringBuffer sb = new StringBuffer();
    
    if (level >= 6) return "";
    
    sb.append(t);
    sb.append(t);
    sb.append("<BeamBattery ");
    if (level > 0) {
      sb.append(" id=\"");
      sb.append(getId());
      sb.append("\"");
    }
    
    if (isSSDDefined()) {
      sb.append(" xSSD=\"" + getXSSD() + "\"");
      sb.append(" ySSD=\"" + getYSSD() + "\"");
    }
    
    sb.append(" rating=\"");
    sb.append(rating);
    sb.append("\" arcs=\"");
    sb.append(getArcsString());
    sb.append("\"");
    // A target id is only written for class 1 batteries, the ones that can hold a point defense
    // target, and only at levels 1 and 2.
    if (rating == 1 && getTargetId() != 0 
        && (level == 2 || level == 1)) {
      sb.append(" targetId=\"" + getTargetId() +"\"");
    }
    
    if (level != 0 && level != 5) {
      sb.append(" status=\"");
      sb.append(getSystemStatus());
      sb.append("\"");
      
      // The recharge value is written only while recharging, and never at levels 0 or 5.
      if (!isRecharged()) {
        sb.append(" recharge=\"" + getRecharge() + "\"");
      }
    }    
    
    if ((level == 2 || level == 1) && anyNotes()) {
      sb.append(" notes=\"");
      sb.append(getNotes());
      sb.append("\"");
    }
    
    sb.append("/>");
    sb.append(newLine);
    
    return sb.toString();
  }
  
}
