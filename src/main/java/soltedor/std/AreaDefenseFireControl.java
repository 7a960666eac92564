/*
 * Passes one prototype instance to Electronics.addSystem under "AreaDefenseFireControl" when the
 * class loads, and stores the id of a defended object, with 0 meaning none. toString pads the name
 * to the status column, then shows the status if not "Operational", else the defended id. toXML
 * builds one self-closing element whose attributes depend on level: id above 0, defendedTargetId
 * and status except at 0 and 5, notes at 1 and 2.
 */
package soltedor.std;

import soltedor.util.XMLUtilities;

public class AreaDefenseFireControl extends Electronics
{

	static
	{
		Electronics.addSystem("AreaDefenseFireControl", new AreaDefenseFireControl());
	}

 private int defendedTargetId;


 public AreaDefenseFireControl()
 { 
	setDefendedTargetId(0);
	setSystemName("Area Defense Fire Control");      
	setId(getIdCounter());     
  	incrementIdCounter();
 }

 public void setDefendedTargetId(int id)
 { 
	defendedTargetId = id; 
 }
 public int getDefendedTargetId()
 { 
	return defendedTargetId; 
 }


 public void setDefendedTarget(SpaceObject target)
 {
  // A null target stores 0, the same "no target" value the constructor sets.
  if (target != null)
  {
   setDefendedTargetId(target.getId());
  }
  else
  {
   setDefendedTargetId(0);
  }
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
  * toString  Return a information string about this system.
  */

 public String toString()
 {
  StringBuffer sb = new StringBuffer();

  sb.append("   ");
  sb.append(getSystemName());
  // A name already as long as getStatusSpacing gets no padding.
  while (sb.length() < getOptions().getStatusSpacing())
  {
   sb.append(" ");
  }

  if (!getSystemStatus().equals("Operational"))
  {
   sb.append(getSystemStatus());
  }
  else
  {
   // For example, id 12 appends "(12)"; 0 appends nothing.
   if (defendedTargetId != 0) 
   {
    sb.append("(");
    sb.append(defendedTargetId);
    sb.append(")");
   }
  }
  
  return sb.toString();
 }





 /**
  * toXML     Return the XML information for this system
  */

 public String toXML()
 {
  return toXML(0);
 }



 public String toXML(int level)
 {
  String empty = "";
  String indent = XMLUtilities.getIndent();
  String newLine = System.getProperty("line.separator");
  StringBuffer sb = new StringBuffer();
 
  // Levels 6 and above give an empty string.
  if (level >= 6) { return empty; }

  sb.append(indent);
  sb.append(indent);
  sb.append("<AreaDefenseFireControl");
 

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


  if (!(level == 0 || level == 5))
  {
	if (defendedTargetId != 0)
	{
	 sb.append(" defendedTargetId=\"");
	 sb.append(defendedTargetId);
	 sb.append("\""); 
	}

	sb.append(" status=\"");
	sb.append(getSystemStatus());
	sb.append("\"");
  }
  
 
  if ((level == 2) || (level == 1))
  {
   if (anyNotes())
   {
    sb.append(" notes=\"");
    sb.append(getNotes());
    sb.append("\"");
   }
  }
 
  sb.append("/>");
  sb.append(newLine);
 
  return sb.toString();
 }



 

}  // end class AreaDefenseFireControl
