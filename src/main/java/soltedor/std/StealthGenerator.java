/*
 * Defines a Defense system, registered under its name by a static block, that sizes its mass at 5%
 * of ship mass with a floor of 3, costs 9 points per mass unit, and prints itself as a status line
 * or an XML element whose attributes vary by level.
 */
package soltedor.std;

import soltedor.util.XMLUtilities;

public class StealthGenerator extends Defense {

static{ Defense.addSystem( "StealthGenerator", new StealthGenerator() ); }

/**
 Creates a new instance of StealthGenerator
*/
public StealthGenerator(){

setSystemName( "StealthGenerator" );
// Takes the shared counter value as this instance's id, then advances the counter for the next
// system.
setId( ShipSystem.getIdCounter() );
ShipSystem.incrementIdCounter(); }

public int computeMass( int shipMass ){
int mass = (int) Math.round( 0.05 * shipMass );
// Example: shipMass 40 rounds to 2, which is raised to 3.
if( mass <= 2 ){ mass = 3; }
return mass; }

public int computePointCost( int shipMass ){
return 9 * computeMass( shipMass ); }

public String toString(){
String result = "   ";
result = result + getSystemName();
if( ! getSystemStatus().equals( "Operational" ) ){
	// Pads with spaces to the status column, but only for non-operational systems.
	while( result.length() < getOptions().getStatusSpacing() ){
		result = result + " "; }
	result = result + getSystemStatus(); }
return result; }

public String toXML(){
return toXML(0); }

public String toXML( int level ){
StringBuffer sb = new StringBuffer();
String t = XMLUtilities.getIndent();
String sep = System.getProperty( "line.separator" );
// Levels 7 and above produce no element at all.
if( level >= 7 ){ return ""; }
sb.append( t );
sb.append( t );
sb.append( "<StealthGenerator" );
if( level > 0 ){
sb.append( " id=\"" );
sb.append( getId() );
sb.append( "\"" ); }
if( isSSDDefined() ){
sb.append( " xSSD=\"" + getXSSD() + "\"" );
sb.append( " ySSD=\"" + getYSSD() + "\"" ); }
// Status is left out at levels 0, 5 and 6.
if( level != 0 && level != 5 && level != 6 ){
	sb.append( " status=\"" + getSystemStatus() + "\"" ); }
if( (level == 2 || level == 1) && anyNotes() ){
	sb.append( " notes=\"" );
	sb.append( getNotes() );
	sb.append( "\"" ); }
sb.append( "/>" );
sb.append( sep );
return sb.toString(); }

}
