/*
 * A condition that is never satisfied, whatever the engine state.
 */
package soltedor.std.victoryconditions;

import soltedor.std.GameEngine;

public class FalseCondition extends VictoryCondition
{
  public boolean isSatisfied(GameEngine engine)
  {
    return false;
  }
}
