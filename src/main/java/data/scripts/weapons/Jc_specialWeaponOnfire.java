/*
 * Tags every projectile this weapon fires and gives the firing ship one damage listener. The
 * listener cuts damage to 1 percent for projectiles whose spec id is in PROJ_IDS and that lack the
 * tag, meaning they were created without passing through this onFire. Tagged projectiles and all
 * other spec ids deal normal damage.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamageAPI;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.OnFireEffectPlugin;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.combat.listeners.DamageDealtModifier;

import java.util.HashSet;
import java.util.Set;

import org.lwjgl.util.vector.Vector2f;

public class Jc_specialWeaponOnfire implements OnFireEffectPlugin {
	public static final String KEY = "jc_specialWeapon_noCodeSpawn";
	public static final float MULT = 0.01f;//特化武器克制用，伤害变成此倍数
	/**
	 * A mutable static set, so spec ids added elsewhere at runtime are also reduced when untagged.
	 */
	public static Set<String> PROJ_IDS = new HashSet<>();

	static {
		PROJ_IDS.add("jc_sf7e_shot");//重武器系统
		PROJ_IDS.add("jc_sf_railgun_shot");//黑棺
	}

	@Override
	public void onFire(DamagingProjectileAPI projectile, WeaponAPI weapon, CombatEngineAPI engine) {
		//发射时添加标记说不用自己生成的
		projectile.setCustomData(KEY, true);

		ShipAPI ship = projectile.getSource();
		if(ship != null) {
			// The class check keeps one listener per ship. Repeated listeners would each apply the
			// 0.01 multiplier.
			if(!ship.hasListenerOfClass(Jc_specialWeaponDLis.class)) {
				ship.addListener(new Jc_specialWeaponDLis());
			}
		}
	}

	public static class Jc_specialWeaponDLis implements DamageDealtModifier {
		@Override
		public String modifyDamageDealt(Object param, CombatEntityAPI target, DamageAPI damage, Vector2f point, boolean shieldHit) {
			if(param instanceof DamagingProjectileAPI) {
				DamagingProjectileAPI proj = (DamagingProjectileAPI) param;

				if(PROJ_IDS.contains(proj.getProjectileSpecId())) {
					//正常发射的不管，只削弱代码生成的
					if(proj.getCustomData().containsKey(KEY)) return null;

					// Using KEY as the modifier id means a second modifyMult under the same id
					// replaces the first instead of stacking.
					damage.getModifier().modifyMult(KEY, MULT);

					// Returning KEY reports the damage as modified. Returning null reports it as
					// unchanged.
					return KEY;
				}
			}

			return null;
		}//param damage
	}//listener
}
