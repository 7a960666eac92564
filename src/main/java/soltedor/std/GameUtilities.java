/*
 * Static checks that decide whether any active object is close enough to something to attack, so a
 * combat phase can be skipped. skipCombatPhase scans the engine's active objects and calls
 * canSpaceObjectAttack for each. That method dispatches by object type to a range test that
 * compares distances with ranges from the game options.
 */
package soltedor.std;

public class GameUtilities {
    private GameUtilities() {}
    
    /**
     * Returns true only when no active object can attack. It stops at the first one that can. An
     * empty active list gives true.
     */
    public static boolean skipCombatPhase(GameEngine gEngine) {
        boolean  skip = true;
        int count = gEngine.getActiveObjects().size();
        for (int i = 0; i < count; i++) {
            SpaceObject sObject
                = (SpaceObject) gEngine.getActiveObjects().get(i);
            boolean localSkip
                = (!canSpaceObjectAttack(gEngine, sObject));
            if (!localSkip) {
                skip = false;
                break;
            }
        }
        return skip;
    }
    
    /**
     * Nova cannon and wave gun bolts are always treated as able to attack. Types not listed here
     * never are.
     */
    public static boolean canSpaceObjectAttack(GameEngine gEngine, SpaceObject sObject) {
        if (sObject instanceof AntiMatterTorpedo) {
            return canAntiMatterTorpedoAttack(gEngine,
                                              (AntiMatterTorpedo)sObject);
        }
        if (sObject instanceof FighterGroup) {
            return canFighterGroupAttack(gEngine,
                                         (FighterGroup)sObject);
        }
        if (sObject instanceof MissileSalvo) {
            return canMissileSalvoAttack(gEngine,
                                         (MissileSalvo)sObject);
        }
        if (sObject instanceof NovaCannonBolt) {
            return true;
        }
        if (sObject instanceof PlasmaBolt) {
            return canPlasmaBoltAttack(gEngine,
                                       (PlasmaBolt)sObject);
        }
        if (sObject instanceof Ship) {
            return canShipAttack(gEngine,
                                 (Ship)sObject);
        }
        if (sObject instanceof WaveGunBolt) {
            return true;
        }
        return false;
    }
    
    /**
     * With blast range 1 and lock-on range 3: any other object within 1, of any team or kind,
     * counts. An enemy ship at 2.5 counts unless it is destroyed or has jumped. A friendly ship at
     * 2.5 does not. A ship at 3.5 passes the first filter but fails the lock-on test.
     */
    private static boolean canAntiMatterTorpedoAttack(GameEngine gEngine, AntiMatterTorpedo aTorpedo) {
        double lockOnRange = gEngine.getOptions().getAntiMatterTorpedoLockOnRange();
        double blastRange = gEngine.getOptions().getAntiMatterTorpedoBlastRange();
        int count = gEngine.getActiveObjects().size();
        for (int i = 0; i < count; i++) {
            SpaceObject sObject
                = (SpaceObject) gEngine.getActiveObjects().get(i);
            if (aTorpedo.getId() == sObject.getId()) continue;
            double range = aTorpedo.rangeTo(sObject);
            if (range > blastRange + lockOnRange) continue;
            if (range < blastRange) return true;
            if (sObject instanceof Ship) {
                Ship aShip = (Ship) sObject;
                if (aShip.isDestroyed()) continue;
                if (aShip.hasJumped()) continue;
                if (aShip.getTeam().equals(aTorpedo.getTeam())) continue;
                if (aTorpedo.rangeTo(aShip) <= lockOnRange) return true;
            }
        }
        return false;
    }
    
    /**
     * Counts any active object on another team within the fighter attack range, whatever its kind.
     */
    private static boolean canFighterGroupAttack(GameEngine gEngine, FighterGroup aFighter) {
        double attackRange = gEngine.getOptions().getFighterRange();
        int count = gEngine.getActiveObjects().size();
        for (int i = 0; i < count; i++) {
            SpaceObject sObject
                = (SpaceObject) gEngine.getActiveObjects().get(i);
            if (aFighter.getId() == sObject.getId()) continue;
            if (aFighter.getTeam().equals(sObject.getTeam())) continue;
            if (aFighter.rangeTo(sObject) <= attackRange) return true;
        }
        return false;
    }
    
    /**
     * Uses the salvo missile lock-on range against any object on another team.
     */
    private static boolean canMissileSalvoAttack(GameEngine gEngine, MissileSalvo aSalvo) {
        double attackRange = gEngine.getOptions().getSalvoMissileLockOn();
        int count = gEngine.getActiveObjects().size();
        for (int i = 0; i < count; i++) {
            SpaceObject sObject
                = (SpaceObject) gEngine.getActiveObjects().get(i);
            if (aSalvo.getId() == sObject.getId()) continue;
            if (aSalvo.getTeam().equals(sObject.getTeam())) continue;
            if (aSalvo.rangeTo(sObject) <= attackRange) return true;
        }
        return false;
    }
    
    /**
     * Unlike the other tests, team is ignored, so a friendly object within the blast range also
     * counts.
     */
    private static boolean canPlasmaBoltAttack(GameEngine gEngine, PlasmaBolt aBolt) {
        double attackRange = gEngine.getOptions().getPlasmaBoltBlastRange();
        int count = gEngine.getActiveObjects().size();
        for (int i = 0; i < count; i++) {
            SpaceObject sObject
                = (SpaceObject) gEngine.getActiveObjects().get(i);
            if (aBolt.getId() == sObject.getId()) continue;
            if (aBolt.rangeTo(sObject) <= attackRange) return true;
        }
        return false;
    }
    
    private static boolean canShipAttack(GameEngine gEngine, Ship aShip) {
        // Ship reach is four beam range bands, so a band of 12 gives an attack range of 48.
        double attackRange = 4. * gEngine.getOptions().getBeamRangeBand();
        int count = gEngine.getActiveObjects().size();
        for (int i = 0; i < count; i++) {
            SpaceObject sObject
                = (SpaceObject) gEngine.getActiveObjects().get(i);
            if (aShip.getId() == sObject.getId()) continue;
            if (aShip.getTeam().equals(sObject.getTeam())) continue;
            if (aShip.rangeTo(sObject) <= attackRange) return true;
        }
        return false;
    }
}
