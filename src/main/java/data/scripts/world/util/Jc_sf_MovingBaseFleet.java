/*
 * Supplies a campaign fleet that can still report a star system when it sits outside one. When the
 * engine gives no system, getStarSystem wraps the fleet's containing location in a
 * Jc_sf_MovingBaseSystem. FleetFactory builds such fleets from fleet parameters, with no ships.
 */
package data.scripts.world.util;

import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.LocationAPI;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.impl.campaign.fleets.FleetParamsV3;
import com.fs.starfarer.api.impl.campaign.ids.MemFlags;
import com.fs.starfarer.campaign.fleet.CampaignFleet;

/** 随深空自律单元移动的舰队（空间站舰队）：在超空间中也能给出所在"星系" */
public class Jc_sf_MovingBaseFleet extends CampaignFleet {
	public Jc_sf_MovingBaseFleet(String factionId, String name, boolean aiMode) {
		super(factionId, name, aiMode);
	}

	@Override
	public StarSystemAPI getStarSystem() {
		StarSystemAPI result = super.getStarSystem();
		// A new wrapper is built on each call that hits this case, so callers never share one
		// object; null comes back only when the containing location is null too.
		if (result==null) {
			LocationAPI core = getContainingLocation();
			if (core!=null) {result=new Jc_sf_MovingBaseSystem(core);}
		}
		return result;
	}

	public static class FleetFactory {
		/** 按舰队参数建立一支空的Jc_sf_MovingBaseFleet（空间站舰队的舰船由空间站设施随后加入） */
		public static CampaignFleetAPI createFleet(FleetParamsV3 params) {
			// The name starts as null and AI mode is on; the name is set only when the parameters
			// give a fleet type.
			Jc_sf_MovingBaseFleet fleet = new Jc_sf_MovingBaseFleet(params.factionId, null, true);
			if (params.fleetType != null) {
				fleet.setName(fleet.getFaction().getFleetTypeName(params.fleetType));
				fleet.getMemoryWithoutUpdate().set(MemFlags.MEMORY_KEY_FLEET_TYPE, params.fleetType);
			}
			if (params.source != null) {
				// Only the source market's id goes into memory, not the market itself.
				fleet.getMemoryWithoutUpdate().set(MemFlags.MEMORY_KEY_SOURCE_MARKET, params.source.getId());
			}
			return fleet;
		}
	}
}
