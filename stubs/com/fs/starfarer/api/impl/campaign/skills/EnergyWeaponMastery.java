// Stand-in for com.fs.starfarer.api.impl.campaign.skills.EnergyWeaponMastery from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.impl.campaign.skills;

import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamageAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.listeners.DamageDealtModifier;
import org.lwjgl.util.vector.Vector2f;

public class EnergyWeaponMastery {
	public static final float MIN_RANGE = 600f;

	public static class EWMDamageDealtMod implements DamageDealtModifier {
		protected ShipAPI ship;
		public EWMDamageDealtMod(ShipAPI ship) { this.ship = ship; }
		/**
		 * Leaves damage unchanged in this stub, while the game's version raises energy weapon
		 * damage.
		 */
		public String modifyDamageDealt(Object param, CombatEntityAPI target, DamageAPI damage, Vector2f point, boolean shieldHit) { return null; }
	}
}
