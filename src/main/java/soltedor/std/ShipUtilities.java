package soltedor.std;

import java.util.ArrayList;

/**
 * Some useful utility functions for doing stuff with Ships generically.
 */

public class ShipUtilities {

    /**
     * Static helpers only, so no instances are made.
     */
    private ShipUtilities() {}

    /**
     * Validate a ship to see if it does not tie up the credits and mass points in its design summary.
     * @param theShip the Ship to validate.
     * @return true if the ship balances.
     */
    public static boolean validateShip(Ship theShip) {
        // The ship balances only if both computed totals equal the reported mass and points
        // exactly.
        int evaluatedMass = 0;
        int evaluatedPoints = 0;
        int mass = theShip.getMass();
        int pointValue = theShip.getPointValue();

        // sum up the propulsion, armor and hull
        evaluatedMass += theShip.getHull().computeMass();
        evaluatedPoints += theShip.getHull().computePointCost();
        evaluatedMass += theShip.getArmor().computeMass();
        evaluatedPoints += theShip.getArmor().computePointCost();
        if (theShip.getMainDrive() != null) {
            // Drives are sized from the ship's reported mass.
            evaluatedMass += theShip.getMainDrive().computeMass(mass);
            evaluatedPoints += theShip.getMainDrive().computePointCost(mass);
        }
        if (theShip.getFTLDrive() != null) {
            evaluatedMass += theShip.getFTLDrive().computeMass(mass);
            evaluatedPoints += theShip.getFTLDrive().computePointCost(mass);
        }
        // do all the electronics
        for (int i = 0; i < theShip.getElectronicsSystems().size(); i++) {
            ShipSystem s = (ShipSystem)theShip.getElectronicsSystems().get(i);
            evaluatedMass += s.computeMass();
            evaluatedPoints += s.computePointCost();
        }
        // do all the defenses
        for (int i = 0; i < theShip.getDefenseSystems().size(); i++) {
            ShipSystem s = (ShipSystem)theShip.getDefenseSystems().get(i);
            // Only these three defenses scale with ship mass. Any other defense is costed through
            // the no-argument methods, which return 0 unless overridden.
            if ((s instanceof Screen)||(s instanceof VapourShroud)||(s instanceof StealthGenerator)) {
                evaluatedMass += s.computeMass(mass);
                evaluatedPoints += s.computePointCost(mass);
            } else {
                evaluatedMass += s.computeMass();
                evaluatedPoints += s.computePointCost();
            }
        }

        for (int i = 0; i < theShip.getShipHolds().size(); i++) {
            ShipSystem s = (ShipSystem)theShip.getShipHolds().get(i);
            evaluatedMass += s.computeMass();
            evaluatedPoints += s.computePointCost();
        }

        // do all the weapons
        for (int i = 0; i < theShip.getWeaponSystems().size(); i++) {
            ShipSystem s = (ShipSystem)theShip.getWeaponSystems().get(i);
            evaluatedMass += s.computeMass();
            evaluatedPoints += s.computePointCost();
        }

        if ((mass == evaluatedMass)&&(pointValue == evaluatedPoints)) {
            return true;
        } else {
            // A mismatch is reported on standard output as well as by the return value.
            System.out.println();
            System.out.println("Ship: "+theShip.getRace()+ " " + theShip.getClassName());
            System.out.println("Reported:   "+mass+" Mass "+pointValue+" CPV value ");
            System.out.println("Evaluated:  "+evaluatedMass+" Mass "+evaluatedPoints+" CPV value ");
            return false;
        }
    }

    /**
     * Returns true if ship can fire its PDS-like system at space object so
     * @param ship the ship firing a PDS
     * @param so the object being targetted
     * @param range the range of the PDS
     */
    public static boolean isPDSTarget(Ship ship, SpaceObject so, double range) {
        //
        // check if this is an enemy, in range and usually allowed
        //
    	SpaceObject dObj = null;
        // A target is rejected if it has the same player or the same team.
        if ((ship.getPlayer() == so.getPlayer())) {
            return false;
        }
        if (ship.getTeam().equals(so.getTeam())) {
            return false;
        }
        if ((ship.getOptions().getPDSFireAtShips() == false)&&(so instanceof Ship)) {
            return false;
        }
        if ((so instanceof Ship)&&(((Ship)so).isDestroyed())) {
            return false;
        }
        if ((so instanceof Ship)&&(((Ship)so).hasJumped())) {
            return false;
        }
        // Ships ignore area-defense orders; only range matters. All range checks in this method
        // are inclusive.
        if (so instanceof Ship) {
            if (ship.rangeTo(so) <= range) {
                return true;
            } else {
                return false;
            }
        }

        // Plasma bolts and antimatter torpedoes within range are always targets.
        if (((so instanceof PlasmaBolt)||(so instanceof AntiMatterTorpedo) )&& (ship.rangeTo(so) <= range)) return true;

        /*
        * here we check for specific orders to do area defense - these are implicit for weapons missiles
        * and fighters about to be allocated to targets
        */

        ArrayList adfc = ship.getActiveAreaDefenseFireControls();

        // With no active area-defense control, missiles and fighters must be in range and aimed at
        // this ship. Any other object in range is accepted.
        if (adfc.size() == 0) {
            if (ship.rangeTo(so) > range) return false;
            if (so instanceof MissileSalvo) {
                MissileSalvo ms = (MissileSalvo)so;
                if (ms.getTargetId() != ship.getId()) return false;
            }
            if (so instanceof Missile) {
                Missile ms = (Missile)so;
                if (ms.getTargetId() != ship.getId()) return false;
            }
            if (so instanceof FighterGroup) {
                FighterGroup fg = (FighterGroup)so;
                if (fg.getTargetId() != ship.getId()) return false;
            }
            return true;
        }

        // check PDS versus missiles and fighters within range of the ship

        if (so instanceof MissileSalvo) {
            // With area defense active, any missile or fighter within the ship's own range is a
            // target, whatever it is aimed at.
            if (ship.rangeTo(so) <= range)  return true;;
        }
        if (so instanceof Missile) {
            if (ship.rangeTo(so) <= range) return true;
        }
        if (so instanceof FighterGroup) {
            if (ship.rangeTo(so) <= range)  return true;;
        }

        for (int i = 0; i < adfc.size(); i++) {
            AreaDefenseFireControl fc = (AreaDefenseFireControl)adfc.get(i);
            int defenseId = fc.getDefendedTargetId();
            // A control that defends id 0 is skipped.
            if (defenseId == 0) continue;
            if (so instanceof MissileSalvo) {
                MissileSalvo ms = (MissileSalvo)so;
                // An untargeted missile or fighter ends the search with false, without looking at
                // later controls.
                if (ms.getTargetId() == 0) return false;
                if (ms.getTargetId() == defenseId) return true;
            }
            if (so instanceof Missile) {
                Missile ms = (Missile)so;
                if (ms.getTargetId() == 0) return false;
                if (ms.getTargetId() == defenseId) return true;
            }
            if (so instanceof FighterGroup) {
                FighterGroup fg = (FighterGroup)so;
                if (fg.getTargetId() == 0) return false;
                if (fg.getTargetId() == defenseId) return true;
            }

            // A bolt or torpedo out of the ship's own range qualifies if it is within range of the
            // defended object.
            if ((so instanceof PlasmaBolt)||(so instanceof AntiMatterTorpedo)) {
                GameEngine ge = ship.getGameEngine();
                dObj = ge.getObjectById(defenseId);
                if (dObj != null) {
                    if (dObj.rangeTo(so) <= range) return true;
                }
            }
         }

        return false;
    }

    /**
     * Returns true if ship can fire its Scattergun-like system at space object so
     * @param ship the ship firing a PDS
     * @param so the object being targetted
     * @param range the range of the scattergun
     */
    public static boolean isScattergunTarget(Ship ship, SpaceObject so, ArrayList allShips,  double range) {
        //
        // check if this is an enemy, in range and usually allowed
        //
        if ((ship.getPlayer() == so.getPlayer())) {
            return false;
        }
        if (ship.getTeam().equals(so.getTeam())) {
            return false;
        }
        if ((ship.getOptions().getPDSFireAtShips() == false)&&(so instanceof Ship)) {
            return false;
        }
        if ((so instanceof Ship)&&(((Ship)so).isDestroyed())) {
            return false;
        }
        if ((so instanceof Ship)&&(((Ship)so).hasJumped())) {
            return false;
        }


        // The outer limit is twice the range, so range 6 allows targets up to 12 away.
        if (ship.rangeTo(so) > 2*range) {
            return false;
        }

        // Missiles, bolts and torpedoes within the doubled range are always targets.
        if (so instanceof MissileSalvo) {
            return true;
        }
        if (so instanceof Missile) {
            return true;
        }
        if (so instanceof FighterGroup) {
            // Fighters qualify only if they are aimed at a ship on the firer's team, and that ship
            // is within fighter range of them.
            for (int i=0;i< allShips.size(); i++) {
                Ship aShip = (Ship)allShips.get(i);
                FighterGroup fg = (FighterGroup)so;
                if (ship.getTeam() == aShip.getTeam() && aShip.rangeTo(so) <= ship.getOptions().getFighterRange()) {
                    if(fg.getTargetId() == aShip.getId()) return true;
                }
            }
            return false;
        }
        if (so instanceof PlasmaBolt) return true;
        if (so instanceof AntiMatterTorpedo) return true;

        // Ships must be within the single range, not the doubled one.
        if (so instanceof Ship) {
            if (ship.rangeTo(so) <= range) return true;
        }
        return false;
    }

    /**
     * Returns true if ship can fire its Pulser PDS-like system at space object so
     * @param ship the ship firing a PDS
     * @param so the object being targetted
     * @param range the range of the PDS
     */
    public static boolean isPulserPDSTarget(Ship ship, SpaceObject so, int arcs, double range) {
        //
        // check if this is an enemy, arc, in range (check for area defense fire controls here)
        //
        if (ship.getPlayer() == so.getPlayer()) {
            return false;
        }
        if (ship.getTeam().equals(so.getTeam())) {
            return false;
        }
        // Ships are never pulser targets.
        if (so instanceof Ship) {
            return false;
        }
        int fireArc = ship.arcTo(so);

        // Every bit of the arc to the target must be set in the arcs mask.
        if ((arcs & fireArc) != fireArc) {
            return false;
        }

        // Here the range test is strict, so a bolt at exactly the range does not qualify.
        if (((so instanceof PlasmaBolt)||(so instanceof AntiMatterTorpedo) )&& (ship.rangeTo(so) < range)) return true;

        /*
        * here we check for specific orders to do area defense - these are implicit for weapons missiles
        * and fighters about to be allocated to targets
        */

        ArrayList adfc = ship.getActiveAreaDefenseFireControls();

        if (adfc.size() == 0) {
            if (ship.rangeTo(so) > range) return false;
            if (so instanceof MissileSalvo) {
                MissileSalvo ms = (MissileSalvo)so;
                if (ms.getTargetId() != ship.getId()) return false;
            }
            if (so instanceof Missile) {
                Missile ms = (Missile)so;
                if (ms.getTargetId() != ship.getId()) return false;
            }
            if (so instanceof FighterGroup) {
                FighterGroup fg = (FighterGroup)so;
                if (fg.getTargetId() != ship.getId()) return false;
            }
            return true;
        }

        // check PDS versus missiles and fighters assignd to the ship

        if (so instanceof MissileSalvo) {
            MissileSalvo ms = (MissileSalvo)so;
            if (ms.getTargetId() == ship.getId()) return true;
        }
        if (so instanceof Missile) {
            Missile ms = (Missile)so;
            if (ms.getTargetId() == ship.getId()) return true;
        }
        if (so instanceof FighterGroup) {
            FighterGroup fg = (FighterGroup)so;
            if (fg.getTargetId() == ship.getId()) return true;
        }

        // This loop has no range check and does not skip controls that defend id 0.
        for (int i = 0; i < adfc.size(); i++) {
            AreaDefenseFireControl fc = (AreaDefenseFireControl)adfc.get(i);
            int defenseId = fc.getDefendedTargetId();
            if (so instanceof MissileSalvo) {
                MissileSalvo ms = (MissileSalvo)so;
                if (ms.getTargetId() == 0) return false;
                if (ms.getTargetId() == defenseId) return true;
            }
            if (so instanceof Missile) {
                Missile ms = (Missile)so;
                if (ms.getTargetId() == 0) return false;
                if (ms.getTargetId() == defenseId) return true;
            }
            if (so instanceof FighterGroup) {
                FighterGroup fg = (FighterGroup)so;
                if (fg.getTargetId() == 0) return false;
                if (fg.getTargetId() == defenseId) return true;
            }
        }

        return false;
    }

    /**
     * Returns true if ship can fire its Class-1 PDS-like system at space object so
     * @param ship the ship firing a PDS
     * @param so the object being targetted
     * @param range the range of the PDS
     */
    public static boolean isClass1PDSTarget(Ship ship, SpaceObject so, double range) {
        //
        // check if this is an enemy, in range
        // ignore area defense fire controls since PDS cannot be used for this
        //
        if (ship.getPlayer() == so.getPlayer()) {
            return false;
        }
        if (ship.getTeam().equals(so.getTeam())) {
            return false;
        }
        // Ships and anything beyond range are rejected before any type checks.
        if (so instanceof Ship) {
            return false;
        }
        if (ship.rangeTo(so) > range) {
            return false;
        }

        // plasma bolts and antimatter torpedoes cannot be targetted

        if (so instanceof PlasmaBolt) return false;
        if (so instanceof AntiMatterTorpedo)return false;

        // only allowed to target missiles and fighters being sent at the firing ship

        if (so instanceof MissileSalvo) {
            MissileSalvo ms = (MissileSalvo)so;
            if (ms.getTargetId() != ship.getId()) return false;
        }

        if (so instanceof Missile) {
            Missile ms = (Missile)so;
            if (ms.getTargetId() != ship.getId()) return false;
        }

        if (so instanceof FighterGroup) {
            FighterGroup fg = (FighterGroup)so;
            if (fg.getTargetId() != ship.getId()) return false;
        }

        // Any other non-ship object within range passes without a target check.
        return true;

    }
}
