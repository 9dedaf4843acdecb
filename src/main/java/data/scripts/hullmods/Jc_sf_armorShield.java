/*
 * Gives the ship an armor-shield effect worth SA armor through Jc_ArmorShield once it is created,
 * and builds its tooltip in Chinese. The tooltip shows a short summary with a hint tinted between
 * gray and the button text color, or the full mechanism and a worked example while F1 is held.
 */
package data.scripts.hullmods;

import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;

import data.scripts.Jc_asm_Util;
import data.scripts.combat.Jc_ArmorShield;

import org.lwjgl.input.Keyboard;

public class Jc_sf_armorShield extends BaseHullMod {
    //护盾系统获得的装甲值
    public static final float SA = 100f;
    @Override
    public void applyEffectsAfterShipCreation(ShipAPI ship, String id) {
        Jc_ArmorShield.getOrCreateEffect(ship, SA);
    }

    @Override
    public void addPostDescriptionSection(TooltipMakerAPI tooltip, ShipAPI.HullSize hullSize, ShipAPI ship, float width, boolean isForModSpec) {
        tooltip.addSectionHeading("船插效果", Alignment.MID, 8f);
        // The three {%s} slots take 100, 200 and 15% in order, each drawn in the highlight color.
        tooltip.addPara("护盾系统获得{%s}装甲值。当战术系统激活时，护盾系统额外获得{%s}装甲值，并提高{%s}最小装甲比例。", 6f, Misc.getHighlightColor(),"100","200","15%");
        //缩伤机制
        if (Keyboard.isKeyDown(Keyboard.KEY_F1)) {
            tooltip.addSectionHeading("减伤机制", Alignment.MID, 8f);
            tooltip.addPara("为护盾额外添加了舰船装甲的减伤机制。减伤计算方式与装甲减伤的计算方式一致，包含装甲值、最小装甲比例、最大减伤率等机制。",6f);
            tooltip.addPara("其中最小装甲比例、最大减伤率的基础值与对应装甲属性的基础值一致。装甲完整度由当前硬幅能水平决定，硬幅能越高装甲完整度越低。",5f);
            tooltip.addPara("不会影响各伤害类型对护盾的伤害倍率。作用于舰船装甲本身的增益效果也不会对该系统生效。",5f);
            tooltip.addPara("与装甲系统类似，该效果对于单发伤害较低的弹丸或爆发输出较低的光束具有更强的减伤效果。",5f);
            //情况示例
            tooltip.addSectionHeading("情况示例", Alignment.MID, 8f);
            tooltip.addPara("假设当前护盾系统拥有100装甲值，硬幅能水平为40%，护盾受到伤害为50的动能弹丸攻击。由于硬幅能影响，此时装甲完整度为60%，因此实际装甲值为60，而动能弹丸基础可对护盾造成100伤害。则本次伤害衰减为原本的100/(100+60)=62.5%，即造成62.5点伤害，该伤害还会继续计算护盾效率。",6f);
        } else {
            //缩伤
            tooltip.addSectionHeading("减伤机制", Alignment.MID, 8f);
            tooltip.addPara("为护盾额外添加了舰船装甲的减伤机制。总体而言，该系统对于单发伤害较低的弹丸或爆发输出较低的光束具有更强的减伤效果，且效果会随着硬幅能水平升高而衰减。",6f);
            //帮助提示
            tooltip.addPara("按住F1查看详细机制", Jc_asm_Util.fadeColor(Misc.getGrayColor(), Misc.getButtonTextColor(), 0.5f), 6f);
        }
    }
}
