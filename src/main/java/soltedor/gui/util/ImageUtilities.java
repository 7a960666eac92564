/*
 * Loads images from the class path into ARGB buffers that are cached by resource name in a shared
 * table, and builds tinted ship images from a base image plus an optional mask image.
 */
package soltedor.gui.util;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.Hashtable;

import javax.swing.JButton;

public class ImageUtilities {
	/**
	 * Maps each resource name to the BufferedImage built by getImage; later requests for the same
	 * name return that same instance.
	 */
	public static Hashtable IconTable = new Hashtable();

	public static BufferedImage getShipImage(String name, Color color) {
		JButton b = new JButton();
		BufferedImage image = null;
		BufferedImage mask = null;
		
		// Tries the PNG first and falls back to the GIF; if neither resource exists, the result is
		// null.
		image = getImage(name + ".png", b);
		if (image == null)
			image = getImage(name + ".gif", b);
		if (image == null)
			return image;
		
		mask = getImage(name + "Mask.png", b);
		if (image != null && mask != null) {
				// This draws into a copy of the cached image, so later calls with the same name
				// start from the untinted image.
				BufferedImage base = image;
				image = new BufferedImage(base.getWidth(), base.getHeight(), BufferedImage.TYPE_INT_ARGB);
				Graphics2D g = image.createGraphics();
				g.drawImage(base, null, null);
				// DstOver paints the colour only behind transparent pixels of the copy, then DstIn
				// keeps just the pixels where the mask is opaque, so the mask sets the final
				// shape.
				g.setComposite(AlphaComposite.DstOver);
				g.setColor(color);
				g.fill(new Rectangle(0, 0, 2 * image.getWidth(null), 2 * image.getHeight(null)));
				g.setComposite(AlphaComposite.DstIn);
				g.drawImage(mask, null, null);
		}
		
		return image;
	}
	
	public static BufferedImage getImage(String name, Component component) {
		BufferedImage bImage = null;

		// Check if the image is already loaded
		bImage = (BufferedImage) IconTable.get(name);
		if (bImage != null) {
			return bImage;
		}

		// Load the image
		Toolkit tk = Toolkit.getDefaultToolkit();
		URL url = ClassLoader.getSystemResource(name);
		if (url == null)
			return null;
		Image image = tk.getImage(url);
		MediaTracker tracker = new MediaTracker(component);
		tracker.addImage(image, 0);
		try {
			// Waits until the image is fully loaded so its width and height are known below; an
			// interrupt ends the program.
			tracker.waitForAll();
		} catch (Exception e) {
			e.printStackTrace();
			System.exit(1);
		}

		// Create a buffered image
		bImage =
			new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_ARGB);
		bImage.createGraphics().drawImage(image, null, null);
		IconTable.put(name, bImage);

		return bImage;
	}
}
