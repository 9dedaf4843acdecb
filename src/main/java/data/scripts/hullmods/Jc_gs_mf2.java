/*
 * Regenerates missile ammunition over time in combat. A Jc_gs_mf2_data object stored in the ship's
 * custom data under "jc_gs_mf2" keeps the seconds accumulated per missile slot. Each frame it
 * turns them into whole rounds, at a rate that would refill the weapon's base ammo in TIME
 * seconds, or in TIME_V3 when Jc_guardianstart_EFS.getUpgradeLevel(2) is 3. The first frame only
 * creates the object, so regeneration starts on the next.
 */
package data.scripts.hullmods;

import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.WeaponAPI;

import data.scripts.campaign.customstart.Jc_guardianstart_EFS;

import java.util.HashMap;
import java.util.Map;

public class Jc_gs_mf2 extends BaseHullMod {

    public static final float TIME = 400f;
    public static final float TIME_V3 = 200f;

	@Override
	public void applyEffectsBeforeShipCreation(ShipAPI.HullSize hullSize, MutableShipStatsAPI stats, String id) {
	}
	
	@Override
	public void advanceInCombat(ShipAPI ship, float amount) {
	    if(ship.getCustomData().containsKey("jc_gs_mf2")) {
	        Jc_gs_mf2_data data = (Jc_gs_mf2_data)ship.getCustomData().get("jc_gs_mf2");
	        data.advance(amount, ship);
	    } else ship.setCustomData("jc_gs_mf2", new Jc_gs_mf2_data(ship));;
	}
	
	@Override
	public String getDescriptionParam(int index, ShipAPI.HullSize hullSize) {
		if (index == 0) {
            // The upgrade level is read on every call, here and in advance, so the shown period
            // and the actual rate follow its current value.
            if(Jc_guardianstart_EFS.getUpgradeLevel(2) == 3)
                return ((int) TIME_V3)+"";
            else
                return ((int) TIME)+"";
		}
		return null;
	}
	
	public class Jc_gs_mf2_data {
	    // Accumulated reload time per missile slot id
	    protected Map<String, Float> data_2 = new HashMap<>();
	    public Jc_gs_mf2_data(ShipAPI ship) {
	        for(WeaponAPI weap : ship.getAllWeapons()) {
                if(weap.getType() != WeaponAPI.WeaponType.MISSILE || !weap.usesAmmo()) continue;
                if(weap.getSlot() == null) continue;
                data_2.put(weap.getSlot().getId(), 0f);
	        }
	    }
	    
	    public void advance(float amount, ShipAPI ship) {
            for(WeaponAPI weap : ship.getAllWeapons()) {
                if(weap.getType() != WeaponAPI.WeaponType.MISSILE || !weap.usesAmmo()) continue;
                if(weap.getSlot() == null) continue;
                String wid = weap.getSlot().getId();
                // Slots not seen when the object was built get a 0 entry here and start charging
                // on the next frame.
                if(data_2.containsKey(wid)) {
                    // A full weapon is skipped without touching its entry, so leftover seconds
                    // carry into the next reload.
                    if(weap.getAmmo() >= weap.getMaxAmmo()) continue;
                    float curr = data_2.get(wid);
                    curr += amount;
                    float aps = 0f;
                    if(Jc_guardianstart_EFS.getUpgradeLevel(2) == 3)
                        aps = (float)weap.getSpec().getMaxAmmo() / TIME_V3;
                    else
                        aps = (float)weap.getSpec().getMaxAmmo() / TIME;
                    if(aps == 0) continue;
                    // Whole rounds earned so far, with the unspent time kept: base 20 ammo over
                    // 400 s gives 0.05 rounds per second, so 25 s yields floor(1.25)=1 round and
                    // 25-20=5 s carry over.
                    float add = (float) Math.floor(aps * curr);
                    float remain = curr - (add/aps);
                    // Ammo never exceeds the weapon's current max, and any surplus rounds are
                    // dropped.
                    int ammo = (int) Math.min(weap.getAmmo() + add, weap.getMaxAmmo());
                    weap.getAmmoTracker().setAmmo(ammo);
                    data_2.put(wid, Math.max(0f, remain));
                } else data_2.put(wid, 0f);
            }
	    }
	}
}
