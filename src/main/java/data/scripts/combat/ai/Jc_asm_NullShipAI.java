/*
 * Implements the ShipAIPlugin hooks as no-ops so that subclasses override only what they need.
 * needsRefit is false here, and the flags and config objects are created once per instance and
 * handed back by their getters.
 */
package data.scripts.combat.ai;

import com.fs.starfarer.api.combat.ShipAIConfig;
import com.fs.starfarer.api.combat.ShipAIPlugin;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipwideAIFlags;
import com.fs.starfarer.api.fleet.FleetMemberAPI;

/**
 * 空白的包装AI类
 */
public class Jc_asm_NullShipAI implements ShipAIPlugin {

	protected FleetMemberAPI member;
	protected ShipAPI ship;

	//标志符与配置
	protected ShipwideAIFlags flags = new ShipwideAIFlags();
	protected ShipAIConfig config = new ShipAIConfig();

	public Jc_asm_NullShipAI(FleetMemberAPI member,ShipAPI ship) {
		this.member = member;
		this.ship = ship;
	}

	/**
	 * 强制推迟开火
	 * @param amount
	 */
	public void setDoNotFireDelay(float amount) {
	}

	/**
	 * 立刻重新评估局势
	 */
	public void forceCircumstanceEvaluation() {
	}

	/**
	 * 更新并计时
	 * @param amount
	 */
	public void advance(float amount) {
	}

	@Override
	public boolean needsRefit() {
		return false;
	}
	
	@Override
	public ShipwideAIFlags getAIFlags() {
		// The same flags object is returned on every call, so flags set by callers persist across
		// frames.
		return flags;
	}

	/**
	 * 取消当前的机动
	 */
	@Override
	public void cancelCurrentManeuver() {
	}
	
    @Override
    public ShipAIConfig getConfig() {
        return config;
    }
}
