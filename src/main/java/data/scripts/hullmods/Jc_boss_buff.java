/*
 * Hull modification for boss ships. In the player's fleet it raises supply and fuel upkeep unless
 * the hull was first recorded while hard mode was on; elsewhere it makes the ship far easier to
 * recover. In campaign combat, enemy-side ships get a readiness floor and, in hard mode, flux,
 * durability, repair and damage bonuses. The per-hull result is kept in sector memory through the
 * nested record class, so it does not change when the setting changes later.
 */
package data.scripts.hullmods;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;

import data.scripts.Jc_asm_Util;

import java.util.HashMap;
import java.util.Map;

public class Jc_boss_buff extends BaseHullMod {
    /**
     * Sector memory key under which the Jc_Boss_Record is stored.
     */
    public static final String RECORD = "boss_buff_record";
    
	@Override
    public void applyEffectsBeforeShipCreation(ShipAPI.HullSize hullSize, MutableShipStatsAPI stats, String id) {
        if (isInPlayerFleet(stats)) {
            boolean hardModeSuccessed = dealWithRecord(Jc_asm_Util.getStandardHullId(stats, false));
            if (!hardModeSuccessed) {
                // Percent increases: supply upkeep doubles and fuel use rises by half, e.g. 10
                // supplies a month become 20.
                stats.getSuppliesPerMonth().modifyPercent(id, 100);
                stats.getFuelUseMod().modifyPercent(id, 50);
            }
        } else {
            stats.getDynamic().getMod("individual_ship_recovery_mod").modifyFlat(id, 1000f);
        }
    }
	
	@Override
	public void advanceInCombat(ShipAPI ship, float amount) {
		if (Global.getCombatEngine() == null 
			|| !Global.getCombatEngine().isInCampaign()) {
			return;
		}

		// Owner 1 is the enemy side, so only opposing ships are buffed; their readiness is lifted
		// to at least 70% on every frame.
		if (ship.getOwner() == 1) {
		if (ship.getCurrentCR() < 0.7f) ship.setCurrentCR(0.7f);

		if (!Jc_asm_Util.AsmConfig.hardMode) return;

		// Each modifier uses a fixed source id, so reapplying it every frame replaces the old
		// value instead of stacking.
		ship.getMutableStats().getFluxCapacity().modifyPercent("jc_boss_buff", 75f);
		ship.getMutableStats().getFluxDissipation().modifyPercent("jc_boss_buff", 25f);
		ship.getMutableStats().getHullDamageTakenMult().modifyMult("jc_boss_buff", 0.75f);
		ship.getMutableStats().getArmorDamageTakenMult().modifyMult("jc_boss_buff", 0.75f);
		ship.getMutableStats().getShieldDamageTakenMult().modifyMult("jc_boss_buff", 0.75f);
		
		ship.getMutableStats().getCombatWeaponRepairTimeMult().modifyMult("jc_boss_buff", 0.5f);
		ship.getMutableStats().getCombatEngineRepairTimeMult().modifyMult("jc_boss_buff", 0.5f);
		ship.getMutableStats().getEnergyWeaponDamageMult().modifyPercent("jc_boss_buff", 25f);
		ship.getMutableStats().getBallisticWeaponDamageMult().modifyPercent("jc_boss_buff", 25f);
		ship.getMutableStats().getMissileWeaponDamageMult().modifyPercent("jc_boss_buff", 25f);
		} 
		return;
	}
	
	// Remembers per hull whether it was first met in hard mode, so the result stays fixed afterwards
	private boolean dealWithRecord(String id) {
        // An empty hull id cannot be keyed, so the current hard-mode setting is returned without
        // recording anything.
        if (id.isEmpty()) return Jc_asm_Util.AsmConfig.hardMode;
        boolean hardModeSuccessed = true;
        Jc_Boss_Record record = Jc_asm_Util.getSectorMemory(RECORD, Jc_Boss_Record.class);
        if (record == null) {
            record = new Jc_Boss_Record();
            Jc_asm_Util.setSectorMemory(RECORD, record);
        }
        if (record != null) {
            if (record.hasRecord(id)) {
                hardModeSuccessed = record.getRecord(id, false);
            } else {
                hardModeSuccessed = Jc_asm_Util.AsmConfig.hardMode;
                record.doRecord(id, hardModeSuccessed);
            }
        }
        return hardModeSuccessed;
    }
    
	public static class Jc_Boss_Record {
        private Map<String, Boolean> map = new HashMap<>();
        public boolean hasRecord(String id) {
            if (map.get(id) != null) return true;
            return false;
        }
        public boolean getRecord(String id, boolean has_record) {
            return map.get(id);
        }
        public void doRecord(String id, boolean has_record) {
            map.put(id, has_record);
        }
    }
}
