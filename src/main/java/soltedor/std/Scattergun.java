package soltedor.std;

import soltedor.util.Dice;
import soltedor.util.StringUtils;
import soltedor.util.XMLUtilities;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * A point-defense weapon that can also hit ships. Its damage depends on one d6 roll and on what
 * kind of target it is.
 */
public class Scattergun extends Weapon {

    static {
	// Registers a prototype under "Scattergun" for template loading.
	Weapon.addSystem("Scattergun",new Scattergun());
    }

    public Scattergun() {

	setSystemName("Scattergun");

	setId(ShipSystem.getIdCounter());
	ShipSystem.incrementIdCounter();	

	//maximum range comes from the options
	setMaximumRange(getOptions().getScattergunRange()); 

	//this is treated as a point defense weapon, really
	setFireTypePointDefense();

    }

    public void setValue(String Name, String Value)
    {

        boolean handled = false;

	if(Name.equals("targetId"))
        {
         setTargetId(Integer.parseInt(Value));
         handled = true;
        }

	if(!handled)
	 super.setValue(Name,Value);
   
    }

    /**
     * If we were given a target, shoot it.
     */
    public void fireAt(SpaceObject firer) {
        fireAt(firer,getTarget());
    }

    public void fireAt(SpaceObject firer, SpaceObject target) {

	DecimalFormat df = new DecimalFormat("0.0");

	// This cast assumes the firer is a Ship, and it runs before the null-target check.
	ArrayList allShips = ((Ship)firer).getGameEngine().getShips();

	if (target == null) {
	    return; //got nothing to shoot at.
	}

	int kills = 0;
	int plasmaHits = 0;

	double rangeBand = getOptions().getScattergunRange();
	boolean hit = false;

	// Any other kind of target returns before setFired, so the shot is not used up.
	if (!(
	       (target instanceof MissileSalvo) || 
	       (target instanceof Missile) ||
	       (target instanceof FighterGroup) ||
	       (target instanceof PlasmaBolt) ||
	       (target instanceof AntiMatterTorpedo) ||
	       (target instanceof Ship)
	      )) {
	    return; //can't shoot at these things
	}


	//first - check to see if the scattergun can fire.
        if(!getSystemStatus().equals("Operational")) {
	    return; //can't shoot it if it's broken.
	}

	//second - check to see that the target is a valid scattergun target.
	if (!ShipUtilities.isScattergunTarget((Ship)firer, target, allShips, rangeBand)) {
	    return; //can't shoot this.
	}


 	//the weapon has now fired and will be expended
        setFired();
	setExpended();

	double range = firer.rangeTo(target);
	// Stealth scales the effective range, and only this scaled range is checked against the range
	// band.
	range = range * target.getRangeStealthModifier();

	String playTestResults = " R=" +  df.format(firer.rangeTo(target)) + "/" + df.format(range) + " ";
	String targetName = target.getName();

	//for torpedoes and plasma bolts, handle differently.
	//the method/formula for resolving a hit vs a target is not the
	//same. 

	if (target instanceof Ship) {

		      		  int die = Dice.rollD6(firer.getCrewQuality());
		playTestResults = playTestResults + "(" + die + ") "; //last output if hit, first chunk if miss.

		//out of the range band always misses
		if (range > rangeBand) {
		    // Forcing the die to 1 guarantees a miss against a ship beyond the band, since only 4
		    // to 6 score.
		    die = 1;
		}

		// Ship damage goes in a single-element array: 0, 1 or 2 points.
		int[] damage = new int[1]; //just one damage facing

		//now check the base roll table
		if (die == 4 || die == 5) {
		    hit = true;
		    damage[0] = 1;
		    String record = "";

		    if (getOptions().getPlayTest()) {
			setNotes("Hit the " + targetName + " for one point." + playTestResults);
			record = firer.getName() + " hit for one point " + " with a scattergun." + playTestResults;
		    } else {
			setNotes("Hit the " + targetName + " for one point.");
			record = firer.getName() + " hit for one point " + " with a scattergun.";
		    }

		    target.addLog("Attack", "High", record);
		} //end of roll == 4 || 5.

		if (die == 6) {
		    hit = true;
		    damage[0] = 2;
		    String record = "";

		    if (getOptions().getPlayTest()) {
			setNotes("Hit the " + targetName + " for two points." + playTestResults);
			record = firer.getName() + " hit for two points " + " with a scattergun." + playTestResults;
		    } else {
			setNotes("Hit the " + targetName + " for two points.");			
			record = firer.getName() + " hit for two points " + " with a scattergun.";
		    }

		    target.addLog("Attack", "High", record);		   
		}

		//did we hit anything?
		if (!hit) {
		    String record = "";
		    if (getOptions().getPlayTest()) {
			setNotes("Missed the " + targetName + "." + playTestResults);
			record = firer.getName() + " missed with a scattergun." + playTestResults;		

		    } else  {
			setNotes("Missed the " + targetName + ".");
			record = firer.getName() + " missed with a scattergun.";
		    }
		    		    
		    target.addLog("Attack", "Medium", record);	
		    return; //nothing else to do
		}
		
	//ok, target is a ship. 
		Ship s = (Ship)target;
		s.takeDamage(damage);
		return; //all done.

	} else {
	    //target is not a ship. so we reuse the table for PD,
	    //and maybe damage something.

		      		  int die = Dice.rollD6(firer.getCrewQuality());
		playTestResults = playTestResults + "(" + die + ") "; //last output if hit, first chunk if miss.

		//set up the results for non-ship targets
		if (target instanceof MissileSalvo) {
		    // Against a salvo, every roll hits and kills as many missiles as the die shows, so a
		    // roll of 1 to 6 kills 1 to 6.
		    kills = die;
		    hit = true; //it's in range so this hits automatically
		} else if (target instanceof FighterGroup) {
		    // Fighter groups are always hit. Heavy fighters lose 1 to 3 fighters depending on the
		    // roll, and other fighters lose as many as the die shows.
		    hit = true; //for console/diagnostic reason we set 'hit' to true.
			FighterGroup fg = (FighterGroup)target; 
			if (fg.getType().isAHeavyFighter()) {
			    //fairly tough so it takes a few more hits
			    switch (die) {
			    case 1:
			    case 2:
				kills = 1; 
				break;
			    case 3:
			    case 4:
				kills = 2; 
				break;
			    case 5:
			    case 6:
				kills = 3;
				break;				
			    }
			} else {
			    //fighter is already 1 for 1 so we make it
			    //very likely to be destroyed here.
			    kills = die;
			}
		} else if (target instanceof PlasmaBolt) {
		    //a bolt takes one hit on a 4 or 5, two on a 6.
		    switch (die) {
		    case 4:
		    case 5:
			plasmaHits = 1;
			hit = true;
			break;
		    case 6:
			plasmaHits = 2;
			hit = true;
			break;

		    }
		} else if ((target instanceof AntiMatterTorpedo) || (target instanceof Missile)) {
		    //a torp/missile takes one hit on a 3 or 4, two on a 5 or 6.
		    switch (die) {
		    case 3:
		    case 4:
			plasmaHits = 1;
			hit = true;
			break;
		    case 5:
		    case 6:
			plasmaHits = 2;
			hit = true;
			break;
		    }
		}

			// Only plasma bolts, torpedoes and missiles can get here without a hit, when the die
			// is too low for their table.
			if (!hit) {
			    //missed with the scattergun
			    setNotes("Missed the " + targetName + ".");
			    
			    if (target instanceof FighterGroup) {
				
				//important so we get some text saying it missed our fighter group			
				target.addLog("Status", "Low", firer.getName() + " missed with " + "a Scattergun.");
			    }

			    return; //nothing else to do
			    
			}

			if ((target instanceof PlasmaBolt) || (target instanceof AntiMatterTorpedo) || (target instanceof Missile)) {
			    setNotes("Hit the " + targetName + " for " + StringUtils.points(plasmaHits) + ".");
			} else {
  			//only fighter groups have a special log text.
		    	if (target instanceof FighterGroup) { 	
			   target.addLog("Attack", "High", firer.getName() + " hit for " + StringUtils.kills(kills) + " with a Scattergun.");
			 }
			    setNotes("Hit the " + targetName + " for " + StringUtils.kills(kills) + ".");
			}

			if (getOptions().getPlayTest()) {
			    appendNotes(playTestResults);
			}

			//if we were firing the scattergun at a missile salvo, register the hits
			if (target instanceof MissileSalvo) {
			 MissileSalvo ms = (MissileSalvo) target;
			 // Salvos take their kills as a single-element damage array.
			 ms.takeDamage(new int[]{kills});
			}
			
		    	//if we shot at a missile, a torpedo or a bolt, register those results
      			if ((target instanceof PlasmaBolt) || (target instanceof AntiMatterTorpedo) || (target instanceof Missile)) { 
 			    target.takeDamage(new int[]{plasmaHits});
			}

			    //hit a fighter group
			    if (target instanceof FighterGroup) {
				FighterGroup fg = (FighterGroup)target;
				fg.takeDamage(new int[]{kills});				
			    }

	    } //end of the else target was not a ship
	
	
    } //end of fireAt method.




    public int computeMass() {
        return 1;
    }

    public int computePointCost() {
        return 5;
    }



    /**
     * ship report text
     **/  
    public String toString() 
    {
        String result = "   ";
        result = result + getSystemName();
        if(!getSystemStatus().equals("Operational"))
        {
          while(result.length() < getOptions().getStatusSpacing())
         {
          result = result  +" ";
         }
         result = result + getSystemStatus();
        }
        return result;	 
    }

  /* toXML()
   * Convert to XML for ship file.
  */ 
  public String toXML() { return toXML(0); }
  public String toXML(int level) 
  { 
    String sep = System.getProperty("line.separator");
    String t = XMLUtilities.getIndent(); 
    StringBuffer sb = new StringBuffer();

    if(level>=6) { return ""; }

    sb.append(t+t+"<Scattergun");
    if(level>0) { sb.append(" id=\""+getId()+"\""); }
    if(isSSDDefined())
    { 
      sb.append(" xSSD=\""+getXSSD()+"\"");
      sb.append(" ySSD=\""+getYSSD()+"\"");
    }
    if( (level == 2 || level == 1) )
    {
      sb.append(" targetId=\""+getTargetId()+"\"");
    }
    if(level != 0 && level != 5) // status, recharge
    { 
      sb.append(" status=\""+getSystemStatus()+"\"");
      if(!isRecharged())
      { 
	sb.append(" recharge=\""+getRecharge()+"\"");
      }
    }
    if( (level == 2 || level == 1) // notes
	&& anyNotes() )
    {
      sb.append(" notes=\""+getNotes()+"\"");
    }
    sb.append("/>"+sep);
    return sb.toString();
  }


}
