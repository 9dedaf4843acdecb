/*
 * Fighter support system that reads whether the carrier's fighters are pulled back. When they are
 * not, their ballistic, energy and missile damage rises by up to 25%. When they are, damage taken
 * on shields, armor and hull drops by up to 25%. Each apply clears the modifiers of the other
 * mode, so changing fighter orders mid-activation swaps the buffs. unapply removes both sets.
 */
package data.scripts.shipsystems;

import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.impl.combat.BaseShipSystemScript;

import data.scripts.Jc_asm_Util;

import java.awt.Color;

/* 无人机遥控切换 */
public class Jc_sf_swarm_sys extends BaseShipSystemScript{
	public static final Color ATK_COLOR = new Color(255,50,0,100);
	public static final Color DEF_COLOR = new Color(50,255,0,100);
	
	/**
	 * INCREASE is a percentage bonus; DECREASE is a fraction. At full level, damage is +25% or the
	 * taken multiplier is 1−0.25 = 0.75.
	 */
	public static final float INCREASE = 25f, DECREASE = 0.25f;
	
	//----------------------
	protected boolean atk=false;
	
	@Override
	public void apply(MutableShipStatsAPI stats, String id, State state, float effectLevel) {
		ShipAPI ship=null;
		if(stats.getEntity() instanceof ShipAPI){
			ship=(ShipAPI)stats.getEntity();
		}else return;
		
		// Read again on every call, so the mode follows the current fighter order.
		atk=!ship.isPullBackFighters();
		for(ShipAPI fighter:Jc_asm_Util.getFighters(ship, true)){
			MutableShipStatsAPI fstats=fighter.getMutableStats();
			if(atk){
				fstats.getBallisticWeaponDamageMult().modifyPercent(id, INCREASE*effectLevel);
				fstats.getEnergyWeaponDamageMult().modifyPercent(id, INCREASE*effectLevel);	
				fstats.getMissileWeaponDamageMult().modifyPercent(id, INCREASE*effectLevel);
				// The defensive modifiers are cleared here so the two modes never stack on a
				// fighter.
				fstats.getShieldDamageTakenMult().unmodify(id);
				fstats.getArmorDamageTakenMult().unmodify(id);
				fstats.getHullDamageTakenMult().unmodify(id);
				
				fighter.setJitterUnder(new Object(), ATK_COLOR, effectLevel, 3, 0f, 3f*effectLevel);
			}else{
				fstats.getBallisticWeaponDamageMult().unmodify(id);
				fstats.getEnergyWeaponDamageMult().unmodify(id);
				fstats.getMissileWeaponDamageMult().unmodify(id);
				// Scales with effectLevel; at level 0.4 the multiplier is 0.9.
				fstats.getShieldDamageTakenMult().modifyMult(id, 1-DECREASE*effectLevel);
				fstats.getArmorDamageTakenMult().modifyMult(id, 1-DECREASE*effectLevel);
				fstats.getHullDamageTakenMult().modifyMult(id, 1-DECREASE*effectLevel);
				
				fighter.setJitterUnder(new Object(), DEF_COLOR, effectLevel, 3, 0f, 3f*effectLevel);
			}
		}
	}

	@Override
	public void unapply(MutableShipStatsAPI stats, String id) {
		ShipAPI ship=null;
		if(stats.getEntity() instanceof ShipAPI){
			ship=(ShipAPI)stats.getEntity();
		}else return;		
		// The same id is used as in apply, so every modifier apply added is removed.
		for(ShipAPI fighter:Jc_asm_Util.getFighters(ship, true)){
			MutableShipStatsAPI fstats=fighter.getMutableStats();
			fstats.getBallisticWeaponDamageMult().unmodify(id);
			fstats.getEnergyWeaponDamageMult().unmodify(id);	
			fstats.getMissileWeaponDamageMult().unmodify(id);
			fstats.getShieldDamageTakenMult().unmodify(id);
			fstats.getArmorDamageTakenMult().unmodify(id);
			fstats.getHullDamageTakenMult().unmodify(id);
		}
	}
	
	@Override
	public StatusData getStatusData(int index, State state, float effectLevel) {
		// Reflects the mode from the most recent apply call.
		if (index == 0) {
			if(atk)
				return new StatusData("提高战机武器伤害", false);
			else
				return new StatusData("降低战机受到的伤害", false);
		}
		return null;
	}
}
