/*
 * Turns a type description such as "Fast Heavy Torpedo" into four separate traits: speed, defense,
 * range and attack. It can answer queries on each trait, price the combination and print it back
 * as text. Parsing works by substring matching, so one string can combine several traits. Only one
 * attack kind is kept.
 */
package soltedor.std;

/** Encapsulates information about the special modifications attached
 * to a FighterGroup type.
 */
public class FighterGroupType
{
  public static final  String STANDARD_TYPE        = "Standard";
  public static final  String HEAVY_TYPE           = "Heavy";
  public static final  String FAST_TYPE            = "Fast";
  public static final  String INTERCEPTOR_TYPE     = "Interceptor";
  public static final  String ATTACK_TYPE          = "Attack";
  public static final  String LONG_RANGE_TYPE      = "Long Range";
  public static final  String TORPEDO_TYPE         = "Torpedo";
  public static final  String NEEDLE_TYPE          = "Needle";

  /**
   * Each trait has its own code range, and zero always means standard, so the field defaults below
   * describe a standard fighter.
   */
  public static final  int    STANDARD_SPEED       = 0;
  public static final  int    FAST_SPEED           = 1;

  public static final  int    STANDARD_RANGE       = 0;
  public static final  int    LONG_RANGE           = 1;

  public static final  int    STANDARD_DEFENSE     = 0;
  public static final  int    HEAVY_DEFENSE        = 1;

  public static final  int    STANDARD_ATTACK      = 0;
  public static final  int    INTERCEPTOR_ATTACK   = 1;
  public static final  int    ATTACK_ATTACK        = 2;
  public static final  int    TORPEDO_ATTACK       = 3;
  public static final  int    NEEDLE_ATTACK        = 4;

  /**
   * setType only ever moves a trait away from standard and never resets one. Calling it twice on
   * the same instance therefore adds up traits, and passing "Standard" changes nothing.
   */
  private int speed = STANDARD_SPEED;
  private int defense = STANDARD_DEFENSE;
  private int attack = STANDARD_ATTACK;
  private int range = STANDARD_RANGE;

  public FighterGroupType()
  {
  }

  /** Constructor that allows input of a string. */
  public FighterGroupType(String input)
  {
    this();
    setType(input);
  }

  /**
   * An exact "Standard" returns early. Any other string is searched case-sensitively for each
   * name, and a null input throws NullPointerException at equals.
   */
  public void setType(String input)
  {
    if (input.equals(STANDARD_TYPE))
    {
      // do nothing
      return;
    }
    if (input.indexOf(FAST_TYPE) != -1)
    {
      setFast();
    }
    if (input.indexOf(HEAVY_TYPE) != -1)
    {
      setHeavy();
    }
    if (input.indexOf(LONG_RANGE_TYPE) != -1)
    {
      setLongRange();
    }

    // The else-if chain picks the first match in the order Interceptor, Attack, Torpedo, Needle.
    // So "Torpedo Attack" becomes an attack fighter, not a torpedo fighter.
    if (input.indexOf(INTERCEPTOR_TYPE) != -1)
    {
      setInterceptor();
    }
    else if (input.indexOf(ATTACK_TYPE) != -1)
    {
      setAttack();
    }
    else if (input.indexOf(TORPEDO_TYPE) != -1)
    {
      setTorpedo();
    }
    else if (input.indexOf(NEEDLE_TYPE) != -1)
    {
      setNeedle();
    }
  }

  private void setFast()
  {
    speed = FAST_SPEED;
  }

  private void setHeavy()
  {
    defense = HEAVY_DEFENSE;
  }

  private void setLongRange()
  {
    range = LONG_RANGE;
  }

  private void setInterceptor()
  {
    attack = INTERCEPTOR_ATTACK;
  }

  private void setAttack()
  {
    attack = ATTACK_ATTACK;
  }

  private void setTorpedo()
  {
    attack = TORPEDO_ATTACK;
  }

  private void setNeedle()
  {
    attack = NEEDLE_ATTACK;
  }

  /**
   * True only when all four traits are still at their zero defaults.
   */
  public boolean isAStandardFighter()
  {
    boolean test = (speed == STANDARD_SPEED) &&
                   (defense == STANDARD_DEFENSE) &&
                   (attack == STANDARD_ATTACK) &&
                   (range == STANDARD_RANGE);
    return test;
  }

  public boolean isAFastFighter()
  {
    return (speed == FAST_SPEED);
  }

  public boolean isALongRangeFighter()
  {
    return (range == LONG_RANGE);
  }

  public boolean isAHeavyFighter()
  {
    return (defense == HEAVY_DEFENSE);
  }

  public boolean isAnInterceptor()
  {
    return (attack == INTERCEPTOR_ATTACK);
  }

  public boolean isAnAttackFighter()
  {
    return (attack == ATTACK_ATTACK);
  }

  public boolean isATorpedoFighter()
  {
    return (attack == TORPEDO_ATTACK);
  }

  public boolean isANeedleFighter()
  {
    return (attack == NEEDLE_ATTACK);
  }

  /**
   * The base cost is 18. Fast, long range and heavy add 12 each. The attack kind adds 0, 6, 18 or
   * 24. For "Fast Heavy Torpedo" this gives 18 + 12 + 12 + 18 = 60.
   */
  public int computePointCost()
  {
    int cost = 18;  

    // speed, range and defense costs
    if (isAFastFighter())
    {
      cost += 12;
    }
    if (isALongRangeFighter())
    {
      cost += 12;
    }
    if (isAHeavyFighter())
    {
      cost += 12;
    }

    // attack type costs
    if (isAnInterceptor())
    {
      cost += 0;
    }
    if (isAnAttackFighter())
    {
      cost += 6;
    }
    if (isATorpedoFighter())
    {
      cost += 18;
    }
    if (isANeedleFighter())
    {
      cost += 24;
    }

    return cost;
  }

  /**
   * Names are written in a fixed order: Fast, Long Range, Heavy, then the attack kind, with trim
   * removing the trailing space. So "Heavy Fast" prints as "Fast Heavy", and the result parses
   * back to the same traits.
   */
  public String toString()
  {
    StringBuffer buffer = new StringBuffer();

    if (isAStandardFighter())
    {
      buffer.append(STANDARD_TYPE);
    }
    if (isAFastFighter())
    {
      buffer.append(FAST_TYPE).append(" ");
    }
    if (isALongRangeFighter())
    {
      buffer.append(LONG_RANGE_TYPE).append(" ");
    }
    if (isAHeavyFighter())
    {
      buffer.append(HEAVY_TYPE).append(" ");
    }
    switch (attack)
    {
      case INTERCEPTOR_ATTACK:
      {
        buffer.append(INTERCEPTOR_TYPE);
        break;
      }
      case ATTACK_ATTACK:
      {
        buffer.append(ATTACK_TYPE);
        break;
      }
      case TORPEDO_ATTACK:
      {
        buffer.append(TORPEDO_TYPE);
        break;
      }
      case NEEDLE_ATTACK:
      {
        buffer.append(NEEDLE_TYPE);
        break;
      }
      default:
        break;
    }
    return buffer.toString().trim();
  }
}
