package soltedor.std;

import soltedor.util.XMLUtilities;

import java.util.ArrayList;

/**
 * A weapon system holding salvo missile loads as two parallel lists: salvos holds the type string
 * and salvoStatus holds the status string at the same index. Every add, remove and status change
 * must touch both lists together, or the counting and report loops will pair the wrong entries.
 */
public class SalvoMissileMagazine extends Weapon
{


    static {
	// Registers a prototype under the template name "SalvoMissileMagazine" when the class is
	// loaded, so the ship loader can find it by that name.
	Weapon.addSystem("SalvoMissileMagazine",new SalvoMissileMagazine());
    }


    public static final String STANDARD_SALVO = "Standard Salvo";
    public static final String EXTENDED_RANGE_SALVO = "Extended Range Salvo";
    public static final String AVAILABLE = "Available";

    private int capacity;

    /**
     * Both lists stay null until a fill or add; readers must treat null as an empty magazine.
     */
    private ArrayList salvos = null; 
    private ArrayList salvoStatus = null;

    private int maximumInRow = 4; //by default the magazine can launch only four SMs in a row.

    public SalvoMissileMagazine() {
	this(4); //pick a number, any number
    }

    public SalvoMissileMagazine(int initialCapacity) 
    {
	// A magazine has no firing arcs; the racks hold the arcs.
	setArcs(0);
	capacity = initialCapacity;
	setSystemName("Salvo Missile Magazine (" + capacity + ")");
	
	// Each constructed system takes the next shared id, and that includes the prototype built in
	// the static block.
	setId(ShipSystem.getIdCounter());
	ShipSystem.incrementIdCounter();

	setFireTypeLaunched();
    }

    /**
     * For loading ship templates
     */
    public void setValue(String Name, String Value)
    {
      boolean handled = false; //did we handle the name/value pair?

       if (Name.equals("capacity")) 
       {
	 // A new capacity throws away any loaded salvos, so a template must give capacity before any
	 // salvo entries or those entries are lost.
	 salvos = null;
	 salvoStatus = null;
	 setCapacity(Integer.parseInt(Value));
	 handled = true;
       }

       if (Name.equals("maxInRow")) 
       {
	 setMaximumInRow(Integer.parseInt(Value));
	 handled = true;
       }

       // Any name this class does not use, including a misspelled one, goes to Weapon.setValue.
       if (!handled) 
       {
	 //maybe somebody else can handle these name/
	 //value pairs.
	 super.setValue(Name,Value);
       }

    }


    /**
     * Set the magazine size. The capacity is the total number of
     * salvos the magazine can hold, included loaded salvos, expended
     * salvos.
     **/
    public void setCapacity(int newCapacity)
    {
	capacity = newCapacity;
	setSystemName("Salvo Missile Magazine (" + capacity + ")");
    }


    /** 
     * Return the capacity of the magazine.
     **/
    public int getCapacity() 
    {
	return capacity;
    }


    /** 
     * Set the maximum number of SMs of the same type the ship can
     * launch in a single turn. 
     **/
    public void setMaximumInRow(int i)
    {
	this.maximumInRow = i;
    }

    /** 
     * Get the maximum number of SMs of the same type the ship can
     * launch in a single turn.
     **/
    public int getMaximumInRow() 
    {
	return this.maximumInRow;
    }


    /**
     * Return the total number of loaded salvos, available or expended.
     */
    public int getSalvoCount() 
    {
	if (salvos == null) 
	  return 0;

	return salvos.size();

    }

    /** 
     * Return the arraylist of loaded salvos. This is only the loaded
     * salvos but it may have a mix of available and expended
     * salvos. Use this with the getSalvoStatus list to interpret the
     * loaded salvos.
     **/
    public ArrayList getSalvos() 
    {
	return salvos;
    }

    /** 
     * Return the arraylist of salvo statuses. This returns an array
     * list with all types, identical to the salvos list but with the
     * status of the salvos that are loaded into the magazine.
     **/
    public ArrayList getSalvoStatus() 
    {
	return salvoStatus;
    }


    /**
     * Get the total salvo count (includes expended salvos). Specify
     * the type.
     */
    public int getSalvoCount(String type)
    {
	 // "Expended" appears here as a literal and must match the string set in expendOne, or
	 // expended salvos drop out of this total.
	 return getSalvoCount(type,AVAILABLE) + getSalvoCount(type,"Expended");
    }


    /**
     * Get the total salvo count as a number. You can count separate
     * the available vs expended salvos.
     */
    public int getSalvoCount(String type, String status) 
    {

	int count = 0;
	
	if (salvos == null) 
	  return 0;  //nothing in the magazine
    
	//let's go through and count 'em
	for (int i = 0; i < salvos.size(); i++)
	  {
	     // The status is read at the same index as the type, which depends on the two lists being
	     // the same length.
	     String t = (String)salvos.get(i);
	     String s = (String)salvoStatus.get(i);
	     
	     if ((t.equals(type)) && (s.equals(status)))
	       count++;

	  }
	
	return count; 
    
    }



    /** 
     * Fill the magazine. Fill it with a mix of alternating salvos. 
     **/
    public void fillMagazine(int total) 
    {
	
	//don't mess with empty magazines
	if (total <= 0) 
	  return;

	//don't overload the magazines.
	if (total > capacity)
	  return;

	// Filling replaces the current load entirely rather than adding to it.
	salvos = new ArrayList();
	salvoStatus = new ArrayList();

	int remainder = total;

	// Total is counted in capacity units, with an ER salvo taking 3 and a standard taking 2. For
	// example, total 7 gives one ER (7 to 4), then two standards (4 to 2 to 0). Total 5 gives one
	// ER and one standard. A leftover of 1 unit is never filled, and total 1 loads nothing.
	while (remainder > 1)
	  {
	      //adding ER salvos is a bit tricky because we sometimes have to
	      //add one standard to make the ER add up.

	      if (( remainder % 2) == 1)  //when remainder is odd, add an ER and subtract three
		{
		   addSalvo(EXTENDED_RANGE_SALVO, AVAILABLE);
		   remainder = remainder -3;
		}
	      else //when remainder is even, add one standard plus subtract two --  can add the rest as standards.	 
		{
		 addSalvo(STANDARD_SALVO, AVAILABLE);
		 remainder = remainder - 2;
		}
	  }
   }


    
    /** 
     * Fill the magazine with -s- standard salvos and -er- extended
     * range salvos. The magazine must be able to hold them.
     **/
    public void fillMagazine(int s, int er) 
    {
	// The lists are cleared before the size check, so an oversized request leaves the magazine
	// empty, not in its previous state.
	salvos = new ArrayList();
	salvoStatus = new ArrayList();

	// Standards take 2 units and ER salvos take 3. For example, s=2 and er=1 need 7 units.
	int size = (2*s) + (3*er);
	
	//don't overload the magazines.
	if (size > capacity)
	  return;

	for (int j = 0; j < s; j++)
	  addSalvo(STANDARD_SALVO, AVAILABLE);

	for (int j = 0; j < er; j++) 
	  addSalvo(EXTENDED_RANGE_SALVO, AVAILABLE);

    }

    /** 
     * Add a single Salvo of the specified type with the specified
     * status. 
     **/
    public void addSalvo(String type, String status) 
    {
	
	// Both lists are created together, which keeps them parallel.
	if (salvos == null)
	  {
	     salvos = new ArrayList();
	     salvoStatus = new ArrayList();
	  }


	salvos.add(type);
	salvoStatus.add(status);
    }


    /** 
     * Remove a single Salvo of the specified type in the specified
     * status. Perhaps more useful in save files than gameplay but
     * could be used when you want to remove a salvo from the
     * arraylists.  **/
    public void removeSalvo(String type, String status) 
    {

	if (salvos != null)
         for (int i = 0; i < salvos.size(); i++) 
	   {
	      String t = (String)salvos.get(i);
	      String s = (String)salvoStatus.get(i);
	     
	      // Only the first matching entry is removed. Removing from both lists at the same index
	      // keeps them aligned, and returning at once avoids skipping an element after the shift.
	      if ((t.equals(type)) && (s.equals(status))) 
		{
		   salvos.remove(i);
		   salvoStatus.remove(i);
		   return;
		}
	   }

	return;

    }


    /**
     * Mark the Salvo as expended.  This looks for the first match of
     * the type where the status is Available and sets the status to
     * Expended. Returns true it it could be set.  If nothing to set,
     * return false.
     **/
    public boolean expendOne(double range) 
    {
	//check to see if it is in range.

	//is there a standard salvo out in range. Note the use of
	//getOptions() here.
	if ((range <= getOptions().getSalvoMissileRange()) && 
	    (expendOne(STANDARD_SALVO))) 
	  {
	    return true;
	  }

	//is there an ER salvo out in range?
	if ((range <= getOptions().getSalvoMissileExtendedRange()) &&
	    (expendOne(EXTENDED_RANGE_SALVO))) 
	  {

	     return true;
	  }

	//nothing to shoot
	return false;

    }

    /*
     * Expend a properly typed salvo. Does not do any range, hex or
     * target checks.  Simply looks for the first salvo available of
     * the right type and marks it as expended.
     */
    public boolean expendOne(String salvoType) 
    {
        // A magazine that is not "Operational" never expends, even when available salvos remain.
        if(!getSystemStatus().equals("Operational"))
   	{
           return false; //can't use it if it's broken.
   	} 
	
	for (int i = 0; i < getSalvoCount(); i++)
	  {
	     String type = (String)salvos.get(i);
	     String status = (String)salvoStatus.get(i);
	     
	     if ((type.equals(salvoType)) && (status.equals(AVAILABLE)))
	       { //found one!
		  // The type entry is kept and only the status changes, so expended salvos still count
		  // against the load and still appear in the report and XML.
		  salvoStatus.set(i, "Expended"); //mark it as used up.
		  return true;
	       }
	  }

	return false;
    }



    /**
     * check to make sure there is at least one salvo loaded of the
     * right type.
     **/
    public boolean isOneAvailable(String salvoType) {
        // A damaged magazine reports nothing available, whatever is loaded.
        if(!getSystemStatus().equals("Operational"))
   	{
           return false; //can't use it if it's broken.
   	} 

	for (int i = 0; i < getSalvoCount(); i++)
	  {
	     String type = (String)salvos.get(i);
	     String status = (String)salvoStatus.get(i);

	     if ((type.equals(salvoType)) && (status.equals(AVAILABLE)))
	       return true;
	  }
	
	return false;
    }
    
  
    /**
     * Default way to check to see if the magazine has any standard or
     * ER salvos on board. Does not do ANY RANGE checks 
     **/
    public boolean isOneAvailable() 
    {
	//check for standard salvos
	boolean t1 = isOneAvailable(STANDARD_SALVO);
	
	//check for extended range salvos
	boolean t2 = isOneAvailable(EXTENDED_RANGE_SALVO);

	//there's at least one of something.
	return (t1 || t2);

    }


    /**
     * Version for checking to see which salvo to fire at range. If
     * you're checking to see if there's any kind, call the version
     * without arguments.  If there is a salvo of the right type out
     * in range, returns true.
     **/
    public boolean isOneAvailable(double range) {
	//check to see if it is in range.

	//is there a standard salvo out in range. Note the use of
	//getOptions() here.
	if ((range <= getOptions().getSalvoMissileRange()) && 
	    (isOneAvailable(STANDARD_SALVO))) {
	    return true;
	}

	//is there an ER salvo out in range?
	if ((range <= getOptions().getSalvoMissileExtendedRange()) &&
	    (isOneAvailable(EXTENDED_RANGE_SALVO))) {
	    return true;
	}

	//nothing to shoot
	return false;
    }




    public void fireAt(SpaceObject firer, SpaceObject target)
    {


    }


    public int computeMass()
    {
	// Mass equals capacity, and the point cost is three times that.
	return capacity;
    }


    public int computePointCost() 
    {
	return capacity * 3;
    }

    public String toString()
    {
      String line = "";
      String padding = "   ";
      String result = "";
      String newLine = System.getProperty("line.separator");
       
      line = line + padding + getSystemName();
      if(!getSystemStatus().equals("Operational"))
        {
         // Pads the name out to the status column before adding the status text.
         while(line.length() < getOptions().getStatusSpacing())
   	{
   	 line = line  +" ";
   	}
   	line = line + getSystemStatus();
        }
      result = result + line + newLine;

      //now add a line for each salvo
      for(int i = 0; i < getSalvoCount(); i++)
        {
	   //chew up some space first
	   line = padding + padding + salvos.get(i);
           while(line.length() < getOptions().getStatusSpacing())
   	{
   	 line = line  +" ";
   	}
   	line = line + salvoStatus.get(i);
        // No line separator goes after the last salvo line, so the caller controls the trailing
        // newline.
        if(i != salvos.size() -1) 
	   result = result + line + newLine;
     	else
   	result = result + line;
      }

      return result;	 
    }

  /* toXML()
   * Convert to XML for ship file.
  */ 
  public String toXML() { return toXML(0); }
  public String toXML(int level) 
  { 
    String t = XMLUtilities.getIndent(); 
    StringBuffer sb = new StringBuffer(); 
    String sep = System.getProperty("line.separator");

    /* Nothing is written for levels 6 and above. */
    if(level>=6) { return ""; }

    sb.append(t+t+"<SalvoMissileMagazine");
    // Level 0 leaves out the id; levels 1 to 5 include it.
    if(level>0) { sb.append(" id=\""+getId()+"\""); }
    if(isSSDDefined()) 
    { 
      sb.append(" xSSD=\""+getXSSD()+"\"");
      sb.append(" ySSD=\""+getYSSD()+"\"");
    }
    sb.append(" maxInRow=\""+getMaximumInRow()+"\"");
    sb.append(" capacity=\""+getCapacity()+"\"");
    // Status is written for levels 1 to 4 only. Notes are written only at levels 1 and 2.
    if(level != 0 && level != 5) // status
    { 
      sb.append(" status=\""+getSystemStatus()+"\"");
    }
    if( (level == 2 || level == 1) // notes
	&& anyNotes() )
    {
      sb.append(" notes=\""+getNotes()+"\"");
    }
    sb.append(">"); sb.append(sep);

    // The salvos are written in list order with their statuses, so the pairing of type and status
    // at each index survives a reload.
    for(int i=0; i<getSalvoCount(); i++)
    {
      String type = (String)salvos.get(i); 
      String status = (String)salvoStatus.get(i);
      sb.append(t+t+t+t+t+"<Salvo type=\"");
      sb.append(type+"\" ");
      sb.append("status=\""+status+"\"/>");
      sb.append(sep);
    }

    sb.append(t+t+t+t+"</SalvoMissileMagazine>"); sb.append(sep);
    return sb.toString();
  }


}
