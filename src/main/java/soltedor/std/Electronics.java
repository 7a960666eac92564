package soltedor.std;

import java.util.HashMap;

/** This is a superclass for electronic support systems.
 */
public abstract class Electronics extends ShipSystem implements Cloneable
{
  private static HashMap ElectronicsMap = new HashMap();

  public Electronics()
  {
    super();
  }

  static void addSystem(String name, Electronics instance)
  {
    ElectronicsMap.put(name, instance);
  }

  /**
   * Return a new Electronics instance with the matching system name.
   * The new instance must be later cast into the appropriate
   * subtype. Invocation of this method will signal the system to
   * assign itself an id number.
   */
  public static Electronics findSystem(String name)
  {
    Electronics retMe = null;

    // The map holds prototypes; a clone is returned so callers cannot alter the cached instance.
    if (ElectronicsMap.containsKey(name))
    {
      try
      {
        retMe = (Electronics)(((Electronics)ElectronicsMap.get(name)).clone());
      }
      catch(Exception e)
      {
        return null;
      }
    }
    else
    {
      // A name found by the deep search is cached only when it is an Electronics, so non-matching
      // names are searched again each time.
      ShipSystem tmp = deepSearchByName(name);

      if (tmp == null)
      {
        return null;
      }

      if (tmp instanceof Electronics)
      {
        ElectronicsMap.put(name, tmp);
      }
      else
      {
        return null;
      }

      try
      {
        retMe = (Electronics)(((Electronics)tmp).clone());
      }
      catch(Exception e)
      {
        return null;
      }
    }
    // Each clone takes the next id and advances the shared counter.
    retMe.setId(ShipSystem.getIdCounter());
    ShipSystem.incrementIdCounter();

    return retMe;
  }

  public void setValue(String field, String value)
  {
    super.setValue(field, value);
  }
}
