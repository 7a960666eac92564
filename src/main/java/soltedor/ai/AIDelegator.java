package soltedor.ai;

import soltedor.std.GameEngine;
import soltedor.std.Player;

import java.util.ArrayList;

/**
 * AIDelegator -- uses the underlying player structure to determine what AI Players are in the current game and then delegates control
 * of those AI Players to one of the Bots, which implements the AI interface.  All the Bots have the logic necessary to make the choices
 * for BOT Movement Orders and Combat Orders.  That decision table will be hardcoded into the respective classes.
 */
public class AIDelegator
{
   private GameEngine theGame;
   private int numberOfAIPlayers;
   private ArrayList aiPlayers;
   private ArrayList botBrains;
   private String BOT = "Bot";

   /**
    * Default Constructor
    */
   private AIDelegator()
   {
      this.theGame = null;
      this.aiPlayers = new ArrayList();
      this.botBrains = new ArrayList();
   }

   /**
    * Explicit Constructor
    * @param game the master game engine running the basic game process
    */
   public AIDelegator(GameEngine game)
   {
      this();
      this.theGame = game;

      //Now process the game if it exists.
      if(game != null)
      {
         // The bot list is only built here, so players added to the game after construction never
         // get a bot.
         evaluateAIPlayers();
      }
   }

   /**
    * Accesor for the GameEngine to all the functionality of the base game
    * @return GameEngine the game engine
    */
   public GameEngine getGameEngine() 
   {
      return this.theGame;
   }

   /**
    * Step through all the Players to determine where AI players exist
    */
   private void evaluateAIPlayers()
   {
      //Step through all the Players for the GameEngine
      ArrayList allPlayers = theGame.getPlayers();

      // The order of players is kept in aiPlayers and botBrains, so index i of both lists refers
      // to the same player.
      for(int i = 0; i < allPlayers.size(); i++)
      {
         Player p = (Player)allPlayers.get(i);

         //Now inspect the name of this player.  If it starts with such a word as "Bot" then it has AI
         if(p.getName().startsWith( this.BOT ))
         {
            numberOfAIPlayers++;
            this.aiPlayers.add(p);

            //Prepare a Bot Brain for this Player, using the name to figure out which Bot we desire to control this AI Player
            Bot newBot = null;
            // Each check runs, so if a name holds several keywords the last match wins: "Bot Alpha
            // Sigma" gets a BotSigma.
            if (p.getName().indexOf("Alpha") != -1) newBot = new BotAlpha(p);
            if (p.getName().indexOf("Beta") != -1) newBot = new BotBeta(p);
            if (p.getName().indexOf("Gamma") != -1) newBot = new BotGamma(p);
            if (p.getName().indexOf("Delta") != -1) newBot = new BotDelta(p);
            if (p.getName().indexOf("Epsilon") != -1) newBot = new BotEpsilon(p);
            if (p.getName().indexOf("Sigma") != -1) newBot = new BotSigma(p);
            // A Bot name with none of the keywords falls back to BotTarget, so newBot is never
            // null below.
            if (newBot == null) newBot = new BotTarget(p);

            //Connect the game to this new Bot
            newBot.setGameEngine( this.theGame );
            
            //Now setup and store the new Bot
            this.botBrains.add(newBot);
         }
      }

   }

   /**
    * Trigger the bots to evaluate movement orders for their ships.  Do this by iterating through all the bots and asking them to do their magic
    */
   public void movementPhase()
   {
      // Bots run in creation order, and one bot's orders may change the plotted state the next bot
      // reads.
      for(int i = 0; i < this.botBrains.size(); i++)
      {
         Bot aBot = (Bot)this.botBrains.get(i);

         aBot.evaluateMovementOrders();
      }
   }

   /**
    * Trigger the bots to evaluate combat orders for their ships.  Do this by iterating through all the bots and asking them to do their magic
    */
   public void combatPhase()
   {
      for(int i = 0; i < this.botBrains.size(); i++)
      {
         Bot aBot = (Bot)this.botBrains.get(i);

         aBot.evaluateCombatOrders();
      }
   }

}
