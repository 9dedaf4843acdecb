/*
 * A diagnostic plugin that implements five weapon-effect hooks. Each hook adds its own name to a
 * per-instance set and this instance's hash code to a static set shared by all instances, then
 * reports through info. Weapon and beam frame hooks report only every five seconds. Nothing is
 * printed while the static disable flag is true, but recording continues.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.combat.BeamAPI;
import com.fs.starfarer.api.combat.BeamEffectPlugin;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.EveryFrameWeaponEffectPlugin;
import com.fs.starfarer.api.combat.OnFireEffectPlugin;
import com.fs.starfarer.api.combat.OnHitEffectPlugin;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.combat.WeaponEffectPluginWithInit;
import com.fs.starfarer.api.combat.listeners.ApplyDamageResultAPI;
import com.fs.starfarer.api.util.IntervalUtil;

import data.scripts.Jc_asm_Util;

import java.util.HashSet;
import java.util.Set;

import org.lwjgl.util.vector.Vector2f;

public class Jc_asm_testEffect implements WeaponEffectPluginWithInit,EveryFrameWeaponEffectPlugin,OnFireEffectPlugin,OnHitEffectPlugin,BeamEffectPlugin
{
	/**
	 * When true, info returns before building any text, but the hooks still fill both sets.
	 */
	protected static boolean disable = true;
	
	/**
	 * This set is static and never cleared. Its size is the number of distinct hash codes from
	 * every instance that has run any hook.
	 */
	protected static Set<Integer> ObjRec = new HashSet<>();
	
	/**
	 * Weapon frames and beam frames use separate timers so each reports on its own five-second
	 * cycle. A min and max both of 5 give a fixed period.
	 */
	protected IntervalUtil intervalEFWEP = new IntervalUtil(5f,5f);
	protected IntervalUtil intervalBEP = new IntervalUtil(5f,5f);
	protected Set<String> record = new HashSet<>();
	
	protected void info(String name)
	{
		if (disable) return;
		// The message reads name, distinct-instance count, hex hash, then every recorded hook
		// name. For example, "onFire - 2 - 1b6d3586 - init onFire". The HashSet order of the names
		// is not fixed.
		String text = name + " - " + ObjRec.size() + " - " + Integer.toHexString(hashCode()) + " -";
		for (String rec : record)
		{
			text = text + " " + rec;
		}
		
		
		Jc_asm_Util.addCombatMessage(text);
	}
	
	@Override
	public void onHit(DamagingProjectileAPI projectile, CombatEntityAPI target, Vector2f point, boolean shieldHit, ApplyDamageResultAPI damageResult, CombatEngineAPI engine)
	{
		String name = "onHit";
		record.add(name);
		ObjRec.add(hashCode());
		
		info(name);
	}
	
	@Override
	public void onFire(DamagingProjectileAPI projectile, WeaponAPI weapon, CombatEngineAPI engine)
	{
		String name = "onFire";
		record.add(name);
		ObjRec.add(hashCode());
		
		info(name);
	}
	
	@Override
	public void advance(float amount, CombatEngineAPI engine, WeaponAPI weapon)
	{
		String name = "advance";
		record.add(name);
		ObjRec.add(hashCode());
		// intervalElapsed is true only on the frame where five seconds have built up.
		intervalEFWEP.advance(amount);
		
		if (intervalEFWEP.intervalElapsed())
			info(name);
	}
	
	@Override
	public void init(WeaponAPI weapon)
	{
		String name = "init";
		record.add(name);
		ObjRec.add(hashCode());
		
		info(name);
	}
	
	@Override
	public void advance(float amount, CombatEngineAPI engine, BeamAPI beam)
	{
		String name = "beam";
		record.add(name);
		ObjRec.add(hashCode());
		intervalBEP.advance(amount);
		
		if (intervalBEP.intervalElapsed())
			info(name);
	}
}
