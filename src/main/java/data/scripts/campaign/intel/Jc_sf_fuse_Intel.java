/*
 * Builds an intel entry whose only detail view is a large two-column panel: the left column holds
 * fixed explanatory text under section headings, and the right column displays a cargo of the
 * listed weapons, fighter wings and hullmods, plus ships if any are listed. The display cargo is
 * built lazily by ensureHasCargo the first time the panel is drawn and then reused from a field.
 * The constructor flags the entry as important and unclicked, and getIntelTags files it under two
 * extra tags.
 */
package data.scripts.campaign.intel;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.comm.IntelInfoPlugin;
import com.fs.starfarer.api.fleet.FleetMemberType;
import com.fs.starfarer.api.impl.campaign.intel.BaseIntelPlugin;
import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.api.ui.CustomPanelAPI;
import com.fs.starfarer.api.ui.SectorMapAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;

import java.awt.Color;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

public class Jc_sf_fuse_Intel extends BaseIntelPlugin {
    /**
     * Transient, so it is not saved with the game; after a load it is null again and
     * ensureHasCargo rebuilds it on the next panel draw.
     */
    protected transient CargoAPI showCargo = null;


    //需要显示出来的船舶
    public static final List<String> SHIPS = Arrays.asList();

    //需要显示的武器
    public static final List<String> WEAPONS = Arrays.asList(
            "jc_sf_fusebeam_m",
            "jc_sf_fusecannon_m",
            "jc_sf_lrcannon_m",
            "jc_sf_fac_m",
            "jc_sf_fusebeam_l",
            "jc_sf_fusecannon_l",
            "jc_sf_lrcannon_l",
            "jc_sf_fac_l"
    );

    //需要显示的战机
    public static final List<String> WINGS = Arrays.asList(
            "jc_sf_bat_wing"
    );

    //需要显示的船插
    public static final List<String> MODS = Arrays.asList(
            "jc_sf_attack",
            "jc_sf_defence",
            "jc_sf_balance",
            "jc_sf_advancedFuse"
    );
    /**
     * Vertical paddings: PAD_INIT before the first heading of a column, PAD_HEAD before each later
     * heading, and PAD_LINE before each paragraph or display row.
     */
    public static final float PAD_INIT = 5;
    public static final float PAD_HEAD = 10;
    public static final float PAD_LINE = 6;
    public static final Color HL = Misc.getHighlightColor();


    /**
     * Both text columns are width/2 - space/2 - offset wide, and mid is a spacer exactly space
     * wide, so a 1000-wide panel gives columns of 490 + 4 + 490 = 984 and leaves 16 as margin.
     */
    public void createLargeDescription(CustomPanelAPI panel, float width, float height) {
        float offset = 8f;
        float space = 4f;
        //把panel分成两列
        TooltipMakerAPI outer = panel.createUIElement(width/2f - space/2f - offset, height, true);
        // Both columns are created scrollable, so text taller than the panel scrolls instead of
        // being cut off.
        TooltipMakerAPI inner = panel.createUIElement(width/2f - space/2f - offset, height, true);
        TooltipMakerAPI mid = panel.createUIElement(space, height, false);
        String headline;

        //左侧，大段文本
        outer.addSectionHeading("原理简介",Alignment.MID,PAD_INIT);
        headline = "{%s}融合是幽灵部队的部分武器所产生的效果，其本质是一种从高维空间作用于当前时空的爆炸。" +
                "相比于常规的爆破武器，融合爆炸更难以防御，同时幽灵部队的技术可以方便地控制爆炸触发的空间位置。";
        // In each addPara call the highlight arguments fill the %s slots in order; the leading "-"
        // fills the first slot as a highlighted bullet, so the number of arguments must match the
        // number of slots.
        outer.addPara(headline,PAD_LINE,HL,"-");

        headline = "{%s}产生融合爆炸需要提前对目标所在空间进行扰动，即用融合武器不断地击中目标，当扰动达到一定阈值" +
                "时爆炸就会产生，不过已经产生的扰动也会由于空间渐趋平缓的特性而缓慢消退。";
        outer.addPara(headline,PAD_LINE,HL,"-");

        headline = "{%s}这种空间爆炸的影响范围相当稳定，预设的爆炸范围之外很短的距离内就不会感受到丝毫的爆炸冲击波，" +
                "而爆炸冲击波在空间内部多次反射也大大增强了爆炸的破坏力。这种特性也使它非常适合精确打击地面目标。";
        outer.addPara(headline,PAD_LINE,HL,"-");

        headline = "{%s}当多个融合武器攻击同一个目标时，融合效果会按一定的规则相互叠加，共同产生作用。" +
                "同时攻击的武器越多就能越快地产生融合爆炸。";
        outer.addPara(headline,PAD_LINE,HL,"-");

        outer.addSectionHeading("基础机制",Alignment.MID,PAD_HEAD);
        headline = "{%s}融合武器的介绍信息上均标注有融合效果词条，一般会包括{%s}、{%s}、{%s}、{%s}、{%s}等词条。";
        outer.addPara(headline,PAD_LINE,HL,"-","累积速率/累积量","消散速率","临界值","爆炸伤害","爆炸半径");

        headline = "{%s}当融合武器命中目标舰船时，会依据这些词条，为目标累积{%s}，当{%s}达到{%s}时就会触发融合爆炸，" +
                "在对应的半径内造成对应的伤害。爆炸触发时累积的效果将被清除。";
        outer.addPara(headline,PAD_LINE,HL,"-","融合值","融合值","临界值");

        headline = "{%s}射弹类武器带有{%s}词条，而光束类武器带有{%s}词条，分别表示每发射弹和每秒的{%s}累积效果。";
        outer.addPara(headline,PAD_LINE,HL,"-","累积量","累积速率","融合值");

        headline = "{%s}{%s}会始终处于衰减状态，每秒的衰减量取决于{%s}，衰减为零时累积的效果将被清除。";
        outer.addPara(headline,PAD_LINE,HL,"-","融合值","消散速率");

        headline = "{%s}融合爆炸会造成范围的{%s}，对护盾施加{%s}。融合爆炸伤害视为攻击者的{%s}伤害。" +
                "若有多艘舰船攻击同一个目标共同累积{%s}，则按最后一次攻击者计算。";
        outer.addPara(headline,PAD_LINE,HL,"-","能量伤害","硬幅能","能量武器","融合值");


        outer.addSectionHeading("进阶机制",Alignment.MID,PAD_HEAD);
        headline = "{%s}除上述词条外，部分融合武器还具有{%s}、{%s}、{%s}等词条。";
        outer.addPara(headline,PAD_LINE,HL,"-","融合因数","爆炸EMP伤害","爆炸伤害类型");

        headline = "{%s}不同种类融合武器攻击同一个目标，目标融合的{%s}、{%s}、{%s}、{%s}、{%s}会变为这些武器对应数值" +
                "关于其{%s}的加权平均值，默认的{%s}为零。";
        outer.addPara(headline,PAD_LINE,HL,"-","消散速率","临界值","爆炸伤害","爆炸半径","爆炸EMP伤害","融合因数","爆炸EMP伤害");

        headline = "{%s}{%s}默认为武器的装配点，对于无装配点的内置武器默认为{%s}。确定爆炸伤害类型时{%s}的优先级最低，" +
                "其余伤害类型以{%s}较高者优先。";
        outer.addPara(headline,PAD_LINE,HL,"-","融合因数","7/15/30","能量伤害","融合因数");

        outer.addSectionHeading("融合增益",Alignment.MID,PAD_HEAD);
        headline = "{%s}部分幽灵部队的船插带有提高自身融合武器属性的增益效果，例如提高{%s}，降低{%s}或{%s等}。";
        outer.addPara(headline,PAD_LINE,HL,"-","累积速率","消散速率","临界值");

        headline = "{%s}由于这些增益效果的存在，同种融合武器产生的融合效果也可能是不同的，这些同种武器产生的不同效果的每项属性均会分别按照{%s}者计算。";
        outer.addPara(headline,PAD_LINE,HL,"-","最优");

        outer.addSectionHeading("空白融合",Alignment.MID,PAD_HEAD);
        headline = "{%s}一些融合武器的词条仅包括{%s}属性，这种效果被称为空白融合，其作用是辅助其它融合效果累积{%s}，这类效果的其它属性不会加入均值计算。";
        outer.addPara(headline,PAD_LINE,HL,"-","累积速率/累积量","融合值");

        headline = "{%s}若一个目标只受到过空白融合的影响，且在短时间内没有受到任何融合效果，则累积的空白{%s}会自行消退。";
        outer.addPara(headline,PAD_LINE,HL,"-","融合值");



        //右侧，武器舰船的展示
        //只显示拥有融合武器的舰船，或者自带有融合相关效果的舰船和插件

        ensureHasCargo();

        inner.addSectionHeading("带有融合相关效果的舰船、武器、战机和船插",Alignment.MID,PAD_INIT);
        if(!SHIPS.isEmpty()){
            // Ships live in the cargo's mothballed fleet, so they are shown from a copy of that
            // member list rather than through showCargo.
            inner.showShips(showCargo.getMothballedShips().getMembersListCopy(),10,true,PAD_LINE);
        }
        inner.showCargo(showCargo,30,true,PAD_LINE);



        // Anchoring outer top-left, inner top-right and mid top-centre leaves the spacer between
        // the two columns.
        panel.addUIElement(outer).inTL(0,0);
        panel.addUIElement(inner).inTR(0,0);
        panel.addUIElement(mid).inTMid(0);
    }





    private void ensureHasCargo() {
        // Returns early when the cargo was already built, so the items are added only once per
        // load.
        if (showCargo != null) return;
        showCargo = Global.getFactory().createCargo(true);
        showCargo.initMothballedShips("player"); // need to do this before adding any ships to it
        for (String id : SHIPS) {
            // Each ship id gets "_Hull" appended, so SHIPS entries are base ids.
            showCargo.addMothballedShip(FleetMemberType.SHIP, id + "_Hull" , null);
        }
        for (String id : WEAPONS) {
            // One of each item is enough because the cargo exists only for display.
            showCargo.addWeapons(id, 1);
        }
        for (String id : WINGS) {
            showCargo.addFighters(id, 1);
        }
        for (String id : MODS) {
            showCargo.addHullmods(id, 1);
        }

        // Sorting is done once here after all items are added, so their display order does not
        // depend on the order of the lists above.
        showCargo.sort();
    }

    public String getIcon() {
        return "graphics/jc/factions/jc_sf_crest.png";
    }

    /**
     * With no small description, selecting the entry opens only the panel from
     * createLargeDescription.
     */
    public boolean hasSmallDescription() {
        return false;
    }

    public boolean hasLargeDescription() {
        return true;
    }



    public Jc_sf_fuse_Intel() {
        // Both are BaseIntelPlugin fields: the entry starts marked important and not yet opened.
        important = true;
        neverClicked = true;
    }


    protected String getName() {
        return "融合";
    }



    protected void addBulletPoints(TooltipMakerAPI info, IntelInfoPlugin.ListInfoMode mode, boolean isUpdate, Color tc, float initPad) {
        // The list entry shows a single fixed line in the given text colour, the same for every
        // mode and update.
        info.addPara("武器机制说明", initPad, tc);
    }

    @Override
    public Set<String> getIntelTags(SectorMapAPI map) {
        // The new tags are added to the set built by the superclass, so the default tags stay and
        // the entry also appears under the "Story" and "jc_sf" filters.
        Set<String> tags = super.getIntelTags(map);
        tags.add("Story");
        tags.add("jc_sf");
        return tags;
    }
}
