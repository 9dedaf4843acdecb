/*
 * Performs a one-shot conversion. Once the mod is applied to a player-fleet ship, it takes
 * NEED_CORE alpha cores from cargo and removes itself from the variant. It then gives the
 * integrated AI captain a new name, a new portrait, two extra levels and the jc_auto_omega_effect
 * skill. isApplicableToShip requires a succeeded bounty, enough cores in cargo, an automated hull
 * and an unremovable AI core of level 4. Because the captain then holds the effect skill, the same
 * captain cannot be converted twice.
 */
package data.scripts.hullmods;

import com.fs.starfarer.api.GameState;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.characters.FullName;
import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.util.Misc;

import data.scripts.Jc_asm_Util;

public class Jc_auto_omega extends BaseHullMod{

	/**
	 * Number of alpha cores taken from cargo per conversion; also shown as description parameter
	 * 0.
	 */
	public static final float NEED_CORE = 10f;
	
    public void applyEffectsAfterShipCreation(ShipAPI ship, String id) {
        // Only player-fleet ships convert, since applyomega charges the player's cargo.
        if (isInPlayerFleet(ship)) {
            applyomega(ship);
        }
    }
	
	
    public String getDescriptionParam(int index, ShipAPI.HullSize hullSize) {
        if(index == 0) return ""+(int)(NEED_CORE);
        return null;
    }

    public boolean isApplicableToShip(ShipAPI ship) {
        if(!showInRefitScreenModPickerFor(ship)) return false;
		if(Global.getCurrentState() == GameState.TITLE) return false;
        // The quantity is compared as a float, so exactly 10 cores passes.
        if (Global.getSector().getPlayerFleet().getCargo().getCommodityQuantity("alpha_core") < NEED_CORE) return false;
        if (!ship.getVariant().hasHullMod("automated")) return false;
        if (ship.getCaptain() == null || !ship.getCaptain().isAICore()) return false;
        if (!Misc.isUnremovable(ship.getCaptain())) return false;
		// The level is rounded, so any value from 3.5 up to but not including 4.5 counts as 4.
		if (Math.round(Jc_asm_Util.getAICoreLevel(ship.getCaptain().getAICoreId())) != 4) return false;
        // A captain who already has the effect skill is refused, which stops repeat conversions.
        if (ship.getCaptain().getStats().hasSkill("jc_auto_omega_effect")) return false;
        return super.isApplicableToShip(ship);
    }

    public String getUnapplicableReason(ShipAPI ship) {
        if(!showInRefitScreenModPickerFor(ship)) return "无法安装";
		if(Global.getCurrentState() == GameState.TITLE) return "无法在这里使用";
        if (Global.getSector().getPlayerFleet().getCargo().getCommodityQuantity("alpha_core") < NEED_CORE) return "拥有的阿尔法AI核心数量不足";
        if (!ship.getVariant().hasHullMod("automated")) return "只能安装在自动化舰船上";
        if (ship.getCaptain() == null || !ship.getCaptain().isAICore()) return "必须完全集成阿尔法(或同级的)AI核心";
        if (!Misc.isUnremovable(ship.getCaptain())) return "必须完全集成阿尔法(或同级的)AI核心";
		if (Math.round(Jc_asm_Util.getAICoreLevel(ship.getCaptain().getAICoreId())) != 4) return "必须完全集成阿尔法(或同级的)AI核心";
        if (ship.getCaptain().getStats().hasSkill("jc_auto_omega_effect")) return "已经拥有该效果";
        return super.getUnapplicableReason(ship);
    }

	protected void applyomega(ShipAPI ship) {
        // The mod removes itself first, so later ship rebuilds have nothing left to convert.
        ship.getVariant().removeMod(spec.getId());
        FleetMemberAPI member = ship.getFleetMember();
        // The core count was checked in isApplicableToShip when the mod was installed; here the
        // cores are simply removed and the cargo re-sorted.
        Global.getSector().getPlayerFleet().getCargo().removeCommodity("alpha_core", NEED_CORE);
        Global.getSector().getPlayerFleet().getCargo().sort();
        
        String text = "已从货舱移除10个阿尔法AI核心, "+member.getShipName()+"("+member.getHullSpec().getNameWithDesignationWithDashClass()+")获得了欧米伽的力量。";
        Jc_asm_Util.addStandardCampaignMessage(spec.getDisplayName(), text, spec.getSpriteName(), null, null);
        // The text goes to the campaign log through Jc_asm_Util and, when the campaign UI is
        // available, also to the on-screen message display.
        if (Global.getSector().getCampaignUI() != null && Global.getSector().getCampaignUI().getMessageDisplay() != null) {
            Global.getSector().getCampaignUI().getMessageDisplay().addMessage(text);
        }
        
		FullName omeganame = new FullName(Global.getSettings().getCommoditySpec("omega_core").getName(), "", FullName.Gender.ANY);
        member.getCaptain().setPortraitSprite("graphics/portraits/characters/omega.png");
        member.getCaptain().setName(omeganame);
        // The captain gains two levels on top of the current level, and the effect skill is set to
        // level 2; the name comes from the omega_core commodity spec.
        member.getCaptain().getStats().setLevel(member.getCaptain().getStats().getLevel() + 2);
        member.getCaptain().getStats().setSkillLevel("jc_auto_omega_effect", 2f);
        
        Jc_asm_Util.refreshRefitUI();
    }

    /**
     * The mod is listed, and can be applied, only after Jc_asm_Util.isHVBSucceeded reports the
     * jc_asm_bounty_1 bounty as succeeded.
     */
    public boolean showInRefitScreenModPickerFor(ShipAPI ship){
        return Jc_asm_Util.isHVBSucceeded("jc_asm_bounty_1");
    }	
}
