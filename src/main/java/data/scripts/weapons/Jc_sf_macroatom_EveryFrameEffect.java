/*
 * Draws a spinning charge-up sprite at a weapon's first fire point. On its first combat frame with
 * a ship, the weapon plugin registers one MAWLayer through Jc_asm_Util. The layer then advances
 * the rotation every frame, renders only while the weapon is charging and not disabled, and
 * expires once the ship is a hulk or dead.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.GameState;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEngineLayers;
import com.fs.starfarer.api.combat.EveryFrameWeaponEffectPlugin;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ViewportAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.graphics.SpriteAPI;

import data.scripts.Jc_asm_Util;

import org.lwjgl.util.vector.Vector2f;

public class Jc_sf_macroatom_EveryFrameEffect implements EveryFrameWeaponEffectPlugin
{
	protected boolean init=false;
	@Override
	public void advance(float amount, CombatEngineAPI engine, WeaponAPI weapon)
	{
		ShipAPI ship=weapon.getShip();
		if(ship==null||Global.getCurrentState()!=GameState.COMBAT)
			return;
		
		if(!init)
		{
			// The flag belongs to each plugin instance, so each weapon registers its layer once
			// rather than every frame.
			init=true;
			Jc_asm_Util.addStandardCombatLayer(new MAWLayer(ship, weapon));
		}
	}


	public static class MAWLayer implements Jc_asm_Util.LayerDataAPI
	{
		protected WeaponAPI weapon;
		protected ShipAPI ship;
		/**
		 * The starting angle is random between 0 and 120 degrees, so separate sprites do not spin
		 * in step.
		 */
		protected float ang=120f*(float)Math.random();

		public MAWLayer(ShipAPI ship,WeaponAPI weapon)
		{
			this.weapon=weapon;
			this.ship=ship;
		}

		@Override
		public void advance(float amount)
		{
			ang += 360f*amount;
			// The sprite turns once per second. A single subtraction keeps the angle in range as
			// long as a frame lasts under a second.
			if(ang>360f)ang-=360;
		}

		@Override
		public void render(ViewportAPI viewport)
		{
			if(!Jc_asm_Util.isChargingUp(weapon))
				return;
			if(weapon.isDisabled())
				return;
            Vector2f loc=weapon.getFirePoint(0);
			if(Jc_asm_Util.outOfView(loc, viewport, 36f))
				return;
			SpriteAPI sp=Global.getSettings().getSprite("jc_asm", "jc_sf_macroatom2");
			// Size and opacity both follow the charge level. At 0.5 charge the sprite is 24 units
			// wide at half alpha.
			float size=48f*weapon.getChargeLevel();
			sp.setAdditiveBlend();
			sp.setSize(size, size);
			sp.setAngle(ang);
			sp.setAlphaMult(weapon.getChargeLevel());
			sp.renderAtCenter(loc.getX(), loc.getY());
		}

		@Override
		public boolean isExpired()
		{
			return (ship.isHulk()||!ship.isAlive());
		}

		@Override
		public CombatEngineLayers getLayer()
		{
			return CombatEngineLayers.ABOVE_SHIPS_AND_MISSILES_LAYER;
		}
	}
}
