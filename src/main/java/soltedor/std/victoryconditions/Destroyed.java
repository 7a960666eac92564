/*
 * Satisfied when every ship gathered by this condition's filters is destroyed; with no filters or
 * no matching ships it is satisfied at once.
 */
package soltedor.std.victoryconditions;

import soltedor.std.GameEngine;
import soltedor.std.Ship;

import java.util.Iterator;

public class Destroyed extends VictoryCondition
{
  public boolean isSatisfied(GameEngine engine)
  {
    Iterator i = getAllMatchingShips(engine).iterator();
    while (i.hasNext())
    {
      Ship s = (Ship) i.next();
      if (!s.isDestroyed())
        return false;
    }
    return true;
  }
}
