/*
 * Models a pulser weapon whose range mode sets both its maximum range and the number of dice it
 * rolls. fireAt checks recharge, status, target type and arc, then routes to one of two paths.
 * Missiles, plasma bolts, antimatter torpedoes, missile salvos and fighter groups go to the
 * point-defense roll; ships go to the direct-fire roll. Both paths write a note on the weapon, may
 * log to the target and pass damage to the target. The system name embeds the mode character and
 * the arcs string, so every setter that changes either rebuilds it.
 */
package soltedor.std;

import soltedor.util.Dice;
import soltedor.util.StringUtils;
import soltedor.util.XMLUtilities;

import java.text.DecimalFormat;

/**
 * Implements the pulser weapons.
 */
public class Pulser
	extends Weapon
{
	/**
	 * Set pulser to Close range fire mode.
	 */
	public static final char CLOSE_RANGE = 'C';
	/**
	 * Set pulser to Medium range fire mode.
	 */
	public static final char MEDIUM_RANGE = 'M';
	/**
	 * Set pulser to Long range fire mode.
	 */
	public static final char LONG_RANGE = 'L';
	/**
	 * Set pulser to Untuned fire mode.
	 */
	public static final char UNTUNED = '-';

	static
	{
		// Runs once when the class is initialized and hands a default Fore-arc, Untuned instance
		// to addSystem under the key "Pulser"; building it consumes one id from the id counter
		// like any other instance.
		addSystem("Pulser", new Pulser());
	}

	/**
	 * Holds one of the four mode characters; setRangeMode rejects anything else, so no other value
	 * can be stored here.
	 */
	private char rangeMode;

	/**
	 * Create a Fore Arc, Untuned Pulser.
	 */
	public Pulser()
	{
		// An Untuned pulser gets a maximum range of 0.0 and zero dice in direct fire.
		this(FORE_ARC, UNTUNED);
	}

	/**
	 * Create a Medium Fire Mode Pulser.
	 */
	public Pulser(int arcs)
	{
		this(arcs, MEDIUM_RANGE);
	}

	/**
	 * Create an Untuned Pulser.
	 */
	public Pulser(String arcs)
	{
		this(parseArcString(arcs), UNTUNED);
	}

	/**
	 * Only the first character of mode is read, so "Close" and "C" are equivalent; an empty string
	 * makes charAt throw, and an unknown character makes setRangeMode throw
	 * IllegalArgumentException.
	 */
	public Pulser(String arcs, String mode)
	{
		this(parseArcString(arcs), mode.charAt(0));
	}

	/**
	 * Create a Pulser with the given firing mode and arcs.
	 */
	public Pulser(int arcs, char mode)
	{
		setArcs(arcs);
		// The mode must be set before the name is built, because the name reads rangeMode; for
		// example Close mode yields "Pulser-C " followed by the arcs string.
		setRangeMode(mode);
		setId(getIdCounter());
		incrementIdCounter();
		setSystemName(
			new StringBuffer()
				.append("Pulser-")
				.append(rangeMode)
				.append(" ")
				.append(getArcsString())
				.toString());
	}

	/**
	 * Get the range mode of this pulser.
	 */
	public char getRangeMode()
	{
		return this.rangeMode;
	}

	/**
	 * Set the range mode of this pulser.
	 */
	public void setRangeMode(char mode)
	{
		// Maximum range is a multiple of the configured band: with a band of 6, Close gives 6,
		// Medium 12 and Long 18.
		final double rangeBand = getOptions().getPulserRangeBand();
		switch (mode)
		{
			case CLOSE_RANGE :
				rangeMode = mode;
				setMaximumRange(rangeBand);
				break;
			case MEDIUM_RANGE :
				rangeMode = mode;
				setMaximumRange(2.0 * rangeBand);
				break;
			case LONG_RANGE :
				rangeMode = mode;
				setMaximumRange(3.0 * rangeBand);
				break;
			case UNTUNED :
				rangeMode = mode;
				setMaximumRange(0.0);
				break;
			default :
				{
					// The throw happens before any assignment, so an invalid mode leaves the
					// previous mode and maximum range untouched.
					throw new IllegalArgumentException();
				}
		}
	}

	/**
	 * Set a value of this pulser.
	 */
	public void setValue(String name, String value)
	{
		// Only the first character of a "mode" value counts; names not handled here fall through
		// to the superclass.
		if (name.equals("arcs"))
		{
			setArcs(parseArcString(value));
		}
		else if (name.equals("mode"))
		{
			setRangeMode(value.charAt(0));
		}
		else if (name.equals("targetId"))
		{
			setTargetId(Integer.parseInt(value));
		}
		else
		{
			super.setValue(name, value);
		}
		/*
		 * Recompute names for each set to preserve the correct arcs string.
		 */
		setSystemName(
			new StringBuffer()
				.append("Pulser-")
				.append(rangeMode)
				.append(" ")
				.append(getArcsString())
				.toString());
	}

	/**
	 * Fire a pulser at a target.
	 * 
	 * @param firer The firer.
	 * @param target The target of this shot.
	 */
	public void fireAt(SpaceObject firer, SpaceObject target)
	{
		// Point-defense mode is chosen purely by target type; every other target is treated as a
		// potential ship target.
		boolean pdsMode = false;

		if (target instanceof MissileSalvo
			|| target instanceof PlasmaBolt
			|| target instanceof Missile
			|| target instanceof AntiMatterTorpedo
			|| target instanceof FighterGroup)
		{
			pdsMode = true;
		}

		// Recharging is reported in the notes, while the status, target-type and arc failures
		// below return without writing anything.
		if (isRecharged() == false)
		{
			setNotes("Weapon is recharging.");
			return;
		}

		if (getSystemStatus().equals("Operational") == false)
		{
			return;
		}

		/*
		 * PDS mode targets missiles and fighters, standard mode targets only ships.
		 */
		if (pdsMode == false && (target instanceof Ship) == false)
		{
			return;
		}

		if (fireAtTargetArc(firer.arcTo(target)) == false)
		{
			return;
		}

		if (pdsMode)
		{
			fireAtPointDefense(firer, target);
		}
		else
		{
			fireAtDirectFire(firer, target);
		}
	}

	/**
	 * Fire at a ship-targetted type, like a ship or base.
	 *
	 * @param firer The firer.
	 * @param target The target of this shot.
	 */
	private void fireAtDirectFire(SpaceObject firer, SpaceObject target)
	{
		final DecimalFormat df = new DecimalFormat("0.0");
		int[] damage = new int[1];
		int numDice = 0;
		int die = 0;
		int totalDamage = 0;
		int screens = 0;
		int rerolls = 0;
		int penetration = 0;

		// fireAt only routes non-point-defense targets here after confirming they are Ships, so
		// the cast holds.
		Ship s = (Ship) target;
		screens = s.getNumberOfActiveScreens();

		// Stealth scales the effective range used against the band, while the play-test text also
		// shows the raw range.
		double targetRange =
			firer.rangeTo(target) * target.getRangeStealthModifier();
		double pulserRange;

		// Shorter modes trade range for dice: Close rolls 6 dice, Medium 2, Long 1, and Untuned
		// none.
		switch (rangeMode)
		{
			case CLOSE_RANGE :
				pulserRange = getOptions().getPulserRangeBand();
				numDice = 6;
				break;
			case MEDIUM_RANGE :
				pulserRange = 2.0 * getOptions().getPulserRangeBand();
				numDice = 2;
				break;
			case LONG_RANGE :
				pulserRange = 3.0 * getOptions().getPulserRangeBand();
				numDice = 1;
				break;
			default :
				pulserRange = 0.0;
				numDice = 0;
		}

		// The weapon is marked fired before the range test, so a shot at an out-of-range target
		// still spends the weapon.
		setFired();

		boolean hit = false;
		boolean deflected = false;

		String playTestResults =
			new StringBuffer()
				.append(" R=")
				.append(df.format(firer.rangeTo(target)))
				.append("/")
				.append(df.format(targetRange))
				.append(" ")
				.toString();
		String targetName = target.getName();

		// Example: with a band of 6 in Medium mode, a target at range 10 with a stealth modifier
		// of 1.5 sits at 15, which exceeds 12, so no dice are rolled and the shot is reported as a
		// miss.
		if (targetRange > pulserRange)
		{
			numDice = 0;
		}

		// Each pass rolls numDice dice into slot damage[penetration]; with penetrating damage
		// enabled, every 6 queues a reroll for the next pass.
		while (numDice > 0)
		{
			for (int i = 0; i < numDice; i++)
			{
				die = Dice.rollD6(firer.getCrewQuality());
				playTestResults =
					new StringBuffer()
						.append(playTestResults)
						.append("(")
						.append(die)
						.append(") ")
						.toString();

				// A 4 damages only an unscreened target and otherwise marks a deflection. A 5
				// always does 1 point, and a 6 does 2 points, or 1 against two screens. Rolls of 1
				// to 3 do nothing.
				switch (die)
				{
					case 4 :
						if (screens == 0)
						{
							damage[penetration]++;
							hit = true;
						}
						else
						{
							deflected = true;
						}
						break;
					case 5 :
						hit = true;
						damage[penetration]++;
						break;
					case 6 :
						hit = true;
						if (screens == 2)
						{
							damage[penetration]++;
						}
						else
						{
							damage[penetration] += 2;
						}
						if (getOptions().getPenetratingDamage())
						{
							rerolls++;
						}
						break;
				}

			}

			if (rerolls > 0)
			{
				int[] temp;

				// Rerolls ignore screens and record their damage in a new slot. Example: Close
				// mode against one screen rolls two 6s, so damage[0] becomes 4 and rerolls becomes
				// 2. The next pass then rolls 2 dice into damage[1] with screens treated as 0.
				penetration++;
				numDice = rerolls;
				rerolls = 0;
				screens = 0;
				temp = new int[penetration + 1];
				System.arraycopy(damage, 0, temp, 0, damage.length);
				damage = temp;
			}
			else
			{
				numDice = 0;
			}
		}

		// A deflection is only reported when no die hit at all; one hit among several deflected 4s
		// counts as a hit.
		if (hit == false)
		{
			String record;
			if (deflected)
			{
				if (getOptions().getPlayTest())
				{
					setNotes(
						new StringBuffer()
							.append("Deflected by ")
							.append(targetName)
							.append("'s shielding. ")
							.append(playTestResults)
							.toString());
					record =
						new StringBuffer()
							.append(firer.getName())
							.append(
								" hit, but deflected with a pulser-")
							.append(this.getRangeMode())
							.append(playTestResults)
							.toString();
				}
				else
				{
					setNotes(
						new StringBuffer()
							.append("Deflected by ")
							.append(targetName)
							.append("'s shielding.")
							.toString());
					record =
						new StringBuffer()
							.append(firer.getName())
							.append(
								" hit, but deflected with a pulser-")
							.append(this.getRangeMode())
							.toString();
				}
			}
			else
			{
				if (getOptions().getPlayTest())
				{
					setNotes(
						new StringBuffer()
							.append("Missed the ")
							.append(targetName)
							.append(". ")
							.append(playTestResults)
							.toString());
					record =
						new StringBuffer()
							.append(firer.getName())
							.append(
								" missed with a pulser-")
							.append(this.getRangeMode())
							.append(playTestResults)
							.toString();
				}
				else
				{
					setNotes(
						new StringBuffer()
							.append("Missed the ")
							.append(targetName)
							.append(".")
							.toString());
					record =
						new StringBuffer()
							.append(firer.getName())
							.append(
								" missed with a pulser-")
							.append(this.getRangeMode())
							.append(".")
							.toString();					
				}
			}
			target.addLog("Attack", "Medium", record);
		}
		else
		{
			String record;
			// The per-level amounts are summed only for the messages; takeDamage receives the
			// array split by penetration level.
			for (int i = 0; i < damage.length; i++)
			{
				totalDamage += damage[i];
			}

			if (getOptions().getPlayTest())
			{
				String message =
					new StringBuffer()
						.append("Hit the ")
						.append(targetName)
						.append(" for ")
						.toString();
				message =
					new StringBuffer()
						.append(message)
						.append(StringUtils.points(totalDamage))
						.append(".")
						.toString();
				setNotes(
					new StringBuffer()
						.append(message)
						.append(playTestResults)
						.toString());
						record =
							new StringBuffer()
								.append(firer.getName())
								.append(" hit for ")
								.append(StringUtils.points(totalDamage))
								.append(" with a pulser-")
								.append(this.getRangeMode())
								.append(" . ")
								.append(playTestResults)
								.toString();
			}
			else
			{
				setNotes(
					new StringBuffer()
						.append("Hit the ")
						.append(targetName)
						.append(" for ")
						.append(StringUtils.points(totalDamage))
						.append(".")
						.toString());
				record =
					new StringBuffer()
						.append(firer.getName())
						.append(" hit for ")
						.append(StringUtils.points(totalDamage))
						.append(" with a pulser-")
						.append(this.getRangeMode())
						.append(" .")
						.toString();
			}

			target.addLog("Attack", "High", record);

			s.takeDamage(damage);
		}
	}

	/**
	 * Fire at a point-defense-style type, like a missile or salvo.
	 *
	 * @param firer The firer.
	 * @param target The target of this shot.
	 */
	private void fireAtPointDefense(SpaceObject firer, SpaceObject target)
	{
		final DecimalFormat df = new DecimalFormat("0.0");
		int kills = 0;
		int plasmaHits = 0;
		int rerolls = 0;
		/*
		 * Pulsers conduct point defense at half the pulser range band.
		 */
		double range = firer.rangeTo(target) * target.getRangeStealthModifier();

		// Point defense uses half the band: with a band of 6, an effective range of 3 gets one die
		// and 3.1 gets none, which still counts as firing.
		int dice = 1;
		if (range > 0.5 * getOptions().getPulserRangeBand())
		{
			dice = 0;
		}

		setFired();

		boolean hit = false;
		String playTestResults =
			new StringBuffer()
				.append(" R=")
				.append(df.format(firer.rangeTo(target)))
				.append("/")
				.append(df.format(range))
				.append(" ")
				.toString();
		// Heavy fighters are the only case where a roll of 4 is ignored.
		boolean isHeavyFighter = false;
		if (target instanceof FighterGroup)
		{
			FighterGroup fg = (FighterGroup) target;
			if (fg.getType().isAHeavyFighter())
			{
				isHeavyFighter = true;
			}
		}

		while (dice > 0)
		{
			for (int i = 0; i < dice; i++)
			{
				int die = Dice.rollD6(firer.getCrewQuality());
				String rerollChar;

				// The asterisk marks every die rolled after the first hit, including later dice in
				// the same pass, not only penetration rerolls.
				if (hit)
				{
					rerollChar = "*";
				}
				else
				{
					rerollChar = "";
				}

				playTestResults =
					new StringBuffer()
						.append(playTestResults)
						.append("(")
						.append(die)
						.append(rerollChar)
						.append(") ")
						.toString();

				// A 4 falls through to the 5 case unless the target is a heavy fighter. A 6 scores
				// 2 kills and queues a reroll; plasmaHits is set to 1 rather than accumulated.
				switch (die)
				{
					case 4 :
						if (isHeavyFighter)
						{
							break;
						}
						// Fall through
					case 5 :
						hit = true;
						kills++;
						break;
					case 6 :
						hit = true;
						kills += 2;
						plasmaHits = 1;
						rerolls++;
						break;
				}

			}

			// Without penetrating damage the loop always ends after one pass.
			dice = 0;
			if (getOptions().getPenetratingDamage())
			{
				dice = rerolls;
				rerolls = 0;
			}
		}

		String targetName = target.getName();

		/*
		 * Against plasma bolts, antimatter torpedoes and missiles only a 6
		 * counts, for 1 point of damage.
		 */
		if (target instanceof PlasmaBolt
			|| target instanceof AntiMatterTorpedo
			|| target instanceof Missile)
		{
			// Against these types only a 6 counts, so a hit that came from 4s or 5s alone is
			// turned back into a miss; at most 1 point of damage follows.
			if (plasmaHits == 0)
			{
				hit = false;
			}
		}

		if (hit == false)
		{
			if (getOptions().getPlayTest())
			{
				setNotes(
					new StringBuffer()
						.append("Missed ")
						.append(targetName)
						.append(". ")
						.append(playTestResults)
						.toString());
				// Misses are logged to the target only for fighter groups; other targets see only
				// the weapon's note.
				if (target instanceof FighterGroup)
				{
					target.addLog(
						"Status",
						"Low",
						new StringBuffer().append(firer.getName()).append(
							" missed")
							.append(" with a pulser. ").append(playTestResults)
							.toString());
				}

			}
			else
			{
				setNotes(
					new StringBuffer()
						.append("Missed ")
						.append(targetName)
						.append(".")
						.toString());
				if (target instanceof FighterGroup)
				{
					target.addLog(
							"Status",
							"Low",
						new StringBuffer().append(firer.getName()).append(
							" missed")
							.append(" with a pulser. ")
							.toString());
				}
			}
		}
		else
		{
			if ((target instanceof PlasmaBolt)
				|| (target instanceof AntiMatterTorpedo)
				|| (target instanceof Missile))
			{
				setNotes(
					new StringBuffer()
						.append("Hit ")
						.append(targetName)
						.append(" for ")
						.append(StringUtils.points(plasmaHits))
						.append(".")
						.toString());
			}
			else
			{
				setNotes(
					new StringBuffer()
						.append("Hit ")
						.append(targetName)
						.append(" for ")
						.append(StringUtils.kills(kills))
						.append(".")
						.toString());
				if (target instanceof FighterGroup)
				{
					target.addLog(
							"Attack",
							"High",
						new StringBuffer().append(firer.getName()).append(
							" hit for ")
							.append(StringUtils.kills(kills))
							.append(" with a Pulser. ")
							.toString());
				}
			}

			// The play-test trace is appended after the hit message instead of being built into it
			// as on the miss branch.
			if (getOptions().getPlayTest())
			{
				appendNotes(playTestResults);
			}

			/*
			 * Kills count against missile salvos and fighter groups.
			 */
			if (target instanceof MissileSalvo)
			{
				MissileSalvo ms = (MissileSalvo) target;
				ms.takeDamage(new int[] {kills });
			}

			if (target instanceof FighterGroup)
			{
				FighterGroup fg = (FighterGroup) target;
				fg.takeDamage(new int[] {kills });
			}

			if ((target instanceof PlasmaBolt)
				|| (target instanceof AntiMatterTorpedo)
				|| (target instanceof Missile))
			{
				target.takeDamage(new int[] {plasmaHits });
			}
		}
	}

	/**
	 * Compute the mass of a pulser.
	 */
	public int computeMass()
	{
		int numArcs = computeNumberOfArcs();

		// Mass follows the arc count: 4 to 6 arcs weigh 4, 2 or 3 arcs weigh 3, and a single arc
		// weighs 2.
		if (numArcs > 3 && numArcs <= 6)
		{
			return 4;
		}
		else if (numArcs <= 3 && numArcs > 1)
		{
			return 3;
		}
		else
		{
			return 2;
		}
	}

	/**
	 * Compute the point cost of a Pulser.
	 */
	public int computePointCost()
	{
		// Cost is five points per mass point, so a pulser covering 4 arcs costs 20.
		return 5 * computeMass();
	}

	/**
	 * Convert this system to a String, and return the result.
	 */
	public String toString()
	{
		StringBuffer result = new StringBuffer(32);
		
		result.append("   ");
		result.append(getSystemName());
		
		if (!getSystemStatus().equals("Operational"))
		{
			// A non-operational pulser is padded with spaces up to the status-spacing column so
			// the status text lines up; an operational one prints only its name.
			while (result.length() < getOptions().getStatusSpacing())
			{
				result.append(" ");
			}
			result.append(getSystemStatus());
		}
		return result.toString();
	}

	/**
	 * Convert this system to a XML String, and return the result.
	 */
	public String toXML()
	{
		return toXML(0);
	}
	
	/**
 	 * Convert this system to a XML String and return the results. Levels 6 and above produce no output. 
	 *
	 * @return An XML representation of this object.
	 */
	public String toXML(
			int level)
		{
			StringBuffer result = new StringBuffer(512);
			String t = XMLUtilities.getIndent();

			// The level selects which attributes appear. Levels above 0 add the id, and levels 1
			// and 2 add a non-zero targetId and any notes. Every level except 0 and 5 adds the
			// status.
			if (level < 6)
			{
				result.append(t).append(t);
				result.append("<Pulser");
				if (level > 0)
				{
					result.append(" id=\"").append(getId()).append("\"");
				}
				if (isSSDDefined())
				{
					result.append(" xSSD=\"").append(getXSSD()).append("\"");
					result.append(" ySSD=\"").append(getYSSD()).append("\"");
				}
				result.append(" arcs=\"").append(getArcsString()).append("\"");
				result.append(" mode=\"").append(getRangeMode()).append("\"");
				if ((getTargetId() != 0) && ((level == 2) || (level == 1)))
				{
					result.append(new StringBuffer().append(" targetId=\"").append(getTargetId()).append("\"").toString());
				}
				if (level != 0 && level != 5)
				{
					result.append(" status=\"").append(getSystemStatus()).append("\"");
				}
				if (((level == 2) || (level == 1)) && anyNotes())
				{
					result.append(" notes=\"").append(getNotes()).append("\"");
				}
				result.append("/>");
				// The platform line separator ends each element, so output differs between
				// operating systems.
				result.append(System.getProperty("line.separator"));
			}
			return result.toString();
		}

}
