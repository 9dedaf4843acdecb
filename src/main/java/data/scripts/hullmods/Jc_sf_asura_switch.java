/*
 * One class serves several hull mod specs told apart by the id suffix _L, _R, _C or _B. Its
 * tooltip names that part and the weapon currently chosen for it, read through Jc_sf_asura.L, R, C
 * or B from the ship variant. The sort order keeps the four entries together.
 */
package data.scripts.hullmods;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;

public class Jc_sf_asura_switch extends BaseHullMod {
    @Override
    public void addPostDescriptionSection(TooltipMakerAPI tooltip, ShipAPI.HullSize hullSize, ShipAPI ship, float width, boolean isForModSpec) {
        // Without a ship variant there is no current weapon to look up, so catalogue views get no
        // extra line.
        if (isForModSpec || ship == null || ship.getVariant() == null) return;
        String hl1;
        String hl2;
        if (spec.getId().endsWith("_L")) {
            hl1 = "左手武器";
            hl2 = Jc_sf_asura.L.getCurrentWeaponId(ship.getVariant());
        } else if (spec.getId().endsWith("_R")) {
            hl1 = "右手武器";
            hl2 = Jc_sf_asura.R.getCurrentWeaponId(ship.getVariant());
        } else if (spec.getId().endsWith("_C")) {
            hl1 = "能量核心";
            hl2 = Jc_sf_asura.C.getCurrentWeaponId(ship.getVariant());
        } else if (spec.getId().endsWith("_B")) {
            hl1 = "背部模块";
            hl2 = Jc_sf_asura.B.getCurrentWeaponId(ship.getVariant());
        } else {
            return;
        }
        // Turns the weapon id from the matching branch into its display name.
        hl2 = Global.getSettings().getWeaponSpec(hl2).getWeaponName();
        tooltip.addPara("切换{%s}的类型，当前为{%s}.", 2f
                , Misc.getHighlightColor(),
                new String[]{hl1, hl2});
    }

    @Override
    public int getDisplaySortOrder() {
        // The core sorts at 2001, then left 2002, right 2003 and back 2004, and any other id gets
        // 2000.
        if (spec.getId().endsWith("_L")) {
            return 2002;
        } else if (spec.getId().endsWith("_R")) {
            return 2003;
        } else if (spec.getId().endsWith("_C")) {
            return 2001;
        } else if (spec.getId().endsWith("_B")) {
            return 2004;
        }
        return 2000;
    }

    @Override
    public int getDisplayCategoryIndex() {
        return 3;
    }
}
