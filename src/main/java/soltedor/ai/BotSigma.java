package soltedor.ai;

import soltedor.std.FTLDrive;
import soltedor.std.FireControl;
import soltedor.std.GameEngine;
import soltedor.std.MainDrive;
import soltedor.std.Player;
import soltedor.std.Ship;
import soltedor.std.SpaceObject;
import soltedor.std.Weapon;

import java.util.ArrayList;

/**
 * Bot that jumps out by FTL whenever it has no target or its FTL drive is ready, and otherwise
 * moves and fires as BotGamma does.
 */
public class BotSigma implements Bot {

	/**
	 *
	 * This is the Player object that represents the bot.
	 *
	 */
	private Player theBot;

	/**
	 *
	 * GameEngine object that is currently running the game.
	 *
	 */
	private GameEngine theGame;

	/**
	 * The "ftl" order string is checked again in combat evaluation, so the literal in
	 * evaluateShipMovementOrders must stay equal to it.
	 */
	private String FTL = "ftl";
	
	/**
	 *
	 * Blank BotSigma constructor
	 *
	 */
	public BotSigma() {
	}

	/**
	 *
	 * Constructor requiring a player Object
	 * @param p The <code>Player</code> object that the bot is to represent.
	 *
	 */
	public BotSigma(Player p) {
		setPlayer(p);
	}

	/**
	 *
	 * Set the player object that the bot is going to branch around.
	 * @param p The <code>Player</code> object that the bot is to represent.
	 *
	 */
	public void setPlayer(Player p) {
		theBot = p;
	}

	/**
	 *
	 * Get the player object that the bot represents.
	 * @return This bot's player object.
	 *
	 */
	public Player getPlayer() {
		return theBot;
	}

	/**
	 *
	 * Set the GameEngine object that this bot is going to use to get ships and planets and stuff.
	 * @param game The game engine that this bot is going to use.
	 *
	 */
	public void setGameEngine(GameEngine game) {
		theGame = game;
	}

	/**
	 *
	 * Get the GameEngine object that is running the show.
	 * @return The game engine that the bot is using.
	 *
	 */
	public GameEngine getGameEngine() {
		return theGame;
	}

	/**
	 * Destroyed ships and ships that have already jumped get no new orders.
	 */
	public void evaluateMovementOrders() {
		for (int i=0; i<theBot.Ships.size(); i++) {
			Ship myShip = (Ship) theBot.Ships.get(i);
			if (!myShip.isDestroyed() && !myShip.hasJumped()) {
				evaluateShipMovementOrders(myShip);
			}
		} // for--each ship in the bot's fleet
	} // evaluateMovementOrders

	/**
 	*
 	* This method follows BotGamma.
 	*	1) Select a target; with no target, set an FTL order.
 	*	2) Get the ships FTL drive and make sure it's charged and operational.
 	*	3) If charged, set an FTL order.
 	*	4) If not charged, use BotGamma's algorithm.
 	*
	*/

	private void evaluateShipMovementOrders(Ship myShip) {

		if (myShip==null) return;
		
		myShip.setOrders("0");
		
		Ship targetShip = AIUtilities.chooseATarget(myShip,theGame.getShips(),theGame.getHeavenlyBodies());

		// With no target the ship is sent to FTL rather than held at "0".
		if (targetShip==null) { myShip.setOrders(FTL); return; }; // No Target -- go to FTL
		
		FTLDrive myDrive = myShip.getFTLDrive();
		// A ship without an FTL drive always falls through to the range and arc scoring below.
		if (myDrive!=null) {
			boolean recharged = myDrive.isRecharged();
			boolean operational = myDrive.isOperational();
			// A ready drive takes priority over the target: the ship jumps even when an engagement
			// is possible.
			if (recharged && operational) { myShip.setOrders("ftl"); return; }; // There is a target but our FTL drive is ready.
		} // if we have the FTL option.


		//
		//
		// Set evaluation criteria - range, arc, and speed.
		//
		//

		double bestRange = 14;	// Preferred range to the target.
		int bestArc = Weapon.FORE_ARC;	// We want our weapons to have a shot.
		int bestSpeed = targetShip.getSpeed()+1; // We want a speed of one more than the target.
		double arcReward = 80;	// Sometimes we might get an arc we want instead of a range we would like. Adjust to taste.


		double xProjection = targetShip.getPlottedXPosition(true);
		double yProjection = targetShip.getPlottedYPosition(true);

		MainDrive theMainDrive = myShip.getMainDrive();
		// Reached only when the ship will not jump; without a main drive it keeps the "0" set
		// above.
		if (theMainDrive==null) { return; }
		int thrust = theMainDrive.getCurrentThrust();
		boolean advanced = theMainDrive.isAdvanced();
		
		ArrayList cinematicOrders = CinematicUtilities.getAvailableOrders(thrust,advanced);
		
		//
		//
		// Go through the cinematic orders
		// For each one, evaluate the orders by their "badness"
		// That is, each "delta" away from the target range/speed gets evaluated by its deviation
		// from the ideal. After evaluating the badness of each set of orders, select the one with
		// the smallest error (i.e., the one "nearest" to perfection).
		//
		//

		String bestOrders = "0";
		// Scoring is the same as BotGamma: squared range error from 14 hexes, squared speed error
		// inside 36 hexes, and 80 off for the fore arc.
		double bestEvaluation = Double.MAX_VALUE;
		SpaceObject temp = new SpaceObject();

		for (int i=0; i<cinematicOrders.size(); i++) {
			String orders = (String) cinematicOrders.get(i);
			// Each candidate is set on the ship so its plotted values can be read; the final
			// setOrders below replaces the last one tried.
			myShip.setOrders(orders);
			double xPlot = myShip.getPlottedXPosition();
			double yPlot = myShip.getPlottedYPosition();
			int hPlot = myShip.getPlottedHeading();
			int sPlot = myShip.getPlottedSpeed();
			temp.setXPosition(xPlot); temp.setYPosition(yPlot);
			temp.setHeading(hPlot);
			double projectedRange = temp.rangeTo(xProjection, yProjection);
			int projectedArc = temp.arcTo(xProjection-xPlot,yProjection-yPlot);
			double evaluation = Math.pow(projectedRange-bestRange,2);
			if (projectedRange<36) {	// Speed only counts within 36 hexes of the target.
				evaluation = evaluation+Math.pow(sPlot-bestSpeed,2);
			}
			if (projectedArc==bestArc) { evaluation = evaluation - arcReward; } // This means it is better because we want to be in the arc.
			if (evaluation < bestEvaluation) {
				bestEvaluation = evaluation;
				bestOrders = orders;
			} // if--better
		} // for--selecting best orders

		myShip.setOrders(bestOrders);
		
	} // evaluateShipMovementOrders

	/**
	 *
	 * Loops through all the ships and calls an evaluation routine for each ship.
	 *
	 */
	public void evaluateCombatOrders() {
		// Same filter as movement, so a ship that jumped is not given fire orders.
		for (int i=0; i<theBot.Ships.size(); i++) {
			Ship s = (Ship) theBot.Ships.get(i);
			if (!s.isDestroyed() && !s.hasJumped()) {
				evaluateShipCombatOrders(s);
			}
		} // for--each ship
	} // evaluateCombatOrders

	/**
	 *
	 * Given a ship, select a target ship and slave all direct-fire weapons to the first fire control,
	 * aimed at that ship. If no target ship is found, or the ship is ordered to FTL, unslave all weapons
	 * from all active fire controls and clear their targets.
	 *
	 */
	private void evaluateShipCombatOrders(Ship myShip) {
		if (myShip==null) return;
		// This depends on movement orders being evaluated first, since the FTL check below reads
		// the orders already set.
		ArrayList fireCons = myShip.getActiveFireControls();
		Ship targetShip = AIUtilities.chooseATarget(myShip,theGame.getShips(),theGame.getHeavenlyBodies());
		
		//
		//
		// If orders are FTL, turn off combat orders for this ship.
		//
		//
		
		if (myShip.getOrders().equals(FTL)) { targetShip = null; }; // Intentional side-effect.
		
		if ((targetShip == null) || (fireCons.size()==0)) {
			for (int i=0; i<fireCons.size(); i++) {
				FireControl fc = (FireControl) fireCons.get(i);
				fc.unslaveAllWeapons();
				fc.setTargetId(0);
			} // Cycle through all the fire controls, unslaving all weapons.
			return;	// We are done here.
		} // if no target, or no fire controls

		//
		//
		//	1) Use only one fire control -- the first one.
		//	2) Slave all direct-fire weapons to that one fire control.
		//
		//

		FireControl fc = (FireControl) fireCons.get(0);
		// Only the first active fire control is aimed; any others keep their previous targets.
		fc.setTargetId(targetShip.getId());
		ArrayList weapons = myShip.getWeaponSystems();
		for (int i=0; i<weapons.size(); i++) {
			Weapon w = (Weapon) weapons.get(i);
			if (w.isDirectFire()) {
				fc.slaveWeapon(w);
			}
		}

	} // evaluateShipCombatOrders

}
