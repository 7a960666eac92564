/*
 * Combines child conditions with logical AND, checking them in list order and stopping at the
 * first one not satisfied; with no children it is satisfied.
 */
package soltedor.std.victoryconditions;

import soltedor.std.GameEngine;

import java.util.Iterator;

public class AndCondition extends VictoryCondition
{
  public boolean isSatisfied(GameEngine engine)
  {
    Iterator i = children.iterator();
    while (i.hasNext())
    {
      VictoryCondition condition = (VictoryCondition) i.next();
      if (!condition.isSatisfied(engine))
        return false;
    }
    return true;
  }
}
