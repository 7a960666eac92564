package soltedor.gui.ssd;

import soltedor.std.ShipSystem;

import java.lang.reflect.Constructor;
import java.util.HashMap;

/**
 * A static class that can generate graphical widgets for starship systems.
 * <p>
 * Given a {@link ShipSystem ship system object}, the corresponding graphical representation
 * of the system is located: <p>
 * <pre>
 * SystemWidget w = WidgetFactory.createWidgetFromSystem(theshipsystem, true);
 * add(w); // SystemWidget is a Swing component, so add it to a Swing container
 * </pre>
 */
public class WidgetFactory {

	/**
	 * Generate a graphical representation for a {@link ShipSystem ship system}.
	 * <p>
	 * This method takes two parameters. The first is the <code>ShipSystem</code> to be represented.
	 * The second parameter indicates whether the widget allows editing of the system (
	 * <code>true</code>) or is solely for display (<code>false</code>).
	 * <p>
	 * The widget class found for each system type is cached by the factory, so later requests for the
	 * same type skip the search.
	 *
	 * @param theSystem The <code>ShipSystem</code> to be represented
	 * @param mutable A flag indicating whether the widget is movable
	 *
	 * @return A <code>SystemWidget</code>, or <code>null</code> if widget couldn't be generated
	 */
	static SystemWidget createWidgetFromSystem(ShipSystem theSystem, boolean mutable) {
		// The cache is keyed by the system's fully qualified class name.
		String systemType = theSystem.getClass().getName();
		Class widgetClass = null;

		if (foundSystems.containsKey(systemType)) {
			widgetClass = (Class) foundSystems.get(systemType);
		}
		else {
			widgetClass = deepSearch(systemType);
			if (widgetClass == null) {
				// Failed lookups are not cached, so the search repeats on every request for that
				// type.
				return null;
			}
			foundSystems.put(systemType, widgetClass);
		}

		Constructor c = null;
		try {
			// The widget must declare a public constructor taking exactly the system's runtime
			// class and a boolean; a parameter of a superclass type is not matched.
			c = widgetClass.getConstructor(new Class[]{theSystem.getClass(), boolean.class});
		}
		catch (NoSuchMethodException nsm) {
			System.out.println("No valid constructor for " + widgetClass);
			return null;
		}

		Object[] args = new Object[2];
		args[0] = theSystem;
		args[1] = new Boolean(mutable);

		SystemWidget theWidget;
		try {
			theWidget = (SystemWidget) c.newInstance(args);
		}
		catch(Exception e) {
			return null;
		}

		// A negative coordinate means no position is stored, so the widget keeps its default
		// location.
		if (theSystem.getXSSD() >= 0 && theSystem.getYSSD() >= 0) {
			theWidget.setLocation(theSystem.getXSSD() - (theWidget.getWidth() / 2), theSystem.getYSSD() - (theWidget.getHeight() / 2));
		}

		return theWidget;
	}

	/**
	 * Find the widget class for the full name of a {link ShipSystem} sub-class.
	 *
	 * @param systemType The fully-qualified name of a {@link ShipSystem} sub-class
	 */
	private static Class deepSearch(String systemType) {
		int classNameIndex = systemType.lastIndexOf('.');

		String systemClassName;

		if (classNameIndex >= 0) {
			systemClassName = systemType.substring(classNameIndex + 1);
		}
		else {
			systemClassName = systemType;
		}

		// For "soltedor.std.WaveGun" the widget class sought is "WaveGunWidget".
		String widgetClassName = systemClassName + "Widget";
		Class widgetClass = null;

		// First, look in the base package
		try {
			widgetClass = Class.forName("soltedor.gui.ssd." + widgetClassName);
		}
		catch (ClassNotFoundException cnf) { // do nothing
		}

		// Next, look in the variant package
		try {
			// Runs even when the base package search succeeded, so a variant widget of the same
			// name wins.
			widgetClass = Class.forName("soltedor.gui.ssd.variant." + widgetClassName);
		}
		catch (ClassNotFoundException cnf) { // do nothing
		}

		// Last, search the classpath
		if (widgetClass == null) {
			try {
				widgetClass = Class.forName(widgetClassName);
			}
			catch (ClassNotFoundException cnf) {
				System.out.println("No class " + widgetClassName + " found.");
				return null;
			}
		}

		return widgetClass;
	}

	/**
	 * Shared by all callers and not synchronized.
	 */
	private static HashMap foundSystems = new HashMap();
}
