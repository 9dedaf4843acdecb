/*
 * Configures the spawn behaviour inherited from Jc_SpawnModuleImpl. It supplies fixed pools of ids
 * for each hull size, per-size spawn counts, a 4-second spawn time and a random delay between 2
 * and 4 seconds. canSpawn accepts every hull spec, and doneSpawn adds no follow-up step.
 */
package data.scripts.hullmods;

import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipHullSpecAPI;
import com.fs.starfarer.api.impl.combat.RiftCascadeEffect;

import data.scripts.Jc_asm_Util;

import java.awt.Color;

public class Jc_auto_omega_s extends Jc_SpawnModuleImpl {	
    
	public static final Color JITTER_COLOR = new Color(70,255,235,50);
	public static final Color RIFT_COLOR = RiftCascadeEffect.STANDARD_RIFT_COLOR;
	public static final float SPAWN_TIME = 4f;
	public static final float SPAWN_DELAY_MIN = 2f;
	public static final float SPAWN_DELAY_MAX = 4f;

    /**
     * Each pool is an array of groups of variant ids; the capital pool holds one group with a
     * single id.
     */
    public static final String[][] CAPITALS = {
		{"radiant_Standard"},
	};

	public static final String[][] CRUISERS = {
		{"jc_brilliant_omega_1","jc_brilliant_omega_2","jc_brilliant_omega_3","jc_brilliant_omega_4","jc_apex_omega_1","jc_apex_omega_2","jc_apex_omega_3"},
	};

	public static final String[][] DESTROYERS = {
		{"jc_fulgent_omega_1","jc_fulgent_omega_2","jc_fulgent_omega_3","jc_fulgent_omega_4"},
		{"jc_scintilla_omega_1","jc_scintilla_omega_2","jc_scintilla_omega_3"},
	};

	public static final String[][] FRIGATES = {
		{"jc_glimmer_omega_1","jc_glimmer_omega_2","jc_glimmer_omega_3"},
		{"jc_lumen_omega_1","jc_lumen_omega_2","jc_lumen_omega_3"},
	};
	public static final String[][] FIGHTERS = {
		{"jc_spark_omega_wing","jc_lux_omega_wing","jc_lux_omega2_wing","jc_flash_omega_wing"},
	};
	
	@Override
	protected int[] getSpawnNum(ShipAPI ship){
		// Returns five counts whose slots the base class reads. Capitals get 0, 0, 1, 2, 2, while
		// cruisers, destroyers and frigates set only the last slot to 1. Any other hull size keeps
		// Java's default zeros in all five slots.
		int[] num = new int[5];
		if (ship.isCapital()){
			num[0] = 0;
			num[1] = 0;
			num[2] = 1;
			num[3] = 2;
			num[4] = 2;
		}
		else if (ship.isCruiser()){
			num[0] = 0;
			num[1] = 0;
			num[2] = 0;
			num[3] = 0;
			num[4] = 1;
		}
		else if (ship.isDestroyer()){
			num[0] = 0;
			num[1] = 0;
			num[2] = 0;
			num[3] = 0;
			num[4] = 1;
		}
		else if (ship.isFrigate()){
			num[0] = 0;
			num[1] = 0;
			num[2] = 0;
			num[3] = 0;
			num[4] = 1;
		}
		return num;
	}
	@Override
	protected boolean canSpawn(ShipHullSpecAPI spec){
		return true;
	}
	@Override
	protected void doneSpawn(ShipAPI ship){
	}
	@Override
	protected String[][] getCapitals(ShipAPI ship){
		return CAPITALS;
	}
	@Override
	protected String[][] getCruisers(ShipAPI ship){
		return CRUISERS;
	}
	@Override
	protected String[][] getDestroyers(ShipAPI ship){
		return DESTROYERS;
	}
	@Override
	protected String[][] getFrigates(ShipAPI ship){
		return FRIGATES;
	}
	@Override
	protected String[][] getFighters(ShipAPI ship){
		return FIGHTERS;
	}
	@Override
	protected float getSpawnDelay(ShipAPI ship){
		// A new delay is drawn on every call from Jc_asm_Util.getRandomNumber, using the 2 and 4
		// second bounds.
		return Jc_asm_Util.getRandomNumber(SPAWN_DELAY_MIN,SPAWN_DELAY_MAX);
	}
	@Override
	protected float getSpawnTime(ShipAPI ship){
		return SPAWN_TIME;
	}
	
}
