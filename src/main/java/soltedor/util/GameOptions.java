/*
 * Holds the rule and range settings for a game as a mutable options object, with every instance
 * field given a default in the constructor and exposed through plain getter and setter pairs. A
 * process-wide current instance is selected with push and read with current(), which falls back to
 * a shared defaults object until a non-null one is pushed. Static debug and testing flags, plus a
 * fixed-seed random source, sit beside the instance settings and are shared by every instance.
 * toXML writes most of the settings, including those static flags, as one indented element block.
 */
package soltedor.util;

import java.util.Random;

public class GameOptions {
    /**
     * Two accepted values for targetResolution; the constructor starts every instance at
     * TARGETFIRE.
     */
    public static final int PRIORITYFIRE = 0;
    public static final int TARGETFIRE = 1;

    /**
     * Rating labels exposed as shared string constants; no field in this class stores them.
     */
    public static final String ELITE = "Elite";
    public static final String FIRST_RATE = "First Rate";
    public static final String SECOND_RATE = "Second Rate";
    public static final String THIRD_RATE = "Third Rate";
    public static final String CIVILIAN = "Civilian";

    /**
     * The instance that current() hands out once push has been called with a non-null value; while
     * null, current() returns defaults instead.
     */
    private static GameOptions options = null;
    /**
     * Built once when the class loads, with the constructor's values. Because current() returns
     * this same object whenever nothing is pushed, calling a setter on it changes the settings
     * every later current() caller sees.
     */
    private final static GameOptions defaults = new GameOptions();

    private String variant;
    private int deadline;
    private boolean aftArcFire;
    private boolean cinematicMovement;
    private boolean coreSystems;
    private boolean penetratingDamage;
    /**
     * sensorRules and sensorLevel are free integers; the setters accept any value, so any range is
     * up to the callers that read them.
     */
    private int sensorRules;
    private int sensorLevel;
    private double sensorRangeBand;
    private double sensorBlipBands;
    private boolean shipRoll;
    private boolean simultaneousFire;
    /**
     * Meant to hold PRIORITYFIRE or TARGETFIRE, but setTargetResolution stores whatever int it is
     * given.
     */
    private int targetResolution;
    private boolean thresholdDamagedSystems;
    private boolean pdsFireAtShips;
    private boolean fighterMorale;
    private boolean playTest;

    /**
     * The double fields from here down are ranges and range bands in the same unit; with the
     * constructor defaults, the salvo missile range is 24.0, its extended range 36.0 and its
     * lock-on range 6.0.
     */
    private double areaDefenseActivationRange;

    private double beamRangeBand;
    private double kineticGunRangeBand;
    private double pointDefenseRange;
    private double pulseTorpedoRangeBand;
    private double multipleKineticPenetratorPackRange;
    private double needleBeamRange;
    private double salvoMissileRange;
    private double salvoMissileExtendedRange;
    private double salvoMissileLockOn;
    private double missileLockOn;
    private double scattergunRange;
    private double submunitionPackRangeBand;


    private double fighterRange;
    private double fighterMovementRange;
    private double fighterFastMovementRange;
    private double fighterSecondaryRange;

    private double pulserRangeBand;
    private double plasmaBoltRange;
    private double plasmaBoltBlastRange;
    private double graserRangeBand;
    private double antiMatterTorpedoRange;
    private double antiMatterTorpedoLockOnRange;
    private double antiMatterTorpedoBlastRange;

    /**
     * Plain integer setting with a default of 40; toXML does not write it.
     */
    private int statusSpacing;

    /**
     * Extent bounds; the defaults give a 400 by 400 square centred on the origin (-200.0 to 200.0
     * on each axis). The setters do not check that the minimum stays below the maximum.
     */
    private boolean activeExtent;
    private double xMin;
    private double xMax;
    private double yMin;
    private double yMax;
    
    /**
     * Break-off flag and range, off by default with a range of 150; neither is written by toXML.
     */
    private boolean breakOff;
    private double breakOffRange;

    /**
     * Static, so these flags and the random source are shared by all instances and by both the
     * pushed options and defaults.
     */
    private static boolean debugMode = false;
    private static boolean testingMode = false;
    /**
     * The fixed seed makes the sequence from getTestRandom the same on every run until resetTest
     * restarts it.
     */
    private static Random testRandom = new Random(12161958);

    /**
     * Assigns every instance field, so each new object starts from the same baseline no matter
     * what current() returns; static state such as debugMode is not touched here.
     */
    public GameOptions() {
        variant = "Standard";
        deadline = 7;
        aftArcFire = true;
        cinematicMovement = true;
        coreSystems = false;
        penetratingDamage = true;
        sensorRules = 0;
        sensorRangeBand = 18.0;
        sensorBlipBands = 10.0;
        sensorLevel = 4;
        shipRoll = false;
        simultaneousFire = true;
        targetResolution = TARGETFIRE;
        thresholdDamagedSystems = true;
        pdsFireAtShips = true;
        fighterMorale = false;
        playTest = false;
        beamRangeBand = 12.0;
        kineticGunRangeBand = 6.0;
        pulseTorpedoRangeBand = 6.0;
        multipleKineticPenetratorPackRange = 12.0;
        needleBeamRange = 12.0;
        areaDefenseActivationRange = 6.0;
        pointDefenseRange = 6.0;
        salvoMissileRange = 24.0;
        salvoMissileExtendedRange = 36.0;
        salvoMissileLockOn = 6.0;
        missileLockOn = 6.0;
        scattergunRange = 6.0;
        submunitionPackRangeBand = 6.0;
        fighterRange = 6.0;
        fighterMovementRange = 24.0;
        fighterFastMovementRange = 36.0;
        fighterSecondaryRange = 12.0;
        pulserRangeBand = 12.0;
        plasmaBoltRange = 30.0;
        plasmaBoltBlastRange = 6.0;
        graserRangeBand = 18.0;
        antiMatterTorpedoRange = 18.0;
        antiMatterTorpedoLockOnRange = 6.0;
        antiMatterTorpedoBlastRange = 3.0;
        statusSpacing = 40;
        activeExtent = true;
        xMin = -200.0;
        xMax = 200.0;
        yMin = -200.0;
        yMax = 200.0;
        breakOff = false;
        breakOffRange = 150;
    }

    /**
     * Each setter stores its argument as given, with no range or null checks, and each getter
     * returns the stored field unchanged.
     */
    public void setVariant(String s) {
        variant = s;
    }
    public String getVariant() {
        return variant;
    }

    public void setDeadline(int i) {
        deadline = i;
    }
    public int getDeadline() {
        return deadline;
    }

    public void setAftArcFire(boolean tf) {
        aftArcFire = tf;
    }
    public boolean getAftArcFire() {
        return aftArcFire;
    }

    public void setCinematicMovement(boolean tf) {
        cinematicMovement = tf;
    }
    public boolean getCinematicMovement() {
        return cinematicMovement;
    }
    /**
     * isCinematic and isVector both read the single cinematicMovement flag, so for any instance
     * exactly one of them is true.
     */
    public boolean isCinematic() {
        return cinematicMovement;
    }
    /**
     * Vector movement is simply the negation; setting cinematic movement to false is the only way
     * to make this true.
     */
    public boolean isVector() {
        return !cinematicMovement;
    }

    public void setCoreSystems(boolean tf) {
        coreSystems = tf;
    }
    public boolean getCoreSystems() {
        return coreSystems;
    }

    public void setPenetratingDamage(boolean tf) {
        penetratingDamage = tf;
    }
    public boolean getPenetratingDamage() {
        return penetratingDamage;
    }

    public void setSensorRules(int level) {
        sensorRules = level;
    }
    public int getSensorRules() {
        return sensorRules;
    }

    public void setSensorLevel(int level) {
        sensorLevel = level;
    }
    public int getSensorLevel() {
        return sensorLevel;
    }

    public void setSensorRangeBand(double range) {
        sensorRangeBand = range;
    }
    public double getSensorRangeBand() {
        return sensorRangeBand;
    }

    public void setSensorBlipBands(double bands) {
        sensorBlipBands = bands;
    }
    public double getSensorBlipBands() {
        return sensorBlipBands;
    }

    public void setShipRoll(boolean tf) {
        shipRoll = tf;
    }
    public boolean getShipRoll() {
        return shipRoll;
    }

    public void setSimultaneousFire(boolean tf) {
        simultaneousFire = tf;
    }
    public boolean getSimultaneousFire() {
        return simultaneousFire;
    }

    public void setTargetResolution(int i) {
        targetResolution = i;
    }
    public int getTargetResolution() {
        return targetResolution;
    }

    public void setThresholdDamagedSystems(boolean tf) {
        thresholdDamagedSystems = tf;
    }
    public boolean getThresholdDamagedSystems() {
        return thresholdDamagedSystems;
    }

    /**
     * Accessors for pdsFireAtShips keep the upper-case PDS spelling, which toXML reuses for its
     * tag name.
     */
    public void setPDSFireAtShips(boolean tf) {
        pdsFireAtShips = tf;
    }
    public boolean getPDSFireAtShips() {
        return pdsFireAtShips;
    }

    public void setFighterMorale(boolean tf) {
        fighterMorale = tf;
    }
    public boolean getFighterMorale() {
        return fighterMorale;
    }

    public void setPlayTest(boolean tf) {
        playTest = tf;
    }
    public boolean getPlayTest() {
        return playTest;
    }

    public void setAreaDefenseActivationRange(double r) {
        areaDefenseActivationRange = r;
    }
    public double getAreaDefenseActivationRange() {
        return areaDefenseActivationRange;
    }

    public void setBeamRangeBand(double r) {
        beamRangeBand = r;
    }
    public double getBeamRangeBand() {
        return beamRangeBand;
    }

    public void setKineticGunRangeBand(double r) {
        kineticGunRangeBand = r;
    }
    public double getKineticGunRangeBand() {
        return kineticGunRangeBand;
    }

    public void setPointDefenseRange(double r) {
        pointDefenseRange = r;
    }
    public double getPointDefenseRange() {
        return pointDefenseRange;
    }

    public void setPulseTorpedoRangeBand(double r) {
        pulseTorpedoRangeBand = r;
    }
    public double getPulseTorpedoRangeBand() {
        return pulseTorpedoRangeBand;
    }

    public void setMultipleKineticPenetratorPackRange(double r) {
        multipleKineticPenetratorPackRange = r;
    }
    public double getMultipleKineticPenetratorPackRange() {
        return multipleKineticPenetratorPackRange;
    }

    public void setNeedleBeamRange(double r) {
        needleBeamRange = r;
    }
    public double getNeedleBeamRange() {
        return needleBeamRange;
    }

    public void setSalvoMissileRange(double r) {
        salvoMissileRange = r;
    }
    public double getSalvoMissileRange() {
        return salvoMissileRange;
    }

    public void setSalvoMissileExtendedRange(double r) {
        salvoMissileExtendedRange = r;
    }
    public double getSalvoMissileExtendedRange() {
        return salvoMissileExtendedRange;
    }

    public void setSalvoMissileLockOn(double r) {
        salvoMissileLockOn = r;
    }
    public double getSalvoMissileLockOn() {
        return salvoMissileLockOn;
    }

    /**
     * This setter and its getter use the name missileLockOn range while the field is
     * missileLockOn; toXML writes it under MissileLockOnRange.
     */
    public void setMissileLockOnRange(double r) {
        missileLockOn = r;
    }
    public double getMissileLockOnRange() {
        return missileLockOn;
    }

    public void setScattergunRange(double r) {
        scattergunRange = r;
    }
    public double getScattergunRange() {
        return scattergunRange;
    }

    public void setSubmunitionPackRangeBand(double r) {
        submunitionPackRangeBand = r;
    }
    public double getSubmunitionPackRangeBand() {
        return submunitionPackRangeBand;
    }

    public void setFighterRange(double r) {
        fighterRange = r;
    }
    public double getFighterRange() {
        return fighterRange;
    }

    public void setFighterMovementRange(double r) {
        fighterMovementRange = r;
    }
    public double getFighterMovementRange() {
        return fighterMovementRange;
    }

    public void setFighterFastMovementRange(double r) {
        fighterFastMovementRange = r;
    }
    public double getFighterFastMovementRange() {
        return fighterFastMovementRange;
    }

    public void setFighterSecondaryRange(double r) {
        fighterSecondaryRange = r;
    }
    public double getFighterSecondaryRange() {
        return fighterSecondaryRange;
    }

    public void setPulserRangeBand(double r) {
        pulserRangeBand = r;
    }
    public double getPulserRangeBand() {
        return pulserRangeBand;
    }

    public void setPlasmaBoltRange(double r) {
        plasmaBoltRange = r;
    }
    public double getPlasmaBoltRange() {
        return plasmaBoltRange;
    }

    public void setPlasmaBoltBlastRange(double r) {
        plasmaBoltBlastRange = r;
    }
    public double getPlasmaBoltBlastRange() {
        return plasmaBoltBlastRange;
    }

    public void setGraserRangeBand(double r) {
        graserRangeBand = r;
    }
    public double getGraserRangeBand() {
        return graserRangeBand;
    }

    public void setAntiMatterTorpedoRange(double r) {
        antiMatterTorpedoRange = r;
    }
    public double getAntiMatterTorpedoRange() {
        return antiMatterTorpedoRange;
    }

    public void setAntiMatterTorpedoLockOnRange(double r) {
        antiMatterTorpedoLockOnRange = r;
    }
    public double getAntiMatterTorpedoLockOnRange() {
        return antiMatterTorpedoLockOnRange;
    }

    public void setAntiMatterTorpedoBlastRange(double r) {
        antiMatterTorpedoBlastRange = r;
    }
    public double getAntiMatterTorpedoBlastRange() {
        return antiMatterTorpedoBlastRange;
    }

    public void setStatusSpacing(int s) {
        statusSpacing = s;
    }
    public int getStatusSpacing() {
        return statusSpacing;
    }
    
    /**
     * Boolean read through hasActiveExtent rather than a get prefix; toXML calls it for the
     * ActiveExtent element.
     */
    public void setActiveExtent(boolean tf) {
        activeExtent = tf;
    }
    public boolean hasActiveExtent() {
        return activeExtent;
    }
    
    /**
     * Bound setters accept any double, including one that crosses the opposite bound.
     */
    public void setXMin(double x) {
        xMin = x;
    }
    public double getXMin() {
        return xMin;
    }
    
    public void setXMax(double x) {
        xMax = x;
    }
    public double getXMax() {
        return xMax;
    }
    
    public void setYMin(double y) {
        yMin = y;
    }
    public double getYMin() {
        return yMin;
    }
    
    public void setYMax(double y) {
        yMax = y;
    }
    public double getYMax() {
        return yMax;
    }

    /**
     * hasBreakOff reports the flag only; breakOffRange is held separately and is not cleared when
     * the flag is turned off.
     */
    public void setBreakOff(boolean tf) {
        breakOff = tf;
    }
    public boolean hasBreakOff() {
        return breakOff;
    }
    
    public void setBreakOffRange(double r) {
        breakOffRange = r;
    }
    public double getBreakOffRange() {
        return breakOffRange;
    }

    /**
     * Changes a process-wide flag that debugMessage checks on every call.
     */
    public static void setDebugMode(boolean tf) {
        debugMode = tf;
    }

    public static boolean getDebugMode() {
        return debugMode;
    }

    /**
     * Changes only the stored flag; it does not reset or reseed testRandom.
     */
    public static void setTestingMode(boolean tf) {
        testingMode = tf;
    }

    public static boolean getTestingMode() {
        return testingMode;
    }

    /**
     * Replaces the generator with a fresh one on the same seed, so the next getTestRandom results
     * repeat the sequence from its start, matching the values produced right after class load.
     */
    public static void resetTest() {
        testRandom = new Random(12161958);
    }

    /**
     * Returns the next value of the shared generator, in the range 0.0 inclusive to 1.0 exclusive;
     * every call advances the one sequence all callers share.
     */
    public static double getTestRandom() {
        return testRandom.nextDouble();
    }

    /**
     * Writes to standard output only while debugMode is true; otherwise the message is dropped,
     * though callers have already built the string.
     */
    public static void debugMessage(String message) {
        if (getDebugMode()) System.out.println(message);
    }

    /**
     * Stores the reference itself, so later changes made through o are seen by current(). Passing
     * null makes current() fall back to defaults again.
     */
    public static void push(GameOptions o) {
        options = o;
    }

    public static void pop() {
    }

    /**
     * Returns the pushed instance when there is one, else the shared defaults object; it never
     * returns null.
     */
    public static GameOptions current() {
        if (options != null) return options;
        else return defaults;
    }

    /**
     * Builds the block line by line; the element and attribute text is fixed, and only the value
     * part comes from the getters.
     */
    public String toXML() {
        StringBuffer sb = new StringBuffer();
        // The indent from XMLUtilities wraps the block; child elements get it twice so they sit
        // one level deeper than the GameOptions tags.
        String t = XMLUtilities.getIndent();
        // Platform line separator, so the output uses the host's line endings, for example a
        // carriage return plus line feed on Windows.
        String sep = System.getProperty("line.separator");
        sb.append(t + "<GameOptions>" + sep);
        // Tag names are padded with spaces so the value attributes line up in a column; the
        // variant string is inserted exactly as stored.
        sb.append(t + t + "<Variant                            value=\"" + getVariant() + "\"/>" + sep);
        sb.append(t + t + "<Deadline                           value=\"" + getDeadline() + "\"/>" + sep);
        // Bare separators leave blank lines between groups of related settings; they carry no
        // data.
        sb.append(sep);
        // Booleans are written as the text true or false through string concatenation.
        sb.append(t + t + "<AftArcFire                         value=\"" + getAftArcFire() + "\"/>" + sep);
        sb.append(t + t + "<CinematicMovement                  value=\"" + getCinematicMovement() + "\"/>" + sep);
        sb.append(t + t + "<CoreSystems                        value=\"" + getCoreSystems() + "\"/>" + sep);
        sb.append(t + t + "<PenetratingDamage                  value=\"" + getPenetratingDamage() + "\"/>" + sep);
        sb.append(sep);
        sb.append(t + t + "<SensorRules                        value=\"" + getSensorRules() + "\"/>" + sep);
        sb.append(t + t + "<SensorLevel                        value=\"" + getSensorLevel() + "\"/>" + sep);
        // Doubles are written in Java's default double form, so the default of 18.0 appears as
        // 18.0, not 18.
        sb.append(t + t + "<SensorRangeBand                    value=\"" + getSensorRangeBand() + "\"/>" + sep);
        sb.append(t + t + "<SensorBlipBands                    value=\"" + getSensorBlipBands() + "\"/>" + sep);
        sb.append(t + t + "<ShipRoll                           value=\"" + getShipRoll() + "\"/>" + sep);
        sb.append(t + t + "<SimultaneousFire                   value=\"" + getSimultaneousFire() + "\"/>" + sep);
        sb.append(t + t + "<TargetResolution                   value=\"" + getTargetResolution() + "\"/>" + sep);
        sb.append(t + t + "<ThresholdDamagedSystems            value=\"" + getThresholdDamagedSystems() + "\"/>" + sep);
        sb.append(t + t + "<PDSFireAtShips                     value=\"" + getPDSFireAtShips() + "\"/>" + sep);
        sb.append(t + t + "<FighterMorale                      value=\"" + getFighterMorale() + "\"/>" + sep);
        sb.append(sep);
        sb.append(t + t + "<AreaDefenseActivationRange         value=\"" + getAreaDefenseActivationRange() + "\"/>" + sep);
        sb.append(t + t + "<BeamRangeBand                      value=\"" + getBeamRangeBand() + "\"/>" + sep);
        sb.append(t + t + "<KineticGunRangeBand                value=\"" + getKineticGunRangeBand() + "\"/>" + sep);
        sb.append(t + t + "<PointDefenseRange                  value=\"" + getPointDefenseRange() + "\"/>" + sep);
        sb.append(t + t + "<PulseTorpedoRangeBand              value=\"" + getPulseTorpedoRangeBand() + "\"/>" + sep);
        sb.append(t + t + "<MultipleKineticPenetratorPackRange value=\"" + getMultipleKineticPenetratorPackRange() + "\"/>" + sep);
        sb.append(t + t + "<NeedleBeamRange                    value=\"" + getNeedleBeamRange() + "\"/>" + sep);
        sb.append(t + t + "<SalvoMissileRange                  value=\"" + getSalvoMissileRange() + "\"/>" + sep);
        sb.append(t + t + "<SalvoMissileExtendedRange          value=\"" + getSalvoMissileExtendedRange() + "\"/>" + sep);
        sb.append(t + t + "<SalvoMissileLockOn                 value=\"" + getSalvoMissileLockOn() + "\"/>" + sep);
        sb.append(t + t + "<MissileLockOnRange                 value=\"" + getMissileLockOnRange() + "\"/>" + sep);
        sb.append(t + t + "<ScattergunRange                    value=\"" + getScattergunRange() + "\"/>" + sep);
        sb.append(t + t + "<SubmunitionPackRangeBand           value=\"" + getSubmunitionPackRangeBand() + "\"/>" + sep);
        sb.append(sep);
        sb.append(t + t + "<FighterRange                       value=\"" + getFighterRange() + "\"/>" + sep);
        sb.append(t + t + "<FighterMovementRange               value=\"" + getFighterMovementRange() + "\"/>" + sep);
        sb.append(t + t + "<FighterFastMovementRange           value=\"" + getFighterFastMovementRange() + "\"/>" + sep);
        sb.append(t + t + "<FighterSecondaryRange              value=\"" + getFighterSecondaryRange() + "\"/>" + sep);
        sb.append(sep);
        sb.append(t + t + "<PulserRangeBand                    value=\"" + getPulserRangeBand() + "\"/>" + sep);
        sb.append(t + t + "<PlasmaBoltRange                    value=\"" + getPlasmaBoltRange() + "\"/>" + sep);
        sb.append(t + t + "<PlasmaBoltBlastRange               value=\"" + getPlasmaBoltBlastRange() + "\"/>" + sep);
        sb.append(sep);
        sb.append(t + t + "<GraserRangeBand                    value=\"" + getGraserRangeBand() + "\"/>" + sep);
        sb.append(t + t + "<AntiMatterTorpedoRange             value=\"" + getAntiMatterTorpedoRange() + "\"/>" + sep);
        sb.append(t + t + "<AntiMatterTorpedoLockOnRange       value=\"" + getAntiMatterTorpedoLockOnRange() + "\"/>" + sep);
        sb.append(t + t + "<AntiMatterTorpedoBlastRange        value=\"" + getAntiMatterTorpedoBlastRange() + "\"/>" + sep);
        sb.append(sep);
        sb.append(t + t + "<ActiveExtent                       value=\"" + hasActiveExtent() + "\"/>" + sep);
        // The extent bounds are written as XMinExtent to YMaxExtent, names that differ from their
        // getters.
        sb.append(t + t + "<XMinExtent                         value=\"" + getXMin() + "\"/>" + sep);
        sb.append(t + t + "<XMaxExtent                         value=\"" + getXMax() + "\"/>" + sep);
        sb.append(t + t + "<YMinExtent                         value=\"" + getYMin() + "\"/>" + sep);
        sb.append(t + t + "<YMaxExtent                         value=\"" + getYMax() + "\"/>" + sep);
        sb.append(sep);
        // DebugMode and TestingMode come from the static flags, so every instance writes the same
        // values for them, whatever instance toXML is called on.
        sb.append(t + t + "<DebugMode                          value=\"" + getDebugMode() + "\"/>" + sep);
        sb.append(t + t + "<TestingMode                        value=\"" + getTestingMode() + "\"/>" + sep);
        sb.append(t + t + "<PlayTest                           value=\"" + getPlayTest() + "\"/>" + sep);
        // The closing tag uses the single outer indent, matching the opening tag.
        sb.append(t + "</GameOptions>" + sep);
        return sb.toString();
    }
}
