package soltedor.std;

import soltedor.util.GameOptions;
import soltedor.util.MathUtil;

import java.util.ArrayList;

public class SpaceObject{

/**
 A constant representing an undefined heading, used as the initial
 previous heading of the SpaceObject.
*/
public static final int UNDEFINED = 13;

/**
 A name assigned to the SpaceObject.
*/
private String name = "";

/**
 The status of this SpaceObject, "Ok" by default.
*/
private String status = "Ok";

/**
 Player object that owns this SpaceObject.
*/
private Player player = null;

/**
 The GameEngine this SpaceObject is associated with, which is the parent
 of this SpaceObject.
*/
protected GameEngine gameEngine = null;

/**
 The identification number assigned to this SpaceObject.
*/
private int id;

private int arrivalTurn;

/**
 The x position of this SpaceObject on the map.
*/
private double xPosition;

/**
 The y position of this SpaceObject on the map.
*/
private double yPosition;

/**
 The heading of this SpaceObject.
*/
private int heading;

/**
 The speed of this SpaceObject.
*/
private int speed;

/**
 The velocity of this SpaceObject in the x direction.
 
 This should always be initialized
*/
private double xVelocity;

/**
 The velocity of this SpaceObject in the y direction.
 
 This should always be initialized
*/
private double yVelocity;

/**
 The computed speed of this SpaceObject, which is sqrt( dx2 + dy2).
 This should always be initialized
*/
private double vectorSpeed;

/**
 The course of this SpaceObject
*/
private double vectorCourse;

/**
 The previous position of the SpaceObject.
*/
private double pastX;

/**
 The previous position of the SpaceObject.
*/
private double pastY;

/**
 The previous heading of the SpaceObject.
*/
private int pastHeading;

/**
 Whether this SpaceObject is rolled, which swaps its port and starboard arcs.
*/
private boolean rolled;

/**
 The movement orders of this SpaceObject in a turn.
*/
private String orders = new String("");

/**
 A flag that indicates the orders are valid for the SpaceObject.
*/
private boolean validOrders;

/**
 A flag that indicates whether the drive systems on this SpaceObject have
 been used through an orders string.
*/
private boolean usedDrives;

/**
 The radius of this SpaceObject.
*/
private double radius;

private String race;

/**
 The icon family of this SpaceObject.
*/
private String iconFamily;

/**
 The symbol color for this SpaceObject.
*/
private String color;

private String crewQuality;

private ArrayList log;

/** Creates a new instance of SpaceObject */
public SpaceObject(){

super();

id=0;

arrivalTurn = -1;
 
xPosition = 0.0;
yPosition = 0.0;
heading = 12;
speed = 0;

pastX = 0.0;
pastY = 0.0;
// The previous heading starts as UNDEFINED, 13, which is outside the 1 to 12 clock headings.
pastHeading = UNDEFINED;

xVelocity = 0.0;
yVelocity = 0.0;
// -1 marks vectorSpeed and vectorCourse as not yet computed, since a real magnitude is never
// negative.
vectorSpeed = -1.0;
vectorCourse = -1.0;

radius = 0.0;

rolled = false;
orders = "0";
validOrders = true;
usedDrives = false;
color = "";

iconFamily = null;
crewQuality = "First Rate";

log = new ArrayList();

}

public void setName( String i ) { name = i; }
public String getName() { return name; }

public void setStatus( String i ) { status = i; }

public String getStatus() { return status; }

public void setPlayer( Player p ) { player = p; }
public Player getPlayer(){ return player; }

/**
 Set the parent GameEngine of this SpaceObject which is a container
 class that contains this SpaceObject.
*/
public void setGameEngine( GameEngine g ) { gameEngine = g; }

public GameEngine getGameEngine(){ return gameEngine; }

/**
 Since SpaceObjects are parented by GameEngines, SpaceObjects
 can have access to what are truly, game engine-level game options.
*/
public GameOptions getOptions(){
// Without a parent engine this falls back to the global current options.
if( gameEngine != null ){
	return gameEngine.getOptions();}
else{
	return GameOptions.current();}}

public ArrayList getLog(){ return log;}

/**
 Return the team that this SpaceObject is on.
 
 @return the team of this SpaceObject or "None" if the player or its team is null.
*/
public String getTeam(){
Player p = getPlayer();
if( p != null && p.getTeam() != null ){
	return p.getTeam();}
return "None";}

/**
 Returns the identifier of this SpaceObject.
*/
public int getId(){ return id; }

/**
 Sets the identifier of this SpaceObject.
*/
public void setId( int i ){ id = i; }

public int getArrivalTurn(){ return arrivalTurn; }
public void setArrivalTurn( int i ){ arrivalTurn = i; }

public boolean hasArrived(){
// This needs a parent GameEngine; an object counts as arrived on its arrival turn itself, and the
// default of -1 is always arrived.
int currentTurn = getGameEngine().getGameTurn();
if( currentTurn >= arrivalTurn ){
	return true;}
return false;}

/**
 Sets the x position of this SpaceObject on the map.
*/
public void setXPosition( double x ){ xPosition = x; }

/**
 Sets the y position of this SpaceObject on the map.
*/
public void setYPosition( double y ){ yPosition = y; }

/**
 Returns the x position of this SpaceObject on the map.
*/
public double getXPosition(){ return xPosition; }

/**
 Returns the y position of this SpaceObject on the map.
*/
public double getYPosition(){ return yPosition; }

/**
 Sets the previous x position of this SpaceObject.
*/
public void setPastX( double x ){ pastX = x; }

/**
 Sets the previous y position of this SpaceObject.
*/
public void setPastY( double y ){ pastY = y; }

/**
 Returns the previous x position of this SpaceObject.
*/
public double getPastX(){ return pastX; }

/**
 Returns the previous y position of this SpaceObject.
*/
public double getPastY(){ return pastY; }

/**
 Sets the previous heading of this SpaceObject.
*/
public void setPastHeading( int h ){ pastHeading = h; }

/**
 Returns the previous heading of this SpaceObject.
*/
public int getPastHeading(){ return pastHeading; }

/**
 Sets the x y and z position of this SpaceObject on the map.
*/
public void setPosition( double x, double y, double z ){
setXPosition( x );
setYPosition( y ); }

/**
 Sets the x y position of this SpaceObject on the map.
*/
public void setPosition( double x, double y ){
setPosition( x, y, 0.0d ); }


public void setHeading( int h ){ heading = h; }
public int getHeading(){ return heading; }

public void setSpeed( int s ){ speed = s; }
public int getSpeed(){ return speed; }

public void setXVelocity( double x ){ xVelocity = x; }
public void setYVelocity( double y ){ yVelocity = y; }

public void setVelocity( double x, double y ){
setXVelocity( x );
setYVelocity( y );
// Speed is recomputed from the components, e.g. (3,4) gives 5; setXVelocity and setYVelocity on
// their own leave vectorSpeed stale.
setVectorSpeed( Math.sqrt( x * x + y * y ) ); }

public void setVectorSpeed( double s ){ vectorSpeed = s; }
public double getVectorSpeed(){ return vectorSpeed; }

/**
 Set the course of the SpaceObject to the given value. The x y
 velocities are not modified. A seperate function can
 be used to compute the velocity based on the new course and speed.
*/
public void setVectorCourse( double c ){ vectorCourse = c; }
public double getVectorCourse(){ return vectorCourse; }
public void setCourse( double c ){ setVectorCourse( c ); }

public void setCourse( double x, double y ){
// This uses atan2(y,x), the opposite argument order from arcTo, and converts the angle to a
// heading with MathUtil.
double angle = MathUtil.toDegrees(Math.atan2(y,x));
vectorCourse = MathUtil.headingFromAngle(angle); }

public double getCourse(){ return vectorCourse; }

/**
 Set the radius of the SpaceObject.
*/
public void setRadius( double s ){ radius = s; }
public double getRadius(){ return radius; }

/**
 Computes the motion vector based on the heading and speed of the SpaceObject.
*/
public void setVelocityFromHeadingAndSpeed( int h, int s ){
double angle = MathUtil.angleFromHeading(h);
// Speed s is split into x and y parts along the angle that MathUtil gives for heading h.
setXVelocity( s * Math.cos( Math.toRadians(angle) ) );
setYVelocity( s * Math.sin( Math.toRadians(angle) ) ); }

public void setVelocityFromHeadingAndSpeed( double h, double s ){
double angle = MathUtil.angleFromHeading(h);
setXVelocity( s * Math.cos( Math.toRadians(angle) ) );
setYVelocity( s * Math.sin( Math.toRadians(angle) ) ); }

public void setVelocityFromCourseAndSpeed(){
setVelocityFromHeadingAndSpeed( getCourse(), getVectorSpeed() ); }

public double getXVelocity(){ return xVelocity; }
public double getYVelocity(){ return yVelocity; }

public void setRolled( boolean b ){ rolled = b; }
public boolean getRolled(){ return rolled; }
public void toggleRolled(){ rolled = ! rolled; }

public void setRace( String s ){ race = s; }
public String getRace(){ return race; }

public void setColor( String i ){ color = i; }
public String getColor(){ return color; }

public void setIconFamily( String s ){ iconFamily = s; }
public String getIconFamily(){ return iconFamily; }

public void setCrewQuality( String s ){
// Unknown values fall back to "First Rate", and a null argument throws.
crewQuality = "First Rate";
if( s.equals("Elite") ){ crewQuality = "Elite"; }
if( s.equals("First Rate") ){ crewQuality = "First Rate"; }
if( s.equals("Second Rate") ){ crewQuality = "Second Rate"; }
if( s.equals("Third Rate") ){ crewQuality = "Third Rate"; }
if( s.equals("Civilian") ){ crewQuality = "Civilian"; }}

public String getCrewQuality(){ return crewQuality; }

public void setOrders( String i ){ orders = i; }
public String getOrders(){ return orders; }
public void setOrdersValid( boolean tf ){ validOrders = tf; }
public boolean areOrdersValid(){ return validOrders; }

/**
 Keep track of whether the movement drive systems of this SpaceObject
 have been used in the turn.
*/
public void setUsedDrives( boolean tf ){ usedDrives = tf; }

/**
 Whether the movement drive systems of this SpaceObject have been
 used in the turn.
*/
public boolean hasUsedDrives(){ return usedDrives; }

public boolean isShip(){
if( this instanceof Ship ){
	return true;}
return false;}


/**
 Computes the range from this SpaceObject to the given SpaceObject.
*/
public double rangeTo( SpaceObject s ){
return range( xPosition, yPosition,
	s.getXPosition(), s.getYPosition() ); }

/**
 Computes the range from this SpaceObject to the given x y point.
*/
public double rangeTo( double x, double y ){
return range( xPosition, yPosition, x, y ); }

/**
 Computes the range between two x y points.
*/
public static double range( double x1, double y1, double x2, double y2 ){
double dx = x1 - x2;
double dy = y1 - y2;
return Math.sqrt( dx * dx + dy * dy ); }

/**
 Subclasses may override this method.
*/
public double getRangeStealthModifier(){ return 1.0d; }
public double getMassStealthModifier(){ return 1.0d; }

/**
 SpaceObjects that are vulnerable to certain weapons
 override this method to apply damage.
*/
public void takeDamage( int[] damage ){ }

/**
 Computes the range from this SpaceObject to the closest SpaceObject
 in the given list that is not blocked by any of the given bodies.
 
 This method loops through the list of other SpaceObjects, checks
 to see if it is a SpaceObject, then checks if the range to that
 SpaceObject is the minimum range found and whether it is
 shielded from this SpaceObject.
 
 @param objs the list of SpaceObjects to search the closest from.
 @param hBodies the list of bodies to check for intersections of.
 @return the range to the closest SpaceObject that is not blocked,
		or 10000.0 if there is none.
*/
public double minimumRangeTo( ArrayList objs, ArrayList hBodies ){
double current;
// A large starting value for the minimum range.
double minimum = 10000.0;
boolean blocked;
Object o, ho;
SpaceObject sho;

// loop through the SpaceObjects in the enemy list
// and look for the closest one. This does check for
// shielding from intersect().

int i;
// Entries that are not SpaceObjects are skipped, and with an empty list the starting 10000.0 is
// returned.
for(i=0;i<objs.size();i++){
	o = objs.get(i);
	if( o instanceof SpaceObject ){
	
	current = rangeTo( ((SpaceObject) o) );
	
	// The blocking check runs only for candidates that would lower the minimum, so the expensive
	// intersect loop is skipped for farther objects.
	if( current < minimum ){
	
	blocked = false;
	
	// If the range is less than the minimum, check
	// that the enemy SpaceObject is not shielded (blocked)
	// visually from this SpaceObject.
	// If the SpaceObject is not blocked, then it is the closest.
	
	int j;
	for(j=0;j<hBodies.size();j++){
		
		ho = hBodies.get(j);
		
		if( ho instanceof SpaceObject ){
		
		sho = ((SpaceObject) ho);
		
		// The result is OR'd across all bodies, so any one body on the line blocks the target; the
		// object is passed as the far end of the segment.
		blocked |= sho.intersect( ((SpaceObject) o), this );
		
		}}
		
		if( ! blocked ){
		minimum = current;			
		}}}}
		
return minimum; }

public double[] rangeBoundsAlongVector( double x, double y, double maxRange ){
double[] result = new double[2];
// A tolerance value to put the result just short of the given x y range,
// so any of the intersection checks will work.
double tolerance = 0.1;
double dx = x - xPosition;
double dy = y - yPosition;
double range = Math.sqrt( dx * dx + dy * dy );
// Points already inside maxRange come back unchanged; a point at exactly maxRange is pulled in by
// the tolerance.
if( range < maxRange ){
	result[0] = x;
	result[1] = y;
	return result;}
// The point is scaled along the unit vector to 0.1 short of maxRange, e.g. maxRange 10 toward
// (20,0) from the origin gives (9.9,0).
result[0] = ( maxRange - tolerance ) * dx / range + xPosition;
result[1] = ( maxRange - tolerance ) * dy / range + yPosition;
return result; }

public double[] rangeBoundsAlongVectorPast( double x, double y, double maxRange ){
double[] result = new double[2];
// A tolerance value to put the result just short of the given x y range,
// so any of the intersection checks will work.
double tolerance = 0.1;
double dx = x - pastX;
double dy = y - pastY;
double range = Math.sqrt( dx * dx + dy * dy );
// This works like rangeBoundsAlongVector but is measured from the past position.
if( range < maxRange ){
	result[0] = x;
	result[1] = y;
	return result;}
result[0] = ( maxRange - tolerance ) * dx / range + pastX;
result[1] = ( maxRange - tolerance ) * dy / range + pastY;
return result; }


/**
 Given a SpaceObject, determine the weapons arc that this SpaceObject
 is in relative to another SpaceObject.
*/
public int arcTo( SpaceObject s ){
double dx = s.getXPosition() - xPosition;
double dy = s.getYPosition() - yPosition;
return arcTo( dx, dy ); }

/**
 Given a point, returns the arc from this SpaceObject to it.
*/
public int arcTo( double dx, double dy ){
// atan2 is called as (dx, dy), so 0 degrees points along +y and angles run clockwise; adding 720
// keeps the value positive before the modulo, e.g. dx=-1, dy=0 gives -90+720=630, which becomes
// 270.
double angle = MathUtil.toDegrees(Math.atan2(dx,dy)) + 720.0;
// Each heading step is 30 degrees, so the bearing is turned to be relative to the bow; with
// heading 12 this subtracts 360, which the modulo then removes.
angle -= heading * 30.0;
angle = angle % 360.0;

// Fore and aft each take 60 degrees around 0 and 180, and a bearing of exactly 30 counts as fore;
// these two arcs do not change when the object is rolled.
if( angle <= 30.0 || angle >= 330.0 ){
	return Weapon.FORE_ARC;
}else if( angle > 150.0 && angle <= 210.0 ){
	return Weapon.AFT_ARC;
}

// Rolling only swaps port and starboard for the four side arcs, each 60 degrees wide.
if( getRolled() ){
	// reverse of unrolled
	if( angle > 30.0 && angle <= 90.0 ){
		return Weapon.FORE_PORT_ARC;
	}else if( angle > 90.0 && angle <= 150.0 ){
		return Weapon.AFT_PORT_ARC;
	}else if( angle > 210.0 && angle <= 270.0 ){
		return Weapon.AFT_STARBOARD_ARC;
	}else{
		return Weapon.FORE_STARBOARD_ARC;}
}else{
	if( angle > 30.0 && angle <= 90.0 ){
		return Weapon.FORE_STARBOARD_ARC;
	}else if( angle > 90.0 && angle <= 150.0 ){
		return Weapon.AFT_STARBOARD_ARC;
	}else if( angle > 210.0 && angle <= 270.0 ){
		return Weapon.AFT_PORT_ARC;
	}else{
		return Weapon.FORE_PORT_ARC;}}}

/**
 Returns a number from 1 to 12 to indicate the clock heading
 from the referenced SpaceObject to the given x y coordinates.
*/
public int headingTo( double x, double y ){
double dx = x - getXPosition();
double dy = y - getYPosition();
// Same clockwise-from-+y bearing as arcTo, but not relative to the heading; each clock sector is
// 30 degrees wide and centred on heading*30, e.g. a bearing of 100 returns 3.
double angle = MathUtil.toDegrees(Math.atan2(dx,dy)) + 720.0;
angle = angle % 360.0;
if( angle > 15.0 && angle <= 45.0 ){
	return 1;
}else if( angle > 45.0 && angle <= 75.0 ){
	return 2;
}else if( angle > 75.0 && angle <= 105.0 ){
	return 3;
}else if( angle > 105.0 && angle <= 135.0 ){
	return 4;
}else if( angle > 135.0 && angle <= 165.0 ){
	return 5;
}else if( angle > 165.0 && angle <= 195.0 ){
	return 6;
}else if( angle > 195.0 && angle <= 225.0 ){
	return 7;
}else if( angle > 225.0 && angle <= 255.0 ){
	return 8;
}else if( angle > 255.0 && angle <= 285.0 ){
	return 9;
}else if( angle > 285.0 && angle <= 315.0 ){
	return 10;
}else if( angle > 315.0 && angle <= 345.0 ){
	return 11;
}else{
	return 12;}}

public int headingPastTo( double x, double y ){
// Same sectors as headingTo, but measured from the stored past position, so the result depends on
// setPastX and setPastY having been called.
double dx = x - getPastX();
double dy = y - getPastY();
double angle = MathUtil.toDegrees(Math.atan2(dx,dy)) + 720.0;
angle = angle % 360.0;
if( angle > 15.0 && angle <= 45.0 ){
	return 1;
}else if( angle > 45.0 && angle <= 75.0 ){
	return 2;
}else if( angle > 75.0 && angle <= 105.0 ){
	return 3;
}else if( angle > 105.0 && angle <= 135.0 ){
	return 4;
}else if( angle > 135.0 && angle <= 165.0 ){
	return 5;
}else if( angle > 165.0 && angle <= 195.0 ){
	return 6;
}else if( angle > 195.0 && angle <= 225.0 ){
	return 7;
}else if( angle > 225.0 && angle <= 255.0 ){
	return 8;
}else if( angle > 255.0 && angle <= 285.0 ){
	return 9;
}else if( angle > 285.0 && angle <= 315.0 ){
	return 10;
}else if( angle > 315.0 && angle <= 345.0 ){
	return 11;
}else{
	return 12;}}

/**
 Computes the string weapon arc between this SpaceObject
 and the given SpaceObject.
*/
public String arcToString( SpaceObject s ){
int arc = arcTo( s );
if( arc == Weapon.FORE_ARC ){ return "F"; }
else if( arc == Weapon.FORE_STARBOARD_ARC ){ return "FS"; }
else if( arc == Weapon.AFT_STARBOARD_ARC ){ return "AS"; }
else if( arc == Weapon.AFT_ARC ){ return "A"; }
else if( arc == Weapon.AFT_PORT_ARC ){ return "AP"; }
else{ return "FP"; }}

/**
 Returns true if the two SpaceObjects have different players and teams.
 The given SpaceObject does not have to be of the same type.
*/
public boolean isEnemy( SpaceObject s ){
if( this == s ){ return false; }
// getPlayer is dereferenced here without a null check, so both objects need a player; getTeam
// returns "None" for a missing team, so two teamless objects compare as not enemies.
if( s.getPlayer().equals( getPlayer() ) == true ){ return false; }
if( s.getTeam().equals( getTeam() ) == true ){ return false; }
return true;}

public boolean isFriend( SpaceObject s ){ return true; }

public boolean isUnknown( SpaceObject s ){ return false; }

/**
 Adds an entry to the log of this SpaceObject.
*/
public void addLog( String event, String priority, String record ){
LogRecord r = new LogRecord();
// If the GameEngine is available, access the current game turn
// and set the log record turn appropriately.
// The turn 999 will indicate it is unavailable.
if( getGameEngine() != null ){
	r.setTurn( getGameEngine().getGameTurn() );
}else{
	// 999 stands for the turn when no GameEngine is available to supply it.
	r.setTurn( 999 ); }

r.setEvent( event );
r.setPriority( priority );
r.setRecord( record );
log.add( r ); }

public void addLog( String event, String record ){
addLog( event, "Low", record ); }

public void addLog( String record ){
addLog( "Misc.", "Low", record ); }

public void addLog( LogRecord r ){
log.add( r ); }

public boolean intersect( double x0In, double y0In, double x1In, double y1In ){
double[] result = MathUtil.intersectLineCircle( x0In, y0In, x1In, y1In,
	getXPosition(), getYPosition(), getRadius() );
// An empty result means the segment's line misses the circle; otherwise entries 2 and 5 are the
// line parameters of the two hits.
if( result.length == 0 ){ return false; }
double t1 = result[2];
double t2 = result[5];
// A hit counts only when its parameter lies in [0,1], meaning it falls on the segment between the
// two points and not on the extended line.
if( t1 >= 0.0 && t1 <= 1.0 ){ return true; }
if( t2 >= 0.0 && t2 <= 1.0 ){ return true; }
return false; }

public boolean intersect( SpaceObject a, SpaceObject b ){
return intersect( a.getXPosition(), a.getYPosition(),
	b.getXPosition(), b.getYPosition() ); }

public boolean inside( SpaceObject a ){
// A zero radius object never contains anything, even an object at its exact position.
if( radius == 0.0 ){ return false; }
if( a.rangeTo(this) <= radius ) { return true; }
return false; }


public double[] intersectionPoint( double x0In, double y0In, double x1In, double y1In ){
double[] value = MathUtil.intersectLineCircle( x0In, y0In, x1In, y1In,
	getXPosition(), getYPosition(), getRadius() );
if( value.length == 0 ){ return null; }
double t1 = value[2];
double t2 = value[5];
double[] result = new double[2];
// The hit at the first parameter takes priority; null is returned when neither hit lies on the
// segment.
if( t1 >= 0.0 && t1 <= 1.0 ){
	result[0] = value[0];
	result[1] = value[1];
	return result; }
if( t2 >= 0.0 && t2 <= 1.0 ){
	result[0] = value[3];
	result[1] = value[4];
	return result; }
return null; }

public String toString(){
return ""; }

public String toXML(){
return ""; }

public String toXML( int level ){
return ""; }

}
