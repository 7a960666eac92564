package soltedor.std;

import soltedor.util.XMLUtilities;

import java.util.ArrayList;
import java.util.StringTokenizer;

/***************************************************************************
 *
 * Class Armor
 *
 * This class describes the armor currently bolted onto the side of a ship.
 * Each ship will have one or more armor shells.
 *
 */


public class Armor
{

	/**
	 * This contains a number of ArmorShell, indexed by level starting at 0.
	 */
	private ArrayList armorShells = new ArrayList();

 
	/***********************************************************************
	*
	* Class ArmorShell
	*
	* This class describes a shell of armor.  
	*
	*/

	public static class ArmorShell
	{
		/** The total number of armor boxes in this armor shell */
		private int totalArmor;
	 
		/** The total number of armor boxes left in this armor shell */
		private int remainingArmor;
	 
		/** True if remainingArmor is not yet set */
		private boolean remainingArmorIsImplicit;




 		/**
		 * ArmorShell(int total)
		 *
		 * This is the primary constructor for this class
		 *
		 * @param int total the total number of armor boxes in the shell
		 */
	
		public ArmorShell(int total)
		{
		 this(total, total);
		 // Set after the two-argument constructor, which clears the flag, so remaining keeps
		 // following total until it is set directly.
		 remainingArmorIsImplicit = true;
		}



 		/**
		 * ArmorShell(int total, int remaining)
		 *
		 * This is the secondary constructor for this class
		 *
		 * @param int total the total number of armor boxes in the shell
		 * @param int remaining the total number of armor boxes remaining
		 */
	
		public ArmorShell(int total, int remaining)
		{
		 setTotalArmor(total);
		 setRemainingArmor(remaining);
		}



 		/**
		 * int getTotalArmor()
		 *
		 * Returns the total number of armor boxes in this shell
		 *
		 * @return int The total number of armor in this shell
		 */

		public int getTotalArmor()
		{
		 return totalArmor;
		}



 		/**
		 * void setTotalArmor(int total) 
		 *
		 * Sets the total number of armor boxes in this shell
		 *
		 * @param int total The total number of armor in this shell
		 */

		public void setTotalArmor(int total)
		{
		 if (total < 0)
		 {
		 	totalArmor = 0;
		 }
		 else
		 {
		  totalArmor = total;
		 }

		 // While remaining is implicit it is raised or lowered with the total; setRemainingArmor
		 // clears the flag, so it is set back to true here.
		 if (remainingArmorIsImplicit)
		 {
		 	setRemainingArmor(totalArmor);
		 	remainingArmorIsImplicit = true;
		 }
		 else if (remainingArmor > totalArmor)
		 {
		 	remainingArmor = totalArmor;
		 }
		}



 		/**
		 * int getRemainingArmor() 
		 *
		 * Returns the remaining number of armor boxes in this shell
		 *
		 * @return int remaining The remaining number of armor in this shell
		 */

		public int getRemainingArmor()
		{
		 return remainingArmor;
		}



 		/**
		 * void setRemainingArmor(int remaining) 
		 *
		 * Sets the remaining number of armor boxes in this shell
		 *
		 * @param int remaining The remaining number of armor in this shell
		 */

		public void setRemainingArmor(int remaining)
		{
		 // Remaining is clamped to 0..total; for example total 4 and remaining 6 stores 4.
		 if (remaining > totalArmor)
		 {
		 	remainingArmor = totalArmor;
		 }
		 else if (remaining < 0)
		 {
		 	remainingArmor = 0;
		 }
		 else
		 {
		  remainingArmor = remaining;
		 }
		
		 remainingArmorIsImplicit = false;
		}




 		/**
		 * int takeDamage(int damage)
		 *
		 * Removes a number of armor boxes from the shell
		 *
		 * @param int damage The amount of damage to do
		 *
		 * @return The amount of damge passed on to the next shell
		 */
	
		public int takeDamage(int damage)
		{
		 if (damage == 0)
		 {
		 	return 0;
		 }
		 else if (remainingArmor >= damage)
		 {
		  remainingArmor = remainingArmor - damage;				  
		  return 0;
		 }
		 else
		 {
		  int pass = damage - remainingArmor;
		  remainingArmor = 0;
		  return pass;
		 }
		}



	} // end class ArmorShell





	/****************************************************************
	 * Methods for Armor       								   *
	 ****************************************************************/
 
	/**
	 * public Armor()
	 *
	 * This constructor specifies no initial armor
	 */

	public Armor()
	{
	 this(0);
	}



	/**
	 * public Armor(int total)
	 *
	 * This is the primary constructore
	 *
	 * @param total The total number of armor boxes in this shell
	 */

	public Armor(int total)
	{
	 setTotalArmor(total);
	}




	/**
	 * int getArmorShellCount()
	 *
	 * Returns the number of armor shells that make up this armor group
	 *
	 * @return int The size of the armor level in array form
	 */
	
	public int getArmorShellCount()
	{
	 return armorShells.size();
	}


	
	/**
	 * public void setArmor(int total) 
	 *
	 * This is a convenience function that just sets the armor boxes
	 * in shell 0 (zero).
	 *
	 * @param int total The total number of boxes to set
	 */

	public void setArmor(int total)
	{
	 setTotalArmor(total);
	}
	

	
	/**
	 * public void setTotalArmor(int total) 
	 *
	 * Sets the number of boxes in shell 0 (the first shell)
	 *
	 * @param int total The total number of boxes to set
	 */

	public void setTotalArmor(int total)
	{
	 setTotalArmor(total, 0);
	}
	



	/**
	 * public void setTotalArmor(int total, int lvl) 
	 *
	 * This is the real function
	 *
	 * Sets the total number of armor boxes on the armor level lvl, or adds
	 * a new level if lvl is one past the last existing level
	 *
	 * @param int total The total number of boxes in this shell
	 * @param int lvl The level of armor
	 */

	public void setTotalArmor(int total, int lvl)
	{
	 // The level may equal the shell count, which appends a new outermost shell; anything beyond
	 // that is refused.
	 if ((lvl < 0) || (lvl > armorShells.size()))
	 {
	 	throw new IllegalArgumentException("Illegal armor level!");
	 }

	 // New shells start with remaining armor equal to their total.
	 if (lvl == armorShells.size())
	 {
	 	ArmorShell shell = new ArmorShell(total);
		armorShells.add(shell);
	 }
	 else
	 {
		ArmorShell shell = (ArmorShell) armorShells.get(lvl);
		shell.setTotalArmor(total);
	 }
 
	}


	/**
	 * public int getTotalArmor() 
	 *
	 * This returns the sum of all the total armor boxes on all the shells.
	 *
	 * @return int The number of boxes
	 */

	public int getTotalArmor()
	{
	 int total = 0;

	 for (int i=0; i < armorShells.size(); i++)
	 {
	 	total += getTotalArmor(i);
	 }

	 return total;
	}
	

	
	/**
	 * public int getTotalArmor(int lvl) 
	 *
	 * Returns the total number of armor boxes on the armor level lvl.
	 *
	 * @param lvl The level of armor
	 * @return int The number of boxes
	 */

	public int getTotalArmor(int lvl)
	{
	 ArmorShell shell = (ArmorShell) armorShells.get(lvl);
	 return shell.getTotalArmor();
	}
	

	
	/**
	 * public int getRemainingArmor()
	 *
	 * Returns the sum of all the intact armor boxes on all the shells
	 *
	 * @return int The number of armor boxes
	 */

	public int getRemainingArmor()
	{
	 int remaining = 0;
	
	 for (int i=0; i < armorShells.size(); i++)
	 {
	 	remaining += getRemainingArmor(i);
	 }

	 return remaining;
 	}



	/**
	 * public int getRemainingArmor(int lvl) 
	 *
	 * Returns the remaining number of armor boxes on the armor level lvl.
	 *
	 * @param lvl The level of armor
	 * @return int The number of boxes
	 */

	public int getRemainingArmor(int lvl)
	{
	 ArmorShell shell = (ArmorShell) armorShells.get(lvl);
	 return shell.getRemainingArmor();
	}
	



	/**
	 * public void setRemainingArmor(int remaining) 
	 *
	 * Set the number of remaining armor boxes on shell 0
	 *
	 * @param remaining The number of boxes
	 */

	public void setRemainingArmor(int remaining)
	{
	 setRemainingArmor(remaining, 0);
	}
	



	/**
	 * public void setRemainingArmor(int remaining, int lvl) 
	 *
	 * This is the real function
	 *
	 * Set the number of remaining armor boxes on the specified shell
	 *
	 * @param remaining The number of boxes
	 * @param lvl The level of armor
	 */

	public void setRemainingArmor(int remaining, int lvl)
	{
	 ArmorShell shell = (ArmorShell) armorShells.get(lvl);
	 shell.setRemainingArmor(remaining);
	}
	

	


	/**
	 * void setValue(String Name, String Value)
	 *
	 * Is used to load data from a save file.
	 *
	 * @param String Name   Valid values are remainingArmor or totalArmor.
	 * @param String Value  A comma separated list, one value per shell.
	 */

	public void setValue(String Name, String Value)
	{
	 if (Name.equals("totalArmor"))
	 { 
	 	StringTokenizer st = new StringTokenizer(Value, ",");
	 	int i = 0;
		while (st.hasMoreTokens())
		{
		 // Totals must be loaded before remaining values, since each token at index i can only
		 // extend the list by one shell and remaining values need existing shells.
		 setTotalArmor(Integer.parseInt(st.nextToken()), i);
		 i++;
		}
	 }

	 if (Name.equals("remainingArmor"))
	 { 
	 	StringTokenizer st = new StringTokenizer(Value, ",");
	 	int i = 0;
		while (st.hasMoreTokens())
		{
		 // Each token goes to the shell of the same index; a token past the last shell fails with
		 // an index error.
		 setRemainingArmor(Integer.parseInt(st.nextToken()), i);
		 i++;
		}
	 }
	}

	


	/**
	 * int[] takeDamage(int[] damage);
	 *
	 * This will do damage to the armor.  damage[0] is applied to the last
	 * shell, damage[1] to the one before it, and so on.  Damage a shell
	 * cannot absorb is added to the next entry of the array.
	 * 
	 * @param damage The damage to apply
	 *
	 * @return the damage array holding any leftover damage
	 */

	public int[] takeDamage(int[] damage)
	{
	 int i = 0;
 
     // Test to make sure the "damage" array isn't the same length as the
	 // number of Armor levels.  We have to include some extra space for
	 // dealing with leftover damage.
	 // 
	 // If the armor levels are 1 and 2, then a valid damage string might be
	 // [1,0]  i.e. one damage to the outer layer.  However, if we pass all
	 // of the remaining damage onto layer 2, then it won't fit!
	
	 if (damage.length <= armorShells.size())
	 {
	 	// Grows the array to one more entry than there are shells, so overflow from the innermost
	 	// shell always has a slot. For example shells 1 and 2 with damage [4] becomes [4,0,0]; the
	 	// outer shell takes 2 and passes 2, the inner takes 1 and passes 1, and the result is
	 	// [0,0,1].
	 	int[] temp = new int[armorShells.size() + 1];
		System.arraycopy(damage, 0, temp, 0, damage.length);
	
		damage = temp;
	 }
	 
	 int j = 0;
	 // Walks shells from the last index down to 0, so entry j lines up with the shell j places in
	 // from the end.
	 for (i = (armorShells.size()-1); i >= 0; i--)
	 {
	 	ArmorShell shell = (ArmorShell) armorShells.get(i);
	
		// A negative entry is refused only when its shell is reached; earlier shells may already
		// have been damaged.
		if (damage[j] < 0)
		{
		 throw new IllegalArgumentException("Damage must be positive!");
		}
		else if (shell.getRemainingArmor() >= damage[j])
		{
		 // If we have enough armor we can just soak up the damage
		 shell.setRemainingArmor(shell.getRemainingArmor() - damage[j]);
		 damage[j] = 0;
		}
		else
		{
		 // Pass the damage this shell cannot absorb on to the next entry
		 damage[j+1] += damage[j] - shell.getRemainingArmor();
		 damage[j] = 0;
	
		 shell.setRemainingArmor(0);
		}
	
		j++;
	 }
	
	 // The returned array may be a new, longer array rather than the one passed in; its last entry
	 // holds damage that got through every shell.
	 return damage;  
	}



	public int computeMass()
	{
	 int totalArmor = 0;

	 for (int i = 0; i < armorShells.size(); i++)
	 {
	 	ArmorShell shell = (ArmorShell) armorShells.get(i);
		totalArmor += shell.getTotalArmor();
	 }

	 // Mass is one per armor box across all shells.
	 return totalArmor; 
	}
	
	
	public int computePointCost()
	{
	 int totalCost = 0;
	 // Each shell costs 2 more per box than the one before; for example shells of 4 and 3 boxes
	 // cost 2*4 + 4*3 = 20.
	 int costPerMass = 2;

	 for (int i = 0; i < armorShells.size(); i++)
	 {
	 	ArmorShell shell = (ArmorShell) armorShells.get(i);
	 	totalCost += (costPerMass*shell.getTotalArmor());
	 	costPerMass += 2;
	 }

	 return totalCost; 
	}





	/**
	 * toString()
	 *
	 * Returns formatted information about the armor on this ship
	 *
	 * @return A string describing the armor on this ship
	 */


	public String toString()
	{
	 StringBuffer sb = new StringBuffer();
	 String lineSep = System.getProperty("line.separator");

	 sb.append("   Armor: ");

	 int numShells = armorShells.size();
	 boolean first = true;

	 // Prints the last shell first, one line per shell, with later lines indented to line up under
	 // the first.
	 for (int j = (numShells-1); j >= 0; j--)
	 {
	 	ArmorShell shell = (ArmorShell) armorShells.get(j);
	 	int totalArmor = shell.getTotalArmor();
	 	int remainingArmor = shell.getRemainingArmor();

		if (first)
		{
		 first = false;
		}
		else
		{
		 sb.append("          ");
		}
	 
		for (int i = 0; i < totalArmor; i++)
		{
		 // Intact boxes are drawn at the right end; for example total 5 with 3 remaining draws
		 // "--OOO".
		 if ((totalArmor-i) <= remainingArmor)
		 {
		 	sb.append("O");
		 }
		 else
		 {
		 	sb.append("-");
		 }
		}

		sb.append(lineSep);
	 }

	 return sb.toString();
	}   




	/**
	 * String toXML()
	 *
	 * Returns the armor as xml.  Levels of 8 and above give an empty
	 * string; the remaining armor is included for level 1 and above.
	 *
	 * @return a String of xml describing the armor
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

	 // Levels of 8 and above give an empty string; remaining armor is written only for level 1 and
	 // above.
	 if (level >= 8) { return empty; }

	 sb.append(indent);
	 sb.append("<Armor totalArmor=\"");
	 // Totals are written in index order as a comma list, the same form setValue reads back.
	 for (int i = 0; i < armorShells.size(); i++)
	 {
	 	ArmorShell shell = (ArmorShell) armorShells.get(i);

		if (i > 0)
		{
		 sb.append(",");
		}

		sb.append(shell.getTotalArmor());
	 }
	 sb.append("\"");

	 if (level >= 1)
	 {
	 	sb.append(" remainingArmor=\"");
	 	for (int i = 0; i < armorShells.size(); i++)
	 	{
			ArmorShell shell = (ArmorShell) armorShells.get(i);

	 	 	if (i > 0)
	 	 	{
	 	 	 sb.append(",");
	 	 	}

	 	 	sb.append(shell.getRemainingArmor());
	 	}
	 	sb.append("\"");
	 }
  
	 sb.append("/>");
	 sb.append(newLine);

 	 return sb.toString();
	} 

}
