package soltedor.ai;

import soltedor.std.FireControl;
import soltedor.std.GameEngine;
import soltedor.std.MainDrive;
import soltedor.std.Player;
import soltedor.std.Ship;
import soltedor.std.SpaceObject;
import soltedor.std.Weapon;

import java.util.ArrayList;

/**
 * Bot that matches its target's speed plus one, holds about 14 hexes off and favours keeping the
 * target in the fore arc, picking the best-scoring cinematic order each turn.
 */
public class BotGamma implements Bot {

/**
 *
 * The objective of this bot is to move one speed faster than its chosen target and stay about
 * 14 hexes from it while trying to keep it in the forward arc.
 *
 */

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
	 *
	 * Blank BotGamma constructor
	 *
	 */
	public BotGamma() {
	}

	/**
	 *
	 * Constructor requiring a player Object
	 * @param p The <code>Player</code> object that the bot is to represent.
	 *
	 */
	public BotGamma(Player p) {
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
	 * @return This bot's Player object.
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
	 * Destroyed ships and ships that have already jumped are skipped.
	 */
	public void evaluateMovementOrders() {
		for (int i=0; i<theBot.Ships.size(); i++) {
			Ship s = (Ship) theBot.Ships.get(i);
			if (!s.isDestroyed() && !s.hasJumped()) {
				evaluateShipMovementOrders(s);
			}
		} // for--each ship
	} // evaluateMovementOrders

	private void evaluateShipMovementOrders(Ship myShip) {

		if (myShip==null) return;
		
		// Clearing the orders first means an early return below leaves the ship on "0" rather than
		// whatever it held from the previous turn.
		myShip.setOrders("0");
		
		Ship targetShip = AIUtilities.chooseATarget(myShip,theGame.getShips(),theGame.getHeavenlyBodies());

		if (targetShip==null) { myShip.setOrders("0"); return; }; // No Target -- go to zero orders
	
		//
		//
		// Set evaluation criteria - range, arc, and speed.
		//
		//

		double bestRange = 14;	// Preferred range to the target.
		int bestArc = Weapon.FORE_ARC;	// We want our weapons to have a shot.
		int bestSpeed = targetShip.getSpeed()+1; // We want a speed of one more than the target.
		double arcReward = 80;	// Sometimes we might get an arc we want instead of a range we would like. Adjust to taste.


		// The target's projected position (the true flag) is computed once, so every candidate
		// order is scored against the same point.
		double xProjection = targetShip.getPlottedXPosition(true);
		double yProjection = targetShip.getPlottedYPosition(true);

		MainDrive theMainDrive = myShip.getMainDrive();
		// Without a main drive the ship keeps the "0" set above; no candidate orders can be
		// listed.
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
		// Starting at the largest double lets the first candidate always win, so bestOrders is
		// replaced whenever the list is non-empty.
		double bestEvaluation = Double.MAX_VALUE;
		SpaceObject temp = new SpaceObject();

		for (int i=0; i<cinematicOrders.size(); i++) {
			String orders = (String) cinematicOrders.get(i);
			// Setting each candidate on the ship is how its plotted position, heading and speed
			// are read back; the loop leaves the last candidate set until the final setOrders
			// call.
			myShip.setOrders(orders);
			double xPlot = myShip.getPlottedXPosition();
			double yPlot = myShip.getPlottedYPosition();
			int hPlot = myShip.getPlottedHeading();
			int sPlot = myShip.getPlottedSpeed();
			temp.setXPosition(xPlot); temp.setYPosition(yPlot);
			temp.setHeading(hPlot);
			double projectedRange = temp.rangeTo(xProjection, yProjection);
			int projectedArc = temp.arcTo(xProjection-xPlot,yProjection-yPlot);
			// Score is squared range error plus, within 36 hexes, squared speed error, minus 80
			// for the fore arc. Example: range 16 and speed off by 1 gives 4 + 1 = 5; in the fore
			// arc that is -75.
			double evaluation = Math.pow(projectedRange-bestRange,2);
			if (projectedRange<36) {	// Speed only counts within 36 hexes of the target.
				evaluation = evaluation+Math.pow(sPlot-bestSpeed,2);
			}
			// The reward of 80 outweighs a range error of up to about 9 hexes (9 squared is 81),
			// so an in-arc plot usually beats a closer out-of-arc one.
			if (projectedArc==bestArc) { evaluation = evaluation - arcReward; } // This means it is better because we want to be in the arc.
			// Strict less-than keeps the earliest candidate on ties, so list order from
			// CinematicUtilities decides equal scores.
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
	 * aimed at that ship. If no target ship is found, unslave all weapons from all active fire controls
	 * and clear their targets.
	 *
	 */
	private void evaluateShipCombatOrders(Ship myShip) {
		if (myShip==null) return;
		ArrayList fireCons = myShip.getActiveFireControls();
		// The target is chosen again here with the same inputs as in the movement pass; only the
		// first active fire control gets it.
		Ship targetShip = AIUtilities.chooseATarget(myShip,theGame.getShips(),theGame.getHeavenlyBodies());
		// With no target every active fire control is cleared; with no fire controls the loop does
		// nothing and the ship simply holds fire.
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
		// Use the first fire control.
		//
		//

		FireControl fc = (FireControl) fireCons.get(0);
		fc.setTargetId(targetShip.getId());
		ArrayList weapons = myShip.getWeaponSystems();
		for (int i=0; i<weapons.size(); i++) {
			Weapon w = (Weapon) weapons.get(i);
			if (w.isDirectFire()) {
				// Only direct-fire weapons are slaved; other weapon types are left on whatever
				// fire control they already had.
				fc.slaveWeapon(w);
			}
		}
	} // evaluateShipCombatOrders

} // class definition BotGamma
