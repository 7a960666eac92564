/*
 * Holds one log entry (turn, event kind, priority and text) and renders it either as a plain line
 * or as an XML Record element. Attributes can be filled by name through setValue, while the entry
 * text comes only from setRecord. Both XML writers build the element by string concatenation, with
 * indentation from XMLUtilities. toXML(int) writes nothing for some levels, while toTurnReportXML
 * always writes the element at a shallower indent.
 */
package soltedor.std;

import soltedor.util.XMLUtilities;

public class LogRecord {
	public static final String CRITICAL_PRIORITY = "Critical";
	public static final String URGENT_PRIORITY = "Urgent";
	public static final String HIGH_PRIORITY = "High";
	public static final String MEDIUM_PRIORITY = "Medium";
	public static final String LOW_PRIORITY = "Low";
	public static final String SEP_PRIORITY = "Somebody Else's Problem";

	public static final String ATTACK_EVENT = "Attack";
	public static final String DAMAGE_EVENT = "Damage";
	public static final String REPAIR_EVENT = "Repair";
	public static final String STATUS_EVENT = "Status";
	public static final String MISCELLANEOUS_EVENT = "Misc.";

	public static final int NO_TURN = 999;

	private int turn;
	private String event;
	private String priority;
	private String record;

	//accessor methods

	public void setTurn(int t) {
		turn = t;
	}

	public int getTurn() {
		return turn;
	}

	public void setEvent(String e) {
		event = e;
	}

	public String getEvent() {
		return event;
	}

	public void setPriority(String p) {
		priority = p;
	}

	public String getPriority() {
		return priority;
	}

	public void setRecord(String r) {
		record = r;
	}

	public String getRecord() {
		return record;
	}

	/**
	 * Maps attribute names from parsed XML onto setters. Unknown names are ignored and "record" is
	 * not handled. A non-numeric turn makes Integer.valueOf throw NumberFormatException.
	 */
	public void setValue(String Name, String Value) {
		if (Name.equals("turn")) setTurn(Integer.valueOf(Value));
		if (Name.equals("event")) setEvent(Value);
		if (Name.equals("priority")) setPriority(Value);
	}

	/**
	* Format the record.
	*/
	@Override
	public String toString() {
		// Priority is left out. For example, turn 9, event Repair and text "Main Drive has been
		// fully repaired." give "   Turn 9: Repair: Main Drive has been fully repaired.   ".
		StringBuffer sb = new StringBuffer();

		sb.append("   ");
		sb.append("Turn ");
		sb.append(getTurn());
		sb.append(": ");
		sb.append(getEvent());
		sb.append(": ");
		sb.append(getRecord());
		sb.append("   ");
		return sb.toString();

	}

	public String
	toXML()
	{
		return toXML(0);
	}

	public String
	toXML(int level)
	{
		//  <Record turn="9" priority="Critical" event="Repair">
		//  Main Drive has been fully repaired.
		//  </Record>

		String t = XMLUtilities.getIndent();
		String sep = System.getProperty("line.separator");
		StringBuffer sb = new StringBuffer();

		// Level 0, which toXML() passes, and any level of 4 or more return an empty string. Every
		// other level, negatives included, yields the same element.
		if(level == 0) return "";
		if(level >= 4) return "";

		// The tag lines sit four indents deep and the text five, two deeper than in
		// toTurnReportXML.
		sb.append(new StringBuffer().append(t).append(t).append(t).append(t).append("<Record").toString());
		sb.append(new StringBuffer().append(" turn=\"").append(getTurn()).append("\"").toString());
		sb.append(new StringBuffer().append(" event=\"").append(getEvent()).append("\"").toString());
		sb.append(new StringBuffer().append(" priority=\"").append(getPriority()).append("\">").append(sep).toString());
		sb.append(new StringBuffer().append(t).append(t).append(t).append(t).append(t).append(getRecord()).append(sep).toString());
		sb.append(new StringBuffer().append(t).append(t).append(t).append(t).append("</Record>").append(sep).toString());
		return sb.toString();
	}

	/**
	* Formats the record for turn reports.
	*/
	public String
	toTurnReportXML()
	{
		String sep = System.getProperty("line.separator");
		StringBuffer sb = new StringBuffer();
		String t = XMLUtilities.getIndent();

		sb.append(t).append(t).append("<Record");
		sb.append(" turn=\"").append(getTurn()).append("\"");
		sb.append(" event=\"").append(getEvent()).append("\"");
		sb.append(" priority=\"").append(getPriority()).append("\">");
		sb.append(sep);
		sb.append(t).append(t).append(t);
		sb.append(getRecord());
		sb.append(sep);
		sb.append(t).append(t).append("</Record>");
		sb.append(sep);
		return sb.toString();
	}

} // end of class
