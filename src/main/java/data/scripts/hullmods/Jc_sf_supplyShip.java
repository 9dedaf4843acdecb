/*
 * Turns a ship into a cargo, fuel or crew carrier: `init` picks the kind from the hull mod id's
 * suffix and stores it in `type`. Before ship creation it adds 2000 to the matching capacity. If
 * the ship is in the player fleet with the automated hull mod, it may also scale all three
 * capacities down and cut max combat readiness. On each campaign update it finds the other
 * player-fleet ship with the highest matching need and keeps a 0.1-day `SupplyBuff` on it that
 * multiplies that need by `MULT`, so the buff lapses soon after it stops being refreshed.
 */
package data.scripts.hullmods;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.BuffManagerAPI;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.impl.hullmods.Automated;
import com.fs.starfarer.api.loading.HullModSpecAPI;
import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;

public class Jc_sf_supplyShip extends BaseHullMod {

    public static final float CARGO = 2000f;

    public static final float FUEL = 2000f;

    public static final float PERSON = 2000f;

    /**
     * Factor applied to the target's need: 0.75 lowers it by 25%, the figure shown in the tooltip.
     */
    public static final float MULT = 0.75f;

    /**
     * Set once in `init` from the spec id; every other method branches on it, so `init` must run
     * before them.
     */
    protected SupplyBuff.SupplyType type;

    @Override
    public void init(HullModSpecAPI spec) {
        super.init(spec);
        type = getType(spec.getId());
    }

    @Override
    public void applyEffectsBeforeShipCreation(ShipAPI.HullSize hullSize, MutableShipStatsAPI stats, String id) {
        switch (type) {
            case CARGO -> stats.getCargoMod().modifyFlat(id, CARGO);
            case FUEL -> stats.getFuelMod().modifyFlat(id, FUEL);
            case PERSON -> stats.getMaxCrewMod().modifyFlat(id, PERSON);
        }
        // Only automated ships in the player fleet are throttled. The id gains "_lock" so these
        // multipliers sit beside the flat bonus stored under `id` rather than replacing it.
        // Example: a cargo carrier whose owner lacks the automated ships skill has its whole cargo
        // capacity multiplied by 0.1, unless it is mothballed, which puts the factor back to 1.
        if (isInPlayerFleet(stats) && stats.getVariant().hasHullMod("automated")) {
            float mult = 1f;
            id += "_lock";
            // With no sector loaded the factor stays 1.
            if (Global.getSector() != null && !Global.getSector().getPlayerStats().hasSkill("automated_ships")) {
                mult = 0.1f;// 锁定，固定低倍率
            }
            if (stats.getFleetMember() != null && stats.getFleetMember().isMothballed()) {
                mult = 1f;// 封存时可以正常使用
            }
            // The -0.5 max CR penalty depends only on `Automated.isAutomatedNoPenalty`, not on the
            // skill or mothball checks above.
            if (!Automated.isAutomatedNoPenalty(stats)) {
                stats.getMaxCombatReadiness().modifyFlat(id, -0.5f, "无法维护");
            }
            stats.getCargoMod().modifyMult(id, mult);
            stats.getFuelMod().modifyMult(id, mult);
            stats.getMaxCrewMod().modifyMult(id, mult);
        }
    }

    @Override
    public void applyEffectsAfterShipCreation(ShipAPI ship, String id) {
        // Strips from the variant the hull mod id paired with this carrier's type.
        switch (type) {
            case CARGO -> ship.getVariant().removeMod("expanded_cargo_holds");
            case FUEL -> ship.getVariant().removeMod("auxiliary_fuel_tanks");
            case PERSON -> ship.getVariant().removeMod("additional_berthing");
        }
    }

    @Override
    public void advanceInCampaign(FleetMemberAPI member, float amount) {
        if (member.isMothballed()) return;//封存时暂停效果
        if (Global.getSector() == null) return;
        // Only carriers whose variant has the automated hull mod give the buff (a null variant
        // passes this check), and only when the player has the automated ships skill and the fleet
        // is the player's.
        if (member.getVariant() != null && !member.getVariant().hasHullMod("automated")) return;
        if (!Global.getSector().getPlayerStats().hasSkill("automated_ships")) return;
        CampaignFleetAPI fleet = member.getFleetData().getFleet();
        if (fleet == null || !fleet.isPlayerFleet()) return;
        // The id includes the carrier's member id, so each carrier owns its own buff, and two
        // carriers on one target apply two separate multipliers.
        String buffId = spec.getId() + "_" + type.toString() + "_" + member.getId();
        //查找舰队中，除自身外，本属性最高的船只
        float maxV = 0.0f;
        FleetMemberAPI target = null;
        for (FleetMemberAPI other : fleet.getMembersWithFightersCopy()) {
            if (other.isFighterWing()) continue;
            if (other == member) continue;
            // The value excludes this carrier's own buff, so a target is measured at its unbuffed
            // need and the choice doesn't flip once the buff lowers it. Example: 20 supplies a
            // month, shown as 15 under the buff, is divided back to 20. Ties keep the earlier
            // ship, and if every other ship scores 0 no buff is given.
            float v = SupplyBuff.getValueWithoutBuff(other, type, buffId);
            if (v > maxV) {
                target = other;
                maxV = v;
            }
        }
        if (target != null) {
            // An existing buff only has its 0.1-day life restored; a new one is added and the
            // fleet is force-synced. A former target that is no longer chosen is not refreshed, so
            // its buff expires.
            BuffManagerAPI.Buff test = target.getBuffManager().getBuff(buffId);
            if (test instanceof SupplyBuff buff) {
                buff.setDur(0.1f);
            } else {
                target.getBuffManager().addBuff(new SupplyBuff(buffId, type, MULT, 0.1f));
                fleet.forceSync();
            }
        }
    }

    @Override
    public void addPostDescriptionSection(TooltipMakerAPI tooltip, ShipAPI.HullSize hullSize, ShipAPI ship, float width, boolean isForModSpec) {
        final float pad = 6f;
        final float hpad = 10f;

        // Defaults describe the crew carrier; `text5` is the reduction as a percent, (1 - 0.75) ×
        // 100 = 25%.
        String text1 = "载员舱模块", text2 = "最大载员", text3 = String.valueOf((int) PERSON), text4 = "必要船员", text5 = String.valueOf(Math.round((1.0f - MULT) * 100.0f)) + "%";
        if (type == SupplyBuff.SupplyType.CARGO) {
            text1 = "货物运输模块";
            text2 = "载货量";
            text3 = String.valueOf((int) CARGO);
            text4 = "维护补给";
        } else if (type == SupplyBuff.SupplyType.FUEL) {
            text1 = "燃料运输模块";
            text2 = "燃料容量";
            text3 = String.valueOf((int) FUEL);
            text4 = "燃料消耗";
        }

        tooltip.addSectionHeading("运输模块", Alignment.MID, hpad);
        tooltip.addPara("该舰模块化部分安装有}%s}，因此舰船的}%s}提高了}%s}。处于全自动模式下时玩家必须拥有无人战舰技能才能正常工作。", pad, Misc.getHighlightColor(),
                text1, text2, text3);

        tooltip.addSectionHeading("后勤辅助", Alignment.MID, hpad);
        tooltip.addPara("该模块携带的辅助设备能帮助舰队中其它舰船进行后勤维护，因此使舰队中}%s}最高的一艘舰船的}%s}降低}%s}。此效果不能作用于舰船自身，可以叠加，且会动态选择最需要维护的对象。仅在全自动模式下生效。",
                pad, Misc.getHighlightColor(),
                text4, text4, text5);
    }

    /**
     * Maps the suffix "_c" to cargo, "_f" to fuel and any other id to crew.
     */
    public static SupplyBuff.SupplyType getType(String id) {
        if (id.endsWith("_c")) return SupplyBuff.SupplyType.CARGO;
        else if (id.endsWith("_f")) return SupplyBuff.SupplyType.FUEL;
        else return SupplyBuff.SupplyType.PERSON;
    }

    /**
     * Fleet-member buff that multiplies one need stat by `mult` under its id. `advance` counts its
     * duration down in days, and it reports itself expired at zero or below.
     */
    public static class SupplyBuff implements BuffManagerAPI.Buff {
        protected String id;
        protected SupplyType type;
        protected float mult;
        protected float dur;

        public SupplyBuff(String id, SupplyType type, float mult, float dur) {
            this.id = id;
            this.type = type;
            this.mult = mult;
            this.dur = dur;
        }

        @Override
        public void apply(FleetMemberAPI member) {
            switch (type) {
                case CARGO -> member.getStats().getSuppliesPerMonth().modifyMult(id, mult);
                case FUEL -> member.getStats().getFuelUseMod().modifyMult(id, mult);
                case PERSON -> member.getStats().getMinCrewMod().modifyMult(id, mult);
            }
        }

        @Override
        public String getId() {
            return id;
        }

        @Override
        public boolean isExpired() {
            if (dur <= 0) return true;
            return false;
        }

        @Override
        public void advance(float days) {
            dur -= days;
        }

        public SupplyType getType() {
            return type;
        }

        public float getMult() {
            return mult;
        }

        public void setDur(float dur) {
            this.dur = dur;
        }

        /**
         * Returns the member's current value for the type with every `SupplyBuff` of that type
         * divided back out, undoing stacked carriers' reductions. Cargo reads monthly supplies
         * directly. Fuel and crew apply their modifiers to the hull spec's fuel per light year or
         * minimum crew, using 0 when there is no hull spec.
         */
        public static float getValueWithoutBuff(FleetMemberAPI member, SupplyType type) {//获取去除同类bf后的属性
            float v = 0.0f;
            switch (type) {
                case CARGO -> v = member.getStats().getSuppliesPerMonth().getModifiedValue();
                case FUEL -> {
                    float base = 0f;
                    if (member.getHullSpec() != null) base = member.getHullSpec().getFuelPerLY();
                    v = member.getStats().getFuelUseMod().computeEffective(base);
                }
                case PERSON -> {
                    float base = 0f;
                    if (member.getHullSpec() != null) base = member.getHullSpec().getMinCrew();
                    v = member.getStats().getMinCrewMod().computeEffective(base);
                }
            }
            for (BuffManagerAPI.Buff buff : member.getBuffManager().getBuffs()) {
                if (buff instanceof SupplyBuff && ((SupplyBuff) buff).getType() == type) {
                    v /= ((SupplyBuff) buff).getMult();
                }
            }
            return v;
        }

        /**
         * Same reading, but divides out only the buff with the given id, and only when its type
         * matches.
         */
        public static float getValueWithoutBuff(FleetMemberAPI member, SupplyType type, String buffId) {//获取去除指定bf后的属性
            float v = 0.0f;
            switch (type) {
                case CARGO -> v = member.getStats().getSuppliesPerMonth().getModifiedValue();
                case FUEL -> {
                    float base = 0f;
                    if (member.getHullSpec() != null) base = member.getHullSpec().getFuelPerLY();
                    v = member.getStats().getFuelUseMod().computeEffective(base);
                }
                case PERSON -> {
                    float base = 0f;
                    if (member.getHullSpec() != null) base = member.getHullSpec().getMinCrew();
                    v = member.getStats().getMinCrewMod().computeEffective(base);
                }
            }
            BuffManagerAPI.Buff b = member.getBuffManager().getBuff(buffId);
            if (b instanceof SupplyBuff && ((SupplyBuff) b).getType() == type) {
                v /= ((SupplyBuff) b).getMult();
            }
            return v;
        }

        public enum SupplyType {
            CARGO,
            FUEL,
            PERSON
        }
    }
}
