/*
 * Carries a player-to-player message with its turn and priority, and writes it as a Message XML
 * element. The text passes through XMLUtilities in both directions: setMessage unwraps special
 * characters as it stores them and toXML wraps them again, so the field holds plain text between
 * load and save. Attribute values are escaped separately by Player.escapeAttribute.
 */
package soltedor.std;

import soltedor.util.XMLUtilities;

public class Message 
{
	private int turn;
	private String to;
	private String from;
	private String priority;
	private String message;

	/**
	 * Every string field starts empty rather than null, so the getters and toXML have values
	 * before any setter runs. The three-argument constructor leaves priority empty and turn at 0.
	 */
	public Message() {
		turn = 0;
		to = new String();
		from = new String();
		priority = new String();
		message = new String();
	}

	public Message(String to, String from, String msg) {
		this();
		this.to = to;
		this.from = from;
		this.message = msg;
	}

	//accessor methods

	public void setTurn(int t) {
		turn = t;
	}

	public int getTurn() {
		return turn;
	}

	public void setTo(String f) {
		to = f;
	}

	public String getTo() {
		return to;
	}

	public void setFrom(String f) {
		from = f;
	}

	public String getFrom() {
		return from;
	}

	public void setPriority(String p) {
		priority = p;
	}

	public String getPriority() {
		return priority;
	}

	public void setMessage(String r) {
		message = XMLUtilities.unwrapSpecialCharsXML(r);
	}

	public String getMessage() {
		return message;
	}

	/**
	 * Unlike the other names, "message" goes through setMessage and so is unwrapped. Unknown names
	 * are ignored.
	 */
	public void setValue(String Name, String Value) {
		if (Name.equals("turn")) setTurn(Integer.valueOf(Value));
		if (Name.equals("to")) setTo(Value);
		if (Name.equals("from")) setFrom(Value);
		if (Name.equals("priority")) setPriority(Value);
		if (Name.equals("message")) setMessage(Value);
	}

	/**
	* Format the message.
	*/
	public String toString() {
		String result;
		result = "   ";
		return result;

	}//end toString

	private String
	ind(int level)
	{
		// Concatenates level copies of the indent; a level of 0 or below gives "".
		String s = "";
		for(int i = 0; i < level; i ++) {
			s = new StringBuffer().append(s).append(XMLUtilities.getIndent()).toString();
		}
		return s;
	}

	public String toXML()
	{
		return toXML(0);
	}

	public String
	toXML(int level)
	{
		StringBuffer sb = new StringBuffer();
		String sep = System.getProperty("line.separator");
		String cleaned = XMLUtilities.wrapSpecialCharsXML(getMessage());

		// <Message to="Player A" from="Player B" turn="15" priority="High">
		// Message text.
		// </Message>

		sb.append(ind(level));
		sb.append("<Message");

		sb.append(new StringBuffer().append(" to=\"").append(Player.escapeAttribute(getTo())).append("\"").toString());
		sb.append(new StringBuffer().append(" from=\"").append(Player.escapeAttribute(getFrom())).append("\"").toString());
		sb.append(new StringBuffer().append(" turn=\"").append(getTurn()).append("\"").toString());
		sb.append(new StringBuffer().append(" priority=\"").append(Player.escapeAttribute(getPriority())).append("\">").append(sep).toString());

		// The body line carries no indent, while the closing tag is indented to match the opening
		// tag.
		sb.append(new StringBuffer().append(cleaned).append(sep).toString());
		sb.append(new StringBuffer().append(ind(level)).append("</Message>").append(sep).toString());

		return sb.toString();
	}

} // end of class
