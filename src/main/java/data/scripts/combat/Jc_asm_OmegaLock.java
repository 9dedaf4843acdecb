/*
 * Holds a fixed list of hull ids and checks ships or fleet members against it. isRestricted turns
 * its argument into a hull id through Jc_asm_Util.getStandardHullId and looks for an exact,
 * case-sensitive match. hasRestrictedInPlayerFleet returns false when there is no sector or player
 * fleet; otherwise it scans every member, fighters included. sendWarning writes two warning lines
 * to the class logger.
 */
package data.scripts.combat;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.fleet.FleetMemberAPI;

import data.scripts.Jc_asm_Util;

import java.util.Arrays;
import java.util.List;

public class Jc_asm_OmegaLock {
    private static final List<String> RESTRICTED = Arrays.asList(
            "jc_lumen_omega",
            "jc_glimmer_omega",
            "jc_fulgent_omega",
            "jc_scintilla_omega",
            "jc_brilliant_omega",
            "jc_radiant_omega",
            "jc_s_facet",
            "jc_wa",
            "jc_frs_4",
            "jc_frs_5",
            "jc_sf_abomination_omega",
            "jc_sf_station_4",
            "jc_apex_omega",
            "jc_nova_omega",
            "jc_spark_omega",
            "jc_lux_omega",
            "jc_flash_omega"
    );

    public static boolean isRestricted(Object data) {
        return RESTRICTED.contains(Jc_asm_Util.getStandardHullId(data, false));
    }

    public static boolean hasRestrictedInPlayerFleet() {
        if (Global.getSector() == null || Global.getSector().getPlayerFleet() == null) {
            return false;
        }

        // The scan stops at the first restricted member.
        for (FleetMemberAPI member : Global.getSector().getPlayerFleet().getFleetData().getMembersListWithFightersCopy()) {
            if (isRestricted(member)) {
                return true;
            }
        }
        return false;
    }

    public static void sendWarning() {
        Global.getLogger(Jc_asm_OmegaLock.class).warn("Cheating Detected!");
        Global.getLogger(Jc_asm_OmegaLock.class).warn("You're using illegal ships!");
    }
}
