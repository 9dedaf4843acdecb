package data.scripts.weapons;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BeamAPI;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.EmpArcEntityAPI;
import com.fs.starfarer.api.combat.EveryFrameWeaponEffectPlugin;
import com.fs.starfarer.api.combat.WeaponAPI;

import data.scripts.hullmods.Jc_auto_civ_mod;

import java.awt.Color;

/**
 * While the weapon has a beam, finds the ship's jc_pod_mg weapon and keeps one visual EMP arc from
 * that weapon's first fire point to the beam's end while the beam has a target. It then asks the
 * Jc_auto_civ_mod pod layer, if the layer is present and its data_recorded is 2 or less, for a 1.5
 * speed multiplier and render weights for jc_pod_mg on the next frame.
 */
public class Jc_emppod_Effect implements EveryFrameWeaponEffectPlugin {
	
	/**
	 * This field is kept across frames so only one arc exists at a time. A new arc is made only
	 * when the old one has expired or left play.
	 */
	protected EmpArcEntityAPI emparc = null;
	
	@Override
	public void advance(float amount, CombatEngineAPI engine, WeaponAPI weapon) {
		if (!weapon.getBeams().isEmpty() && weapon.getBeams().get(0) != null) {
			BeamAPI beam = weapon.getBeams().get(0);
			WeaponAPI weap = null;
			for (WeaponAPI w : weapon.getShip().getAllWeapons()) {
				if (w.getId().equals("jc_pod_mg")) {
					weap = w;
					break;
				}
			}
			// Without a jc_pod_mg on the ship, neither the arc nor the layer request happens.
			if (weap == null) return;
			if (beam.getDamageTarget() != null && (emparc == null || emparc.isExpired() || !Global.getCombatEngine().isEntityInPlay(emparc))) {
				emparc = Global.getCombatEngine().spawnEmpArcVisual(weap.getFirePoint(0), weapon.getShip(), beam.getTo(), beam.getDamageTarget(), 20f, weapon.getSpec().getGlowColor(), new Color(255, 255, 255, 255));
				emparc.setCoreWidthOverride(13.400001f);
				emparc.setSingleFlickerMode();
			}
			
			Jc_auto_civ_mod.Jc_auto_pod_layer layer = Jc_auto_civ_mod.getCLRP();
			if (layer != null && layer.data_recorded <= 2) {
				// The type picks the weight order. Type 0 gives (1, 0.25, 0.5), type 1 gives (0.5,
				// 1, 0.25) and any other type gives (0.25, 0.5, 1).
				int type = layer.getType();
				layer.setSpeedMultNextFrame(1.5f, 2);
				float h = 1f;
				float l = 0.5f;
				float l2 = 0.25f;
				if (type == 0) {
					layer.setRenderNextFrame(weap, h, l2, l, 2);
					return;
				}
				if (type == 1) {
					layer.setRenderNextFrame(weap, l, h, l2, 2);
					return;
				}
				layer.setRenderNextFrame(weap, l2, l, h, 2);
			}
		}
	}

}
