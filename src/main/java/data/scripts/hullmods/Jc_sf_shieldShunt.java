/*
 * Hull mod for ships carrying both jc_sf_base and shield_shunt. Its listener replaces each hull
 * hit above 1 damage with the square root of that damage, unless the reduced hit would still leave
 * the ship under 1 hitpoint.
 */
package data.scripts.hullmods;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.listeners.CombatListenerUtil;
import com.fs.starfarer.api.combat.listeners.HullDamageAboutToBeTakenListener;
import com.fs.starfarer.api.util.Misc;

import org.lwjgl.util.vector.Vector2f;

public class Jc_sf_shieldShunt extends BaseHullMod {

    public void applyEffectsAfterShipCreation(ShipAPI ship, String id) {
        // Guards against attaching a second listener to the same ship.
        if (!ship.hasListenerOfClass(ShieldShuntLis.class)) {
            ship.addListener(new ShieldShuntLis());
        }
    }


    @Override
    public boolean isApplicableToShip(ShipAPI ship) {
        if (ship.getVariant().hasHullMod("jc_sf_base") &&
                ship.getVariant().hasHullMod("shield_shunt")) {
            return true;
        }
        return false;
    }

    @Override
    public String getUnapplicableReason(ShipAPI ship) {
        if (!ship.getVariant().hasHullMod("jc_sf_base")) return "仅能安装于 幽灵部队 舰船上";
        if (!ship.getVariant().hasHullMod("shield_shunt")) return "必须安装 护盾分流器";
        return null;
    }


    public static class ShieldShuntLis implements HullDamageAboutToBeTakenListener {

        protected static final String KEY = "jc_sf_shieldShuntDamage";

        /**
         * The KEY param marks this listener's own re-dispatch and lets it through to avoid
         * recursion. A hit of 100 becomes 10. A hit that would drop the ship below 1 hitpoint
         * returns false, so the full original damage applies. Otherwise the reduced hit is offered
         * to other listeners; if none intercepts it, it is applied directly with a floating
         * number. Returning true cancels the original hit.
         */
        public boolean notifyAboutToTakeHullDamage(Object param, ShipAPI ship, Vector2f point, float damageAmount) {
            if (KEY.equals(param) || ship.isHulk() || damageAmount <= 1f) return false;
            damageAmount = (float) Math.sqrt(damageAmount);
            float hp = ship.getHitpoints();
            if (hp - damageAmount < 1f) return false;
            boolean result = CombatListenerUtil.notifyAboutToTakeHullDamage(ship, KEY, point, damageAmount);
            if (!result) {
                ship.setHitpoints(hp - damageAmount);
                if (Misc.shouldShowDamageFloaty(null, ship)) {
                    Global.getCombatEngine().addFloatingDamageText(point, damageAmount,
                            Misc.FLOATY_HULL_DAMAGE_COLOR, ship, null);
                }
            }
            return true;
        }

    }

}
