/*
 * Each campaign tick treats the player as an AI core. It sets memory flags for other code and, if
 * the fleet's first ship is automated with no captain, seats the player there as flagship. It then
 * walks the fleet and keeps the player only on the first ship they captain, removing them from any
 * others. It strips non-AI captains from automated ships, and pulls AI cores out of crewed ships
 * into cargo. Unremovable captains are left alone. The fleet is re-synced only when something
 * changed or the flagship is not captained by the player.
 */
package data.scripts.ungp;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.util.Misc;

import data.scripts.Jc_asm_Util;

import ungp.api.rules.UNGP_BaseRuleEffect;
import ungp.api.rules.tags.UNGP_CampaignTag;
import ungp.scripts.campaign.everyframe.UNGP_CampaignPlugin;
import ungp.scripts.campaign.specialist.UNGP_SpecialistSettings;

public class Jc_integratedAI extends UNGP_BaseRuleEffect implements UNGP_CampaignTag {
    @Override
    public String getDescriptionParams(int index, UNGP_SpecialistSettings.Difficulty difficulty) {
        if (index == 0) return "无人战舰";
        if (index == 1) return "神经链接";
        if (index == 2) return "10%";
        return super.getDescriptionParams(index, difficulty);
    }

    public void advanceInCampaign(float amount, UNGP_CampaignPlugin.TempCampaignParams params) {
        CampaignFleetAPI fleet = Global.getSector().getPlayerFleet();
        PersonAPI player = Global.getSector().getPlayerPerson();
        // Nothing runs without a player, a fleet and at least one member, so get(0) below cannot
        // fail.
        if (player == null || fleet == null || fleet.getFleetData() == null
                || fleet.getFleetData().getMembersListCopy().isEmpty()) return;
        // 给其他的模块提供标记，表示玩家被视为ai
        player.getMemoryWithoutUpdate().set("$jc_asm_regardAsAI", true);
        // 降低自动化船只的点数倍率
        player.getMemoryWithoutUpdate().set("$autoPointsMult", 0.001f);
        // Only the first ship in fleet order is considered for auto-seating the player.
        FleetMemberAPI first = fleet.getFleetData().getMembersListCopy().get(0);

        boolean needSync = false;
        // 如果第一艘是auto且还是空舰长，就把自己设置为舰长
        if (Misc.isAutomated(first) && noCaptian(first)) {
            setFirstAsFlagShip(first, player, fleet);
            needSync = true;
        }
        // 看一下所有的船舰状态
        boolean testFlagShip = false;
        for (FleetMemberAPI member : fleet.getFleetData().getMembersListCopy()) {
            // 玩家担任舰长的船只只保留第一艘作为旗舰，其余的移除玩家
            if (playerCaptian(member)) {
                if (!testFlagShip) {
                    testFlagShip = true;
                    if (fleet.getFlagship() != member) {
                        member.setFlagship(true);
                        fleet.getFleetData().setFlagship(member);
                        needSync = true;
                    }
                } else {
                    member.setFlagship(false);
                    member.setCaptain(null);
                    needSync = true;
                }
            } else {
                // auto船上的非ai舰长、非auto船上的ai核心，都要移除
                if (Misc.isAutomated(member) && !noCaptian(member) && !member.getCaptain().isAICore()
                        && !Misc.isUnremovable(member.getCaptain())) {
                    member.setCaptain(null);
                    needSync = true;
                } else if (!Misc.isAutomated(member) && !noCaptian(member) && member.getCaptain().isAICore()
                        && !Misc.isUnremovable(member.getCaptain())) {
                    // 把核心拔出来，放回舰队货舱
                    String coreId = member.getCaptain().getAICoreId();
                    // The core goes back to cargo only if its id maps to a commodity and the fleet
                    // has cargo; otherwise it is only removed from the ship.
                    if (coreId != null && Global.getSettings().getCommoditySpec(coreId) != null &&
                            fleet.getCargo() != null) {
                        fleet.getCargo().addCommodity(coreId, 1);
                    }
                    member.setCaptain(null);
                    needSync = true;
                }
            }
        }
        // 在最后确认一下，自己的位置是否是旗舰
        if (fleet.getFlagship() == null || fleet.getFlagship().getCaptain() != player) {
            needSync = true;
        }
        if (needSync) {
            fleet.getFleetData().ensureHasFlagship();
            fleet.forceSync();
        }
    }

    /**
     * Seats the player on first and marks it flagship, adds the jc_ungp_autocr hullmod to its
     * variant, then removes the player from every other ship they captain.
     */
    private static void setFirstAsFlagShip(FleetMemberAPI first, PersonAPI player, CampaignFleetAPI fleet) {
        first.setCaptain(player);
        first.setFlagship(true);
        fleet.getFleetData().setFlagship(first);
        Jc_asm_Util.ensureCloneVariant(first, false);
        if (first.getVariant() != null) {
            first.getVariant().addPermaMod("jc_ungp_autocr");
        }
        for (FleetMemberAPI member : fleet.getFleetData().getMembersListCopy()) {
            if (playerCaptian(member) && member != first) {
                member.setFlagship(false);
                member.setCaptain(null);
            }
        }
    }

    /**
     * A null or default captain counts as an empty seat.
     */
    private static boolean noCaptian(FleetMemberAPI member) {
        if (member.getCaptain() != null && !member.getCaptain().isDefault()) return false;
        return true;
    }

    private static boolean playerCaptian(FleetMemberAPI member) {
        if (member.getCaptain() != null && member.getCaptain().isPlayer()) {
            return true;
        }
        return false;
    }
}
