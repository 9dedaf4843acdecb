/*
 * Adds a fighter bay with slower refits to automated hulls that have a bay not used by a built-in
 * wing, and gives automated capital ships holding it as an S-mod a one-time replacement boost.
 * Before creation the bay and refit changes are applied or cleared using the hull spec's counts.
 * After creation the variant loses converted_hangar and, where it qualifies, a listener is
 * attached. In combat that listener waits until some wing's replacement rate falls to BDeck's
 * threshold, then resets the lowest bay and queues fast replacements for its missing fighters.
 */
package data.scripts.hullmods;

import com.fs.starfarer.api.GameState;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.FighterLaunchBayAPI;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipAPI.HullSize;
import com.fs.starfarer.api.combat.listeners.AdvanceableListener;
import com.fs.starfarer.api.impl.hullmods.BDeck;
import com.fs.starfarer.api.util.Misc;

public class Jc_auto_mch extends BaseHullMod {
    @Override
    public void applyEffectsBeforeShipCreation(HullSize hullSize, MutableShipStatsAPI stats, String id) {
        int builtinwing = 0, bay = 0;
        // Counts come from the hull spec, so bays added by modifications are not included.
        bay = stats.getVariant().getHullSpec().getFighterBays();
        if (stats.getVariant().getHullSpec().getBuiltInWings() != null)
            builtinwing = stats.getVariant().getHullSpec().getBuiltInWings().size();
        if (stats.getVariant().hasHullMod("automated")) {
            // At least one bay is free of a built-in wing. Example: 4 bays with 1 built-in wing
            // adds one bay and raises refit time by 100 / 4 = 25 percent.
            if (bay > builtinwing) {
                stats.getNumFighterBays().modifyFlat(id, 1f);
                stats.getFighterRefitTimeMult().modifyPercent(id, 100f / bay);
            } else {
                stats.getNumFighterBays().unmodify(id);
                stats.getFighterRefitTimeMult().unmodify(id);
            }
        } else {
            stats.getNumFighterBays().unmodify(id);
            stats.getFighterRefitTimeMult().unmodify(id);
        }
    }

    @Override
    public void applyEffectsAfterShipCreation(ShipAPI ship, String id) {
        // Strips converted_hangar from the variant, in line with its rejection in
        // isApplicableToShip.
        ship.getVariant().removeMod("converted_hangar");
        if (ship.isCapital()) {
            // Only automated capital ships holding this as an S-mod get the listener, and only
            // once.
            if (isSMod(ship) && !ship.hasListenerOfClass(MchLis.class)) {
                if (Misc.isAutomated(ship)) {
                    ship.addListener(new MchLis(ship));
                }
            }
        }
    }

    public static class MchLis implements AdvanceableListener {
        protected ShipAPI ship;
        /**
         * Set once a bay has been reset, so the boost fires at most once per listener.
         */
        protected boolean done = false;

        public MchLis(ShipAPI ship) {
            this.ship = ship;
        }

        public void advance(float amount) {
            if (done) return;
            if (Global.getCurrentState() == GameState.COMBAT) {
                // The status line is shown only while this ship is the player's ship.
                if (Global.getCombatEngine() != null && Global.getCombatEngine().getPlayerShip() == ship) {
                    Global.getCombatEngine().maintainStatusForPlayerShip(this, Global.getSettings().getSpriteName("ui", "icon_tactical_bdeck"), "扩容无人机库平台", "备用甲板就绪", false);
                }

                FighterLaunchBayAPI lowestBay = null;
                // Starting at BDeck's threshold means only bays at or below it qualify; on equal
                // rates the later bay wins.
                float lowestRate = BDeck.REPLACEMENT_RATE_THRESHOLD;
                for (FighterLaunchBayAPI bay : ship.getLaunchBaysCopy()) {
                    if (bay.getWing() == null) continue;
                    if (bay.getWing().getSpec() == null) continue;
                    if (bay.getCurrRate() > lowestRate) continue;
                    lowestBay = bay;
                    lowestRate = bay.getCurrRate();
                }
                // With no bay at or below the threshold the check repeats next frame.
                if (lowestBay == null) return;
                done = true;
                lowestBay.setCurrRate(BDeck.REPLACEMENT_RATE_RESET);
                lowestBay.makeCurrentIntervalFast();
                // Missing fighters are the wing's full size minus its current members; only a
                // positive gap adds fast replacements.
                int add = lowestBay.getWing().getSpec().getNumFighters() - lowestBay.getWing().getWingMembers().size();
                if (add > 0)
                    lowestBay.setFastReplacements(lowestBay.getFastReplacements() + add);
            }
        }
    }

    @Override
    public String getSModDescriptionParam(int index, HullSize hullSize) {
        // Both percentages come from BDeck's constants, rounded.
        if (index == 0) return "" + Math.round(BDeck.REPLACEMENT_RATE_THRESHOLD * 100f) + "%";
        if (index == 1) return "" + Math.round(BDeck.REPLACEMENT_RATE_RESET * 100f) + "%";
        return null;
    }

    @Override
    public boolean isApplicableToShip(ShipAPI ship) {
        // Same checks, in the same order, as getUnapplicableReason: automated, no
        // converted_hangar, more bays than built-in wings, then the base rules.
        if (!ship.getVariant().hasHullMod("automated")) return false;
        if (ship.getVariant().hasHullMod("converted_hangar")) return false;
        int builtinwing = 0, bay = 0;
        bay = ship.getHullSpec().getFighterBays();
        if (ship.getHullSpec().getBuiltInWings() != null) builtinwing = ship.getHullSpec().getBuiltInWings().size();
        if (bay <= builtinwing) return false;
        return super.isApplicableToShip(ship);
    }

    @Override
    public String getUnapplicableReason(ShipAPI ship) {
        if (!ship.getVariant().hasHullMod("automated")) return "只能安装在自动化舰船上";
        if (ship.getVariant().hasHullMod("converted_hangar")) return "不兼容于 改装机库";
        int builtinwing = 0, bay = 0;
        bay = ship.getHullSpec().getFighterBays();
        if (ship.getHullSpec().getBuiltInWings() != null) builtinwing = ship.getHullSpec().getBuiltInWings().size();
        if (bay <= builtinwing) return "没有通用飞行甲板";
        return super.getUnapplicableReason(ship);
    }
}
