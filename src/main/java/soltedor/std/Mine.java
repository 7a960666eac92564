package soltedor.std;

import java.text.DecimalFormat;

/**
* A mine in space.
*/
public class Mine extends SpaceObject {

	private String type;

	public Mine() {
		// New mines default to the "Standard" type until setType changes it.
		type = "Standard";
	}

	/**
	*set the type of the mine
	*/
	public void setType(String s) {
		type = s;
	}

	/**
	*Get the type of the mine
	*/
	public String  getType() {
		return type;
	}

	/**
	* convert mine position to a string
	*/
	public String toString() {

		StringBuffer sb = new StringBuffer();
		String sep = System.getProperty("line.separator");
		// Coordinates are shown with one decimal place, so 12.34 prints as "12.3".
		DecimalFormat df = new DecimalFormat("0.0");

		sb.append(new StringBuffer().append(getRace()).append(" mine").append(sep).toString());
		// Leaves a blank line between the heading and the position.
		sb.append(sep);
		sb.append("Position: ");
		sb.append(df.format(getXPosition()));
		sb.append(", ");
		sb.append(df.format(getYPosition()));
		sb.append(sep);

		return sb.toString();

	}//end toString

} //end of class mine
