package soltedor.std;

/**
* KraVak Ship fire controls
*/

public class KraVakFireControl extends FireControl {
	static {
		Electronics.addSystem("KraVakFireControl", new KraVakFireControl());
	}

	/**
	* Also used to register a prototype with Electronics.
	*/
	public KraVakFireControl() {
		setSystemName("Fire Control");
	}

	public String
	toXML(int level)
	{
		String s = super.toXML(level);
		// Renames the superclass's element so the XML names this subclass; every occurrence of
		// "FireControl" is replaced.
		s = s.replaceAll("FireControl", "KraVakFireControl");
		return s;
	}

} // end of class KraVakFireControl
