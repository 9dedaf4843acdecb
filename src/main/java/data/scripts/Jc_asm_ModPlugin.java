/*
 * Connects the mod to the game's lifecycle. At application load it reads config, checks the mod's
 * own metadata, patches hull and hullmod specs, and retags every remnant-tagged hull, weapon and
 * fighter. On new games and loads it generates sector content, spawns two unique boss fleets,
 * registers scripts, listeners, plugins and intel, and copies config flags into sector memory.
 * Most branches read Jc_asm_Util.AsmConfig, so loadConfig must run before anything else consults
 * it. It also supplies custom AI for one missile type and for ships with the jc_sf_base hullmod,
 * saves shared data after each save, and gives persisted classes short XStream aliases.
 */
package data.scripts;

import com.fs.starfarer.api.BaseModPlugin;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.ModSpecAPI;
import com.fs.starfarer.api.PluginPick;
import com.fs.starfarer.api.SettingsAPI;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.CampaignPlugin;
import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.FleetAssignment;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.characters.FullName;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.combat.MissileAIPlugin;
import com.fs.starfarer.api.combat.MissileAPI;
import com.fs.starfarer.api.combat.ShipAIConfig;
import com.fs.starfarer.api.combat.ShipAIPlugin;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipHullSpecAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.impl.campaign.econ.impl.ItemEffectsRepo;
import com.fs.starfarer.api.impl.campaign.events.OfficerManagerEvent;
import com.fs.starfarer.api.impl.campaign.ids.Factions;
import com.fs.starfarer.api.impl.campaign.ids.Ranks;
import com.fs.starfarer.api.impl.campaign.ids.Tags;
import com.fs.starfarer.api.impl.campaign.intel.bar.events.BarEventManager;
import com.fs.starfarer.api.loading.FighterWingSpecAPI;
import com.fs.starfarer.api.loading.HullModSpecAPI;
import com.fs.starfarer.api.loading.WeaponSpecAPI;
import com.fs.starfarer.api.util.Misc;
import com.thoughtworks.xstream.XStream;

import data.scripts.campaign.Jc_asm_cel;
import data.scripts.campaign.Jc_asm_cp;
import data.scripts.campaign.Jc_asm_efs;
import data.scripts.campaign.Jc_asm_lml;
import data.scripts.campaign.bar.Jc_asm_missionEventCreator;
import data.scripts.campaign.customstart.Jc_guardianstart_EFS;
import data.scripts.campaign.econ.Jc_auto_civ;
import data.scripts.campaign.econ.Jc_autociv_industry;
import data.scripts.campaign.econ.Jc_autociv_industry_c;
import data.scripts.campaign.econ.Jc_fr_OrbitalStation;
import data.scripts.campaign.econ.Jc_fr_OrbitalStationMS;
import data.scripts.campaign.econ.Jc_sf_OrbitalStation;
import data.scripts.campaign.econ.Jc_sf_OrbitalStationMS;
import data.scripts.campaign.fleet.Jc_RemGenerateFleetOfficersPlugin;
import data.scripts.campaign.fleet.Jc_asm_FleetInteractionDialogPlugin;
import data.scripts.campaign.fleet.Jc_asm_specialFleetListener;
import data.scripts.campaign.fleet.Jc_fleetNoRetreat;
import data.scripts.campaign.fleet.Jc_fr_GenerateFleetOfficersPlugin;
import data.scripts.campaign.fleet.Jc_sf_AutofitPlugin;
import data.scripts.campaign.fleet.Jc_sf_FleetInflater;
import data.scripts.campaign.fleet.Jc_sf_GenerateFleetOfficersPlugin;
import data.scripts.campaign.intel.Jc_sf_fuse_Intel;
import data.scripts.campaign.items.Jc_autofleetportEffect;
import data.scripts.campaign.submarkets.Jc_market_fr;
import data.scripts.campaign.submarkets.Jc_market_fr2;
import data.scripts.campaign.submarkets.Jc_storage_fr;
import data.scripts.weapons.ai.Jc_sf_stationMissileAI;
import data.scripts.world.Jc_asm_SectorGen;
import data.scripts.world.Jc_sf_MovingBase;
import data.scripts.world.util.Jc_sf_MovingBaseEntity;
import data.scripts.world.util.Jc_sf_MovingBaseFleet;
import data.scripts.world.util.Jc_sf_MovingBaseMarket;
import data.scripts.world.util.Jc_sf_MovingBaseSystem;

import org.apache.log4j.Logger;

public class Jc_asm_ModPlugin extends BaseModPlugin {
	
	/**
	 * Written to only when optional JKF or AD setup fails (warn) and when a hull cannot be added
	 * to the jc_fr faction (info).
	 */
	protected static Logger LOG = Global.getLogger(Jc_asm_ModPlugin.class);
	/**
	 * Sector memory key set to true on every load while noRemnantFaction is on; nothing in this
	 * class sets it back to false.
	 */
	public static final String BAN_FR=          "noFrFactionEverEnabled"  ;
	/**
	 * Sector memory flag recording that the JKF boss fleet exists. spawnJkfasmShip writes false
	 * when the JKF mod or its target planet is missing, so a later load tries again.
	 */
	public static final String JKF_ASM_SHIP_SPAWNED =   "asm_jkf_ship_has_spawned";
	/**
	 * Both $ keys are rewritten on every load, so a config change reaches existing saves. The
	 * remnant-package key stores the inverse of noRemnantPackage, so true means the package is
	 * enabled.
	 */
	public static final String JC_ASM_HARD_MODE =      "$jc_asm_hard_mode";
	public static final String JC_ASM_REM_PACK =    "$jc_asm_remnantPackage";
	
	@Override
	public void onNewGame() {
		// ASM System
		new Jc_asm_SectorGen().generate(Global.getSector());
	}
	
	/**
	 * Runs after onNewGame, so the entity that sector generation created can be found. Each spawn
	 * method returns quietly when its target entity is absent.
	 */
	@Override
	public void onNewGameAfterEconomyLoad() {
		spawnGuardian();
		spawnJkfasmShip();
	}
	@Override
	public void onGameLoad(boolean newGame) {


		// The script and the listener added on the next lines are transient and are not saved, so
		// they have to be re-registered on every load, new or old.
		Global.getSector().addTransientScript(new Jc_asm_efs());
		Global.getSector().registerPlugin(new Jc_asm_cp());
		// The true argument marks these generic plugins transient, which keeps them out of the
		// save and stops copies from piling up across reloads.
		Global.getSector().getGenericPlugins().addPlugin(new Jc_fr_GenerateFleetOfficersPlugin(), true);
		Global.getSector().getGenericPlugins().addPlugin(new Jc_sf_GenerateFleetOfficersPlugin(), true);
		Global.getSector().getGenericPlugins().addPlugin(new Jc_RemGenerateFleetOfficersPlugin(), true);
		Global.getSector().addTransientListener(new Jc_asm_cel());
		Global.getSector().getListenerManager().addListener(new Jc_asm_lml(), true);
		
		// Bar event creators are saved with the game, so this check stops a second creator from
		// being added on each reload.
		if (!BarEventManager.getInstance().hasEventCreator(Jc_asm_missionEventCreator.class)) {
			BarEventManager.getInstance().addEventCreator(new Jc_asm_missionEventCreator());
		}
		
		if (Jc_asm_Util.AsmConfig.noRemnantFaction){
			Jc_asm_Util.setSectorMemory(BAN_FR,true	);
		}
		
		// On a new game, generation and the guardian spawn have already run in the new-game hooks,
		// so only default relations are set. On an old save the content is generated afterwards if
		// it is not there yet.
		if (newGame) {	
			Jc_asm_SectorGen.setDefaultRel(Global.getSector());
		} else {
			if (!Jc_asm_SectorGen.alreadyGenerated()) {
				new Jc_asm_SectorGen(true).generate(Global.getSector());
				spawnGuardian();
			}
			// Retries on each load while the flag is false and JKF is enabled. The flag becomes
			// true only once a fleet has actually been created.
			if ((!Jc_asm_Util.getSectorMemory(JKF_ASM_SHIP_SPAWNED, false))&&Jc_asm_Util.isModEnabled("JKF")){
				spawnJkfasmShip();
			}
		}

		// Both work on faction data held in the live sector rather than in settings, so they run
		// on every load.
		removemodshipforrem();
		addknownshipforfr();
		
		// A save-independent config value is mirrored into memory here, after generation, so rules
		// and scripts read the current setting.
		Global.getSector().getMemoryWithoutUpdate().set(JC_ASM_HARD_MODE, Jc_asm_Util.AsmConfig.hardMode);
		Global.getSector().getMemoryWithoutUpdate().set(JC_ASM_REM_PACK, !Jc_asm_Util.AsmConfig.noRemnantPackage);

		Jc_asm_efs.updateNocrew(null);
		
		// Reapplied here as well as at application load, so the hidden state always follows the
		// current noRemnantPackage and devMode values.
		dealWithHiddenMod();
		
		Jc_asm_Util.loadCommonData();
		
		Jc_asm_SectorGen.setMaxRel();

		// Intel is kept in the save, so the class check prevents a duplicate entry each time the
		// save is loaded.
		if (!Global.getSector().getIntelManager().hasIntelOfClass(
				Jc_sf_fuse_Intel.class)) {
			Global.getSector().getIntelManager().addIntel(
					new Jc_sf_fuse_Intel(),true);
		}
		
		Jc_asm_Util.clearJunk(Global.getSector().getEntityById("jc_sf_mb"));
	}
	
	@Override
	public void onApplicationLoad() throws Exception {
		// Must come first, because everything after it in this method, including
		// dealWithHiddenMod, reads AsmConfig.
		Jc_asm_Util.loadConfig();
		Jc_asm_Util.loadLunaSettings();
		// Throws a RuntimeException when the metadata check fails. It is not caught here, so
		// application loading stops.
		modfileCheck();
		if ( Jc_asm_Util.isModEnabled("JKF") ){
			// Any Throwable is caught, so a missing JKF id or a changed API only logs a warning
			// and does not abort startup.
			try {
				setJkfasmShip();
			}
			catch (Throwable e){
				LOG.warn("Mod set for JKF failed!");
			}
		}
		
		if ( Jc_asm_Util.isModEnabled("jc_adsc") ){
			try {
				setAd();
			}
			catch (Throwable e){
				LOG.warn("Mod set for AD failed!");
			}
		}
		
		setOther();

		dealWithHiddenMod();

		// Runs last, after the specs of all mods are loaded, so it sees every remnant-tagged hull,
		// weapon and wing.
		dealwithremnantships();
	}
	

	
	/**
	 * Registers the item effect for jc_autofleetport and derives two officer drop chances at half
	 * the vanilla values. For example, an alpha-core chance of 0.2 gives jc_sf1 a chance of 0.1.
	 * It also hides jc_asm_test unless devMode is on.
	 */
	private static void setOther() {
		ItemEffectsRepo.ITEM_EFFECTS.put("jc_autofleetport", new Jc_autofleetportEffect());
		
		SettingsAPI settings = Global.getSettings();
		settings.setFloat("drop_prob_officer_jc_sf1_core",settings.getFloat("drop_prob_officer_alpha_core")*0.5f);
		settings.setFloat("drop_prob_officer_jc_sf2_core",settings.getFloat("drop_prob_officer_gamma_core")*0.5f);

		Global.getSettings().getHullModSpec("jc_asm_test").setHidden(!Jc_asm_Util.AsmConfig.devMode);
	}

	/**
	 * Each listed hullmod is hidden exactly when noRemnantPackage is on. A missing id is ignored
	 * by setHiddenHullMod.
	 */
	private static void dealWithHiddenMod(){
		setHiddenHullMod("jc_auto_itu",Jc_asm_Util.AsmConfig.noRemnantPackage);
		setHiddenHullMod("jc_auto_hse",Jc_asm_Util.AsmConfig.noRemnantPackage);
		setHiddenHullMod("jc_auto_ats",Jc_asm_Util.AsmConfig.noRemnantPackage);
		setHiddenHullMod("jc_auto_ecm",Jc_asm_Util.AsmConfig.noRemnantPackage);
		setHiddenHullMod("jc_auto_mch",Jc_asm_Util.AsmConfig.noRemnantPackage);
		setHiddenHullMod("jc_auto_modulecr",Jc_asm_Util.AsmConfig.noRemnantPackage);
		setHiddenHullMod("jc_auto_pds",Jc_asm_Util.AsmConfig.noRemnantPackage);
		setHiddenHullMod("jc_auto_brf",Jc_asm_Util.AsmConfig.noRemnantPackage);
		setHiddenHullMod("jc_auto_soc",Jc_asm_Util.AsmConfig.noRemnantPackage);
		setHiddenHullMod("jc_auto_retreat",Jc_asm_Util.AsmConfig.noRemnantPackage);
		setHiddenHullMod("jc_useAllOp_1",Jc_asm_Util.AsmConfig.noRemnantPackage);
		setHiddenHullMod("jc_useAllOp_2",Jc_asm_Util.AsmConfig.noRemnantPackage);
		setHiddenHullMod("jc_useAllOp_3",Jc_asm_Util.AsmConfig.noRemnantPackage);
		setHiddenHullMod("jc_useAllOp_4",Jc_asm_Util.AsmConfig.noRemnantPackage);
		// These two also stay hidden outside devMode: with noRemnantPackage=false and
		// devMode=false the condition is true, so they are hidden.
		setHiddenHullMod("jc_auto_kah",Jc_asm_Util.AsmConfig.noRemnantPackage||!Jc_asm_Util.AsmConfig.devMode);
		setHiddenHullMod("jc_auto_ds",Jc_asm_Util.AsmConfig.noRemnantPackage||!Jc_asm_Util.AsmConfig.devMode);
		setHiddenHullMod("jc_auto_coremod",Jc_asm_Util.AsmConfig.noRemnantPackage);
		setHiddenHullMod("jc_auto_friend",Jc_asm_Util.AsmConfig.noRemnantPackage);
		setHiddenHullMod("jc_auto_omega",Jc_asm_Util.AsmConfig.noRemnantPackage);
		setHiddenHullMod("jc_auto_hack",Jc_asm_Util.AsmConfig.noRemnantPackage);
		setHiddenHullMod("jc_autociv_mod",Jc_asm_Util.AsmConfig.noRemnantPackage);
		setHiddenHullMod("jc_auto_crew",Jc_asm_Util.AsmConfig.noRemnantPackage);
		setHiddenHullMod("jc_auto_nocrew",Jc_asm_Util.AsmConfig.noRemnantPackage);
	}
	private static void setAd(){

	}


    /**
     * Hiding also adds no_sell, no_drop and no_drop_salvage, so the hullmod cannot be bought or
     * looted. Unhiding removes those three tags even if the spec's own data had set them. Calling
     * it twice with the same flag gives the same result, and an unknown id returns at once.
     */
    public static void setHiddenHullMod(String id,boolean hidden){
		HullModSpecAPI spec = Global.getSettings().getHullModSpec(id);
		if (spec==null){
			return;
		}
    	if (hidden) {
    		spec.setHidden(true);
    		spec.addTag("no_sell");
    		spec.addTag("no_drop");
    		spec.addTag("no_drop_salvage");
    	} else {
    		spec.setHidden(false);
    		spec.getTags().remove("no_sell");
    		spec.getTags().remove("no_drop");
    		spec.getTags().remove("no_drop_salvage");
    	}
    }
	/**
	 * Adds the JKF built-in hullmod to each mod hull, installs JKF weapons in fixed built-in
	 * slots, and then sets the hull spec of each variant to these patched spec objects. It runs
	 * only when the JKF mod is enabled, since every id it adds comes from that mod.
	 */
	private static void setJkfasmShip(){
		String mod1 = "jkf_SP_hull";
		String wea1 = "jkf_highlance";
		String wea2 = "JKF_WeiChen_sm";
		Global.getSettings().getHullSpec("jc_jkfasm_ship").addBuiltInMod(mod1);
		Global.getSettings().getHullSpec("jc_jkfasm_ship").addBuiltInWeapon("WS0003", wea1);

		Global.getSettings().getHullSpec("jc_jkfasm_ship_default_D").addBuiltInMod(mod1);
		Global.getSettings().getHullSpec("jc_jkfasm_ship_default_D").addBuiltInWeapon("WS0003", wea1);

		Global.getSettings().getHullSpec("jc_jkfasm_armor_1").addBuiltInMod(mod1);
		Global.getSettings().getHullSpec("jc_jkfasm_armor_1").addBuiltInWeapon("WS0004", wea2);
		Global.getSettings().getHullSpec("jc_jkfasm_armor_1").addBuiltInWeapon("WS0005", wea2);

		Global.getSettings().getHullSpec("jc_jkfasm_armor_2").addBuiltInMod(mod1);
		Global.getSettings().getHullSpec("jc_jkfasm_armor_2").addBuiltInWeapon("WS0004", wea2);
		Global.getSettings().getHullSpec("jc_jkfasm_armor_2").addBuiltInWeapon("WS0005", wea2);

		Global.getSettings().getHullSpec("jc_jkfasm_armor_3").addBuiltInMod(mod1);
		Global.getSettings().getHullSpec("jc_jkfasm_armor_3").addBuiltInWeapon("WS0003", wea2);
		Global.getSettings().getHullSpec("jc_jkfasm_armor_3").addBuiltInWeapon("WS0004", wea2);

		Global.getSettings().getHullSpec("jc_jkfasm_armor_4").addBuiltInMod(mod1);
		Global.getSettings().getHullSpec("jc_jkfasm_armor_4").addBuiltInWeapon("WS0003", wea2);
		Global.getSettings().getHullSpec("jc_jkfasm_armor_4").addBuiltInWeapon("WS0004", wea2);

		Global.getSettings().getHullSpec("jc_jkfasm_blade").addBuiltInMod(mod1);


		// Sets each variant's hull spec to the spec object patched above.
		Global.getSettings().getVariant("jc_jkfasm_ship_0").setHullSpecAPI(Global.getSettings().getHullSpec("jc_jkfasm_ship"));
		Global.getSettings().getVariant("jc_jkfasm_ship_1").setHullSpecAPI(Global.getSettings().getHullSpec("jc_jkfasm_ship"));

		Global.getSettings().getVariant("jc_jkfasm_armor_1_m").setHullSpecAPI(Global.getSettings().getHullSpec("jc_jkfasm_armor_1"));
		Global.getSettings().getVariant("jc_jkfasm_armor_2_m").setHullSpecAPI(Global.getSettings().getHullSpec("jc_jkfasm_armor_2"));
		Global.getSettings().getVariant("jc_jkfasm_armor_3_m").setHullSpecAPI(Global.getSettings().getHullSpec("jc_jkfasm_armor_3"));
		Global.getSettings().getVariant("jc_jkfasm_armor_4_m").setHullSpecAPI(Global.getSettings().getHullSpec("jc_jkfasm_armor_4"));
		Global.getSettings().getVariant("jc_jkfasm_blade_m").setHullSpecAPI(Global.getSettings().getHullSpec("jc_jkfasm_blade"));
	}

/**
 * Returns without spawning in three cases: the Remnant faction option is off, a
 * Jc_guardianstart_EFS script is already in the sector, or the entity jc_frs_s does not exist.
 * Otherwise it creates one jc_fr fleet led by an alpha-core captain, set to patrol the system
 * around that entity.
 */
private static void spawnGuardian() {
	if (Jc_asm_Util.AsmConfig.noRemnantFaction){
		return;
	}
	if (Global.getSector().hasScript(Jc_guardianstart_EFS.class))
		return;
	
	SectorEntityToken target=null;
	
	if (Global.getSector().getEntityById("jc_frs_s") != null) {
		target = Global.getSector().getEntityById("jc_frs_s");
	}
	if(target == null) return;

	PersonAPI AICoreCaptain = Jc_asm_Util.createCaptain(true, "alpha_core", "阿尔法",
			"AI 核心", "jc_alpha", FullName.Gender.ANY,
			"jc_fr", Ranks.SPACE_ADMIRAL, Ranks.POST_FLEET_COMMANDER, "reckless", 10, 10,
			OfficerManagerEvent.SkillPickPreference.YES_ENERGY_NO_BALLISTIC_NO_MISSILE_YES_DEFENSE, null);

	CampaignFleetAPI fleet = Jc_asm_Util.createFleet("余辉外交联盟 最终防线", "jc_fr", "taskForce", "TTDS Fortress Guardian",
			"jc_r_guardian_1", AICoreCaptain, null, 800, "remnant", 2f, null, FleetAssignment.PATROL_SYSTEM, target, true, true);

	// The fleet cannot be discovered or auto-despawned, is flagged as a strong neutrino source,
	// and can only be engaged while the player can see it.
	fleet.setDiscoverable(false);
	fleet.setNoAutoDespawn(true);
	fleet.addTag("neutrino_high");
	fleet.getMemoryWithoutUpdate().set("$canOnlyBeEngagedWhenVisibleToPlayer", true);
	fleet.setId("jc_nogsfrfdfwgac");
	// The listener and Jc_fleetNoRetreat are attached after the fleet exists, because both take
	// the fleet as an argument.
	fleet.addEventListener(new Jc_asm_specialFleetListener(fleet));
	Jc_fleetNoRetreat.set(fleet);
}
	/**
	 * Mirrors spawnGuardian but targets a JKF planet. The spawned flag is written on every path,
	 * so onGameLoad knows whether to retry.
	 */
	private static void spawnJkfasmShip() {
		if (!Jc_asm_Util.isModEnabled("JKF")) {
			Jc_asm_Util.setSectorMemory(JKF_ASM_SHIP_SPAWNED,false);
			return;
		}
		SectorEntityToken target=null;

		if (Global.getSector().getEntityById("jkf_planet_primordial") != null) {
			target = Global.getSector().getEntityById("jkf_planet_primordial");
		}
		if(target == null) {
			Jc_asm_Util.setSectorMemory(JKF_ASM_SHIP_SPAWNED,false);
			return;
		}
		// Set before the fleet is built, and only once the target is known to exist.
		Jc_asm_Util.setSectorMemory(JKF_ASM_SHIP_SPAWNED,true);
		PersonAPI AICoreCaptain = Jc_asm_Util.createCaptain(true, "alpha_core", "盘古",
				"AI 核心", "jkf_kuafu", FullName.Gender.ANY,
				"jc_asm_bounty", Ranks.SPACE_ADMIRAL, Ranks.POST_FLEET_COMMANDER, "reckless", 12, 12,
				OfficerManagerEvent.SkillPickPreference.YES_ENERGY_NO_BALLISTIC_YES_MISSILE_YES_DEFENSE, null);
		CampaignFleetAPI fleet = Jc_asm_Util.createFleet("秘密实验舰队", "jc_asm_bounty", "taskForce", "JKF&TTD Alkaid",
				"jc_jkfasm_ship_1", AICoreCaptain, null, 600, "jc_asm_bounty", 2f, null, FleetAssignment.PATROL_SYSTEM, target, true, true);

		fleet.setDiscoverable(false);
		fleet.setNoAutoDespawn(true);
		fleet.addTag("neutrino_high");
		// Vanilla campaign AI flags make other fleets ignore this fleet and make this fleet ignore
		// them.
		fleet.getMemoryWithoutUpdate().set("$cfai_ignoredByOtherFleets", true);
		fleet.getMemoryWithoutUpdate().set("$cfai_ignoreOtherFleets", true);
		fleet.setId("jc_asmfrajkfcsf");
		fleet.addEventListener(new Jc_asm_specialFleetListener(fleet));
		Jc_fleetNoRetreat.set(fleet);
	}



	/**
	 * Acts only when the remnant package is disabled. It removes this mod's ships, fighter wings
	 * and weapons from the vanilla Remnant faction's known lists, so that faction stops using
	 * them.
	 */
	private static void removemodshipforrem() {
		if (!Jc_asm_Util.AsmConfig.noRemnantPackage) {
			return;
		}
		FactionAPI rem = Global.getSector().getFaction(Factions.REMNANTS);

		rem.removeKnownShip("jc_reflection");
		rem.removeKnownShip("jc_barrier");
		rem.removeKnownShip("jc_sunlight");
		rem.removeKnownFighter("jc_firefly_wing");
		rem.removeKnownFighter("jc_arclight_wing");
		rem.removeKnownFighter("jc_neon_wing");
		rem.removeKnownWeapon("jc_sf7e");
		rem.removeKnownWeapon("jc_sf7b");
		rem.removeKnownWeapon("jc_sf7bm");
		rem.removeKnownWeapon("jc_asaam");
		rem.removeKnownWeapon("jc_pdehm");
		rem.removeKnownWeapon("jc_pdehs");
		rem.removeKnownWeapon("jc_arms");
		rem.removeKnownWeapon("jc_armm");
		rem.removeKnownWeapon("jc_arml");
		rem.removeKnownWeapon("jc_pdehl");
		rem.removeKnownWeapon("jc_lrpm");
		rem.removeKnownWeapon("jc_lrpl");

	}

/**
 * Gives jc_fr every remnant-tagged hull that is not a default D-hull, not a station, and of hull
 * size ordinal 2 or more. In the HullSize enum that means frigates and larger: FIGHTER has ordinal
 * 1 and is skipped, FRIGATE has 2 and is kept.
 */
private static void addknownshipforfr() {
	for (ShipHullSpecAPI hull : Global.getSettings().getAllShipHullSpecs()) {
		if (hull.hasTag("remnant") && !hull.isDefaultDHull()
				&& !hull.getHints().contains(ShipHullSpecAPI.ShipTypeHints.STATION) && hull.getHullSize().ordinal() >= 2) {
			// An unboardable hull is added only if it also has the auto_rec tag; otherwise the
			// loop moves to the next hull.
			if(hull.getHints().contains(ShipHullSpecAPI.ShipTypeHints.UNBOARDABLE)){
				if(!hull.hasTag("auto_rec")){
					continue;
				}
			}
			addoneshipforfr(hull.getHullId());
		}
	}
}

/**
 * A null id, a missing hull spec or any thrown error only skips this hull, so one bad entry does
 * not stop the loop in addknownshipforfr.
 */
private static void addoneshipforfr(String id) {
	if (id == null) return;
	try {
		if (Global.getSettings().getHullSpec(id) == null) return;
		Global.getSector().getFaction("jc_fr").addKnownShip(id, false);
		Global.getSector().getFaction("jc_fr").addUseWhenImportingShip(id);
	} catch (Throwable e){
		LOG.info("Can not add ship "+id+" to FR faction!");
		return;
	}
}

	/**
	 * Retags all remnant-tagged content. Unboardable hulls that cannot be recovered as automated
	 * ships get no_sell. Weapons and wings lose no_sell unless they are also no_drop. Any item
	 * without a tag ending in _bp gets no_bp_drop.
	 */
	private static void dealwithremnantships(){
		String rt="remnant";
		for (ShipHullSpecAPI spec:Global.getSettings().getAllShipHullSpecs()){
			if (spec.hasTag(rt)){
				if (spec.getHints().contains(ShipHullSpecAPI.ShipTypeHints.UNBOARDABLE)
						&&!spec.hasTag(Tags.AUTOMATED_RECOVERABLE)){
					spec.addTag("no_sell");

				}
				// A tag such as rare_bp sets nobp to false, so no_bp_drop is not added. A hull
				// tagged only with remnant gets no_bp_drop.
				boolean nobp=true;
				for (String s:spec.getTags()){
					if (s.endsWith("_bp")){
						nobp = false;
						break;
					}
				}
				if (nobp){
					spec.addTag("no_bp_drop");
				}
			}
		}
		for (WeaponSpecAPI spec:Global.getSettings().getAllWeaponSpecs()){
			if (spec.hasTag(rt)){
				if (!spec.hasTag("no_drop")) {
					spec.getTags().remove("no_sell");
				}
				boolean nobp=true;
				for (String s:spec.getTags()){
					if (s.endsWith("_bp")){
						nobp = false;
						break;
					}
				}
				// A weapon with the SYSTEM AI hint gets no_bp_drop even when a _bp tag would
				// otherwise have let its blueprint drop.
				if (spec.getAIHints().contains(WeaponAPI.AIHints.SYSTEM)){
					nobp=true;
				}
				if (nobp){
					spec.addTag("no_bp_drop");
				}
			}
		}
		for (FighterWingSpecAPI spec:Global.getSettings().getAllFighterWingSpecs()){
			if (spec.hasTag(rt)){
				if (!spec.hasTag("no_drop")) {
					spec.getTags().remove("no_sell");
				}
				boolean nobp=true;
				for (String s:spec.getTags()){
					if (s.endsWith("_bp")){
						nobp = false;
						break;
					}
				}
				if (nobp){
					spec.addTag("no_bp_drop");
				}
			}
		}
	}

/**
 * Only the jc_sf_station_missile projectile gets a custom AI. Returning null leaves every other
 * missile to the default choice.
 */
@Override
public PluginPick<MissileAIPlugin> pickMissileAI(MissileAPI missile, ShipAPI launchingShip) {
	// normally return null unless we have a special case
	if ("jc_sf_station_missile".equals(missile.getProjectileSpecId())) {
		return new PluginPick<MissileAIPlugin>(new Jc_sf_stationMissileAI(missile), 
				CampaignPlugin.PickPriority.MOD_SPECIFIC);
	}
	
	return null;
}

@Override
public PluginPick<ShipAIPlugin> pickShipAI(FleetMemberAPI member, ShipAPI ship) {
	// Fighters, ships without a variant and ships without jc_sf_base return null, so the game
	// falls back to its normal AI choice.
	if (ship == null || ship.isFighter() || 
			ship.getVariant() == null || !ship.getVariant().hasHullMod("jc_sf_base"))
		return null;
	// The ship's own captain comes first. The fleet member's captain is used only when the ship
	// has none.
	PersonAPI captain = ship.getCaptain();
	if (captain == null && member != null) {
		captain = member.getCaptain();
	}
		
	// An AI-core captain with the reckless personality keeps the default AI. Any other captain, or
	// no captain, gets the tuned config below.
	if (captain != null && captain.isAICore() && captain.getPersonalityAPI() != null && "reckless".equals(captain.getPersonalityAPI().getId())) {
		return null;
	} else {
		ShipAIConfig config = new ShipAIConfig();
		if (Misc.isAutomated(ship)) {
			config.turnToFaceWithUndamagedArmor = false;
		}
		if (ship.getVariant().hasHullMod("jc_sf_shieldmodule")) {
			config.backingOffWhileNotVentingAllowed = false;
		}
		// Original owner 1 is the enemy side. Enemy ships with either boss hullmod are forced to
		// strafe and act reckless whatever their captain's personality.
		if (ship.getOriginalOwner() == 1 && (ship.getVariant().hasHullMod("jc_boss_buff") || ship.getVariant().hasHullMod("jc_boss"))) {
			config.alwaysStrafeOffensively = true;
			config.personalityOverride = "reckless";
		}
		return new PluginPick<ShipAIPlugin>(Global.getSettings().createDefaultShipAI(ship, config), 
				CampaignPlugin.PickPriority.MOD_SPECIFIC);
	}
}

	/**
	 * Pairs with loadCommonData in onGameLoad, so the shared data is written out every time the
	 * game is saved.
	 */
	@Override
	public void afterGameSave() {
		Jc_asm_Util.saveCommonData();
	}
	
	/**
	 * The short aliases shorten element and attribute names in the save XML. Renaming an alias or
	 * a mapped field later would stop saves written under the old names from loading.
	 */
	@Override
	public void configureXStream(XStream x) {
		x.alias("JcAsmSffi", Jc_sf_FleetInflater.class);
		x.alias("JcAsmSfafp", Jc_sf_AutofitPlugin.class);
		x.alias("JcAsmAc", Jc_auto_civ.class);
		x.alias("JcAsmAci", Jc_autociv_industry.class);
		x.alias("JcAsmAcic", Jc_autociv_industry_c.class);
		x.alias("JcAsmFros", Jc_fr_OrbitalStation.class);
		x.alias("JcAsmSfos", Jc_sf_OrbitalStation.class);
		x.alias("JcAsmFrosms", Jc_fr_OrbitalStationMS.class);
		x.alias("JcAsmSfosms", Jc_sf_OrbitalStationMS.class);
		x.alias("JcAsmMfr", Jc_market_fr.class);
		x.alias("JcAsmMfr2", Jc_market_fr2.class);
		x.alias("JcAsmSfr", Jc_storage_fr.class);
		x.alias("JcAsmUtilPc", Jc_asm_Util.PolarCoordinate.class);
		x.aliasAttribute(Jc_asm_Util.PolarCoordinate.class, "r", "r");
		x.aliasAttribute(Jc_asm_Util.PolarCoordinate.class, "angle", "a");
		x.alias("JcAsmMbVee", Jc_sf_MovingBase.VisualEffectElement.class);
		x.alias("JcAsmMbVeeCpe", Jc_sf_MovingBase.CargoPodEffect.class);
		x.alias("JcAsmMbVeeSe", Jc_sf_MovingBase.ScanEffect.class);
		x.alias("JcAsmFnr", Jc_fleetNoRetreat.class);
		x.alias("JcAsmFidp", Jc_asm_FleetInteractionDialogPlugin.class);
		x.alias("JcAsmElc", Jc_asm_FleetInteractionDialogPlugin.ExtraLootContext.class);
		x.alias("JcAsmSfmbm", Jc_sf_MovingBaseMarket.class);
		x.alias("JcAsmSfmbe", Jc_sf_MovingBaseEntity.class);
		x.alias("JcAsmSfmbf", Jc_sf_MovingBaseFleet.class);
		x.alias("JcAsmSfmbs", Jc_sf_MovingBaseSystem.class);

		x.alias("JcAsmSfel", Jc_asm_specialFleetListener.class);
		x.aliasAttribute(Jc_asm_specialFleetListener.class, "fleet", "f");
		x.aliasAttribute(Jc_asm_specialFleetListener.class, "initFlagShip", "fs");
		x.aliasAttribute(Jc_asm_specialFleetListener.class, "initFP", "fp");
		x.aliasAttribute(Jc_asm_specialFleetListener.class, "mustDestroyFlagShip", "df");
		x.aliasAttribute(Jc_asm_specialFleetListener.class, "leftFraction", "lf");

		x.alias("JcAsmAfd", Jc_autofleetportEffect.AutoFleetData.class);
		x.aliasAttribute(Jc_autofleetportEffect.AutoFleetData.class, "stationId", "si");
		x.aliasAttribute(Jc_autofleetportEffect.AutoFleetData.class, "factionId", "fi");
		x.aliasAttribute(Jc_autofleetportEffect.AutoFleetData.class, "fleet", "f");
		x.aliasAttribute(Jc_autofleetportEffect.AutoFleetData.class, "market", "m");
		x.aliasAttribute(Jc_autofleetportEffect.AutoFleetData.class, "cd", "cd");
		x.alias("JcAsmAfpl", Jc_autofleetportEffect.AutoFleetData.AutofleetportLis.class);
		x.aliasAttribute(Jc_autofleetportEffect.AutoFleetData.AutofleetportLis.class, "data", "afd");

	}

	/**
	 * Reads the jc_sf mod spec and requires an exact name, an exact author, this plugin's class
	 * name and a non-empty license text. Any mismatch or error, including a missing spec, becomes
	 * a RuntimeException with the same message.
	 */
	private static void modfileCheck(){
		String msg = "幽灵部队模组文件损坏！";
		try {
			ModSpecAPI spec = Global.getSettings().getModManager().getModSpec("jc_sf");
			if (!spec.getName().equals("幽灵部队")) {
				throw new RuntimeException(msg);
			}
			if (!spec.getAuthor().equals("主创：示例作者，美术：示例画师，示例成员")) {
				throw new RuntimeException(msg);
			}
			if (!spec.getModPluginClassName().equals("data.scripts.Jc_asm_ModPlugin")) {
				throw new RuntimeException(msg);
			}
			if ((Global.getSettings().loadText("cc-by-nc-nd-4.0.txt", "jc_sf")).isEmpty()) {
				throw new RuntimeException(msg);
			}
		} catch (Throwable t){
			throw new RuntimeException(msg);
		}

	}
}
