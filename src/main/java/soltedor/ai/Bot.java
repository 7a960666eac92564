package soltedor.ai;

import soltedor.std.GameEngine;
import soltedor.std.Player;

/**
 * Bot is an interface that is able to describe the simplest methods for any AI.  First, it is setup to know its player and game engine.
 * Secondly it needs to be able to handle arbitrating the movement orders and the combat orders.
 */
public interface Bot
{
   /**
    * Establish the player that this Bot represents
    * @param p the player
    */
   public void setPlayer(Player p);

   /**
    * Return the player that this Bot represents
    * @return Player
    */
   public Player getPlayer();

   /**
    * Store a reference to the game engine
    * @param theEngine the game engine
    */
   public void setGameEngine(GameEngine theEngine);

   /**
     * Return a reference to the game engine
    * @return GameEngine
    */
   public GameEngine getGameEngine();

   /**
    * Evaluate Movement Orders for all the ships to be associated with this Bot
    */
   public void evaluateMovementOrders();

   /**
    * Evaluate Combat Orders for all the ships to be associated with this bot
    */
   public void evaluateCombatOrders();
}
