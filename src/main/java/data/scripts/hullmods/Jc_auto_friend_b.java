/*
 * Strips its own permanent entry from a player-fleet variant when the captain's portrait differs
 * from the person's in Jc_auto_friend. Any exception, such as a missing fleet member, captain or
 * person, is swallowed and leaves the variant unchanged.
 */
package data.scripts.hullmods;

import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;

// 废弃
@Deprecated
public class Jc_auto_friend_b extends BaseHullMod {

    @Override
    @Deprecated
    public void applyEffectsBeforeShipCreation(ShipAPI.HullSize hullSize, MutableShipStatsAPI stats, String id) {
        if (isInPlayerFleet(stats)) {
            try {
                String sp = stats.getFleetMember().getCaptain().getPortraitSprite();
                String ps = Jc_auto_friend.getPerson().getPortraitSprite();
                if (sp == null || !sp.equals(ps)) {
                    stats.getVariant().removePermaMod("jc_auto_friend_b");
                }
            } catch (Throwable ignored) {
            }
        }
    }
}
