/*
 * Tracks which mission ending the player reached and rewrites the text of one faction description
 * and nine ship and weapon descriptions to match it. A static block snapshots each description's
 * original texts when the class loads. update() then either restores those snapshots or copies
 * text from custom descriptions, depending on currentEnding. achieveEnding records an ending and
 * calls update(). getInstance keeps one instance in sector memory, registered as a sector script.
 */
package data.scripts.campaign.intel;

import com.fs.starfarer.api.EveryFrameScript;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.loading.Description;
import com.fs.starfarer.api.util.Pair;

import data.scripts.Jc_asm_Util;

import exerelin.utilities.NexConfig;
import exerelin.utilities.NexFactionConfig;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public class Jc_sf_missionEnding implements EveryFrameScript {
    /**
     * Filled once by the static block and read by useOrigin; a description missing at class load
     * gets no entry, so useOrigin later leaves it untouched.
     */
    private static Map<String, Pair<String, String>> OriginalDesc = new HashMap<>();

    private Endings currentEnding = Endings.NONE;
    private MissionStage currentStage = MissionStage.NOT_START;

    /**
     * Stays null until achieveEnding runs; then holds System.currentTimeMillis() of the latest
     * call.
     */
    private Long currentAchievedTime = null;

    /**
     * Outside a sector this returns a fresh instance stored nowhere, so state set on it is lost.
     * Inside a sector the first call creates, stores and registers the instance, and later calls
     * return that same object.
     */
    public static Jc_sf_missionEnding getInstance() {
        if (Global.getSector() == null) {//determine if in sector
            return new Jc_sf_missionEnding();
        }
        String key = "jc_sf_missionEndingPlugin";
        Jc_sf_missionEnding plugin = Jc_asm_Util.getSectorMemory(key, Jc_sf_missionEnding.class);
        if (plugin == null) {
            plugin = new Jc_sf_missionEnding();
            Jc_asm_Util.setSectorMemory(key, plugin);
            Global.getSector().addScript(plugin);
        }

        return plugin;
    }

    @Override
    public void advance(float amount) {

    }

    @Override
    public boolean isDone() {
        return false;
    }

    @Override
    public boolean runWhilePaused() {
        return false;
    }

    /**
     * Each case sets all ten descriptions, so switching endings leaves no text from the previous
     * one; for example going from C to A restores the ship and weapon texts to their originals.
     * Case C uses the same faction text as B. NONE restores everything.
     */
    public void update() {//apply mission changes
        switch (currentEnding) {
            case NONE: {
                useOrigin("jc_sf", Description.Type.FACTION);

                useOrigin("jc_sf_shadowlord", Description.Type.SHIP);
                useOrigin("jc_sf_shadowlord_laser_L", Description.Type.WEAPON);
                useOrigin("jc_sf_shadowlord_laser_R", Description.Type.WEAPON);
                useOrigin("jc_sf_shadowlord_pulse_L", Description.Type.WEAPON);
                useOrigin("jc_sf_shadowlord_pulse_R", Description.Type.WEAPON);
                useOrigin("jc_sf_shadowlord_pd_L", Description.Type.WEAPON);
                useOrigin("jc_sf_shadowlord_pd_R", Description.Type.WEAPON);
                useOrigin("jc_sf_shadowlord_blade", Description.Type.WEAPON);
                useOrigin("jc_sf_shadowlord_missile", Description.Type.WEAPON);

                break;
            }
            case A: {
                useWarp("jc_sf", Description.Type.FACTION, "jc_sf_hiddenA");

                useOrigin("jc_sf_shadowlord", Description.Type.SHIP);
                useOrigin("jc_sf_shadowlord_laser_L", Description.Type.WEAPON);
                useOrigin("jc_sf_shadowlord_laser_R", Description.Type.WEAPON);
                useOrigin("jc_sf_shadowlord_pulse_L", Description.Type.WEAPON);
                useOrigin("jc_sf_shadowlord_pulse_R", Description.Type.WEAPON);
                useOrigin("jc_sf_shadowlord_pd_L", Description.Type.WEAPON);
                useOrigin("jc_sf_shadowlord_pd_R", Description.Type.WEAPON);
                useOrigin("jc_sf_shadowlord_blade", Description.Type.WEAPON);
                useOrigin("jc_sf_shadowlord_missile", Description.Type.WEAPON);

                break;
            }
            case B: {
                useWarp("jc_sf", Description.Type.FACTION, "jc_sf_hiddenB");

                useOrigin("jc_sf_shadowlord", Description.Type.SHIP);
                useOrigin("jc_sf_shadowlord_laser_L", Description.Type.WEAPON);
                useOrigin("jc_sf_shadowlord_laser_R", Description.Type.WEAPON);
                useOrigin("jc_sf_shadowlord_pulse_L", Description.Type.WEAPON);
                useOrigin("jc_sf_shadowlord_pulse_R", Description.Type.WEAPON);
                useOrigin("jc_sf_shadowlord_pd_L", Description.Type.WEAPON);
                useOrigin("jc_sf_shadowlord_pd_R", Description.Type.WEAPON);
                useOrigin("jc_sf_shadowlord_blade", Description.Type.WEAPON);
                useOrigin("jc_sf_shadowlord_missile", Description.Type.WEAPON);

                break;
            }
            case C: {//HIDDEN = APPLY ALL
                useWarp("jc_sf", Description.Type.FACTION, "jc_sf_hiddenB");

                useWarp("jc_sf_shadowlord", Description.Type.SHIP, "jc_sf_shadowlord_hidden");
                useWarp("jc_sf_shadowlord_laser_L", Description.Type.WEAPON, "jc_sf_shadowlord_laser_L_hidden");
                useWarp("jc_sf_shadowlord_laser_R", Description.Type.WEAPON, "jc_sf_shadowlord_laser_R_hidden");
                useWarp("jc_sf_shadowlord_pulse_L", Description.Type.WEAPON, "jc_sf_shadowlord_pulse_L_hidden");
                useWarp("jc_sf_shadowlord_pulse_R", Description.Type.WEAPON, "jc_sf_shadowlord_pulse_R_hidden");
                useWarp("jc_sf_shadowlord_pd_L", Description.Type.WEAPON, "jc_sf_shadowlord_pd_L_hidden");
                useWarp("jc_sf_shadowlord_pd_R", Description.Type.WEAPON, "jc_sf_shadowlord_pd_R_hidden");
                useWarp("jc_sf_shadowlord_blade", Description.Type.WEAPON, "jc_sf_shadowlord_blade_hidden");
                useWarp("jc_sf_shadowlord_missile", Description.Type.WEAPON, "jc_sf_shadowlord_missile_hidden");

                break;
            }
        }

        // Both traits are removed before one is inserted at index 0, so repeated calls never stack
        // duplicates, and NONE ends with neither trait. Any Throwable, including a null config or
        // missing Nexerelin classes, only logs a warning, and the description changes above stay
        // applied.
        if (Jc_asm_Util.isModEnabled("nexerelin")) { //this is FactionConfig
            try {
                NexFactionConfig config = NexConfig.getFactionConfig("jc_sf", false);
                config.diplomacyTraits.remove("foreverwar");
                config.diplomacyTraits.remove("pacifist");

                switch (currentEnding) {
                    case A: {
                        config.diplomacyTraits.add(0, "foreverwar");
                        break;
                    }
                    case B: {
                        config.diplomacyTraits.add(0, "pacifist");
                        break;
                    }
                    case C: {
                        config.diplomacyTraits.add(0, "pacifist");
                        break;
                    }
                }
            } catch (Throwable e) {
                Global.getLogger(Jc_sf_missionEnding.class).warn("Fail to set faction config!");
            }
        }
    }

    /**
     * Null and NONE are ignored, so this method cannot reset the ending back to NONE.
     */
    public void achieveEnding(Endings id) {
        if (id == null || id == Endings.NONE) {//if NONE
            return;
        }
        currentEnding = id;
        // The in-memory time is overwritten on every call, but the common file entry is written
        // only when absent, so it keeps the first achievement time; for A the key is
        // "sfMissionEndingAchieved_A".
        currentAchievedTime = System.currentTimeMillis();
        if (Jc_asm_Util.getCommonFileData(id.createId()) == null) {
            Jc_asm_Util.setCommonFileData(id.createId(), currentAchievedTime.toString());
        }

        // Applies the new ending's texts and traits immediately.
        update();
    }

    public Endings getCurrentEnding() {
        return currentEnding;
    }

    /**
     * Built from common file data rather than currentEnding, so it lists every ending whose key
     * has ever been written; NONE is never included.
     */
    public EnumSet<Endings> getAllAchieved() {
        EnumSet<Endings> result = EnumSet.noneOf(Endings.class);
        if (Jc_asm_Util.getCommonFileData(Endings.A.createId()) != null) {
            result.add(Endings.A);
        }
        if (Jc_asm_Util.getCommonFileData(Endings.B.createId()) != null) {
            result.add(Endings.B);
        }
        if (Jc_asm_Util.getCommonFileData(Endings.C.createId()) != null) {
            result.add(Endings.C);
        }
        return result;
    }

    /**
     * A null stage is ignored and the current stage kept; update() never reads the stage.
     */
    public void setStage(MissionStage stage) {
        if (stage != null) {
            this.currentStage = stage;
        }
    }

    public MissionStage getCurrentStage() {
        return currentStage;
    }

    //tool method
    private static void recordOriginal(String id, Description.Type type) {
        // The pair is keyed by id alone, not by type, so two descriptions of different types
        // sharing an id would overwrite each other here and in useOrigin.
        Description desc = Global.getSettings().getDescription(id, type);
        if (desc != null) {
            OriginalDesc.put(id, new Pair<>(desc.getText1(), desc.getText2()));
        }
    }

    /**
     * Mutates the shared Description object in place, so the new text shows wherever that
     * description is read until useOrigin restores it. The replacement always comes from a CUSTOM
     * description; if either description is missing, nothing changes.
     */
    private static void useWarp(String id, Description.Type type, String warp) {
        Description desc = Global.getSettings().getDescription(id, type);
        Description warpDesc = Global.getSettings().getDescription(warp, Description.Type.CUSTOM);
        if (desc != null && warpDesc != null) {
            desc.setText1(warpDesc.getText1());
            desc.setText2(warpDesc.getText2());
        }
    }

    private static void useOrigin(String id, Description.Type type) {
        // A null description or an id that was never recorded makes this a no-op.
        Description desc = Global.getSettings().getDescription(id, type);
        Pair<String, String> pair = OriginalDesc.get(id);
        if (desc != null && pair != null) {
            desc.setText1(pair.one);
            desc.setText2(pair.two);
        }
    }

    static {
        recordOriginal("jc_sf", Description.Type.FACTION);
        recordOriginal("jc_sf_shadowlord", Description.Type.SHIP);
        recordOriginal("jc_sf_shadowlord_laser_L", Description.Type.WEAPON);
        recordOriginal("jc_sf_shadowlord_laser_R", Description.Type.WEAPON);
        recordOriginal("jc_sf_shadowlord_pulse_L", Description.Type.WEAPON);
        recordOriginal("jc_sf_shadowlord_pulse_R", Description.Type.WEAPON);
        recordOriginal("jc_sf_shadowlord_pd_L", Description.Type.WEAPON);
        recordOriginal("jc_sf_shadowlord_pd_R", Description.Type.WEAPON);
        recordOriginal("jc_sf_shadowlord_blade", Description.Type.WEAPON);
        recordOriginal("jc_sf_shadowlord_missile", Description.Type.WEAPON);
    }

    /**
     * Only stored and returned through setStage and getCurrentStage.
     */
    public enum MissionStage {
        NOT_START,
        CANCEL,
        UNDERWAY,
        END;
    }

    public enum Endings {
        NONE,
        A,
        B,
        C;

        public String createId() {
            // Builds the common file key from the constant's name; B gives
            // "sfMissionEndingAchieved_B".
            return new StringBuilder("sfMissionEndingAchieved_").append(name()).toString();
        }
    }
}
