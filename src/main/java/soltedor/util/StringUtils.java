package soltedor.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Text helpers for the reports, the logs and the server's file names.
 */
public class StringUtils {

	private static final String[] NUMBERS = { "zero", "one", "two", "three", "four", "five", "six",
			"seven", "eight", "nine", "ten", "eleven", "twelve" };

	private StringUtils() {
	} //static class/util

	/**
	 * The number in words up to twelve, in digits above.
	 */
	public static String number(int n) {
		// Negative numbers and numbers from 13 up come out as digits: -2 gives "-2", 13 gives
		// "13".
		if (n >= 0 && n < NUMBERS.length)
			return NUMBERS[n];
		return "" + n;
	}

	/**
	 * The number as at the start of a sentence.
	 */
	public static String upperNumber(int n) {
		String s = number(n);
		// A number given in digits starts with no letter and stays as it was: 20 gives "20".
		return Character.toUpperCase(s.charAt(0)) + s.substring(1);
	}

	public static String points(int n) {
		// Only exactly 1 takes the singular, so 0 gives "zero points".
		return number(n) + (n == 1 ? " point" : " points");
	}

	public static String kills(int n) {
		return number(n) + (n == 1 ? " kill" : " kills");
	}

	public static String turns(int n) {
		return number(n) + (n == 1 ? " turn" : " turns");
	}

	/**
	 * The turn as the server's file names hold it: two digits at least, so turn 7 is "07".
	 */
	public static String turnNumber(int n) {
		// Larger turns keep all their digits, so turn 123 gives "123".
		return n < 10 ? "0" + n : "" + n;
	}

	public static String traceToString(Throwable t) {
		StringWriter sw = new StringWriter();
		// printStackTrace writes the causes as well, so the text holds the whole chain.
		t.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}

	/**
	 * A name made fit for a folder or file name of the icons: apostrophes go, and so does every
	 * character a file name cannot hold.
	 */
	public static String scrubAlienName(String s) {
		if (s == null)
			return "";
		// The class removes backslash, slash, colon, star, question mark, double quote, angle
		// brackets and bar, so "O'Rel: A/B" gives "ORel AB".
		return s.replace("'", "").replaceAll("[\\\\/:*?\"<>|]", "");
	}
}
