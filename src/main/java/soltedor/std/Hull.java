package soltedor.std;

import soltedor.util.XMLUtilities;

/**<p>
 * The Hull class contains the hull information for a space object. It maintains
 * the current and total size of the hull, the number of damage control parties,
 * stealthiness of the ship, the strength of the hull (which determines the number
 * of hitboxes used in computing the hull size), the class of the hull (which is
 * used in computing damage control parties), and the number of rows of hull for
 * this hull.
 * </p>
 *
 * <p>
 *  * <b>XML attributes</b>
 * <ul>
 * <li>value = total size of the hull</li>
 * <li>type = "Custom" (for those with fixed hit boxes) or "Fragile", "Weak", "Average",
 *            "Strong" or "Super" (to determine the number of hit boxes)</li>
 * <li>class = "Military" or "Merchant" to determine class of the hull</li>
 * <li>stealth = stealth rating</li>
 * <li>rows = number of rows on the hull (in most cases, the default of 4 will be used)</li>
 * <li>totalHullBoxes = total number of hit boxes for custom hulls</li>
 * <li>remainingHullBoxes = remaining number of hit boxes</li>
 * </ul>
 * </p>
 *
 * <p>
 * <b>Hull strengths</b><br/>
 * The hull strength determines the percentage of the total hull size that is given
 * as hit boxes:
 * <ul>
 * <li>Fragile (10%)</li>
 * <li>Weak (20%)</li>
 * <li>Average (30%)</li>
 * <li>Strong (40%)</li>
 * <li>Super (50%)</li>
 * </ul>
 * In addition, when creating a custom hull, the strength should be set to &quot;Custom&quot;
 * in which case the totalHullBoxes value is used. This value is ignored for all
 * other hull strengths.
 * </p>
 *
 * <p>
 * <b>Hull classes</b><br/>
 * The hull class is used to determine the number of damage control parties gained
 * by the hull: one per 20 points of hull size for military hulls and one per 50
 * points for merchant hulls.
 * </p>
 *
 * <p>
 * <b>Hull rows</b><br/>
 * Rows are used to vary the impact of damage on a ship. In this model, the row logic
 * is generic. When taking damage, the function {@link #takeDamage(int) takeDamage()}
 * returns the number of damage points that could not be applied to the hull. In which
 * case, this value must be applied elsewhere. Any number of rows up to 6 can be used.
 * </p>
 *
 * <p>
 * <b>Notes</b><br/>
 * When a ship takes damage, the hull tracks the threshold checks incrementally; the
 * total checks can be read with {@link #getThresholdCheckSum() getThresholdCheckSum()}.
 * </p>
 *
 *  @see soltedor.std.Ship
 *  @see soltedor.std.Pod
 */
public class Hull {

   private int hullSize;
   private String hullStrength;
   private String hullClass;
   private int totalHullBoxes;
   private int remainingHullBoxes;
   private int totalDamageControl;
   private int totalHullStealth;
   private int numberOfRows;	//number of rows in the hull
   private int [] rows;
   private int incrDC;
   private int thresholdCheckSum;	//tracks the need for critical hit checks
   public static int FIRST_THRESHOLD_CHECK = 4;
   public static int SECOND_THRESHOLD_CHECK = 2;
   public static int THIRD_THRESHOLD_CHECK = 1;
   public final static String NO_DAMAGE = "Ok";
   public final static String LIGHT_DAMAGE = "Light";
   public final static String MODERATE_DAMAGE = "Moderate";
   public final static String HEAVY_DAMAGE = "Heavy";
   public final static String CRITICAL_DAMAGE = "Critical";
   public final static String DESTROYED = "Destroyed";
   public final static String FRAGILE = "Fragile";
   public final static String WEAK = "Weak";
   public final static String AVERAGE = "Average";
   public final static String STRONG = "Strong";
   public final static String SUPER = "Super";
   public final static String CUSTOM = "Custom";
   public final static String MILITARY = "Military";
   public final static String MERCHANT = "Merchant";

   /**
    * This is the default constructor.
    */
   public Hull() {
      this(0, AVERAGE, MILITARY, 4);
   }
   /**
    * This constructor sets the hull size to the given value.
    */
   public Hull(int value) {
      this(value, AVERAGE, MILITARY, 4);
   }
   /**
    * This constructor sets the hull size and type to the given values.
    */
   public Hull(int value, String type) {
      this(value, type, MILITARY, 4);
   }
   /**
    * This constructor sets the hull size, type, and hull class to the given values.
    */
   public Hull(int value, String type, String aClass) {
      this(value, type, aClass, 4);
   }
   /**
    * This constructor sets the hull size, type, hull class, and number of hull rows
    * to the given values. This constructor initializes the hull without internal
    * stealth.
    */
   public Hull(int value, String type, String aClass, int hullRows) {
      // Strength, class and rows must be in place before setHull, which reads all three.
      setHullStrength(type);
      setHullClass(aClass);
      numberOfRows = hullRows;
      setTotalHullStealth(0);
      setHull(value);
   }
   /**
    * This constructor sets the hull size, type, hull class, number of hull rows,
    * and hull stealth to the given values.
    */
   public Hull(int value, String type, String aClass, int hullRows, int stealth) {
      setHullStrength(type);
      setHullClass(aClass);
      numberOfRows = hullRows;
      setTotalHullStealth(stealth);
      setHull(value);
   }
   /**
    * This constructor sets the hull size and total number of hit boxes. The hull
    * strength is set to custom, the hull class is set to MILITARY, the hull rows
    * are set to 4, and the hull stealth is left at 0.
    */
   public Hull(int value, int hullStructure) {
      this(value, hullStructure, MILITARY, 4, 0);
   }
   /**
    * This constructor sets the hull size, total number of hit boxes, class, and
    * number of rows for the hull. The hull stealth is set to 0.
    */
   public Hull(int value, int hullStructure, String aClass, int hullRows) {
      this(value, hullStructure, aClass, hullRows, 0);
   }
   /**
    * This constructor sets the hull size, total number of hit boxes, class, number
    * of rows, and hull stealth for the hull.
    */
   public Hull(int value, int hullStructure, String aClass, int hullRows, int stealth) {
      setHullStrength(CUSTOM);
      setHullClass(aClass);
      // The box total must be set before setHull, which keeps it unchanged for Custom hulls.
      setTotalHull(hullStructure);
      numberOfRows = hullRows;
      setTotalHullStealth(stealth);
      setHull(value);
   }
   /**
    * This method sets the size of the hull. The function computes the hull points
    * and number of hit boxes for the hull based on the hull strength and number
    * of rows. For custom hulls, care must be taken that the row count will actually
    * work.
    */
   public void setHull(int value) {
      // The hull class must already be set. The constructors set strength, class, row count and,
      // for Custom, the box total before calling this.
      double dcpPerMass = 20;
      if(getHullClass().equals(Hull.MERCHANT))
         dcpPerMass = 50;
      hullSize = value;

      if(!hullStrength.equals(CUSTOM)) {	//computes total hull boxes
         double mult = 0.30;
         incrDC = 6;
         if(hullStrength.equals(FRAGILE)) {
            mult = 0.10;
            incrDC = 2;
            }
         if(hullStrength.equals(WEAK)) {
            mult = 0.20;
            incrDC = 4;
            }
         if(hullStrength.equals(AVERAGE)) {
            mult = 0.30;
            incrDC = 6;
            }
         if(hullStrength.equals(STRONG)) {
            mult = 0.40;
            incrDC = 8;
            }
         if(hullStrength.equals(SUPER)) {
            mult = 0.50;
            incrDC = 10;
            }
				// The box count is rounded to the nearest box. Custom hulls keep the
				// totalHullBoxes set before this call.
				totalHullBoxes = (int)Math.round(hullSize * mult);
            }
				remainingHullBoxes = totalHullBoxes;
				totalDamageControl = (int)Math.ceil((double)hullSize / dcpPerMass);
      // This always replaces the strength-based spacing set above, spreading parties evenly across
      // the boxes. Example: size 100 Average Military gives 30 boxes, ceil(100 / 20) = 5 parties
      // and a '*' every ceil(30 / 5) = 6 boxes. As Merchant it gives 2 parties, one every 15
      // boxes.
      incrDC = (int)Math.ceil((double)totalHullBoxes / totalDamageControl);
      // There are always six slots whatever numberOfRows is, so takeDamage can read rows[4] and
      // rows[5]. Unused slots stay zero, and more than six rows overflows this array.
      rows = new int[6];
      int rowLength = (int)Math.floor((double)totalHullBoxes / numberOfRows);

      for(int i = 0; i < numberOfRows; i++)
         rows[i] = rowLength;

      // Leftover boxes go one each to the first rows, so 30 boxes in 4 rows become 8, 8, 7, 7.
      int excess = totalHullBoxes - rowLength * numberOfRows;
      for(int i = 0; i < excess; i++)
         rows[i] += 1;

      // Resizing also discards all recorded damage and threshold checks.
      thresholdCheckSum = 0;
   }
   /**
    * This function sets the hull strength.
    * @param type The hull strength.
    */
   public void setHullStrength(String type) {
      this.hullStrength = type;
   }
   /**
    * This function returns the hull strength of this hull.
    * @return the hull strength of this hull.
    */
   public String getHullStrength() {
      return hullStrength;
   }
   /**
    * This method sets the hull class for this hull.
    * @param aClass the hull class this hull.
    */
   public void setHullClass(String aClass) {
      this.hullClass = aClass;
   }
   /**
    * This function returns the hull class of this hull.
    * @return the hull class of this hull.
    */
   public String getHullClass() {	//military, merchant, ...
      return this.hullClass;
   }
   /**
    * This method sets how much stealth is inherent in this hull.
    * @param stealth the stealth rating for the hull.
    */
   public void setTotalHullStealth(int stealth) {
      this.totalHullStealth = stealth;
   }
   /**
    * This function returns the stealth rating of this hull.
    * @return the total hull stealth of this hull.
    */
   public int getTotalHullStealth() {
      return totalHullStealth;
   }
   /**
    * This function returns the current hull size of this hull.
    * @return the hull size for this hull.
    */
   public int getHullSize() {	//return the hull rating (size)
      return hullSize;
   }
   /**
    * This function returns the total number of hit boxes for this hull.
    * @return the total number of hit boxes for this hull.
    */
   public int getTotalHull() {
      return totalHullBoxes;
   }
   /**
    * This function sets the total number of hit boxes for this hull.
    * @param val the total number of hit boxes for this hull.
    */
   public void setTotalHull(int val) {
      totalHullBoxes = val;
   }
   /**
    * This function returns the total number of hit boxes which are not yet damaged for this hull.
    * @return the total number of hit boxes for this hull.
    */
   public int getRemainingHull() {
      return remainingHullBoxes;
   }
   /**
    * This function sets the remaining number of hit boxes, for example when
    * reading a saved hull or when a ship is repaired.
    * @param val The new remaining structure for the hull.
    */
   public void setRemainingHull(int val) {
      this.remainingHullBoxes = val;
   }
   /**
    * This function returns the number of rows for this hull.
    * @return the number of rows.
    */
   public int getNumberOfRows() {
      return numberOfRows;
   }
   /**
    * This function returns the number of critical hit checks for this hull.
    * @return the number of critical hit checks for this hull since the
    * last time the counter was reset.
    */
   public int getThresholdCheckSum() {
      return thresholdCheckSum;
   }
   /**
    * This function adds an amount to the critical hit check counter for
    * this hull.
    * @param more the number of critical checks to add (or subtract) from
    * the critical hit checks for this hull.
    */
   public void incrThresholdCheckSum(int more) {
      thresholdCheckSum += more;
   }
   /**
    * This function resets the number of critical hit checks for the hull.
    * This could be used if repairs have reversed the damage.
    */
   public void zeroThresholdCheckSum() {
      thresholdCheckSum = 0;
   }
   /**
    * This method computes and returns the number of remaining damage control
    * parties on the hull.
    * @return the remaining number of damage control parties.
    */
   public int getRemainingDamageControl() { //return remaining damage control value
   //count up remaining star boxes in hull image
      String hullString = this.toString();
      // This counts the '*' marks drawn by toString, so any change to that layout changes the
      // result. The "Hull:" prefix holds no '*' or 'Q'.
      char [] chars = hullString.toCharArray();
      int result = 0;
      for(int i = 0; i < chars.length; i++) {
         if(chars[i] == '*')
            result++;
         }
      return result;
   }
   /**
    * This method computes and returns the number of remaining stealth factors
    * for the hull (remaining intact hit boxes with stealth values attached
    * to them.
    * @return the number of remaining stealth factors for the remaining hit
    * boxes
    */
   public int getRemainingHullStealth() { //return remaining hull stealth value
   //count up remaining Q (quiet) boxes in hull image
      String hullString = this.toString();
      // Like the damage control count, this depends on the toString layout, here counting 'Q'
      // markers.
      char [] chars = hullString.toCharArray();
      int result = 0;
      for(int i = 0; i < chars.length; i++) {
         if(chars[i] == 'Q')
            result++;
         }
      return result;
   }
   /**
    * This method takes damage that is applied to the hull. The method computes
    * if any additional critical hit checks should be made and returns the points
    * of damage that could not be absorbed by the hull.
    * @param damage the number of points of damage that are applied to the hull.
    * @return the number of points that did not fit into the hull.
    */
   public int takeDamage(int damage) {
      //math to support damage to a hull based on the number of rows
      if(damage == 0)
         return 0;

      // Damage removes one box at a time, and the thresholds are counted from the inside rows.
      // Example: 30 boxes in 4 rows (8, 8, 7, 7) add checks at 22 remaining (+4), 14 (+2), 7 (+1)
      // and 0 (+1). Unused rows are zero, so some inner sums can be equal. Separate ifs each add
      // when their sums coincide, but the || adds only once for the last group.
      if(remainingHullBoxes >= damage) { //does not blow past row 1
         int r0sum = rows[5] + rows[4],	//use rows[5 - X] for outside rows
             r1sum = r0sum + rows[3], //inside, it's rows[0 + X]
             r2sum = r1sum + rows[2],
             r3sum = r2sum + rows[1];

         for(int i = 0; i < damage; i++) {
            remainingHullBoxes--;
            if(remainingHullBoxes == r3sum)
               this.incrThresholdCheckSum(FIRST_THRESHOLD_CHECK);
            if(remainingHullBoxes == r2sum)
               this.incrThresholdCheckSum(SECOND_THRESHOLD_CHECK);
            if(remainingHullBoxes == r1sum || remainingHullBoxes == r0sum || remainingHullBoxes == rows[5])
               this.incrThresholdCheckSum(THIRD_THRESHOLD_CHECK);
            }
         return 0;
         }
      else {	//exceeds row structure
         // Damage beyond the last box zeroes the hull at once. No threshold checks are added in
         // this call, and the overflow is returned for the caller to apply elsewhere.
         int excess = damage - remainingHullBoxes;
         remainingHullBoxes = 0;
         return excess;
         }
   }
   /**
    * This method computes and returns the status of the hull.
    * @return the status result as a string: "Ok", "Light", "Moderate", "Heavy",
    * "Critical", or "Destroyed".
    */
   public String evaluateStatus() {	//return status as a string
      //now sum the rows to determine status
      if(remainingHullBoxes <= 0) {
            return DESTROYED;
      }
      // An undamaged hull reports Ok even when it has only one or two boxes.
      if(remainingHullBoxes == totalHullBoxes) {
            return NO_DAMAGE;
      }
      if(remainingHullBoxes <= 2) {  //2 boxes left = critical
         return CRITICAL_DAMAGE;
         }
      if(remainingHullBoxes <= 4 && totalHullBoxes >= 40) {
         //large hulls become critical earlier
         return CRITICAL_DAMAGE;
         }

      int diff = totalHullBoxes - remainingHullBoxes;
      // Light lasts until the first row is fully gone, and Moderate until the second row is gone.
      // Heavy follows.
      if(diff < rows[0]) {
            return LIGHT_DAMAGE;
      }
      if(diff < rows[0] + rows[1]) {
            return MODERATE_DAMAGE;
      }
   	return HEAVY_DAMAGE;
   }
   /**
    * This method returns the number of mass points of the hull. This is computed
    * from the fact that each strength rating has its own mass percentage.
    * @return the mass of this hull in mass points
    */
   public int computeMass() {
      int mass;
      double mult = 0.3;

      if(!hullStrength.equals(CUSTOM)) {	//computes total hull boxes
         if(hullStrength.equals(FRAGILE))
            mult = 0.10;
         if(hullStrength.equals(WEAK))
            mult = 0.20;
         if(hullStrength.equals(AVERAGE))
            mult = 0.30;
         if(hullStrength.equals(STRONG))
            mult = 0.40;
         if(hullStrength.equals(SUPER))
            mult = 0.50;
         mass = (int)Math.round(mult * (double)hullSize);
         // Non-custom hulls weigh at least 1 mass point, and an unrecognised strength uses 30%.
         // Custom hulls weigh one point per box.
         if(mass <= 0)
            mass = 1;
         }
      else
         mass = this.getTotalHull();

      return mass;
   }
   /**
    * This method returns the hull point cost of this hull.
    * @return the point cost of this hull
    */
   public int computePointCost() {
      int c;
      double factor = 2;
      switch(numberOfRows) {
         case 3 : factor = 3;
                  break;
         case 4 : factor = 2;
                  break;
         case 5 : factor = 1.5;
                  break;
         case 6 : factor = 1;
                  break;
         }
      // Row counts outside 3 to 6 use factor 2. Example: size 100 Average with 4 rows costs 100 +
      // 30 × 2 = 160, plus 30 × 1 × 2 = 60 more with stealth 1.
      c = hullSize + (int)(this.computeMass()  * factor);
      c += totalHullBoxes * totalHullStealth * 2;
      return c;
   }
   /**
    * This function returns a string description of the hitboxes and the status
    * of each, one line per row.
    */
   public String toString() {
      StringBuffer sb = new StringBuffer();
      String sep = System.getProperty("line.separator");
      String result = "   ";
      String padding = "          ";	//10 spaces
      int crewCount = 0;
   	boolean damaged = false;
      boolean [] addStealth = new boolean[numberOfRows];
      boolean padStealth = false;
      for(int i = 0; i < numberOfRows; i++)
         addStealth[i] = false;

		// Stealth 1 marks one row and stealth 2 marks two; any other stealth value draws no Q.
		if(totalHullStealth == 1) {
			if(numberOfRows > 2) 	//put the Q in the 2nd row if there are 3 or more rows
				addStealth[1] = true;
			else				//put the Q in the 1st row otherwise
				addStealth[0] = true;
			}
		if(totalHullStealth == 2) {
			addStealth[0] = true;
			if(numberOfRows > 3) {
				addStealth[2] = true;
				if(rows[2] != rows[0])
					padStealth = true;
				}
			else {
				addStealth[1] = true;
		   	if(rows[1] != rows[0])
			   	padStealth = true;
				}
			}

      result = "   Hull:  ";
      //now we must write out the rows, one at at time
      int index = 1; //index runs from 1 to totalHullBoxes
   	for(int i = 0; i < numberOfRows; i++) {
      	for(int j = 0; j < rows[i]; j++) {
            // Damage removes boxes from index 1 onward, so a box is intact when it lies among the
            // last remainingHullBoxes boxes.
            if(totalHullBoxes - index + 1 <= remainingHullBoxes) {
               // Every incrDC-th box and the last box carry a damage control party. Parties on
               // destroyed boxes are still counted, so the pass below only adds parties the
               // spacing failed to place.
               if(index != 1 && index % incrDC == 0) {
                  sb.append("*"); //damage control party
                  damaged = false;
                  crewCount++;
      		     }
               else if(index != totalHullBoxes)	{ //just a hitbox
      		        sb.append("o");
   			        damaged = false;
                  }
               else {	//last hitbox gets a damage control party
                  sb.append("*"); //damage control party
                  damaged = false;
                  crewCount++;
                  }
      	      }
            else {
                  sb.append("-");
                  damaged = true;
                  if(index != 1 && index % incrDC == 0) {
                     crewCount++;
                     }
                  else {
                     if(index == totalHullBoxes) {
                        crewCount++;
                        }
                     }
               }
         	index++;
            }
         // The damaged flag reflects only the row's last box, so the Q shows only while that box
         // is intact.
         if(addStealth[i]) {
      	 	if(!damaged) {
               // A later row's Q gets a leading space when padStealth was set because that row's
               // length differs from the first row's.
               if(i > 0 && padStealth)
                  sb.append(" ");
               	sb.append("Q");	//add Q to indicate stealth piece
                  }
            else
               sb.append(" ");	//damaged boxes get a space instead
            }

         if(i != numberOfRows - 1) {	//don't add an end line at the end
            sb.append(sep);
         	sb.append(padding);	//new line for next row
            }
      	}

      // The spacing can place too few parties. Example: 12 boxes with 5 parties give a spacing of
      // 3 and stars at 3, 6, 9 and 12, so one more intact 'o', searched from the end, becomes '*'.
      // Extra parties are never removed.
      if(crewCount != totalDamageControl) {
      	//mark missing damage control parties on intact hitboxes, starting from the end
         int diff = totalDamageControl - crewCount;
         index = sb.length() - 1;
         while(diff > 0 && index >= 0) {
            if(sb.charAt(index) == 'o') {
               sb.setCharAt(index, '*');
               diff--;
               }
            index--;
            }
         }

      result += sb.toString();
      return result;
      }
   /**
    * This function returns the hull tag of the XML file.
    * @return the XML string for this hull at recursive depth zero (0)
    */
   public String toXML() {
      return toXML(0);
      }
   /**
    * This function returns the hull tag of the XML file. Recursive depth
    * is as follows:
    * <ul>
    * <li>depth = 0: hull without the remaining hit boxes</li>
    * <li>depth = 1 to 7: hull including the remaining hit boxes</li>
    * <li>depth = 8 or 9: basic XML string for a hull</li>
    * <li>depth &gt; 9: empty string</li>
    * </ul>
    * @param level the recursive depth for this hull
    * @return the XML string for this hull.
    */
   public String toXML(int level) {
      StringBuffer sb = new StringBuffer();
      String s = "";
      String t = XMLUtilities.getIndent();
      String sep = System.getProperty("line.separator");
      if(level > 9)	//no XML for this hull type
         return s;

	   // Levels 8 and 9 always write a size 10 Fragile hull, whatever this hull holds.
	   if(level == 8 || level == 9) {
         sb.append(t + "<Hull value=\"" + 10 + "\"" + " type=\"Fragile\"");
   		}
	   else {	//add all of the required information
         sb.append(t + "<Hull value=\"" + hullSize + "\"");
			sb.append(" type=\"" + hullStrength + "\"");
         sb.append(" class=\"" + hullClass + "\"");
	   	sb.append(" stealth=\"" + totalHullStealth + "\"");
   		// Rows are written only when they differ from 4, the constructors' default.
   		if(numberOfRows != 4)
		   	sb.append(" rows=\"" + numberOfRows + "\"");
         // A Custom box count cannot be rebuilt from value and type, so it is saved.
         if(hullStrength.equals(CUSTOM)) //must save number of hit boxes
			   sb.append(" totalHullBoxes=\"" + totalHullBoxes + "\"");
		   // Only levels 1 to 7 save damage; level 0 writes the hull as undamaged.
		   if(level >= 1) {
   			sb.append(" remainingHullBoxes=\"" + remainingHullBoxes + "\"");
		   	}
   		}
      sb.append("/>" + sep);
      return sb.toString();
      }

}
