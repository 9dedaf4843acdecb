/*
 * Moving-base form of the custom station. It adds a fuel demand, keeps its fleet glued to the
 * station entity every frame, even when the entity changes location, and builds that fleet through
 * Jc_sf_MovingBaseFleet's factory. It is never shown as unavailable, never buildable and cannot be
 * shut down.
 */
package data.scripts.campaign.econ;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CustomCampaignEntityAPI;
import com.fs.starfarer.api.impl.campaign.fleets.FleetParamsV3;
import com.fs.starfarer.api.impl.campaign.ids.Abilities;
import com.fs.starfarer.api.impl.campaign.ids.FleetTypes;
import com.fs.starfarer.api.impl.campaign.ids.Tags;

import data.scripts.Jc_asm_Util;
import data.scripts.world.util.Jc_sf_MovingBaseFleet;

public class Jc_sf_OrbitalStationMS extends Jc_sf_OrbitalStation {
    
    @Override
    public void apply() {
        super.apply();
        // Called after the parent apply, so the 7 fuel demand is set after the crew and marines
        // demand is cleared.
        demand("fuel", 7);
    }

    @Override
    public void advance(float amount) {
        super.advance(amount);
        
        // Nothing to follow if either the fleet or the entity is missing or dead.
        if(stationFleet == null || stationEntity == null || !stationFleet.isAlive() || !stationEntity.isAlive()) return;

        // keep the station fleet with the moving station entity, moving it across locations if needed
        if(stationEntity.getContainingLocation() == stationFleet.getContainingLocation()){
            stationFleet.setLocation(stationEntity.getLocation().getX(), stationEntity.getLocation().getY());
        } else{
            // Order matters: leave the old location, join the entity's location, update the
            // containing location, then place and re-orbit the fleet.
            stationFleet.getContainingLocation().removeEntity(stationFleet);
            stationEntity.getContainingLocation().addEntity(stationFleet);
            stationFleet.setContainingLocation(stationEntity.getContainingLocation());
            stationFleet.setLocation(stationEntity.getLocation().getX(), stationEntity.getLocation().getY());
            // A zero-radius orbit keeps the fleet sitting on the entity between per-frame position
            // updates.
            stationFleet.setCircularOrbit(stationEntity, 0f, 0f, 100f);
            if(Jc_asm_Util.AsmConfig.devMode) {
                Global.getLogger(Jc_sf_OrbitalStationMS.class).info("changed_station_location");
            }
        }
    }
    
    protected void spawnStation() {
		// All fleet points are zero, so the fleet's makeup is left to the factory below.
		FleetParamsV3 fParams = new FleetParamsV3(null,
											   null, // location, won't set here
											   market.getFactionId(),
											   1.0f,
											   FleetTypes.PATROL_SMALL,
											   0f, // combatPts
											   0f, // freighterPts 
											   0f, // tankerPts
											   0f, // transportPts
											   0f, // linerPts
											   0f, // utilityPts
											   0f // qualityMod
											   );
		fParams.allWeapons = true;
		
		// Clears any previous station entity and fleet so only one station fleet exists.
		removeStationEntityAndFleetIfNeeded();
		stationFleet = Jc_sf_MovingBaseFleet.FleetFactory.createFleet(fParams);
		stationFleet.setNoFactionInName(true);
		stationFleet.setStationMode(true);
		stationFleet.clearAbilities();
		stationFleet.addAbility(Abilities.TRANSPONDER);
		stationFleet.getAbility(Abilities.TRANSPONDER).activate();
		// Adds 10000 to the detected range, so the station is seen from far away.
		stationFleet.getDetectedRangeMod().modifyFlat("gen", 10000f);
		// With no AI, the fleet does not move by itself; advance() repositions it each frame.
		stationFleet.setAI(null);
		// Registers this industry for the fleet's events.
		stationFleet.addEventListener(this);
		
		ensureStationEntityIsSetOrCreated();
		// The fleet draws as the entity's visual only for a newly created entity or one tagged to
		// use the station visual.
		if(stationEntity instanceof CustomCampaignEntityAPI && (!usingExistingStation || stationEntity.hasTag(Tags.USE_STATION_VISUAL))) {
			((CustomCampaignEntityAPI)stationEntity).setFleetForVisual(stationFleet);		
		}
		
		stationFleet.setCircularOrbit(stationEntity,  0f, 0f, 100f);
		// Links the fleet back to this market through its memory.
		stationFleet.getMemoryWithoutUpdate().set("$stationMarket", market);
		// Kept hidden, since the station entity represents it on the map.
		stationFleet.setHidden(true);
		
		matchStationAndCommanderToCurrentIndustry();
	}
    
    @Override
	public boolean showWhenUnavailable() {
		// Never listed as unbuildable, and isAvailableToBuild always refuses, so it cannot be
		// queued by hand.
		return false;
	}

    @Override
    public boolean isAvailableToBuild() {
        return false;
    }

    @Override
    public String getUnavailableReason() {
        return "无法建造";
    }

    public boolean showShutDown() {
		return false;
	}
    
	/**
	 * Shutdown is refused, because this station is the base itself.
	 */
	public boolean canShutDown(){
		return false;
	}
    
    public String getCanNotShutDownReason(){
		return "该建筑即为自律单元本身";
    }
    
}
