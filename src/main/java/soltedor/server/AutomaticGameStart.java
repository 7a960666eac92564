package soltedor.server;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Contains methods for reading and incrementing the Game Index file and
 * for filtering game templates.
 */
public class AutomaticGameStart {

  
    /**
     * Reads the Game Index file to determine the value of the
     * last game index number.
     * 
     * @return The integer number value of the last game in the Index file,
     *         or -1 if the file could not be read.
     */
    public static int getGameNumber() {

	Properties props = Server.getProperties();
	// The path comes only from the GameIndexFile server property; the file holds the number as its
	// first line.
	String fileName = props.getProperty("GameIndexFile");
	File theFile = new File(fileName);

	FileReader fr = null;
	BufferedReader br = null;

	String input = null;

	try {
	    fr = new FileReader(theFile);
	    br = new BufferedReader(fr);

	    input = br.readLine();
	    System.out.println("From gameindex: :::" + input + ":::");
	    br.close();
	}
	catch (IOException io) {
	    System.err.println("Error reading the Game Index File!");
	    return -1;
	}

	// A first line that is not a whole number, or an empty file, makes parseInt throw
	// NumberFormatException, which is not caught here.
	return Integer.parseInt(input);
    }

    
    /**
     * Advances the Game Number value in the Game Index file for the next
     * Game Template.
     * <p>
     * Note, the old game index file is deleted and a new one is written
     * with the incremented value.
     */
    public static void incrementGameNumber() {

	int current = getGameNumber();
	// If the read fails, current is -1, so the file is rewritten as 0.
	int newId = current + 1;

	Properties props = Server.getProperties();
	String fileName = props.getProperty("GameIndexFile");

	File theFile = new File(fileName);
	// The file is deleted before the new value is written, so a failed write leaves no index file
	// and the next read returns -1.
	if (theFile.exists()) theFile.delete();

	try {
	    FileWriter fw = new FileWriter(theFile);
	    BufferedWriter bw = new BufferedWriter(fw);
	    String next = "" + newId;
	    bw.write(next, 0, next.length());
	    bw.newLine();
	    bw.close();
	    System.out.println("To gameindex:   :::" + newId + ":::");

	}
	catch (IOException io) {
	    System.err.println("Error writing the Game Index File!");
	}
    }
    
    

    /**
     * Rewrites the provided game template before attempting to read it as
     * an actual game.  If the id attribute is present, we replace it with
     * the given value - otherwise, the template is returned unchanged.
     * 
     * @param gameId The GameNumber to put into the id attribute of the game.
     * @param sb The StringBuffer containing the Game Document.
     * @return A properly formated game template (in String form).
     */
    public static String gameFilter(int gameId, StringBuffer sb) {

	String s = sb.toString();
	String insert = "id=\"" + gameId + "\"";

	// This matches the first id attribute, preceded by whitespace and followed by "=".
	Matcher m = Pattern.compile("(?<=\\s)id=").matcher(s);
	int start = m.find() ? m.start() : -1;
	if (start == -1) return sb.toString();
	
	// The replaced span runs up to the next space. With no space after start, end is -1 and delete
	// throws.
	int end = s.indexOf(" ", start);
	// The StringBuffer passed in is changed in place, so the caller sees the new id as well.
	sb = sb.delete(start, end);
	sb = sb.insert(start, insert);

	return sb.toString();
    }
}
