/*
 * On firing, attaches a spinning sprite layer to the projectile and, half the time, tries to
 * activate the shot by charging flux to the ship whose shield covers the weapon. An active shot is
 * tagged with KEY_ACTIVE and gets three EMP-arc visuals. isActive reads that tag, both to pick the
 * sprite here and to decide hit behaviour. getShieldShip searches the weapon's ship, then its
 * parent station, then the child modules.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEngineLayers;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.OnFireEffectPlugin;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ViewportAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.graphics.SpriteAPI;
import com.fs.starfarer.api.util.Misc;

import data.scripts.Jc_asm_Util;

import java.awt.Color;
import java.util.Iterator;

import org.lwjgl.util.vector.Vector2f;

public class Jc_sf_macroatom_OnFireEffect implements OnFireEffectPlugin
{
	//键是否激活
	public static final String KEY_ACTIVE="jc_sf_macroatom_active";
	public static final float FLUX_DAMAGE=800f;
	public static final float ACTIVE_CHANCE=0.5f;
	
	public static final float ATOM_TURN_RATE=360f;
	public static final float ATOM_RADIUS=24f;
	public static final float ATOM_RADIUS_ACTIVE=ATOM_RADIUS+1f;
	public static final float ATOM_FADING=0.25f;
	public Jc_sf_macroatom_OnFireEffect()
	{
	}
	@Override
	public void onFire(DamagingProjectileAPI projectile, WeaponAPI weapon, CombatEngineAPI engine)
	{
		// The layer is added before the null-weapon check, so a shot fired with no weapon still
		// gets its sprite.
		Jc_asm_Util.addStandardCombatLayer(new MALayer(projectile));
		if(weapon==null)
			return;
		boolean active=true;
		// Random values of 0.5 or more leave the shot inactive, so activation is attempted half
		// the time.
		if(Math.random()>=ACTIVE_CHANCE)
			active=false;
		if(active)
		{
			//激活需要覆盖武器的护盾承受幅能
			ShipAPI shieldShip=getShieldShip(weapon);
			if(shieldShip!=null&&shieldShip.getFluxTracker()!=null)
			{
				// The flux cost is 800 scaled by the energy-weapon flux cost modifier, the
				// shield's flux per point of damage and the shield damage-taken multiplier. With
				// no modifiers and 0.8 flux per damage, the cost is 640.
				float flux = shieldShip.getMutableStats().getEnergyWeaponFluxCostMod().computeEffective(FLUX_DAMAGE);
				flux *= shieldShip.getShield().getFluxPerPointOfDamage();
				flux *= shieldShip.getMutableStats().getShieldDamageTakenMult().getModifiedValue();
				// The return value of increaseFlux decides activation, so a refused increase
				// leaves the shot inactive. Having no shield ship also leaves it inactive.
				active=shieldShip.getFluxTracker().increaseFlux(flux, false);
			}
			else
			{
				active=false;
			}
		}
		
		if(active)
		{
			projectile.setCustomData(KEY_ACTIVE,true);
			if(engine!=null&&weapon.getShip()!=null)
			{
				for(int i=0;i<3;i++)
				{
					// Each arc runs from the projectile to a random point 50 to 75 units away.
					Vector2f visutalTo=Misc.getPointWithinRadiusUniform(projectile.getLocation(), 50f, 75f, Misc.random);
					engine.spawnEmpArcVisual(projectile.getLocation(), projectile, visutalTo, weapon.getShip(),
							16f, new Color(255,50,50,160), new Color(200,200,200,160)).setSingleFlickerMode();
				}
			}
		}

	}
	
	public static ShipAPI getShieldShip(WeaponAPI weapon)
	{
		Vector2f weaponLoc=weapon.getLocation();
		ShipAPI ship=weapon.getShip();
		if(ship==null)return null;
		// The first match wins: the weapon's own ship, then the parent station, then the first
		// child module in list order whose shield arc covers the weapon position. Returns null if
		// none does.
		if(ship.getShield()!=null&&ship.getShield().isWithinArc(weaponLoc))
		{
			return ship;
		}
		if(ship.isStationModule()&&ship.getParentStation()!=null)
		{
			ship=ship.getParentStation();
		}
		if(ship.getShield()!=null&&ship.getShield().isWithinArc(weaponLoc))
		{
			return ship;
		}
		if(ship.isStation()||ship.isShipWithModules())
		{
			for(ShipAPI s:ship.getChildModulesCopy())
			{
				if(s.getShield()!=null&&s.getShield().isWithinArc(weaponLoc))
				{
					return s;
				}
			}
		}
		return null;
	}
	
	public static boolean isActive(DamagingProjectileAPI proj)
	{
		// The shot counts as active only if the key is present and its value is true. Projectiles
		// without the key count as inactive.
		if(proj!=null&&proj.getCustomData().containsKey(KEY_ACTIVE)&&
				(Boolean)proj.getCustomData().get(KEY_ACTIVE))
		{
			return true;
		}
		return false;
	}
	
	public static class MALayer implements Jc_asm_Util.LayerDataAPI
	{
		protected DamagingProjectileAPI proj;
		protected float ang=0f;
		/**
		 * Counts down from 0.25 seconds, but only while the projectile is fading. It drives both
		 * the alpha and expiry.
		 */
		protected float fadingTime=ATOM_FADING;

		public MALayer(DamagingProjectileAPI proj)
		{
			this.proj=proj;
		}

		@Override
		public void advance(float amount)
		{
			ang += ATOM_TURN_RATE*amount;
			if(ang>360f)ang-=360;
			if(proj.isFading())
				fadingTime-=amount;
		}

		@Override
		public void render(ViewportAPI viewport)
		{
			if(Jc_asm_Util.outOfView(proj.getLocation(), viewport, ATOM_RADIUS_ACTIVE*1.5f))
				return;
			float alpha=1f;
			if(proj.isFading())
			{
				// After 0.1 seconds of fading, alpha is 0.6, so an active sprite shrinks to 30
				// units at 60% opacity.
				alpha=fadingTime/ATOM_FADING;
			}
			String spriteName="jc_sf_macroatom2";
			float size=48f;
			if(isActive(proj))
			{
				size=50f;
				spriteName="jc_sf_macroatom1";
			}
			SpriteAPI sp=Global.getSettings().getSprite("jc_asm", spriteName);
			sp.setAdditiveBlend();
			sp.setSize(size*alpha, size*alpha);
			sp.setAngle(ang);
			sp.setAlphaMult(alpha);
			sp.renderAtCenter(proj.getLocation().getX(), proj.getLocation().getY());
		}

		@Override
		public boolean isExpired()
		{
			return (!Global.getCombatEngine().isEntityInPlay(proj))||fadingTime<=0f;
		}

		@Override
		public CombatEngineLayers getLayer()
		{
			return CombatEngineLayers.ABOVE_SHIPS_AND_MISSILES_LAYER;
		}
	}
}
