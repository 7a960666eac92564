package soltedor.std;

import soltedor.util.XMLUtilities;

public class AntiMatterTorpedoLauncher extends Weapon
{
 
	/**
	 * Registers a prototype under this name when the class is loaded; the prototype's constructor
	 * also takes an id.
	 */
	static
	{
		addSystem("AntiMatterTorpedoLauncher", new AntiMatterTorpedoLauncher());
	}

	public AntiMatterTorpedoLauncher() 
	{
	 setArcs(FRONT_ARCS);

	 setSystemName("AntiMatter Torpedo Launcher");
	 // Takes the current shared counter value as this id, then advances the counter so the next
	 // system gets a new one.
	 setId(getIdCounter());
	 incrementIdCounter();
	 setFireTypeLaunched();
	}


	/**
	 * Sets a system property by name.  All properties are handled by Weapon.
	 * 
	 * @param Name the name of the property
	 * @param Value the value of the property
	 */
	public void setValue(String Name, String Value)
	{
	 super.setValue(Name, Value);
	}  // end setValue(String Name, String Value)



	/**
	 * Left empty because this weapon launches a torpedo through fireAMT rather than firing
	 * directly at a target.
	 */
	public void fireAt(SpaceObject firer, SpaceObject target)
	{
	}	 



	public boolean canLaunch(SpaceObject firer, AntiMatterTorpedo amt)
	{
	 // Checks run in order and stop at the first failure, so the notes hold only the first reason
	 // launch was refused.
	 if (!getSystemStatus().equals("Operational"))
	 {
	 	setNotes("Weapon is not operational.");
	 	return false;
	 }
	
	
	 if (hasFired())
	 {
	 	setNotes("Weapon has fired already!");
	 	return false;
	 }
	
	
	 // Range is measured from the firer to the torpedo's launch point, not to any target.
	 double range = firer.rangeTo(amt);
	 if (range > getOptions().getAntiMatterTorpedoRange())
	 {
	 	setNotes("Launch point is out of range.");
	 	return false;
	 }
	 // The arc check uses the firer's bearing to the launch point, so a point behind the ship
	 // fails even when in range.
	 if (!fireAtTargetArc(firer.arcTo(amt)))
	 {
	 	setNotes("Launch point is out of arc.");
	 	return false;
	 }
	
	 return true;
	}



	public void fireAMT(SpaceObject firer)
	{
	 // Marks the launcher both fired and expended, so it is spent as well as done for the turn.
	 setFired();
	 setExpended();
	}	



	public int computeMass()
	{
	 return 2; 
	}


	public int computePointCost()
	{
	 return 8; 
	}


	/**
	 * Returns the string representation of this weapon.  Used for 
	 * display purposes.
	 *
	*/ 
	public String toString()
	{
	 String result = "   ";	 

	 result += getSystemName();

	 if (!(getSystemStatus().equals("Operational")))
	 {
	 	// Pads the name out to the status column only when a status is shown; operational
	 	// launchers print just the name.
	 	while (result.length() < getOptions().getStatusSpacing())
	 	{
	 	 result += " ";
	 	}

	 	result += getSystemStatus();
	 } 

	 return result;
	}







	/*********************************************************************\
	* public String toXML()											   *
	*																	   *
	* Returns a description of the launcher as xml at level 0.		   *
	\*********************************************************************/

	public String toXML()
	{
	 return toXML(0);
	}






	/*********************************************************************\
	* public String toXML(int level)									   *
	*																	   *
	* Returns a description of the launcher as xml.					   *
	*																	   *
	* Levels of 6 and above give an empty string.  The id is included	 *
	* for levels above 0, status and recharge for levels other than 0	 *
	* and 5, and notes for levels 1 and 2.							   *
	\*********************************************************************/
																	   
	public String toXML(int level)
	{
	 String sep = System.getProperty("line.separator");
	 StringBuffer sb = new StringBuffer();
   	 String indent = XMLUtilities.getIndent();

	 if (level >= 6) { return ""; }

	 sb.append(indent + indent + "<AntiMatterTorpedoLauncher");


	 if (level > 0)
	 {
	 	sb.append(" id=\"" + getId() + "\"");
	 } 

	 if (isSSDDefined())
	 {
	 	sb.append(" xSSD=\"" + getXSSD() + "\"");
	 	sb.append(" ySSD=\"" + getYSSD() + "\"");
	 }

	 // Levels 0 and 5 leave out status and recharge; recharge is written only while the launcher
	 // is not recharged.
	 if (!(level == 0 || level == 5))
	 {
	 	sb.append(" status=\"" + getSystemStatus() + "\"");

	 	if (!isRecharged())
	 	{
	 	 sb.append(" recharge=\"" + getRecharge() + "\"");       
	 	}
	}
	
	if ( (level == 2) || (level == 1) )
	{
	 	if (anyNotes())
	 	{
	 	 sb.append(" notes=\"" + getNotes() + "\"");
	 	}
	}
 
	 sb.append("/>" + sep);

	 return sb.toString();
	}






}	 // End of class AntiMatterTorpedoLauncher
