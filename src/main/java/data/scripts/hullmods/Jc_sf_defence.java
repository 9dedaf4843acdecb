/*
 * Changes a ship's defensive stats and adds a once-per-battle guard against lethal hull damage.
 * Before creation it scales fuse stats, damage-taken multipliers and speed. After creation it
 * drops two conflicting hullmods. Each combat frame it attaches SFdefLis once. It then applies one
 * of two bonuses: shieldless ships get extra hull and armor reduction, and shielded ships get
 * hard-flux dissipation that grows as the active shield arc narrows. Installation requires
 * "jc_sf_base" and excludes the other protocol mods.
 */
package data.scripts.hullmods;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamageAPI;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.combat.listeners.AdvanceableListener;
import com.fs.starfarer.api.combat.listeners.DamageTakenModifier;
import com.fs.starfarer.api.combat.listeners.HullDamageAboutToBeTakenListener;
import com.fs.starfarer.api.impl.campaign.skills.NeuralLinkScript;
import com.fs.starfarer.api.impl.hullmods.PhaseAnchor;
import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;

import data.scripts.Jc_asm_Util;
import data.scripts.weapons.Jc_sf_fuse_main;

import java.awt.Color;

import org.lwjgl.util.vector.Vector2f;

public class Jc_sf_defence extends BaseHullMod {
	
	public void applyEffectsBeforeShipCreation(ShipAPI.HullSize hullSize, MutableShipStatsAPI stats, String id) {
		// The 0.9 and 0.8 multipliers match the 10% and 20% reductions stated in the tooltip.
		Jc_sf_fuse_main.getStats(stats, "jc_sf_fuse_target").modifyMult(id,0.9f);
		Jc_sf_fuse_main.getStats(stats, "jc_sf_fuse_decrease").modifyMult(id,0.8f);

		stats.getMaxSpeed().modifyMult(id,0.9f);
		stats.getHullDamageTakenMult().modifyMult(id, 0.9f);
		stats.getArmorDamageTakenMult().modifyMult(id, 0.9f);
		stats.getWeaponDamageTakenMult().modifyMult(id, 0.5f);
		stats.getEngineDamageTakenMult().modifyMult(id, 0.5f);
		stats.getZeroFluxSpeedBoost().modifyPercent(id, 5f);
	}

	// 移除不兼容的船插
	public void applyEffectsAfterShipCreation(ShipAPI ship, String id) {
		// These two removals match the exclusions checked in isApplicableToShip.
		ship.getVariant().removeMod("armoredweapons");
		ship.getVariant().removeMod("insulatedengine");
	}

	public void advanceInCombat(ShipAPI ship, float amount) {
		String key = "jc_sf_defence_combat";
		if (!ship.hasListenerOfClass(SFdefLis.class)) ship.addListener(new SFdefLis(ship));
		if (ship.getShield() == null) {
			// def starts at 0.9 and drops 0.05 for each weapon that is disabled but not
			// permanently or decoratively so. The loop stops once def reaches 0.7 or below. For
			// example, two such weapons give 0.8.
			float def = 0.9f;
			for (WeaponAPI weap : ship.getAllWeapons()) {
				if (weap.isDecorative() || !weap.isDisabled() || weap.isPermanentlyDisabled()) continue;
				def -= 0.05f;
				if (def <= 0.7f) break;
			}
			ship.getMutableStats().getHullDamageTakenMult().modifyMult(key, def);
			ship.getMutableStats().getArmorDamageTakenMult().modifyMult(key, def);
			// Clears the shield-branch modifier so that only one of the two branches is ever in
			// effect.
			ship.getMutableStats().getHardFluxDissipationFraction().unmodify(key);
			return;
		}
		// The threshold is half the full arc, clamped to 0.5–30 degrees. level is 1 at an active
		// arc of 0 and falls linearly to 0 at the threshold. With a 360-degree shield, thre is 30,
		// and an active arc of 15 gives level 0.5, which adds 0.3 to the dissipation fraction.
		float thre = ship.getShield().getArc() / 2f;
		thre = Jc_asm_Util.limitValue(thre, 0.5f, 30f);
		float level = ship.getShield().getActiveArc() / thre;
		level = 1f - Jc_asm_Util.limitValue(level, 0f, 1f);	
		// Undoes the shieldless branch in case the ship had no shield earlier in the battle.
		ship.getMutableStats().getHullDamageTakenMult().unmodify(key);
		ship.getMutableStats().getArmorDamageTakenMult().unmodify(key);
		ship.getMutableStats().getHardFluxDissipationFraction().modifyFlat(key, 0.6f * level);
	}

	public void addPostDescriptionSection(TooltipMakerAPI tooltip, ShipAPI.HullSize hullSize, ShipAPI ship, float width, boolean isForModSpec) {

		tooltip.addSectionHeading("基础效果", Alignment.MID, 8f);
		tooltip.addPara("{%s}融合临界值降低{%s}.", 6f, Misc.getPositiveHighlightColor(), new String[]{"-","10%"});
		tooltip.addPara("{%s}融合消散速率降低{%s}.", 6f, Misc.getPositiveHighlightColor(), new String[]{"-","20%"});
		tooltip.addPara("{%s}结构和装甲受到的伤害降低{%s}.", 6f, Misc.getPositiveHighlightColor(), new String[]{"-","10%"});
		tooltip.addPara("{%s}武器和引擎受到的伤害降低{%s}.", 6f, Misc.getPositiveHighlightColor(), new String[]{"-","50%"});
		tooltip.addPara("{%s}零幅能加速的速度提高{%s}.", 6f, Misc.getPositiveHighlightColor(), new String[]{"-","5%"});
		tooltip.addPara("{%s}最大航速降低{%s}.", 6f, Misc.getNegativeHighlightColor(), new String[]{"-","10%"});

		tooltip.addSectionHeading("特化防护", Alignment.MID, 8f);
		tooltip.addPara("{%s}当前护盾角度小于一定阈值时将获得至多{%s}的硬幅能排散能力，该效果会随着护盾角度增大至阈值而线性衰减至零，护盾角度阈值为{%s}且不超过最大护盾角度的一半.",
 6f, Misc.getPositiveHighlightColor(), new String[]{"-","60%", "30度"});
		tooltip.addPara("{%s}若舰船没有护盾，改为获得{%s}装甲和结构伤害减免，每有一个暂时性损坏的武器该效果数值便提高{%s}，至多提高至{%s}.", 6f, Misc.getPositiveHighlightColor(), new String[]{"-","10%", "5%","30%"});

		tooltip.addSectionHeading("应急保险", Alignment.MID, 8f);
		tooltip.addPara("{%s}当舰船将要承受致命伤害时，抵消这次伤害并在接下来的{%s}秒内免疫所有伤害，每场战斗只能触发一次.", 6f, Misc.getPositiveHighlightColor(), new String[]{"-","3"});
		tooltip.addPara("{%s}该效果会优先于相位锚定的紧急下潜效果触发.", 6f, Misc.getPositiveHighlightColor(), new String[]{"-"});
		tooltip.addPara("{%s}若驾驶者拥有精英相场调制，则效果触发时会立即排散{%s}硬幅能并恢复{%s}结构值.", 6f, Misc.getPositiveHighlightColor(), new String[]{"-","25%", "25%"});

		tooltip.addSectionHeading("不兼容的船插", Alignment.MID, 8f);
		tooltip.addPara("{%s}与炮塔装甲，发动机隔离性装配不兼容.", 6f, Misc.getNegativeHighlightColor(), new String[]{"-"});
	}

	// 应急保险：承受致命伤害时抵消并短暂免疫伤害，且优先于相位锚定触发
	public static class SFdefLis implements DamageTakenModifier,AdvanceableListener, HullDamageAboutToBeTakenListener {
		protected static final float TIME = 3f;

		protected ShipAPI ship;
		/**
		 * A value of -1 means the immunity is not running; only a positive remaining time blocks
		 * damage.
		 */
		protected float activeTimer = -1f;
		/**
		 * Set on the first lethal hit and never reset, which limits the effect to one trigger per
		 * listener.
		 */
		protected boolean done = false;
		/**
		 * Holds the ship's phase anchor listener while it is detached.
		 */
		protected PhaseAnchor.PhaseAnchorScript pas = null;
		public SFdefLis(ShipAPI ship) {
			this.ship = ship;
		}

		public String modifyDamageTaken(Object param, CombatEntityAPI target, DamageAPI damage, Vector2f point, boolean shieldHit) {
			String key = "jc_sf_defence_lis";
			if (activeTimer > 0f) {
				// A multiplier of 0 cancels all incoming damage while the timer runs.
				damage.getModifier().modifyMult(key, 0f);
				return key;
			}
			return null;
		}

		public void advance(float amount) {
			if (activeTimer > 0f) {
				activeTimer -= amount;
				ship.setJitterUnder(this, new Color(255, 165, 100, 255), 0.8f, 10, 1f, 6f);
			}

			// Until this guard fires, the first PhaseAnchorScript is stashed and every listener of
			// that class is removed each frame, so this guard always gets the first chance at a
			// lethal hit. After it fires, the stashed listener is re-added once and pas is
			// cleared.
			if(!done && ship.hasListenerOfClass(PhaseAnchor.PhaseAnchorScript.class)) {
				for (PhaseAnchor.PhaseAnchorScript p : ship.getListeners(PhaseAnchor.PhaseAnchorScript.class))  {
					pas = p;
					break;
				}
				ship.removeListenerOfClass(PhaseAnchor.PhaseAnchorScript.class);
			} else if (done && pas != null) {
				ship.addListener(pas);
				pas = null;
			}
		}

		public boolean notifyAboutToTakeHullDamage(Object param, ShipAPI ship, Vector2f point, float damageAmount) {
			// This fires when the incoming hull damage is at least the current hitpoints.
			// Returning true marks this hit as handled, and the 3-second immunity starts.
			if(!done && damageAmount >= this.ship.getHitpoints()) {
				Global.getCombatEngine().addFloatingText(point, "应急保险", NeuralLinkScript.getFloatySize(this.ship), Misc.getPositiveHighlightColor(), this.ship, 1f, 3f);
				activeTimer = TIME;
				done = true;

				if (this.ship.getCaptain() != null && this.ship.getCaptain().getStats() != null
				&& this.ship.getCaptain().getStats().getSkillLevel("field_modulation") >= 2f) {
					if (this.ship.getFluxTracker() != null) this.ship.getFluxTracker().decreaseFlux(ship.getMaxFlux() * 0.25f);
					// Healing is capped at max hitpoints. For example, with 1000 max and 50
					// current, the ship ends at 300.
					float hp = Math.min(this.ship.getMaxHitpoints(), this.ship.getHitpoints() + this.ship.getMaxHitpoints() * 0.25f);
					this.ship.setHitpoints(hp);
				}
				return true;
			}
			return false;
		}
	}

	@Override
	public boolean isApplicableToShip(ShipAPI ship) {
		if (ship.getVariant().hasHullMod("jc_sf_base")
		&& !ship.getVariant().hasHullMod("jc_sf_attack")
		&& !ship.getVariant().hasHullMod("jc_sf_balance")
		&& !ship.getVariant().hasHullMod("armoredweapons")
		&& !ship.getVariant().hasHullMod("insulatedengine"))  return true;
		return false;
	}

	@Override
	public String getUnapplicableReason(ShipAPI ship) {
		// The checks run in order, so the last message covers the remaining case: another upgrade
		// protocol is already installed.
		if (!ship.getVariant().hasHullMod("jc_sf_base")) return "仅能安装于 幽灵部队 舰船上"; 
		if (ship.getVariant().hasHullMod("armoredweapons")) return "不兼容于 炮塔装甲"; 
		if (ship.getVariant().hasHullMod("insulatedengine")) return "不兼容于 发动机隔离性装配"; 
		return "只能安装一种升级协议";

	}
}
