/*
 * A custom campaign entity, plus a factory that builds one and adds it to a location. Its
 * getStarSystem falls back to a system object built from the entity's containing location when the
 * base lookup gives none.
 */
package data.scripts.world.util;

import com.fs.starfarer.api.campaign.LocationAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.campaign.CampaignEntity;
import com.fs.starfarer.campaign.CustomCampaignEntity;

public class Jc_sf_MovingBaseEntity extends CustomCampaignEntity {
	public Jc_sf_MovingBaseEntity(String id, String name, String type,
			String factionId, float radius, float spriteWidth,
			float spriteHeight, CampaignEntity lightSource, Object pluginParams) {
		super(id, name, type, factionId, radius, spriteWidth, spriteHeight, lightSource,
				pluginParams);
	}
	@Override
	public StarSystemAPI getStarSystem() {
		StarSystemAPI result = super.getStarSystem();
		// A new object is built on every call that reaches this branch. With no containing
		// location, null is returned.
		if (result==null) {
			LocationAPI core = getContainingLocation();
			if (core!=null) {result=new Jc_sf_MovingBaseSystem(core);}
		}
		return result;
	}
	public static SectorEntityToken add(LocationAPI location, String id, String name, String type,
			String factionId) {
		// Passes -1 for radius and both sprite sizes, and null for light source and plugin params;
		// the entity is added before being returned.
		SectorEntityToken entity = new Jc_sf_MovingBaseEntity(id,name,type,factionId,-1f,-1f,-1f,null,null);
		location.addEntity(entity);
		return entity;
	}
}
