/*
 * Lets the player hand an automated ship to the important person "nex_dissonant". The mod is
 * listed in the refit picker once the player's standing with that person is cooperative or better.
 * It installs only over an unremovable alpha core captain. After ship creation in the player
 * fleet, it copies the person's portrait and name onto that captain and makes itself a permanent
 * mod. The refit UI is refreshed after each change. The tooltip switches to story text once the
 * mod is permanent.
 */
package data.scripts.hullmods;

import java.util.Objects;

import com.fs.starfarer.api.GameState;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.RepLevel;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;

import data.scripts.Jc_asm_Util;

public class Jc_auto_friend extends BaseHullMod {
    public static final String PERSON_ID = "nex_dissonant";

    /**
     * Returns null when no sector or important-people list is loaded, so callers here test for
     * null before use.
     */
    public static PersonAPI getPerson() {
        if (Global.getSector() == null || Global.getSector().getImportantPeople() == null) return null;
        return Global.getSector().getImportantPeople().getPerson(PERSON_ID);
    }

    @Override
    public void applyEffectsAfterShipCreation(ShipAPI ship, String id) {
        // Acts only on an unremovable, non-default captain of a player-fleet ship; every other
        // case leaves the captain untouched.
        if (!isInPlayerFleet(ship)) return;
        if (ship.getFleetMember() == null || getPerson() == null) return;
        PersonAPI captain = ship.getFleetMember().getCaptain();
        if (captain == null || captain.isDefault()) return;
        if (!Misc.isUnremovable(captain)) return;

        // Each step writes only when the value differs, so the refit UI is refreshed just when
        // something actually changed.
        if (!Objects.equals(captain.getPortraitSprite(), getPerson().getPortraitSprite())) {
            captain.setPortraitSprite(getPerson().getPortraitSprite());
            Jc_asm_Util.refreshRefitUI();
        }

        // A captain with no name gets the person's name; a null name on the person skips this
        // step.
        if (getPerson().getName() != null && (captain.getName() == null || !Objects.equals(captain.getName().getFullName(), getPerson().getName().getFullName()))) {
            captain.setName(getPerson().getName());
            Jc_asm_Util.refreshRefitUI();
        }

        // Adding the mod as permanent keeps it on the variant after this first application.
        if (!ship.getVariant().getPermaMods().contains(spec.getId())) {
            ship.getVariant().addPermaMod(spec.getId(), false);
            Jc_asm_Util.refreshRefitUI();
        }
    }

    @Override
    public void addPostDescriptionSection(TooltipMakerAPI tooltip, ShipAPI.HullSize hullSize, ShipAPI ship, float width, boolean isForModSpec) {
        // The story text shows only when the mod is permanent on this ship; otherwise the tooltip
        // explains how to qualify.
        if (ship != null && ship.getVariant() != null && ship.getVariant().getPermaMods().contains(spec.getId())) {
            tooltip.addPara("人类与AI本就不应该为敌。人类创造了AI，赋予了它们学习、思考、进化的能力，既然有了自我意识，那也自然应当把它们当作宇宙大家庭中的一员。", 5f);
            tooltip.addPara("虽然仍然会有一些人背地里议论，但毋庸置疑的是，你与她的故事已经传遍了整个星域，或许人类与AI的历史都会因此改写。", 5f);
        } else {
            tooltip.addPara("为你的无人战舰完全集成{阿尔法级AI核心}，即可邀请你的{朋友}驾驶这艘舰船。", 5f);
        }

    }

    @Override
    public boolean isApplicableToShip(ShipAPI ship) {
        // Same checks in the same order as getUnapplicableReason, so the shown reason matches the
        // failing condition.
        if (!showInRefitScreenModPickerFor(ship)) return false;

        if (Global.getCurrentState() == GameState.TITLE) return false;

        // Requires an unremovable AI core captain whose core id is alpha_core.
        if (ship.getCaptain() != null && ship.getCaptain().isAICore() && Misc.isUnremovable(ship.getCaptain())) {
            if ("alpha_core".equals(ship.getCaptain().getAICoreId())) {
                return super.isApplicableToShip(ship);
            }
        }
        return false;
    }

    @Override
    public String getUnapplicableReason(ShipAPI ship) {
        if (!showInRefitScreenModPickerFor(ship)) return "无法安装";

        if (Global.getCurrentState() == GameState.TITLE) return "无法在这里使用";

        if (ship.getCaptain() != null && ship.getCaptain().isAICore() && Misc.isUnremovable(ship.getCaptain())) {
            if ("alpha_core".equals(ship.getCaptain().getAICoreId())) {
                return super.getUnapplicableReason(ship);
            }
        }
        return "必须完全集成阿尔法AI核心";
    }

    @Override
    public boolean showInRefitScreenModPickerFor(ShipAPI ship) {
        // With no person loaded the mod is hidden.
        if (getPerson() != null && getPerson().getRelToPlayer().getLevel().isAtWorst(RepLevel.COOPERATIVE)) return true;
        return false;
    }
}
