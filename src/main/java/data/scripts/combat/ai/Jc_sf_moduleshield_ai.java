/*
 * Guides a ship whose shielding comes from front, left and right child modules. Each advance first
 * points the config location at the ship itself and finds the main weapons and modules. It then
 * sets or clears the back-off and broadside-preference AI flags, and only then delegates to the
 * superclass advance. Flags are set with a 0.15 duration and re-decided every frame. The static
 * checks treat a module facing within 10 degrees of the ship as a front module and every other
 * module as a side.
 */
package data.scripts.combat.ai;

import com.fs.starfarer.api.combat.ShipAIPlugin;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipwideAIFlags.AIFlags;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.util.Misc;

import data.scripts.Jc_asm_Util;

import java.util.HashSet;
import java.util.Set;

/**
 * 环灵船的护盾模块ai
 *
 */
public class Jc_sf_moduleshield_ai extends Jc_asm_CoreShipAI {

	/**
	 * Null until the first loadComponents call, then holds every weapon with the main-gun id; it
	 * may end up empty.
	 */
	protected Set<WeaponAPI> main = null;
	/**
	 * A slot left null makes loadComponents rescan the child modules every frame.
	 */
	protected ShipAPI front = null;
	protected ShipAPI left = null;
	protected ShipAPI right = null;
	protected Jc_asm_Util.AsmShipAIConfig config;
	protected boolean isRW = false;

	public Jc_sf_moduleshield_ai(FleetMemberAPI member, ShipAPI ship,ShipAIPlugin coreAI) {
		super(member, ship,coreAI);
		// The custom Checker makes shouldBackOff use the module flux rules below instead of the
		// default check.
		config = new Jc_asm_Util.AsmShipAIConfig(ship);
		config.check = new Checker();//绑定特殊的后退检查
	}
	@Override
	public void advance(float amount) {
		config.locationOverride = ship.getLocation();//每帧强制让ai吧自己当做套娃点
		loadComponents();
		advanceBefore(amount);
		// The flags are already written for this frame when the superclass advance runs.
		super.advance(amount);
	}
	protected void advanceBefore(float amount) {
		// Back-off is decided fresh each frame: it is set for 0.15 when the checker asks for it
		// and cleared at once otherwise.
		if (ship.getAIFlags()!=null) {
			if (config.check.shouldBackOff(config)) {
				ship.getAIFlags().setFlag(AIFlags.BACK_OFF, 0.15f);
			} else {
				ship.getAIFlags().unsetFlag(AIFlags.BACK_OFF);
			}
		}
		if (ship.isPhased()) {//相位状态
			setFlag(false,false);//不处理任何中线相关的东西
			return;
		}
		//主炮充能或开火时不换线
		boolean mainReady = false;
		if (main!=null) {
			for (WeaponAPI weap:main) {
				if (weap.isDisabled()) continue;
				if (Jc_asm_Util.isChargingUp(weap) || Jc_asm_Util.isActive(weap)) {
					mainReady = true;
					break;
				}
			}
		}
		if (mainReady) {
			setFlag(false,false);
			return;
		}
		//判断当前中线
		float frontL = 0f;
		float leftL = 1f;
		float rightL = 1f;
		if (front!=null) {
			frontL = front.getFluxLevel();
			if (front.getFluxTracker()!=null && front.getFluxTracker().isOverloadedOrVenting()) frontL = 1f;
		}
		if (frontL<0.75f) {
			setFlag(false,false);//中线没热
			return;
		}
		if (left!=null) {
			leftL = left.getFluxLevel();
			if (left.getFluxTracker()!=null && left.getFluxTracker().isOverloadedOrVenting()) leftL = 1f;
		}
		if (right!=null) {
			rightL = right.getFluxLevel();
			if (right.getFluxTracker()!=null && right.getFluxTracker().isOverloadedOrVenting()) rightL = 1f;
		}
		
		if (leftL>=frontL && rightL>=frontL) {//两侧都不比中线好
			setFlag(false,false);
			return;
		}
		//换线：中线过热且有线可以换了。如果已经过载了则不管三七二十一直接换，或者算算数硬换
		boolean isLeft = true;
		float minL = leftL;
		if (rightL<leftL) {
			isLeft = false;
			minL = rightL;
		}
		if (frontL>0.99f || minL<frontL/2f) {
			if (isLeft) {
				setFlag(true,false);
			} else {
				setFlag(false,true);
			}
		} else {
			setFlag(false,false);
		}
		
	}
	/**
	 * Each requested side is set for 0.15 and any side not requested is cleared, so the callers
	 * here prefer at most one side.
	 */
	protected void setFlag(boolean left,boolean right) {//刷新侧舷偏好flag
		if (ship.getAIFlags()==null) return;
		if (left) {
			ship.getAIFlags().setFlag(AIFlags.PREFER_LEFT_BROADSIDE,0.15f);
		} else {
			ship.getAIFlags().unsetFlag(AIFlags.PREFER_LEFT_BROADSIDE);
		}
		if (right) {
			ship.getAIFlags().setFlag(AIFlags.PREFER_RIGHT_BROADSIDE,0.15f);
		} else {
			ship.getAIFlags().unsetFlag(AIFlags.PREFER_RIGHT_BROADSIDE);
		}
	}
	protected void loadComponents() {
		if (main==null) {
			main = new HashSet<>();
			for (WeaponAPI weap:ship.getAllWeapons()) {
				if ("jc_sf_ringwraith_main".equals(weap.getId())) {
					main.add(weap);
					isRW = true;
				}
			}
		}
		if (front==null || left==null || right==null) {
			for (ShipAPI module:ship.getChildModulesCopy()) {
				// A module within 10 degrees of facing+90 is taken as left, and one within 10
				// degrees of facing-90 as right. Other modules are ignored, and a later match
				// overwrites an earlier one.
				if (Misc.getAngleDiff(ship.getFacing(),module.getFacing())<10f) {//朝向相同的为前方模块
					front = module;
				} else if (Misc.getAngleDiff(ship.getFacing()+90f,module.getFacing())<10f) {
					left = module;
				} else if (Misc.getAngleDiff(ship.getFacing()-90f,module.getFacing())<10f) {
					right = module;
				}
			}
		}
	}
	public static class Checker extends Jc_asm_Util.AsmShipAIConfig.BaseAICheck {
		@Override
		public boolean shouldBackOff(Jc_asm_Util.AsmShipAIConfig config) {
			// Returns false when DO_NOT_BACK_OFF is set, unless the config ignores that flag;
			// otherwise it defers to the module check.
			ShipAPI ship = config.ship;
			if (!config.ignoreNoBackOff && ship.getAIFlags()!=null) {
				if (ship.getAIFlags().hasFlag(AIFlags.DO_NOT_BACK_OFF)) return false;
			}
			return shouldBackOffCheck(ship);
		}
	}
	//这里检查几遍主体的前后和侧面，如果要撤退就撤退
	public static boolean shouldBackOffCheck(ShipAPI ship) {
		// A front-facing module that is overloaded or venting forces a retreat at once. A front
		// module above 0.9 flux, or an overloaded or venting side module, each adds one strike,
		// and two strikes also force it, for example one hot front plus one overloaded wing.
		int disable = 0;
		for (ShipAPI module:ship.getChildModulesCopy()) {
			if (Misc.getAngleDiff(ship.getFacing(),module.getFacing())<10f) {
				if (module.getFluxTracker()!=null && module.getFluxTracker().isOverloadedOrVenting()) return true;//主体过载直接走
				if (module.getFluxLevel()>0.9f) disable++;//主体过热
			} else {
				if (module.getFluxTracker()!=null && module.getFluxTracker().isOverloadedOrVenting()) disable++;//翼面过载
			}
			if (disable>=2) return true;
		}
		return false;
	}
	//判断自身及各模块的幅能是否处于良好状态
	public static boolean goodCondition(ShipAPI ship,boolean very) {
		// These are the limits for the ship, front modules and side modules. Passing very lowers
		// them from 0.85/0.5/0.75 to 0.7/0.25/0.5. Any overloaded or venting module fails
		// regardless.
		float th0 = 0.85f;
		float th1 = 0.5f;
		float th2 = 0.75f;
		if (very) {
			th0 = 0.7f;
			th1 = 0.25f;
			th2 = 0.5f;
		}
		if (ship.getFluxLevel()>th0) return false;
		for (ShipAPI module:ship.getChildModulesCopy()) {
			if (module.getFluxTracker()!=null && module.getFluxTracker().isOverloadedOrVenting()) return false;
			if (Misc.getAngleDiff(ship.getFacing(),module.getFacing())<10f) {
				if (module.getFluxLevel()>th1) return false;
			} else {
				if (module.getFluxLevel()>th2) return false;
			}
		}
		return true;
	}
}
