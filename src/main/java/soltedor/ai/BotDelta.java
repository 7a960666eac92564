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
 * BotDelta likes shots at around range 13 with the target in its fore arc, using A+1.
 */
public class BotDelta implements Bot
{
   /**
    * The player whose Ships list this bot drives; it must be set before any phase call.
    */
   private Player theBot;
   private GameEngine theGame;

   public BotDelta() {}

   /**
    * Bot for Player
    * @param p the Player
    */
    public BotDelta(Player p) { setPlayer(p); }

    /**
     * Set the Player
     */
    public void setPlayer(Player p) { this.theBot = p; }

    /**
     * Return the player
     */
    public Player getPlayer() { return this.theBot; }

    /**
     * Set the Game Engine in use
     * @param game the GameEngine
     */
     public void setGameEngine(GameEngine game) { this.theGame = game; }

    /**
     * Return the game engine
     */
     public GameEngine getGameEngine() { return this.theGame; }

    /**
    * Now supply the Bot with the responsibilty to evaluate the Movement Orders for its ships.
    */
    public void evaluateMovementOrders()
    {
       //Iterate through all readily moving ships that are in-game and assign them their best orders
       for( int i = 0; i < theBot.Ships.size(); i++ )
       {
          Ship s = (Ship)theBot.Ships.get(i);
          
          // Destroyed or jumped ships keep whatever orders they already had.
          if( !s.isDestroyed() && !s.hasJumped() ) evaluateShipMovementOrders(s);
       }
    }

    /**
    * Common logic to handle movement
    */
    private void evaluateShipMovementOrders(Ship myShip)
    {
        //First quick and dirty checks
        if( myShip == null ) return;
        
        // Set first so any early return below, including a missing main drive, still leaves the
        // ship on the "0" orders.
        myShip.setOrders("0");   //default free float orders -- just in case.  If we do not come up with something good that is our default and fastest computation
        
        //Choose a target from the ships in the GameEngine
        Ship targetShip = AIUtilities.chooseATarget( myShip, theGame.getShips(), theGame.getHeavenlyBodies() );
        
        if( targetShip == null )
        {
           //No target, so fall back to "do nothing" movement orders
           myShip.setOrders("0");
           return;
        }
        
        double bestRange = 13.0;
        int bestArc = Weapon.FORE_ARC;
        // Speed goal is just one over the target's speed, with no cap: target speed 12 gives 13.
        int bestSpeed = targetShip.getSpeed() + 1;
        // The smallest arc bonus of the bots; 55 is worth a range miss of about 7.4 (7.4 squared
        // is about 55).
        double arcReward = 55.0;
        double xProjection = targetShip.getPlottedXPosition(true);
        double yProjection = targetShip.getPlottedYPosition(true);
        
        //Now get the movement orders that we have available to compute
        MainDrive theMainDrive = myShip.getMainDrive();
        
        // Without a main drive no orders can be listed, so the "0" orders set above stay in place.
        if (theMainDrive == null) return;
        
        int thrust = theMainDrive.getCurrentThrust();
        boolean advanced = theMainDrive.isAdvanced();
        ArrayList cinematicOrders = CinematicUtilities.getAvailableOrders(thrust, advanced);
        
        //Now evaluate all available orders to find the best choice
        String bestOrders = "0";
        // Starting at MAX_VALUE means the first candidate always wins, so any non-empty list
        // replaces "0".
        double bestEvaluation = Double.MAX_VALUE;
        
        SpaceObject temp = new SpaceObject();
        for( int i = 0; i < cinematicOrders.size(); i++ )
        {
            String orders = (String)cinematicOrders.get(i);
            
            //Setup and get key parameters for evaluating this set of orders was performed 
            myShip.setOrders(orders);  
            // Each trial writes onto the real ship so its plotted values can be read; only the
            // final setOrders decides what stays.
            double xPlot = myShip.getPlottedXPosition();
            double yPlot = myShip.getPlottedYPosition();
            int hPlot = myShip.getPlottedHeading();
            int sPlot = myShip.getPlottedSpeed();
            
            //Now establish a temporary object to evaluate orders and create a utility function
            temp.setXPosition(xPlot);
            temp.setYPosition(yPlot);
            temp.setHeading(hPlot);
            
            double projectedRange = temp.rangeTo( xProjection, yProjection );
            int projectedArc = temp.arcTo( xProjection - xPlot, yProjection - yPlot );
            
            // Score is lower-is-better. Example: range 16 with goal 13 gives 9; speed 11 with goal
            // 13 adds 4; fore arc takes 55, for -42.
            double evaluation = Math.pow( (projectedRange-bestRange), 2.0 );
            
            //Only worry about speed if within a range of 36 of the target
            if( projectedRange < 36.0 ) evaluation += Math.pow( (sPlot-bestSpeed), 2.0 );
            
            //Bonus for being in great position
            if( projectedArc == bestArc ) evaluation -= arcReward;
            
            //Now evaluate if we think this set of orders will be good enough
            if (evaluation < bestEvaluation)
            {
                // Strict less-than keeps the first of equally scored orders in list order.
                bestEvaluation = evaluation;
                bestOrders = orders;
            }
        }
        
        //Now set the orders to the best orders 
        myShip.setOrders(bestOrders);
    }

    /**
    * Now supply the Bot with the responsibilty to evaluate the Combat Orders for its ships.
    */
    public void evaluateCombatOrders()
    {
       //Iterate through all readily moving ships that are in-game and assign them their best orders
       for( int i = 0; i < theBot.Ships.size(); i++ )
       {
          Ship s = (Ship)theBot.Ships.get(i);
          
          // Only live, unjumped ships get combat orders; others keep their fire control state.
          if( !s.isDestroyed() && !s.hasJumped() ) evaluateShipCombatOrders(s);
       }

    }

    /**
    * Common logic to handle combat
    */
    private void evaluateShipCombatOrders(Ship myShip)
    {
        if( myShip == null ) return;
        
        //Choose the nearest enemy target with a clear line of sight
        ArrayList fireCons = myShip.getActiveFireControls();
        
        // The same nearest clear-sight enemy as in movement, chosen again from the current
        // positions.
        Ship targetShip = AIUtilities.chooseATarget( myShip, theGame.getShips(), theGame.getHeavenlyBodies() );
        
        if( (targetShip != null) && (fireCons.size() != 0))
        {
            // Only the first active fire control gets the target; any others are left as they
            // were.
            FireControl fc = (FireControl)fireCons.get(0);
            
            fc.setTargetId( targetShip.getId() );
            
            ArrayList weapons = myShip.getWeaponSystems();
            
            for( int i = 0; i < weapons.size(); i++ )
            {
                Weapon w = (Weapon)weapons.get(i);
                
                // Only direct-fire weapons are slaved; other weapons are left unassigned.
                if( w.isDirectFire() )
                {
                    fc.slaveWeapon(w);
                }
            }
            
        }
        else
        {
            //AI has decided to do nothing -- unslave weapons and clear targets.  Also hold fire
            for( int i = 0; i < fireCons.size(); i++ )
            {
                FireControl fc = (FireControl)fireCons.get(i); 
                
                fc.unslaveAllWeapons(); 
                
                // A target id of 0 is what this code uses to clear the target and hold fire.
                fc.setTargetId( 0 );
            }
        }
    }

}
