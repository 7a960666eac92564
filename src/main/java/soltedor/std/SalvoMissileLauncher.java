package soltedor.std;

import soltedor.util.XMLUtilities;

/**
 * A launcher that fires Salvo missiles.
 */
public class SalvoMissileLauncher
	extends Weapon
{
	/**
	 * Id of the SalvoMissileMagazine that holds the Salvo Missiles fired from this launcher.
	 */
	private int salvoMagazineId;

	/**
	 * Registers a prototype under "SalvoMissileLauncher" when the class loads, so it can be found
	 * by name.
	 */
	static
	{
		addSystem("SalvoMissileLauncher", new SalvoMissileLauncher());
	}

	/**
	 * Construct a Salvo Missile Launcher with a Front Arc.
	 */
	public SalvoMissileLauncher()
	{
		this(FRONT_ARCS);
	}

	/**
	 * Construct a Salvo Missile Launcher with the given arcString.
	 *
	 * @param arcString The arcs string
	 */
	public SalvoMissileLauncher(String arcString)
	{
		this(parseArcString(arcString));
	}

	/**
	 * Construct a Salvo Missile Launcher with the given arcs.
	 *
	 * @param arcs Arcs as integer.
	 */
	public SalvoMissileLauncher(int arcs)
	{
		setArcs(arcs);
		setSystemName(
			new StringBuffer()
				.append("Salvo Missile Launcher ")
				.append(getArcsString())
				.toString());
		// Zero means no magazine is attached until setSalvoMagazineId or the "smmId" value sets
		// one.
		salvoMagazineId = 0;
		setId(getIdCounter());
		incrementIdCounter();
		setFireTypeLaunched();
	}

	/**
	 * Set the value of this system.
	 */
	public void setValue(String name, String value)
	{
		boolean handled = false;

		if (name.equals("arcs") == true)
		{
			setArcs(parseArcString(value));
			setSystemName(
				new StringBuffer()
					.append("Salvo Missile Launcher ")
					.append(getArcsString())
					.toString());
			handled = true;
		}

		// Integer.valueOf throws NumberFormatException on a non-numeric value.
		if (name.equals("smmId"))
		{
			setSalvoMagazineId(Integer.valueOf(value).intValue());
			handled = true;
		}

		// Only names not handled here go on to Weapon, so "arcs" and "smmId" are never passed up.
		if (handled == false)
		{
			super.setValue(name, value);
		}
	}

	/**
	 * Set the id of the SalvoMissileMagazine attached to this weapon.
	 */
	public void setSalvoMagazineId(int id)
	{
		salvoMagazineId = id;
	}

	/**
	 * Return the SalvoMissileMagazine id contained in this weapon.
	 *
	 * @return SalvoMagazineId
	 */
	public int getSalvoMagazineId()
	{
		return salvoMagazineId;
	}

	/**
	 * SalvoMissileLauncher Ignores fireAt from weapon. Use canLaunch and fireSalvo instead.
	 */
	public void fireAt(SpaceObject firer, SpaceObject target)
	{}

	/**
	 * Check to see if the weapon can launch. Requires a salvo missile magazine with the correct type of missile.
	 *
	 * @param firer Ship that fires the carried missiles.
	 * @param ms The missile salvo to launch.
	 */
	public boolean canLaunch(SpaceObject firer, MissileSalvo ms)
	{
		if (getSystemStatus().equals("Operational") == false)
		{
			return false;
		}

		if (hasFired())
		{
			return false;
		}

		double range = firer.rangeTo(ms);
		
		// The extended range is the outer limit for every salvo type; the normal range then
		// applies only to "Standard Salvo".
		if (range > getOptions().getSalvoMissileExtendedRange())
		{
			return false;
		}

		/*
		 * Standard salvos are limited to the normal salvo missile range.
		 */
		if (range > getOptions().getSalvoMissileRange() && "Standard Salvo".equals(ms.getSalvoType()))
		{
			return false;
		}

		if (fireAtTargetArc(firer.arcTo(ms)) == false)
		{
			return false;
		}

		// The firer is assumed to be a Ship, and the stored id is assumed to name a
		// SalvoMissileMagazine on that ship; otherwise the casts throw.
		Ship s = (Ship) firer;
		Weapon w = s.getWeaponById(getSalvoMagazineId());
		SalvoMissileMagazine smm = (SalvoMissileMagazine) w;
		/*
		 * Check to see if the magazine contains the proper type of missile to launch.
		 */
		if (smm.isOneAvailable(ms.getSalvoType()) == false)
		{
			return false;
		}

		return true;
	}

	/**
	 * Launches the missile and expends one missile in the attached Salvo Missile Magazine.
	 *
	 * @param firer Ship that fires the carried missiles.
	 * @param ms Missile Salvo created.
	 */
	public void fireSalvo(SpaceObject firer, MissileSalvo ms)
	{
		// Marked fired before the magazine is used, so a second canLaunch in the same turn returns
		// false.
		setFired();
		Ship s = (Ship) firer;
		Weapon w = s.getWeaponById(getSalvoMagazineId());
		SalvoMissileMagazine smm = (SalvoMissileMagazine) w;
		smm.expendOne(ms.getSalvoType());
	}

	/**
	 * SalvoMissileLaunchers cost 3 mass.
	 *
	 * @return Mass for launcher.
	 */
	public int computeMass()
	{
		return 3;
	}

	/**
	 * SalvoMissileLauncher cost 9 points.
	 *
	 * @return Cost for the launcher.
	 */
	public int computePointCost()
	{
		return 9;
	}

	/**
	 * Convert this system to a String, and return the result.
	 */
	public String toString()
	{
		String result = "   ";
		result = new StringBuffer().append(result).append(getSystemName()).toString();
		if (getSystemStatus().equals("Operational") == false)
		{
			while (result.length() < getOptions().getStatusSpacing())
			{
				result = new StringBuffer().append(result).append(" ").toString();
			}
			result = new StringBuffer().append(result).append(getSystemStatus()).toString();
		}
		return result;
	}

	/**
	 * Convert this system to a XML String and return the result.
	 */
	public String toXML()
	{
		return toXML(0);
	}

	/**
	 * Convert this system to a XML String and return the results. Levels 6 and above produce no output.
	 *
	 * @return An XML representation of this object.
	 *
	 */
	public String toXML(
		int level)
	{
		String sep = System.getProperty("line.separator");
		String t = XMLUtilities.getIndent();
		StringBuffer sb = new StringBuffer();

		if (level >= 6)
		{
			return "";
		}

		sb.append(new StringBuffer().append(t).append(t).append("<SalvoMissileLauncher").toString());
		// The magazine link is written only at levels above 0, together with the id it points to.
		if (level > 0)
		{
			sb.append(new StringBuffer().append(" id=\"").append(getId()).append("\"").toString());
			sb.append(new StringBuffer().append(" smmId=\"").append(getSalvoMagazineId()).append("\"").toString());
		}
		if (isSSDDefined())
		{
			sb.append(new StringBuffer().append(" xSSD=\"").append(getXSSD()).append("\"").toString());
			sb.append(new StringBuffer().append(" ySSD=\"").append(getYSSD()).append("\"").toString());
		}
		sb.append(new StringBuffer().append(" arcs=\"").append(getArcsString()).append("\"").toString());

		if (level != 0 && level != 5)
		{
			sb.append(new StringBuffer().append(" status=\"").append(getSystemStatus()).append("\"").toString());
			// The recharge count is written only while the weapon is still recharging, and never
			// at levels 0 or 5.
			if (isRecharged() == false)
			{
				sb.append(new StringBuffer().append(" recharge=\"").append(getRecharge()).append("\"").toString());
			}
		}
		if ((level == 2 || level == 1) && anyNotes())
		{
			sb.append(new StringBuffer().append(" notes=\"").append(getNotes()).append("\"").toString());
		}

		sb.append(new StringBuffer().append("/>").append(sep).toString());
		return sb.toString();
	}
}
