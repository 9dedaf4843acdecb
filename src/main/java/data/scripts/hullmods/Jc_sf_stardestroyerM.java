/*
 * Behaves in two ways, depending on whether the variant carries the converted_hangar hull mod.
 * Without it, the ship gains ground support, bombard cost reduction and level 1 under
 * Jc_sf_stardestroyer.STATS_LEVEL, its scorpion missile is held to one round, and the bay weapon's
 * sprite is hidden. With it, the missile's ammo is set to zero, and during combat the weapon is
 * also disabled and taken out of its weapon groups. applyEffect runs once after ship creation with
 * combat false, then on every combat frame.
 */
package data.scripts.hullmods;

import com.fs.starfarer.api.GameState;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.WeaponAPI;

import java.awt.Color;

public class Jc_sf_stardestroyerM extends BaseHullMod{
    public static final String WEAPON_ID="jc_sf_scorpion_missile";
    public static final String BAY_ID="jc_sf_scorpion_bay";
    public static final float GS=100f;
    public static final float BC=300f;

    
    @Override
    public void applyEffectsBeforeShipCreation(ShipAPI.HullSize hullSize, MutableShipStatsAPI stats, String id) {
        // These four flat mods are set before the conversion check, so every ship with this hull
        // mod gets them.
        stats.getDynamic().getMod("converted_hangar_no_crew_increase").modifyFlat(id, 1);
        stats.getDynamic().getMod("converted_hangar_no_rearm_increase").modifyFlat(id, 1);
        stats.getDynamic().getMod("converted_hangar_no_dp_increase").modifyFlat(id, 1);
        stats.getDynamic().getMod("converted_hangar_no_refit_penalty").modifyFlat(id, 1);
        // A null variant counts as not converted, so the bonuses still apply.
        boolean converted=stats.getVariant() != null&&stats.getVariant().hasHullMod("converted_hangar"); 
        
        if (!converted){
            stats.getDynamic().getMod("ground_support").modifyFlat(id,GS);
            stats.getDynamic().getMod("fleet_bombard_cost_reduction").modifyFlat(id,BC);
            stats.getDynamic().getMod(Jc_sf_stardestroyer.STATS_LEVEL).modifyFlat(id,1f); 
        }
        
    }

    @Override
    public String getDescriptionParam(int index, ShipAPI.HullSize hullSize, ShipAPI ship) {
        if (index==0)return String.valueOf((int) GS);
        if (index==1)return String.valueOf((int) BC);
        return null; 
    }

    @Override
    public void applyEffectsAfterShipCreation(ShipAPI ship, String id) {
        // With combat false only the ammo and sprite changes happen; nothing is disabled.
        applyEffect(ship,false);
    }

    @Override
    public void advanceInCombat(ShipAPI ship, float amount) {
        // combat is true only while the game state is COMBAT, and only then is a converted missile
        // disabled.
        applyEffect(ship, Global.getCurrentState()== GameState.COMBAT);
    }
    
    public static void applyEffect(ShipAPI ship,boolean combat) {
        boolean converted=ship.getVariant() != null&&ship.getVariant().hasHullMod("converted_hangar");
        // Every weapon is checked against both ids; no single weapon can match both.
        for (WeaponAPI w : ship.getAllWeapons()) {
            if (WEAPON_ID.equals(w.getId())) {
                if (converted){
                    if (w.usesAmmo()){
                        // Both current and maximum ammo go to 0, so the weapon holds no rounds.
                        w.setAmmo(0);
                        w.setMaxAmmo(0); 
                    }
                    if (combat) {
                        // Repeated each combat frame, so the weapon cannot fire or stay in a
                        // group.
                        w.setForceNoFireOneFrame(true);
                        w.disable(true);
                        ship.removeWeaponFromGroups(w);
                    }
                }else {
                    if (w.usesAmmo()){
                        // Max ammo becomes 1 and any stock above it is cut back, for example 3
                        // becomes 1; 0 is left as is.
                        w.setMaxAmmo(1);
                        if (w.getAmmo()>1)w.setAmmo(1);
                    }
                }
            }
            if (!converted){//未改装机库时隐藏机库武器的贴图
                if (BAY_ID.equals(w.getId())) {
                    // A weapon with no sprite is skipped; otherwise a fully transparent colour and
                    // zero size make the sprite invisible.
                    if (w.getSprite() != null){
                        w.getSprite().setColor(new Color(0,0,0,0));
                        w.getSprite().setSize(0,0);
                    }
                }
            }
        }
    }
}
