/*
 * Wraps the AWT FileDialog so the user can pick a file to save or load, returning it as a File or
 * null when nothing was chosen; the load variant can preselect an existing file's folder and name.
 */
package soltedor.gui.util;

import java.awt.FileDialog;
import java.awt.Frame;
import java.io.File;

public class FileChooser {
	public static File getSaveFile(Frame frame, String title) {
		return getFile(frame, title, null, FileDialog.SAVE);
	}

	public static File getLoadFile(Frame frame, String title) {
		return getLoadFile(frame, title, null);
	}

	public static File getLoadFile(Frame frame, String title, File f) {
		return getFile(frame, title, f, FileDialog.LOAD);
	}

	protected static File getFile(Frame frame, String title, File f, int mode) {
		File selected = null;

		FileDialog chooser =
			new FileDialog(frame, title, mode);

		if (f != null) {
			chooser.setFile(f.getName());
			chooser.setDirectory(f.getParent());
		}
		chooser.setVisible(true);

		String resultPath = chooser.getDirectory();
		String resultFile = chooser.getFile();

		// Cancelling leaves the dialog's file name null, so the result stays null.
		if (resultPath != null && resultPath.length() != 0 &&
			resultFile != null && resultFile.length() != 0) {
			selected = new File(resultPath + resultFile);
		}

		return selected;
	}

}
