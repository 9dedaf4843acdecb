/*
 * Gives the player a random gift from the jc_sf faction during a rule dialog, and better gift
 * tiers become possible as relations with that faction improve. The rule entry point turns the
 * relation level into a tier cap, rolls a tier up to that cap, prints the tier's message and
 * passes the tier to the static overload. That overload adds commodities, fuel, a map item,
 * weapons or fighter chips, or cores to the player through Jc_asm_missionUtil. It can also be
 * called with a tier directly.
 */
package data.scripts.campaign.rules;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.CargoStackAPI;
import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.RepLevel;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.impl.campaign.rulecmd.BaseCommandPlugin;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.api.util.Pair;
import com.fs.starfarer.api.util.WeightedRandomPicker;

import data.scripts.Jc_asm_Util;
import data.scripts.campaign.intel.Jc_asm_missionUtil;
import data.scripts.campaign.items.Jc_sf_SectorMap;

import java.util.List;
import java.util.Map;
import java.util.Random;

public class Jc_sfMiscCmd extends BaseCommandPlugin {
    /**
     * Pool for tier 4 gifts. Entries added without a weight count 1 and the last four count 2, so
     * the total weight is 22. Each of those four has 2/22 odds on a pick, against 1/22 for a plain
     * weapon. Tier 4 draws from a clone, so this pool keeps all its entries.
     */
    public static WeightedRandomPicker<Pair<CargoAPI.CargoItemType, String>> WAF = new WeightedRandomPicker();

    static {
        WAF.add(new Pair(CargoAPI.CargoItemType.WEAPONS, "jc_sf_fusebeam_m"));
        WAF.add(new Pair(CargoAPI.CargoItemType.WEAPONS, "jc_sf_fusecannon_m"));
        WAF.add(new Pair(CargoAPI.CargoItemType.WEAPONS, "jc_sf_needler"));
        WAF.add(new Pair(CargoAPI.CargoItemType.WEAPONS, "jc_sf_helaser"));
        WAF.add(new Pair(CargoAPI.CargoItemType.WEAPONS, "jc_sf_railgun"));
        WAF.add(new Pair(CargoAPI.CargoItemType.WEAPONS, "jc_sf_kmissile_l"));
        WAF.add(new Pair(CargoAPI.CargoItemType.WEAPONS, "jc_sf_mirv"));
        WAF.add(new Pair(CargoAPI.CargoItemType.WEAPONS, "jc_sf_fusebeam_l"));
        WAF.add(new Pair(CargoAPI.CargoItemType.WEAPONS, "jc_sf_fusecannon_l"));
        WAF.add(new Pair(CargoAPI.CargoItemType.WEAPONS, "jc_sf_lrcannon_l"));
        WAF.add(new Pair(CargoAPI.CargoItemType.WEAPONS, "jc_sf_chaingun_l"));
        WAF.add(new Pair(CargoAPI.CargoItemType.WEAPONS, "jc_sf_fac_l"));
        WAF.add(new Pair(CargoAPI.CargoItemType.WEAPONS, "jc_sf_lasermine"));
        WAF.add(new Pair(CargoAPI.CargoItemType.WEAPONS, "jc_sf_heac"));
        WAF.add(new Pair(CargoAPI.CargoItemType.WEAPONS, "jc_sf_macroatom"), 2f);
        WAF.add(new Pair(CargoAPI.CargoItemType.FIGHTER_CHIP, "jc_sf_leech_wing"), 2f);
        WAF.add(new Pair(CargoAPI.CargoItemType.FIGHTER_CHIP, "jc_sf_larva_wing"), 2f);
        WAF.add(new Pair(CargoAPI.CargoItemType.FIGHTER_CHIP, "jc_sf_bat_wing"), 2f);

    }
    @Override
    public boolean execute(String ruleId, InteractionDialogAPI dialog, List<Misc.Token> params, Map<String, MemoryAPI> memoryMap) {

        // Tier cap by relation level: FAVORABLE gives 2, WELCOMING 3, FRIENDLY 4 and COOPERATIVE
        // 5. Every other level gives 1.
        int command = 1;
        RepLevel level = Global.getSector().getFaction("jc_sf").getRelToPlayer().getLevel();
        switch (level) {
            case FAVORABLE:
                command = 2;
                break;
            case WELCOMING:
                command = 3;
                break;
            case FRIENDLY:
                command = 4;
                break;
            case COOPERATIVE:
                command = 5;
                break;
            default:
                command = 1;
        }
        // The roll is uniform from 1 to the cap, so higher standing adds outcomes without dropping
        // the lower ones. At WELCOMING, nextInt(3) gives 0 to 2, so tiers 1, 2 and 3 each come up
        // one time in three.
        command = 1 + (new Random()).nextInt(command);

        switch (command) {
            case 1:
                dialog.getTextPanel().addPara("在最近的一次勘探行动中我们采集了不少基础资源，如果您不嫌弃的话还请收下。");
                break;
            case 2:
                dialog.getTextPanel().addPara("我们最近清点补给时发现上一次采购的数量超过了预期，因此还有不少盈余，如果您不嫌弃的话还请收下。");
                break;
            case 3:
                dialog.getTextPanel().addPara("最近舰载勘探设备运行情况平稳，收获了不少行星数据，如果您不嫌弃的话还请收下，希望能为您的星际探索行动提供助力。");
                break;
            case 4:
                dialog.getTextPanel().addPara("最近一段时间舰载轨道工业的产量还有盈余，因此我从中挑选了这些高规格的武器装备，微薄之礼不成敬意，还请您收下。");
                break;
            case 5:
                dialog.getTextPanel().addPara("作为我们最尊贵的盟友，有不少AI生命体想要为您效力，现将他们派遣至您的舰队，希望您不要辜负他们的期待。");
                break;
        }

        // The roll is always 1 to 5, so this call always takes a granting branch and returns true.
        return execute( dialog, command);
    }

    /**
     * Grants the gift for the given tier and returns true, or returns false with no gift for any
     * tier outside 1 to 5.
     */
    public static boolean execute(InteractionDialogAPI dialog, int command) {
        CargoAPI c = Global.getSector().getPlayerFleet().getCargo();
        int spaceLeft = Math.round(c.getSpaceLeft() );
        int fuelSpace = c.getFreeFuelSpace();
        // Both room values are raised to at least 10, so even a full fleet is offered up to 10
        // units. For example, with 3 free cargo space a roll of 70 ore is capped at 10, not at 3.
        if (spaceLeft < 10) spaceLeft = 10;
        if (fuelSpace < 10) fuelSpace = 10;
        switch (command) {
            case 1:
                // Tier 1 picks one commodity: lobster 40 percent, and ore, rare ore and volatiles
                // 20 percent each. Amounts come from getRandomNumber over the listed bounds and
                // are rounded.
                double rad = Math.random();
                // The switch body is one scope, so tiers 4 and 5 reuse rad, id and num by plain
                // assignment.
                String id;
                int num;
                if (rad < 0.4) {
                    id = "lobster";
                    num = Math.round(Jc_asm_Util.getRandomNumber(40f, 100f));
                } else if (rad < 0.6) {
                    id = "ore";
                    num = Math.round(Jc_asm_Util.getRandomNumber(100f, 200f));
                } else if (rad < 0.8) {
                    id = "rare_ore";
                    num = Math.round(Jc_asm_Util.getRandomNumber(50f, 150f));
                }else {
                    id = "volatiles";
                    num = Math.round(Jc_asm_Util.getRandomNumber(30f, 60f));
                }

                if (num > spaceLeft) num = spaceLeft;

                Jc_asm_missionUtil.addCommodity(dialog, id, num);


                break;
            case 2:
                int snum = Math.round(Jc_asm_Util.getRandomNumber(50f, 150f));
                if (snum > spaceLeft) snum = spaceLeft;
                int fnum = Math.round(Jc_asm_Util.getRandomNumber(100f, 300f));
                // Fuel is capped by free fuel space, not by cargo room.
                if (fnum > fuelSpace) fnum = fuelSpace;
                Jc_asm_missionUtil.addCommodity(dialog, "supplies", snum);
                Jc_asm_missionUtil.addCommodity(dialog, "fuel", fnum);
                break;
            case 3:
                // A scratch cargo lets Jc_sf_SectorMap generate one map entry. Only the first
                // special stack found is copied to the player, as a single item.
                CargoAPI temp = Global.getFactory().createCargo(true);
                Jc_sf_SectorMap.addMapsToSubmarket( temp,  1, new Random( ));
                boolean add = false;
                for (CargoStackAPI stack : temp.getStacksCopy()){
                    if (stack.isSpecialStack()){
                        Jc_asm_missionUtil.addAnyItem(dialog, CargoAPI.CargoItemType.SPECIAL, stack.getSpecialDataIfSpecial(), 1);
                        add = true;
                        break;
                    }
                }
                // With no special stack, tier 2 supplies and fuel are given instead, even though
                // the tier 3 message has already been shown.
                if (!add) execute( dialog, 2);
                break;
            case 4:
                // A copy is needed because pickAndRemove deletes entries. The removal also makes
                // the two or three items of one gift distinct ids.
                WeightedRandomPicker<Pair<CargoAPI.CargoItemType, String>> picker = WAF.clone();

                rad = Math.random();

                // Even odds between two items at 2 to 3 each, and three items at 1 to 3, 1 to 2
                // and 1 to 2, following the getRandomNumber bounds with rounding.
                if (rad < 0.5) {
                    Pair<CargoAPI.CargoItemType, String> p = picker.pickAndRemove();
                    Jc_asm_missionUtil.addAnyItem(dialog, p.one, p.two, Math.round(Jc_asm_Util.getRandomNumber(2f, 3f)));
                    p = picker.pickAndRemove();
                    Jc_asm_missionUtil.addAnyItem(dialog, p.one, p.two, Math.round(Jc_asm_Util.getRandomNumber(2f, 3f)));
                }else {
                    Pair<CargoAPI.CargoItemType, String> p = picker.pickAndRemove();
                    Jc_asm_missionUtil.addAnyItem(dialog, p.one, p.two, Math.round(Jc_asm_Util.getRandomNumber(1f, 3f)));
                    p = picker.pickAndRemove();
                    Jc_asm_missionUtil.addAnyItem(dialog, p.one, p.two, Math.round(Jc_asm_Util.getRandomNumber(1f, 2f)));
                    p = picker.pickAndRemove();
                    Jc_asm_missionUtil.addAnyItem(dialog, p.one, p.two, Math.round(Jc_asm_Util.getRandomNumber(1f, 2f)));
                }

                break;
            case 5:
                rad = Math.random();

                // About one third each: one jc_sf2_core below 0.33, two below 0.67, otherwise one
                // jc_sf1_core.
                if (rad < 0.33) {
                    id = "jc_sf2_core";
                    num = 1;
                }else if (rad < 0.67){
                    id = "jc_sf2_core";
                    num = 2;
                }else {
                    id = "jc_sf1_core";
                    num = 1;
                }
                Jc_asm_missionUtil.addCommodity(dialog, id, num);
                break;
            default:
                return false;

        }
        return true;
    }
}
