package soltedor.util;

/**
 * Movement of one object over a turn, from start point First to end point Second.
 */
public class MovementSteps {

  public static int CINEMATIC_MOVEMENT = 0;
  public static int VECTOR_MOVEMENT = 1;
  public static int MISSILE_MOVEMENT = 2;

	public int MovementType;

	//First and Second are x and y coordinates of start and end point
	public double[] First;
  public double[] Second;

  /**
   * Holds two headings, presumably the start and end of the step.
   */
  public int[] Heading;
  public double XVelocity;
  public double YVelocity;

  public int SpeedChange; //acc/dacc this turn
	public boolean Roll; //was there a Roll?
	public boolean Jumping; //were we jumping?
	public boolean Striking; //were we striking?
	public boolean Valid;

	public MovementSteps()
	{
   	First = new double[2];
   	Second = new double[2];
   	Heading = new int[2];
  }
}
