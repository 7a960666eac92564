/*
 * Integer constants for view modes, from GAME_MASTER at -1 to OPPONENT_NO_DATA_MODE at 10, and for
 * rule levels from 0 to 3. The groups reuse values, e.g. DESIGN_MODE and RULES_OFF are both 0.
 */
package soltedor.util;

public interface FogOfWar
{

  public static int GAME_MASTER = -1;
  public static int DESIGN_MODE = 0;
  public static int GAME_ENGINE_MODE = 1;
  public static int PLAYER_MODE = 2;
  public static int ALLY_MODE = 3;
  public static int OPPONENT_FULL_STATUS_MODE = 4;
  public static int OPPONENT_FULL_MODE = 5;
  public static int OPPONENT_LIMITED_MODE = 6;
  public static int OPPONENT_MASS_MODE = 7;
  public static int OPPONENT_BOGEY_MODE = 8;
  public static int OPPONENT_BLIP_MODE = 9;
  public static int OPPONENT_NO_DATA_MODE = 10;
  
  public static int RULES_OFF = 0;
  public static int RULES_FIXED_LEVEL = 1;
  public static int RULES_RANGED_LEVEL = 2;
  public static int RULES_RANGED_THRUST_LEVEL = 3;
  
}
