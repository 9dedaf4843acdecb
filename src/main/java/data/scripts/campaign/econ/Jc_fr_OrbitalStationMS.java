/*
 * Specialises the jc_fr station into a variant that can never be built, upgraded or downgraded by
 * the player. On each advance it corrects its tier by ownership: on a jc_fr market, jc_fr_mso has
 * its disruption cleared and is upgraded at once, while on other markets jc_fr_ms is downgraded.
 * On jc_fr markets, a non-null core request installs an omega-based commander with fixed skills as
 * captain of the station flagship.
 */
package data.scripts.campaign.econ;

import com.fs.starfarer.api.campaign.AICoreOfficerPlugin;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.impl.campaign.ids.Commodities;
import com.fs.starfarer.api.impl.campaign.ids.Skills;
import com.fs.starfarer.api.util.Misc;

public class Jc_fr_OrbitalStationMS extends Jc_fr_OrbitalStation {

	
	/**
	 * Has the same value as the parent's constant and hides it within this class.
	 */
	protected static final String FACTION_ID = "jc_fr";
	
	@Override
	public void advance(float amount) {
		super.advance(amount);

		if(market.getFactionId()!=null) {
			String factionid = market.getFactionId();
			String stationid = getSpec().getId();
			float day = 0;
			if(market.getIndustry(stationid)!=null) {
				if(market.getIndustry(stationid).isDisrupted()) {
					day = market.getIndustry(stationid).getDisruptedDays();
				}
				// The upgrade is started and finished in the same call, so no build time elapses,
				// and any disruption is cleared first.
				if(factionid.equals(FACTION_ID)&& stationid.equals("jc_fr_mso")) {
					if(day>0) {
					market.getIndustry(stationid).setDisrupted(0);
					}
					market.getIndustry(stationid).startUpgrading();
					market.getIndustry(stationid).finishBuildingOrUpgrading();
				}
				// Only jc_fr_ms is downgraded; other station ids on foreign markets are left as
				// they are.
				if(!factionid.equals(FACTION_ID)&& stationid.equals("jc_fr_ms")) {
					market.getIndustry(stationid).downgrade();
				}
			}
		}
	}
    
	@Override
	protected void matchCommanderToAICore(String coreId) {
        // A null core, a missing market or a non-jc_fr owner falls back to the parent's normal
        // commander matching.
        if (coreId == null || market == null || !FACTION_ID.equals(market.getFactionId())) {
            super.matchCommanderToAICore(coreId);
            return;
        }
        
		if(stationFleet == null || stationFleet.getFlagship() == null) return;
		
		PersonAPI commander = null;
		// The person is always built from the omega core plugin, while the requested coreId is
		// stored on it afterwards.
		AICoreOfficerPlugin plugin = Misc.getAICoreOfficerPlugin(Commodities.OMEGA_CORE);
		if (plugin != null) {
			commander = plugin.createPerson(Commodities.OMEGA_CORE, FACTION_ID, Misc.random);
		}
		
		if(commander != null) {
			// Level 15 with fourteen combat skills, each at level 2, set explicitly whatever the
			// plugin generated.
			commander.setAICoreId(coreId);

			commander.getStats().setLevel(15);
			commander.getStats().setSkillLevel(Skills.HELMSMANSHIP, 2f);
			commander.getStats().setSkillLevel(Skills.TARGET_ANALYSIS, 2f);
			commander.getStats().setSkillLevel(Skills.COMBAT_ENDURANCE, 2f);
			commander.getStats().setSkillLevel(Skills.POINT_DEFENSE, 2f);
			commander.getStats().setSkillLevel(Skills.IMPACT_MITIGATION, 2f);
			commander.getStats().setSkillLevel(Skills.BALLISTIC_MASTERY, 2f);
			commander.getStats().setSkillLevel(Skills.FIELD_MODULATION, 2f);
			commander.getStats().setSkillLevel(Skills.DAMAGE_CONTROL, 2f);
			commander.getStats().setSkillLevel(Skills.SYSTEMS_EXPERTISE, 2f);
			commander.getStats().setSkillLevel(Skills.MISSILE_SPECIALIZATION, 2f);
			commander.getStats().setSkillLevel(Skills.GUNNERY_IMPLANTS, 2f);
			commander.getStats().setSkillLevel(Skills.ENERGY_WEAPON_MASTERY, 2f);
			commander.getStats().setSkillLevel(Skills.POLARIZED_ARMOR, 2f);
			commander.getStats().setSkillLevel(Skills.ORDNANCE_EXPERTISE, 2f);
			stationFleet.getFlagship().setCaptain(commander);
			// The commander is set as captain of the flagship, and the ship is then flagged as not
			// being the fleet flagship.
			stationFleet.getFlagship().setFlagship(false);
		}
	}
    
	
	@Override
	public boolean showWhenUnavailable() {
		return false;
	}
	
	@Override
	public boolean isAvailableToBuild() {
		return false;
	}
	
	@Override
	public String getUnavailableReason() {
		return  "无法建造";
	}
	
    /**
     * Together with canDowngrade, this blocks both manual tier changes; tier changes happen only
     * through advance.
     */
    public boolean canUpgrade() {
    	return false;
    }
	
	
    public boolean canDowngrade() {
        return false;
    } 

}
