/*
 * A text field whose document accepts only digits, keeping from each insertion only its first run
 * of digits.
 */
package soltedor.gui.util;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

public class IntegerTextField extends JTextField {
	private static final long serialVersionUID = 1L;

	public IntegerTextField(int cols) {
		super(Integer.toString(0), cols);
	}
	
	public IntegerTextField(int cols, int initialValue) {
		super(Integer.toString(initialValue), cols);
	}
	
	protected Document createDefaultModel() {
		return new IntegerDocument();
	}

	static class IntegerDocument extends PlainDocument {
		private static final long serialVersionUID = 1L;

		/**
		 * Applies to typed and pasted text alike; a minus sign is dropped because it is not a
		 * digit.
		 */
		public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
			if (str == null) {
				return;
			}
			
			// Look for the first run of digits
			char[] charStr = str.toCharArray();
			// For "ab12c34", firstInt becomes 2 and lastInt becomes 4 at the 'c', so only "12" is
			// inserted; lastInt stays -1 when the digits run to the end.
			int firstInt = -1, lastInt = -1;
			for (int i = 0; i < charStr.length; i++) {
				if (Character.isDigit(charStr[i])) {
					if (firstInt < 0) firstInt = i;
				} else if (firstInt >= 0 && lastInt < 0) {
					lastInt = i;
				}
			}
			
			// If there are no digits in the string, nothing is inserted
			if (firstInt < 0) {
				return;
			} else if (lastInt < 0) {
				super.insertString(offs, str.substring(firstInt), a);
			} else {
				super.insertString(offs, str.substring(firstInt, lastInt), a);
			}
		}
	}
}
