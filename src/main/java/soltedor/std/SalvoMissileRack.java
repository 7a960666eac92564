/*
 * Models a launcher rack that fires one kind of salvo missile, standard or extended range. It
 * registers a prototype under its tag, and the stored kind sets the display name, the mass and
 * whether launches past standard range are allowed. canLaunch checks status, prior firing, range
 * and arc, writing the refusal reason into the notes, and fireSalvo then marks the rack used. Each
 * constructor takes its id from the shared counter and then advances it.
 */
package soltedor.std;

import soltedor.util.XMLUtilities;

public class SalvoMissileRack extends Weapon {
    
    private String type;

    static {
	Weapon.addSystem("SalvoMissileRack",new SalvoMissileRack());
    }

    public SalvoMissileRack() {
	this(Weapon.FRONT_ARCS);
    }
    
    public SalvoMissileRack(String arcString) {
        this(Weapon.parseArcString(arcString));
    }

    public SalvoMissileRack(int arcs) {

	setArcs(arcs); 
        setSystemName("Salvo Missile Rack      "+getArcsString());
	setType("Standard Salvo"); //default.
       
	setId(ShipSystem.getIdCounter());
	ShipSystem.incrementIdCounter();

	setFireTypeLaunched();  //acts like a launcher

    }


    /**
     * setType runs before setArcs here, so the name it builds is rebuilt below once the arcs are
     * in place.
     */
    public SalvoMissileRack(String t, int arcs) 
    {
      setType(t);

      setArcs(arcs); 
	if (type.equals("Extended Range Salvo"))
          setSystemName("Salvo Missile Rack (ER) "+getArcsString());
	else
          setSystemName("Salvo Missile Rack      "+getArcsString());
	
	setId(ShipSystem.getIdCounter());
	ShipSystem.incrementIdCounter();

	setFireTypeLaunched();

    }


    public void setValue(String Name, String Value)
    {
	if (Name.equals("arcs")) 
        {
           setArcs(Weapon.parseArcString(Value));
           setSystemName("Salvo Missile Rack "+getArcsString());
        }
        else if (Name.equals("type")) 
        {
	   setType(Value);
        }
	else 
	  {
	   super.setValue(Name,Value);
	  }
    }

    /**
     * Any value other than the exact extended range string is stored as a standard salvo, so an
     * unknown or misspelled type silently becomes standard.
     */
    public void setType(String t) 
    {
       if (t.equals("Extended Range Salvo")) 
	 {
	    this.type = "Extended Range Salvo";
            setSystemName("Salvo Missile Rack (ER) "+getArcsString());
	 }
       else 
	 {
	    this.type = "Standard Salvo";
            setSystemName("Salvo Missile Rack      "+getArcsString());
	 }

    }

    public String getType() 
    {
	return this.type;
    }
	

    /**
     * Launcher's don't need to resolve anything at the target.
     */
    public void fireAt(SpaceObject firer, SpaceObject target)
    {
	//NOOP
    }

   /* Return true if this launcher can launch a SM of the type
    * indicated. */
   public boolean canLaunch(SpaceObject firer, MissileSalvo ms)
   {

     if( !getSystemStatus().equals("Operational"))
     {
       setNotes("Weapon is not operational.");
       return false;
     }
     if(hasFired()) 
     {
       setNotes("Weapon has fired already!");
       return false;
     }
 
     // Range is measured from the firing ship to the salvo's launch point, not to any final
     // target.
     double range = firer.rangeTo(ms);

     // For example, with a standard range of 6 and an extended range of 9, a launch point at 10
     // fails here, and one at 7 passes the next check only for an extended range salvo from an
     // extended range rack.
     if(range > getOptions().getSalvoMissileExtendedRange()) 
       {
	 setNotes("Launch point is out of extended range.");
	 return false;  //too far away for anything to launch
       }

     // Between standard range and extended range, a standard salvo or a standard rack is refused;
     // only an extended range salvo from an extended range rack is allowed through.
     if((range > getOptions().getSalvoMissileRange()) && 
	(ms.getSalvoType().equals("Standard Salvo") || !this.type.equals("Extended Range Salvo"))) 
       {
	 setNotes("Launch point is out of range.");
	 return false; //standard SM, too far away.
       }

     // Arc is checked last, so a launch point that is both out of range and out of arc gets the
     // range note.
     if(!fireAtTargetArc(firer.arcTo(ms)))
     {
        setNotes("Launch point is out of arc.");
        return false;
     }

     return true;
   }

   public void fireSalvo(SpaceObject firer, MissileSalvo ms) 
     {
	// Once marked fired, canLaunch refuses further launches while hasFired reports true.
	this.setFired();
	this.setExpended();
     }
    
    public int computeMass() 
    {
	int mass = 4; //standard
	// The extended range rack weighs one more than the standard one.
	if (this.type.equals("Extended Range Salvo")) 
	  mass = 5;
	
	return mass;
    } 

    public int computePointCost() 
    {
      // Three points per unit of mass gives 12 for a standard rack and 15 for an extended range
      // one.
      int mass = computeMass() * 3;
      return mass;
    }



    /**
     * ship report
     **/  
    public String toString() 
    {
        String result = "   ";
        result = result + getSystemName();
        // Status text is padded out to the shared status column only when the rack is damaged or
        // otherwise not operational.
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
  /**
   * Level 0 omits id and status, level 5 omits status, and only levels 1 and 2 write notes.
   */
  public String toXML(int level) 
  { 
    String sep = System.getProperty("line.separator");
    String t = XMLUtilities.getIndent(); 
    StringBuffer sb = new StringBuffer();

    /* Nothing is written for levels 6 and above. */
    if(level>=6) { return ""; }

    sb.append(t+t+"<SalvoMissileRack");
    if(level>0) { sb.append(" id=\""+getId()+"\""); }
    if(isSSDDefined()) 
    { 
      sb.append(" xSSD=\""+getXSSD()+"\"");
      sb.append(" ySSD=\""+getYSSD()+"\"");
    }
    sb.append(" type=\""+getType()+"\"");
    sb.append(" arcs=\""+getArcsString()+"\"");
    if(level != 0 && level != 5) // status, recharge
    { 
      sb.append(" status=\""+getSystemStatus()+"\"");
      // Recharge is written only while the rack is still recharging.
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
