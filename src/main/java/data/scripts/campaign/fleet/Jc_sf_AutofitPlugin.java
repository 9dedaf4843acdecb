/*
 * Reworks the autofit of non-player ships that carry the jc_sf_base hullmod, after the core
 * autofit has run. doFit hands the variant to the core plugin first and then, unless the commander
 * is the player, calls doFitImpl. doFitImpl runs four steps in a fixed order: it may reroll the SF
 * upgrade mod and strip mods tied to it, spends leftover OP on an ammo mod, preferred mods and
 * flux, swaps some standard mods for SF mods, then forces any remaining OP into capacitors and
 * vents. The static lists and pickers are shared by all instances, and LOG_CHANGE is static state
 * reset on each call.
 */
package data.scripts.campaign.fleet;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.characters.MutableCharacterStatsAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.combat.ShipHullSpecAPI;
import com.fs.starfarer.api.combat.ShipVariantAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.loading.VariantSource;
import com.fs.starfarer.api.loading.WeaponSpecAPI;
import com.fs.starfarer.api.plugins.AutofitPlugin;
import com.fs.starfarer.api.plugins.impl.CoreAutofitPlugin;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.api.util.WeightedRandomPicker;

import data.scripts.Jc_asm_Util;
import data.scripts.weapons.Jc_sf_fuse_main;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.log4j.Logger;

public class Jc_sf_AutofitPlugin extends CoreAutofitPlugin {

    /**
     * Maps each upgrade hullmod id to the variant display name that is set when that upgrade is
     * kept or picked.
     */
    private static Map<String, String> SF_UPGRADES = new HashMap();  // id-name
    /**
     * Filled once from the SF_UPGRADES keys with equal default weight, so each of the three ids
     * has the same chance.
     */
    private static WeightedRandomPicker<String> SF_PICKER;  // picks from ids
    private static final Random DEFAULT_RANDOM;

    private static final List<String> PREFER_MODS;  // preferred hullmods, tried in order
    private static final List<String> OTHER_MODS_REPLACEABLE; // can be replaced by one of OTHER_MODS, in list order
    private static final List<String> OTHER_MODS; // replace one of OTHER_MODS_REPLACEABLE

    static {
        SF_UPGRADES.put("jc_sf_attack", "突击");
        SF_UPGRADES.put("jc_sf_defence", "护航");
        SF_UPGRADES.put("jc_sf_balance", "压制");

        SF_PICKER = new WeightedRandomPicker();
        for (Map.Entry<String, String> entry : SF_UPGRADES.entrySet()) {
            SF_PICKER.add(entry.getKey());
        }

        // Used whenever a caller passes a null Random, so all such calls share one sequence seeded
        // once from Misc.random.
        DEFAULT_RANDOM = new Random(Misc.random.nextLong());

        // completeFit buys any entry whose cost fits the remaining OP, so a cheap later mod can
        // still be bought after an expensive earlier one was skipped.
        PREFER_MODS = Arrays.asList(
                "targetingunit", "hardenedshieldemitter", "advancedoptics", "nav_relay", "ecm", "blast_doors", "hardened_subsystems",
                "extendedshieldemitter", "fluxdistributor", "fluxcoil", "autorepair", "advancedshieldemitter", "fluxbreakers"
        );

        // fitOther swaps out the first n of these that the variant has, so fluxcoil is replaced
        // before hardenedshieldemitter.
        OTHER_MODS_REPLACEABLE = Arrays.asList(
                "fluxcoil", "fluxdistributor", "extendedshieldemitter",
                "hardened_subsystems", "blast_doors", "ecm", "nav_relay", "advancedoptics", "hardenedshieldemitter"
        );

        OTHER_MODS = Arrays.asList(
                "jc_sf_shieldstabilizer", "jc_sf_fluxbreakers", "jc_sf_advancedFuse"
        );

    }

    public Jc_sf_AutofitPlugin(PersonAPI fleetCommander) {
        super(fleetCommander);
    }

    @Override
    public void doFit(ShipVariantAPI current, ShipVariantAPI target, int maxSMods, AutofitPluginDelegate delegate) {
        // The SF steps work on the result of the core autofit, and player fleets keep that result
        // unchanged.
        super.doFit(current, target, maxSMods, delegate);
        if (fleetCommander != null && fleetCommander.isPlayer()) return;
        doFitImpl(current, stats, random);
    }


    protected static Logger LOGGER = Global.getLogger(Jc_sf_AutofitPlugin.class);
    /**
     * Dev-mode counters: LOG_ALL counts runs that changed something and LOG_SUC counts those that
     * also ended with zero unused OP.
     */
    protected static int LOG_SUC = 0, LOG_ALL = 0;
    protected static boolean LOG_CHANGE = false;
    /**
     * Only refit-source variants that have jc_sf_base and are neither modules nor stations are
     * changed. completeFit runs after the upgrade step so that it can spend OP freed by removed
     * mods, and the final forced pass absorbs OP shifted by fitOther's swaps.
     */
    public static void doFitImpl(ShipVariantAPI current, MutableCharacterStatsAPI stats, Random random) {
        if (current.getSource() != VariantSource.REFIT) return;
        if (!current.hasHullMod("jc_sf_base")) return;
        if ((current.getHullSpec() != null && current.getHullSpec().hasTag("jc_module")) || current.isStation()) return;

        // Reset so that the dev log reflects only this call's changes.
        LOG_CHANGE = false;
        fitSFUpgrade(current, stats, random);
        completeFit(current, stats);
        fitOther(current, stats, random);
        tryCompleteFit(current, stats, true);

        if (Jc_asm_Util.AsmConfig.devMode && LOG_CHANGE) {
            LOG_ALL++;
            if (current.getUnusedOP(stats) == 0) LOG_SUC++;
            LOGGER.info("SF Autofit " + LOG_SUC + " / " + LOG_ALL);
        }
    }


    /**
     * Builds a picker of SF mods the variant lacks and drops those excluded by hull id, by
     * shield_shunt or by the absence of a fuse weapon. It then draws a count from 0 to max, where
     * max is the smaller list size, and swaps that many replaceable mods in list order for random
     * picks, keeping s-mod status. Example: three replaceable mods and two candidates give max 2,
     * so 0, 1 or 2 swaps are equally likely.
     */
    private static void fitOther(ShipVariantAPI current, MutableCharacterStatsAPI stats, Random random) {
        if (random == null) random = DEFAULT_RANDOM;
        WeightedRandomPicker<String> newMods = new WeightedRandomPicker<>(random);
        for (String newMod : OTHER_MODS) {
            if (!current.hasHullMod(newMod)) newMods.add(newMod);
        }

        switch (Jc_asm_Util.getStandardHullId(current, false)) {
            case "jc_sf_shadowlord":
                newMods.remove("jc_sf_fluxbreakers"); break;
            case "jc_sf_ghost":
                newMods.remove("jc_sf_shieldstabilizer");
                newMods.remove("jc_sf_fluxbreakers"); break;
            case "jc_sf_ringwraith":
                newMods.remove("jc_sf_fluxbreakers"); break;
        }
        if (current.hasHullMod("shield_shunt")) {
            newMods.remove("jc_sf_shieldstabilizer");
            newMods.remove("jc_sf_fluxbreakers");
        }
        // The advanced fuse mod stays a candidate only if Jc_sf_fuse_main reports at least one
        // fitted weapon as a fuse weapon.
        if (newMods.getItems().contains("jc_sf_advancedFuse")) {
            boolean hasFuse = false;
            for (String slotId : current.getFittedWeaponSlots()) {
                if (Jc_sf_fuse_main.isFuseWeapon(current.getWeaponSpec(slotId))) {
                    hasFuse = true; break;
                }
            }
            if (!hasFuse) newMods.remove("jc_sf_advancedFuse");
        }


        // replace old mods
        List<String> oldMods = new ArrayList<String>();
        for (String oldMod : OTHER_MODS_REPLACEABLE) {
            if (current.hasHullMod(oldMod)) oldMods.add(oldMod);
        }
        int max = Math.min(oldMods.size(), newMods.getItems().size());
        // Nothing can be swapped when either list is empty.
        if (max <= 0) return;
        // nextInt(max + 1) returns a value from 0 to max inclusive, and a draw of 0 leaves the
        // variant and LOG_CHANGE untouched.
        int num = random.nextInt(max + 1);
        if (num <= 0) return;
        for (int i = 0; i < num; i++) {
            String oldMod = oldMods.get(i);
            String newMod = newMods.pickAndRemove();
            // An s-mod is replaced by an s-mod and an ordinary mod by an ordinary mod; a built-in
            // old mod matches neither branch and stays, though its picked new mod is still used
            // up.
            if (current.getSMods().contains(oldMod)) {
                current.removePermaMod(oldMod);
                current.addPermaMod(newMod, true);
            } else if (current.getNonBuiltInHullmods().contains(oldMod)) {
                current.removeMod(oldMod);
                current.addMod(newMod);
            }
        }
        LOG_CHANGE = true;

    }


    /**
     * Skips carriers without the COMBAT hint, and skips ships with no upgrade mod. With
     * probability 0.75 it picks one of the three upgrades at random, which may be the current one,
     * then removes the mods listed for the chosen upgrade and replaces each removed s-mod with a
     * missing PREFER_MODS entry added as an s-mod.
     */
    private static void fitSFUpgrade(ShipVariantAPI current, MutableCharacterStatsAPI stats, Random random) {
        if (current.getHullSpec() != null && current.getHullSpec().getHints().contains(ShipHullSpecAPI.ShipTypeHints.CARRIER)
                && !current.getHullSpec().getHints().contains(ShipHullSpecAPI.ShipTypeHints.COMBAT)) {
            return;
        }

        // find the existing upgrade
        String sfUpgrade = null;
        for (String id : current.getHullMods()) {
            if (SF_UPGRADES.containsKey(id)) {
                sfUpgrade = id;
                break;
            }
        }
        if (sfUpgrade == null) return;
        if (random == null) random = DEFAULT_RANDOM;

        // nextFloat is in [0, 1), so about a quarter of calls return here with no change and
        // LOG_CHANGE unset.
        if (random.nextFloat() >= 0.75f) {
            return;
        }

        String newUpgrade = SF_PICKER.pick(random);
        // Keeping the same upgrade only sets the display name; the mod itself stays in place.
        if (sfUpgrade == newUpgrade) {
            current.setVariantDisplayName(SF_UPGRADES.get(sfUpgrade));
        } else {
            if (current.getSMods().contains(sfUpgrade)) {
                current.removePermaMod(sfUpgrade);
                current.addPermaMod(newUpgrade, true);
                current.setVariantDisplayName(SF_UPGRADES.get(newUpgrade));
            } else if (current.getNonBuiltInHullmods().contains(sfUpgrade)) {
                current.removeMod(sfUpgrade);
                current.addMod(newUpgrade);
                current.setVariantDisplayName(SF_UPGRADES.get(newUpgrade));
            }
        }

        // These removals run whether or not the upgrade changed.
        int smods = 0;
        if (newUpgrade.equals("jc_sf_attack")) {
            smods += removeUnsupportedMod(current, "auxiliarythrusters");
            smods += removeUnsupportedMod(current, "unstable_injector");
            smods += removeUnsupportedMod(current, "safetyoverrides");
        } else if (newUpgrade.equals("jc_sf_defence")) {
            smods += removeUnsupportedMod(current, "armoredweapons");
            smods += removeUnsupportedMod(current, "insulatedengine");
        } else if (newUpgrade.equals("jc_sf_balance")) {
            smods += removeUnsupportedMod(current, "turretgyros");
        }

        // refill removed s-mods with preferred mods
        if (smods > 0) {
            for (String modId : PREFER_MODS) {
                if (!current.hasHullMod(modId)) {
                    current.addPermaMod(modId, true);
                    smods--;
                    if (smods <= 0) {
                        break;
                    }
                }
            }
        }
        LOG_CHANGE = true;

    }

    /**
     * A non-forced tryCompleteFit first puts all leftover OP into flux if it fits under both
     * limits and returns 0. Otherwise it returns the unspent OP, which goes to the extra ammo mod,
     * then to PREFER_MODS in order, and any remainder goes to a forced flux pass.
     */
    private static void completeFit(ShipVariantAPI current, MutableCharacterStatsAPI stats) {
        int unused = tryCompleteFit(current, stats, false);
        if (unused <= 0) return;

        if (!current.hasHullMod("jc_sf_extraammo")) {
            // check for weapons that use ammo and add ext ammo mechs mod if unused capacity >= mod cost
            for (String slotId : current.getFittedWeaponSlots()) {
                WeaponSpecAPI spec = current.getWeaponSpec(slotId);
                if (spec == null) continue;

                // Only the first ammo-limited energy or ballistic weapon without ammo regeneration
                // is checked; the loop breaks after it whether or not the mod was affordable.
                if (spec.usesAmmo()
                        && (spec.getType() == WeaponAPI.WeaponType.ENERGY || spec.getType() == WeaponAPI.WeaponType.BALLISTIC)
                        && spec.getAmmoPerSecond() <= 0) {
                    int cost = Global.getSettings().getHullModSpec("jc_sf_extraammo").getCostFor(current.getHullSize());
                    if (cost <= unused) {
                        unused -= cost;
                        current.addMod("jc_sf_extraammo");
                    }
                    break;
                }
            }
        }

        // Costs come from the hull size, and unused is tracked locally instead of being read again
        // from the variant.
        for (String modId : PREFER_MODS) {
            if (!current.hasHullMod(modId)) {
                int cost = Global.getSettings().getHullModSpec(modId).getCostFor(current.getHullSize());
                if (cost <= unused) {
                    unused -= cost;
                    current.addMod(modId);
                }
            }
        }

        // The forced pass fills capacitors and vents up to their limits; any OP left after that
        // stays unspent.
        if (unused > 0) {
            tryCompleteFit(current, stats, true);
        }
    }

    /**
     * Returns 1 only for a removed s-mod, so that the caller refills that s-mod slot; an ordinary
     * removal just frees OP and counts 0, and a built-in mod is left alone.
     */
    private static int removeUnsupportedMod(ShipVariantAPI current, String modId) {
        if (current.getSMods().contains(modId)) {
            current.removePermaMod(modId);
            return 1;
        } else if (current.getNonBuiltInHullmods().contains(modId)) {
            current.removeMod(modId);
        }
        return 0;
    }


    /**
     * Limits are the base count for the hull size minus what is already installed. If unused OP
     * fits both limits, all of it is placed, capacitors first for phase hulls and non-combat
     * carriers and vents first otherwise, and 0 is returned. Otherwise force fills both to their
     * limits and returns the rest, while a non-forced call changes nothing and returns unused.
     * Example: with a limit of 30, 10 capacitors and 25 vents, maxC is 20 and maxV is 5; 12 OP on
     * a combat hull gives 5 vents and 7 capacitors.
     */
    private static int tryCompleteFit(ShipVariantAPI current, MutableCharacterStatsAPI stats, boolean force) {
        int unused = current.getUnusedOP(stats);
        if (unused <= 0) return 0;

        int maxC = getBaseMax(current.getHullSize());
        int maxV = maxC;

        // Math.max keeps a limit at 0 when a variant already has more than the base count.
        maxC = Math.max(maxC - current.getNumFluxCapacitors(), 0);
        maxV = Math.max(maxV - current.getNumFluxVents(), 0);

        // && binds tighter than ||, so this reads as phase, or carrier without the COMBAT hint.
        boolean preferC = current.getHullSpec() != null
                && (current.getHullSpec().isPhase()
                || current.getHullSpec().getHints().contains(ShipHullSpecAPI.ShipTypeHints.CARRIER)
                        && !current.getHullSpec().getHints().contains(ShipHullSpecAPI.ShipTypeHints.COMBAT));
        if (unused <= maxC + maxV) {
            if (preferC) {
                if (unused <= maxC) {
                    current.setNumFluxCapacitors(current.getNumFluxCapacitors() + unused);
                } else {
                    current.setNumFluxCapacitors(current.getNumFluxCapacitors() + maxC);
                    current.setNumFluxVents(current.getNumFluxVents() + unused - maxC);
                }
            } else {
                if (unused <= maxV) {
                    current.setNumFluxVents(current.getNumFluxVents() + unused);
                } else {
                    current.setNumFluxVents(current.getNumFluxVents() + maxV);
                    current.setNumFluxCapacitors(current.getNumFluxCapacitors() + unused - maxV);
                }
            }
            return 0;
        } else {
            if (force) {
                current.setNumFluxCapacitors(current.getNumFluxCapacitors() + maxC);
                current.setNumFluxVents(current.getNumFluxVents() + maxV);
                return unused - maxC - maxV;
            }
            return unused;
        }
    }


}
