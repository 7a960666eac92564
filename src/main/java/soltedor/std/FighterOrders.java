/*
 * Base for the order types a fighter group can be given: subclasses supply the text, descriptions
 * and phase handlers (move, reaction, secondary move, combat), and this class provides shared
 * movement routines they can call. Each routine reads from and writes to the FighterGroup passed
 * in, such as its position, heading, move-to point, target id and endurance, and uses its game
 * engine to look up ships and objects. toXML writes the group's current orders and movement state
 * as one FighterOrders element.
 */
package soltedor.std;

import soltedor.util.XMLUtilities;

import java.text.DecimalFormat;
import java.util.ArrayList;

public abstract class FighterOrders {
	
	public String toXML(FighterGroup fg) {
		return toXML(fg,2);
	}
	
	/**
	 * Only a numberOfIndents of exactly 3 adds one extra indent to every line; any other value
	 * gives the same layout as 2. With 2, the outer tags sit at two indents and each child element
	 * at three.
	 */
	public String toXML(FighterGroup fg, int numberOfIndents) {
		StringBuffer     s = new StringBuffer();
		String         sep = System.getProperty("line.separator");
		String         ind = XMLUtilities.getIndent();
		DecimalFormat   df = new DecimalFormat("0.0");
		
		s.append(ind).append(ind);
		if (numberOfIndents == 3) {
			s.append(ind);
		}
		s.append("<FighterOrders");
		s.append(" id=\"").append(fg.getId()).append("\">");
		s.append(sep);
		s.append(ind).append(ind).append(ind);
		if (numberOfIndents == 3) {
			s.append(ind);
		}
		s.append("<Orders>");
		// The subclass's toString supplies the order text placed inside the Orders element.
		s.append(this.toString());
		s.append("</Orders>");
		s.append(sep);
		s.append(ind).append(ind).append(ind);
		if (numberOfIndents == 3) {
			s.append(ind);
		}
		s.append("<MoveTo");
		s.append(" x=\"");
		// Positions are written with one decimal place, so 12.34 becomes "12.3"; the heading is
		// written unformatted.
		s.append(df.format(fg.getXPosition())).append("\"");
		s.append(" y=\"");
		s.append(df.format(fg.getYPosition())).append("\"");
		s.append(" heading=\"");
		s.append(fg.getHeading()).append("\"");
		s.append("/>");
		s.append(sep);
		s.append(ind).append(ind).append(ind);
		if (numberOfIndents == 3) {
			s.append(ind);
		}
		s.append("<SecondaryMovement");
		s.append(" value=\"");
		s.append(fg.mayUseSecondaryMove()).append("\"");
		s.append("/>");
		s.append(sep);
		s.append(ind).append(ind).append(ind);
		if (numberOfIndents == 3) {
			s.append(ind);
		}
		s.append("<OnBoard");
		s.append(" value=\"");
		s.append(fg.isOnBoard()).append("\"");
		s.append("/>");
		s.append(sep);
		s.append(ind).append(ind).append(ind);
		if (numberOfIndents == 3) {
			s.append(ind);
		}
		s.append("<Target");
		s.append(" id=\"").append(fg.getTargetId()).append("\"");
		s.append("/>");
		s.append(sep);
		s.append(ind).append(ind);
		if (numberOfIndents == 3) {
			s.append(ind);
		}
		s.append("</FighterOrders>").append(sep);
		return s.toString();
	}
	
	public abstract String toString();
	
	public abstract String getBriefDescription();
	
	public abstract String getDescription();
	
	public abstract void doMove(FighterGroup fg);
	
	public abstract void doReaction(FighterGroup fg, boolean force);
	
	public abstract void doSecondaryMove(FighterGroup fg);
	
	public abstract void doCombat(FighterGroup fg);
	
	/**
	 * Sets the group's move-to point and heading toward a ship. When findCarrier is true or the
	 * target id is negative, it first makes the closest friendly carrier the target; with no
	 * carrier found it returns without changing anything. With findCarrier false and a
	 * non-negative id, the current target is used even if it is not a carrier.
	 */
	public void setDestinationToCarrier(FighterGroup fg, boolean findCarrier) {
		if (findCarrier || fg.getTargetId() < 0) {
			Ship sCarrier = fg.getClosestFriendlyCarrier();
			if (sCarrier == null) {
				return;
			}
			else {
				fg.setTargetId(sCarrier.getId());
			}
		}
		
		// A missing, destroyed or jumped ship leaves the move-to point as it was and writes no log
		// entry, although the target id may already have been changed above.
		Ship s = fg.getGameEngine().getShipById(fg.getTargetId());
		if (s == null) return;
		if (s.isDestroyed()) return;
		if (s.hasJumped()) return;
		fg.setMoveToX(s.getXPosition());
		fg.setMoveToY(s.getYPosition());
		fg.setMoveToHeading(fg.headingTo(s.getXPosition(),
			                             s.getYPosition()));
		String targetName = s.getClassAbbrev() + " " + s.getName();
		fg.addLog("Status", "Low", fg.getName() + " is returning to " + targetName + ".");
		// The same message goes to both the fighter group's log and the ship's log.
		s.addLog("Status", "Low", fg.getName() + " is returning to " + targetName + ".");
		return;
	}
	
	/**
	 * Moves the group toward its move-to point in one phase. In the secondary phase nothing
	 * happens unless secondary movement is allowed. A group on board its carrier just follows the
	 * carrier in either phase.
	 */
	public void moveToOrderedPosition(FighterGroup fg, boolean secondaryMovePhase) {
		boolean       maySecMove = fg.mayUseSecondaryMove();
		boolean    onBoardCarrier = fg.isOnBoard();
		
		if (secondaryMovePhase) {
			if (!maySecMove) return;
		}
		
		if (onBoardCarrier) {
			moveWithCarrier(fg);
			return;
		}
		
		double[]          point = new double[2];
		double          secMove = fg.getOptions().getFighterSecondaryRange();
		double            range = SpaceObject.range(fg.getMoveToX(),                                                fg.getMoveToY(),                        fg.getXPosition(), fg.getYPosition());
		
		// The heading is set to the ordered heading before moving, so it changes even when the
		// group cannot reach the point this phase.
		fg.setHeading(fg.getMoveToHeading());
		
		// With speed 6, a point 4 away is reached exactly; a point 10 away gives the position
		// rangeBoundsAlongVector returns for a distance of 6 toward it.
		if (!secondaryMovePhase) {
			// Primary Order Phase
			if (range <= fg.getSpeed()) {
				// We have made the range.
				fg.setXPosition(fg.getMoveToX());
				fg.setYPosition(fg.getMoveToY());
			}
			else {
				point = fg.rangeBoundsAlongVector(fg.getMoveToX(),                                                 fg.getMoveToY(), fg.getSpeed());
				fg.setXPosition(point[0]);
				fg.setYPosition(point[1]);
				return;
			}
		}
		else {
			// Secondary Order Phase
			fg.useCombatEndurance();
			fg.addLog("Status", "Low", fg.getName() + " is using " +                                   "combat endurance for movement.");
			// A range of 0.1 or less does not take the snap-to-point branch; it goes to the else
			// branch along with ranges beyond secMove.
			if (range > .1 && range <= secMove) {
				// We can make the point from here.
				fg.setXPosition(fg.getMoveToX());
				fg.setYPosition(fg.getMoveToY());
			}
			else {
				point = fg.rangeBoundsAlongVector(fg.getMoveToX(),                                                 fg.getMoveToY(), secMove);
				fg.setXPosition(point[0]);
				fg.setYPosition(point[1]);
				return;
			}
		}
		return;
	}
	
	public void moveWithCarrier(FighterGroup fg) {
		// An empty group (count 0) is not moved. If there is no carrier ship, the position stays
		// as it is.
		if (fg.getCount() == 0) return;
		Ship carrier = fg.getCarrierShip();
		if (carrier != null) {
			fg.setXPosition(carrier.getXPosition());
			fg.setYPosition(carrier.getYPosition());
		}
		return;
	}
	
	/**
	 * Moves the group to a point near a ship it screens, chosen by its target id. A missing,
	 * destroyed or jumped target falls back to a primary-phase move to the ordered position.
	 * Otherwise it takes the ship's heading at the end.
	 */
	public void moveToScreenShip(FighterGroup fg) {
		boolean    maySecMove = fg.mayUseSecondaryMove();
		double       secMove = fg.getOptions().getFighterSecondaryRange();
		Ship               s = fg.getGameEngine()                                      .getShipById(fg.getTargetId());
		
		if (s == null) {
			// If the ship is gone, this behaves just like a move to posn order.
			moveToOrderedPosition(fg, false);
			return;
		}
		
		if (s.isDestroyed()) {
			// If the ship is dead, this behaves just like a move to posn order.
			moveToOrderedPosition(fg, false);
			return;
		}
		
 		if (s.hasJumped()) {
			// If the ship has jumped, this behaves just like a move to posn order.
			moveToOrderedPosition(fg, false);
			return;
		}
		
		double        range = SpaceObject.range(s.getXPosition(),
			                                    s.getYPosition(),
			                                    fg.getXPosition(),
			                                    fg.getYPosition());
		double[]      point = new double[2];
		// The random offsets fall in (-0.5, 0.5] for x and y and (-2.4, 2.4] for the range. For
		// example, Math.random() returning 0.25 gives a tickle of 0.25 and a rangeTickle of 1.2,
		// so the group does not land exactly on the ship.
		double        xTickle = .5 - Math.random();
		double        yTickle = .5 - Math.random();
		double        rangeTickle = 2.4 - (4.8 * Math.random());

		// When a screen move is allowed or the ship is within primary speed, the jittered screen
		// point is used and no endurance is spent.
		if (fg.mayScreenMove() || range <= fg.getSpeed()) {
			// We can make the screen this phase. Use primary move rate.
			point = fg.rangeBoundsAlongVector(s.getXPosition() + xTickle,
			                                  s.getYPosition() + yTickle,
			                                  range + rangeTickle);
			fg.addLog("Status", "Medium", fg.getName() +
				                          " is screening " +
				                          s.getClassAbbrev() + " " +
				                          s.getName() + ".");
            s.addLog("Status", "Medium", fg.getName() +
				                          " is screening " +
				                          s.getClassAbbrev() + " " +
				                          s.getName() + ".");			                              
		}
		else if (range <= fg.getSpeed() + secMove && maySecMove) {
			// We can use lots of primary move rate plus endurance.
			point = fg.rangeBoundsAlongVector(s.getXPosition() + xTickle,
			                                  s.getYPosition() + yTickle,
			                                  range + rangeTickle);
			fg.useCombatEndurance();
			fg.addLog("Status", "Low", fg.getName() + " is using " +                                   "combat endurance for movement.");
			fg.addLog("Status", "Medium", fg.getName() +
				                          " is screening " +
				                          s.getClassAbbrev() + " " +
				                          s.getName() + ".");
			s.addLog("Status", "Medium", fg.getName() +
				                          " is screening " +
				                          s.getClassAbbrev() + " " +
				                          s.getName() + ".");
		}
		else {
			// Do the best we can, close as we can manage.
			double      maxRange = fg.getSpeed();
			if (maySecMove) {
				maxRange += secMove;
			}
			point = fg.rangeBoundsAlongVector(s.getXPosition(),
			                                  s.getYPosition(),
			                                  maxRange);
			if (maySecMove) {
				fg.useCombatEndurance();
				fg.addLog("Status", "Low", fg.getName() + " is using " +                                   "combat endurance for movement.");
			}
		}
		fg.setXPosition(point[0]);
		fg.setYPosition(point[1]);
		fg.setHeading(s.getHeading());
		return;
	}
	
	/**
	 * Moves the group toward its attack target using secondary movement only, and turns it to face
	 * the target. Target id 0 means no target. -1 and -2 pick a target and store its real id, so
	 * later calls look that object up directly. An unresolvable target resets the id to 0.
	 */
	public void closeToTarget(FighterGroup fg) {
		boolean        maySecMove = fg.mayUseSecondaryMove();
		int             targetId  = fg.getTargetId();
		if (!maySecMove) {
			// Can't close to target right now even if there is one.
			return;
		}
		if (targetId == 0) {
			// Not attacking anything.
			return;
		}
		
		double[]          point = new double[2];
		double          secMove = fg.getOptions().getFighterSecondaryRange();
		
		SpaceObject          so = null;
		Ship                  s = null;
		FighterGroup        efg = null;
		
		double       targetX, targetY;
		String       targetName = null;
		
		if (targetId == -1) {
			// TargetId -1 means that we are attacking the
			// closest enemy ship that we can detect.
			s = fg.getClosestEnemyShip();
			if (s == null) {
				// Can't actually engage anything.
				fg.setTargetId(0);
				return;
			}
			fg.setTargetId(s.getId());
			targetX = s.getXPosition();
			targetY = s.getYPosition();
			targetName = s.getClassAbbrev() + " " + s.getName();
		}
		else if (targetId == -2) {
			// TargetId -2 means that we are attacking the
			// most important enemy fighter group we can
			// find.
			double   theRange = fg.getOptions().getFighterRange() +
			                    fg.getOptions().getFighterSecondaryRange();
			ArrayList tLt = fg.whoIsInMyAttackRange(theRange);
			efg = fg.whoIsThePriorityTarget(tLt);
			so = (SpaceObject) efg;
			if (so == null) {
				// Can't actually engage anything.
				fg.setTargetId(0);
				return;
			}
			else {
				fg.setTargetId(so.getId());
				targetX = so.getXPosition();
				targetY = so.getYPosition();
				targetName = so.getName();
			}
		}
		else {
			// We are presumably attacking a specific object.
			so = (SpaceObject) fg.getGameEngine().getObjectById(targetId);
			if (so == null) {
				// Can't actually engage anything.
				fg.setTargetId(0);
				return;
			}
			fg.setTargetId(so.getId());
			targetX = so.getXPosition();
			targetY = so.getYPosition();
			if (so instanceof Ship) {
				targetName = ((Ship) so).getClassAbbrev() +
				             " " + so.getName();
			}
			else {
				targetName = so.getName();
			}
		}
		
		// Target is assigned, get range.
		double                 range = SpaceObject.range(targetX, targetY,
			                                        fg.getXPosition(),
			                                        fg.getYPosition());
		// The heading is turned toward the target even when no move follows.
		fg.setHeading(fg.headingTo(targetX,targetY));
		
		// Are we in range already?
		if (range <= fg.getOptions().getFighterRange()) {
			// No reason to use up endurance.
			return;
		}
		
		// Can we manage with endurance?
		if (range <= secMove) {
			point = fg.rangeBoundsAlongVector(targetX,                                                targetY, range - .5);
			fg.setXPosition(point[0]);
			fg.setYPosition(point[1]);
			fg.useCombatEndurance();
			fg.addLog("Attack", "Low", fg.getName() +
				                       " is using combat " +
				                       "endurance to " +
				                       "engage " +
				                       targetName + ".");
			return;
		}
		
		// Care to try to get in the area?
		if (range <= secMove +
			          fg.getOptions().getFighterRange()) {
			point = fg.rangeBoundsAlongVector(targetX,                                                targetY, secMove);
			fg.setXPosition(point[0]);
			fg.setYPosition(point[1]);
			fg.useCombatEndurance();
			fg.addLog("Attack", "Low", fg.getName() +
				                       " is using combat " +
				                       "endurance to " +
				                       "engage " +
				                       targetName + ".");
			return;
		}
		else {
			fg.addLog("Status", "Low", fg.getName() +
				                       " is unable to close to engage " +
				                       targetName + ".");
		}
		return;	
	}

}
