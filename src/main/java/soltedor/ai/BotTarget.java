package soltedor.ai;

import soltedor.std.GameEngine;
import soltedor.std.Player;

/**
 *
 * BotTarget implements the <code>Bot</code> interface. It is intended to be a building block for using the
 * <code>Bot</code> interface to create AI players to use within the engine.
 *
 * To build a new computer player, have the new player branch from the <code>Bot</code> interface and
 * implement <code>evaluateMovementOrders</code> and <code>evaluateCombatOrders</code>.
 *
 * <code>BotTarget</code> itself issues no orders.
 */

public class BotTarget implements Bot {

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
	 * Blank BotTarget constructor
	 *
	 */
	public BotTarget() {
	}

	/**
	 *
	 * Constructor requiring a player Object
	 * @param p The <code>Player</code> object that the bot is to represent.
	 *
	 */
	public BotTarget(Player p) {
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
	 * Left empty, so ships of this bot keep whatever orders they already hold.
	 */
	public void evaluateMovementOrders() {

	}

	/**
	 * Left empty, so fire controls are never set or cleared by this bot.
	 */
	public void evaluateCombatOrders() {
	}

} // class definition BotTarget
