/*
 * Provides dice rolls in two ways. Static helpers draw from Math.random, or from
 * GameOptions.getTestRandom while testing mode is on. Dice instances share one java.util.Random.
 * In testing mode rollD6 first hands out the preset test sequence in order, then falls back to
 * test random draws. Instances recheck the mode on every roll and reseed the shared generator when
 * it changes.
 */
package soltedor.util;

import java.util.Random;

/**
 * Dice
 */



public class Dice {

    private int faces;
    private static boolean isTestMode;
    private static Random generator = null; // be lazy and just-in-time
    private static int index = 0;
    /**
     * Read by both rollD6 methods through index; setTestSequence installs it and rewinds index to
     * zero.
     */
    private static int[] testSequence;

    public static int rollD6()
    {
        if (GameOptions.getTestingMode()) 
        {
            if ((testSequence != null) && (index < testSequence.length)) return testSequence[index++];
            else return (int)Math.round( 
                (GameOptions.getTestRandom() * 6.0 + 0.5));
        }
        // Math.random()*6 + 0.5 lies in [0.5, 6.5), which rounds to 1 through 6, each face over an
        // equal width.
        return (int)Math.round( 
                (Math.random() * 6.0 + 0.5));
    }
    
    
    /**
     * Rolls a D6 under a Crew Quality
     */
    public static int rollD6(String crewQuality)
    {
        // In testing mode the crew quality is ignored and the roll comes from the test sequence or
        // test random, as in rollD6().
        if (GameOptions.getTestingMode()) 
        {
            if ((testSequence != null) && (index < testSequence.length)) return testSequence[index++];
            else return (int)Math.round( 
                (GameOptions.getTestRandom() * 6.0 + 0.5));
        }
        // An unrecognised crew quality leaves the roll at 1. Weaker crews roll a wider die shifted
        // down, e.g. Second Rate draws 1 to 8 and subtracts 2, giving -1 to 6, and 0 or less
        // becomes 1; Elite gives 2 to 6.
        int roll = 1;
        if (crewQuality.equals("Elite")) 
        	roll = (int)Math.round( 
                (Math.random() * 5.0 + 0.5)) + 1;

        if (crewQuality.equals("First Rate")) 
        	roll = (int)Math.round( 
                (Math.random() * 6.0 + 0.5));
                
        if (crewQuality.equals("Second Rate")) 
        	roll = (int)Math.round( 
                (Math.random() * 8.0 + 0.5)) - 2;
                
        if (crewQuality.equals("Third Rate"))
        	roll = (int)Math.round( 
                (Math.random() * 10.0 + 0.5)) - 4;
                
        if (crewQuality.equals("Civilian")) 
        	roll = (int)Math.round( 
                (Math.random() * 12.0 + 0.5)) - 6;
                
        if (roll <= 0) 
        	roll = 1;
                
        return roll;
    }
    
    

    public static void resetIndex()
    {
        index = 0;
    }

    public static void setTestSequence(int[] array)
    {
        testSequence = array;
        resetIndex();
    }

    /**
     * Unlike rollD6, this never reads the test sequence, only test random in testing mode; the
     * result is 1 to size.
     */
    public static int rollD(int size)
    {
        double die_size = (double)size;
        if (GameOptions.getTestingMode()) 
            return (int)Math.round( 
                (GameOptions.getTestRandom() * die_size + 0.5));
        else return (int)Math.round( 
                (Math.random() * die_size + 0.5));
    }

    public static int roll2D6()
    {
        return (rollD6() +
                rollD6());
    }

    public static int rollD4()
    {
        return rollD(4);
    }
    
    public static int rollD8()
    {
        return rollD(8);
    }
    
    public static int rollD10()
    {
        return rollD(10);
    }
    
    public static int rollD12()
    {
        return rollD(12);
    }
    
    public static int rollD20()
    {
        return rollD(20);
    }

    public static int rollD100()
    {
        return rollD(100);
    }
    
    public static int flipCoin()
    {
        // Rounding a value in [0, 1) gives 0 or 1.
        if (GameOptions.getTestingMode())
        {
            return (int) Math.round(GameOptions.getTestRandom());
        }
        else return (int) Math.round(Math.random());
    }

    public static int makeKey()
    {
        int result;

        // Two draws are discarded before the one used, advancing the random sequence; the result
        // lies from 100000 to 999999.
        if (GameOptions.getTestingMode())
        {
            GameOptions.getTestRandom();
            GameOptions.getTestRandom();
            result = (int)Math.round(100000.0 + 899999.0 * GameOptions.getTestRandom());
        }
        else
        {
            Math.random();
            Math.random();
            result = (int)Math.round(100000.0 + 899999.0 * Math.random());
        }

        return result;
    }                 

	// constructor
	public Dice(int numSides) {
		// The shared generator is created once, by the first Dice built (D2, during class setup);
		// isTestMode records the mode it was seeded for.
		if (generator == null) {
			generator = new Random(System.currentTimeMillis());
			isTestMode = GameOptions.getTestingMode();
			if (isTestMode) 
				generator.setSeed(12161958L);  // fixed seed for reproducible test rolls
		}
		faces = numSides;
	}

  // Dice Types
	public static final Dice D2 = new Dice(2);
	public static final Dice D4 = new Dice(4);
	public static final Dice D6 = new Dice(6);
	public static final Dice D8 = new Dice(8);
	public static final Dice D10 = new Dice(10);
	public static final Dice D12 = new Dice(12);
	public static final Dice D20 = new Dice(20);
	public static final Dice D100 = new Dice(100);

	// generate a roll
	public int roll() {
		// Mode changes are detected here on each roll; entering testing mode reseeds with the
		// fixed seed, so the roll sequence restarts.
		if (isTestMode != GameOptions.getTestingMode()) {
			isTestMode = !isTestMode;
			if (isTestMode) 
				generator.setSeed(12161958L);  // fixed seed for reproducible test rolls
			else 
				generator.setSeed(System.currentTimeMillis());
		}
		// nextInt(faces) gives 0 to faces-1, so the result is 1 to faces.
		return generator.nextInt(faces)+1;
	}

	// fill a list with rolls
	public void roll(int[] dice) {
		// Overwrites every element of the caller's array in place; an empty array is left
		// unchanged.
		for (int i = 0; i < dice.length; i++)
			dice[i] = roll();
	}

}
