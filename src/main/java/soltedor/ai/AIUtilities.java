package soltedor.ai;

import soltedor.std.Ship;
import soltedor.std.SpaceObject;

import java.util.ArrayList;

/**
 * AIUtilities is a general collection of useful tidbits that can be used to provide the general logic to implement the decision
 * making nuances for AI 
 */
public class AIUtilities
{
   
   /**
    * Only static helpers live here, so the class is never created.
    */
   private AIUtilities() {}

   /**
    * Choose a ship to target based firstly on being a legitimate target and closest to the given ship
    * @param s the source ship acting as the source of measurements
    * @param allShips all the ships to inspect
    * @param heavenlyBodies the list of objects to consider in the game
    * @return Ship the selected ship to target
    */
   public static Ship chooseATarget(Ship s, ArrayList allShips, ArrayList heavenlyBodies)
   {
      Ship bestCandidate = null;
      // Start limit: a ship at range 1000 or more is never chosen, even if it is the only legal
      // target.
      double bestRange = 1000.0;
      
      for( int i = 0; i < allShips.size(); i++ )
      {
         Ship candidate = (Ship)allShips.get(i);
         
         // A target must be intact, not jumped, already arrived and an enemy of s; anything else
         // is ignored.
         if( !candidate.isDestroyed() && !candidate.hasJumped() && candidate.hasArrived() && s.isEnemy( candidate ))
         {
            //Any object between the two ships blocks the line of sight
            boolean blockedLOS = false;
            // Every body is checked, even after one blocks the line, so the result depends on no
            // body order.
            for( int j = 0; j < heavenlyBodies.size(); j++ )
            {
               SpaceObject so = (SpaceObject)heavenlyBodies.get(j);
               
               if( so.intersect(s, candidate) ) blockedLOS = true;
            }
            
            if( blockedLOS == false )
            {
                double range = s.rangeTo(candidate);
                // Strict less-than, so on equal range the ship earlier in allShips is kept. With
                // no legal target the result stays null.
                if( range < bestRange )
                {
                    bestRange = range;
                    bestCandidate = candidate;
                }
            }
         }
      }
      
      return bestCandidate;
   }
}
