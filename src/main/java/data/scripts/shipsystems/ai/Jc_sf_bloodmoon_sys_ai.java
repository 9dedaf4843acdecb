/*
 * Decides when to fire the Bloodmoon system by estimating the damage its main weapon would deal.
 * On a 0.4 to 0.6 second interval while the system is idle, it counts valid fighters from
 * Jc_sf_bloodmoon_sys and finds the ship in the main weapon's current line of fire. It uses the
 * system when enough fighters face a large enough target, or when the expected damage left after
 * filling the target's shield flux would take a set share of its hull.
 */
package data.scripts.shipsystems.ai;

import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipSystemAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.util.IntervalUtil;

import data.scripts.Jc_asm_Util;
import data.scripts.shipsystems.Jc_sf_bloodmoon_sys;

import org.lwjgl.util.vector.Vector2f;

public class Jc_sf_bloodmoon_sys_ai extends Jc_asm_BaseShipSystemAI {

    public static final float BASE_DAMAGE_FOR_AI = 7000f;

    protected IntervalUtil timer = new IntervalUtil(0.4f, 0.6f);
    protected WeaponAPI weaponMain = null;

    @Override
    public void advance(float amount, Vector2f missileDangerDir, Vector2f collisionDangerDir, ShipAPI target) {
        timer.advance(amount);

        boolean shoulduse = false;

        if (timer.intervalElapsed()) {
            if (this.system.getState() != ShipSystemAPI.SystemState.IDLE) return;

            //Check for the fighters
            float numFighter = 0f;
            // Each valid fighter adds a quarter to BASE_DAMAGE_FOR_AI, so two fighters give 7000 ×
            // 1.5 = 10500.
            for (Jc_sf_bloodmoon_sys.FighterData data : Jc_sf_bloodmoon_sys.getDatas(ship)) {
                if (data.isValid()) numFighter++;
            }

            //Expected damage, raised by each valid fighter
            float damage = BASE_DAMAGE_FOR_AI * (1f + numFighter * 0.25f);

            // The main weapon is looked up by id once and cached; if it is not found, the check
            // stops.
            if (weaponMain == null) {
                for (WeaponAPI weap : ship.getAllWeapons()) {
                    if (weap.getId().equals("jc_sf_bloodmoon_main")) {
                        weaponMain = weap;
                        break;
                    }
                }
            }

            if (weaponMain == null) {
                // Missing the main weapon
                return;
            }

            //Check for ship targets on the line
            float range = weaponMain.getRange();
            ShipAPI targetShip = Jc_asm_Util.getFireTarget(ship, ship.getOwner(), weaponMain.getFirePoint(0),
                    weaponMain.getCurrAngle(), range * 0.9f, 0f, true, false, true, true);

            //Check if the ship is available
            if (targetShip == null || targetShip.getOwner() == ship.getOwner()) {
                return;
            }

            if (numFighter >= 4f && !targetShip.isFrigate()) {
                shoulduse = true;
            } else if (numFighter >= 3f && (targetShip.isCapital() || targetShip.isCruiser())) {
                shoulduse = true;
            } else {

                //Checks for the flux
                float flux = targetShip.getMaxFlux() - targetShip.getCurrFlux();

                //Check for the shield on
                flux *= 0.9f;
                // With no shield, all of the expected damage counts against the hull.
                if (targetShip.getShield() == null) flux = 0f;
                else if (targetShip.getShield().getFluxPerPointOfDamage() <= 0f) return;
                else {
                    flux /= targetShip.getShield().getFluxPerPointOfDamage();
                }

                float shieldMult = targetShip.getMutableStats().getShieldDamageTakenMult().getModifiedValue();
                if (shieldMult <= 0f) return;
                // Example: 5000 spare flux × 0.9 = 4500; at 1 flux per damage and a shield damage
                // multiplier of 0.5, the shield absorbs 9000, leaving 1500 of 10500. A cruiser
                // with 6000 hitpoints needs 1200, so the system fires.
                flux /= shieldMult;

                if (damage <= flux) return;

                damage -= flux;

                //Final check for damage at threshold
                if (targetShip.isCapital() || targetShip.isCruiser()) {
                    // Larger hulls need a smaller share: 20% for cruisers and capitals, 40% for
                    // destroyers, and all hitpoints for anything else.
                    if (damage >= targetShip.getHitpoints() * 0.2f) shoulduse = true;
                } else if (targetShip.isDestroyer()) {
                    if (damage >= targetShip.getHitpoints() * 0.4f) shoulduse = true;
                } else {
                    if (damage >= targetShip.getHitpoints() * 1f) shoulduse = true;
                }
            }
        }

        if (shoulduse) ship.useSystem();
    }
}
