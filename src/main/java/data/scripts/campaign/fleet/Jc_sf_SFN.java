/*
 * Names special-forces fleets as "SF", then three concatenated random numbers, a random letter,
 * "-" and a name drawn without replacement from 22 fixed names. The remaining pool is kept in
 * sector memory, so draws carry over between calls and saves. When the pool is missing or used up,
 * it is refilled from a copy of the static list.
 */
package data.scripts.campaign.fleet;

import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.api.util.WeightedRandomPicker;

import data.scripts.Jc_asm_Util;

import exerelin.campaign.intel.specialforces.namer.SpecialForcesNamer;

import java.util.Arrays;

public class Jc_sf_SFN implements SpecialForcesNamer {
    /**
     * Sector memory key under which the NamePicker holding the remaining pool is stored.
     */
    private static final String KEY = "sf_specialForcesNamer_picker";
    /**
     * Template pool that is only cloned and never drawn from directly, so it keeps all 22 names.
     */
    private static WeightedRandomPicker<String> Names = new WeightedRandomPicker(Misc.random);

    /**
     * Wraps the picker so that it can be stored in and read back from sector memory.
     */
    public static class NamePicker {
        public WeightedRandomPicker<String> names;

        public NamePicker(WeightedRandomPicker<String> names) {
            this.names = names;
        }
    }

    @Override
    public String getFleetName(CampaignFleetAPI fleet, MarketAPI origin, PersonAPI commander) {
        NamePicker obj = Jc_asm_Util.getSectorMemory(KEY, NamePicker.class);
        // Once every name has been drawn, a fresh copy starts a new cycle, so a name repeats only
        // after all 22 have been used.
        if (obj == null || obj.names.isEmpty()) {
            obj = new NamePicker(Names.clone());
            Jc_asm_Util.setSectorMemory(KEY, obj);
        }
        String num = ""+Jc_FleetNamerUtil.getRandomNumber()+Jc_FleetNamerUtil.getRandomNumber()+Jc_FleetNamerUtil.getRandomNumber();
        // Rerolls the whole number until it is none of the four excluded strings.
        while (num.equals("000") || num.equals("001") || num.equals("999") || num.equals("927")) {
            num = ""+Jc_FleetNamerUtil.getRandomNumber()+Jc_FleetNamerUtil.getRandomNumber()+Jc_FleetNamerUtil.getRandomNumber();
        }
        return "SF" + num + Jc_FleetNamerUtil.getRandomLetter(true) + "-" + obj.names.pickAndRemove();
    }

    static {
        Names.addAll(Arrays.asList(
                "愚者",
                "魔术师",
                "女祭司",
                "女皇",
                "皇帝",
                "教皇",
                "恋人",
                "战车",
                "力量",
                "隐者",
                "命运之轮",
                "正义",
                "倒吊者",
                "死神",
                "节制",
                "恶魔",
                "塔",
                "星星",
                "月亮",
                "太阳",
                "审判",
                "世界"
        ));
    }
}
