// Part of the stand-in game (Starsector): a custom entity (station, beacon, gate, ...) of a type from custom_entities.
package com.fs.starfarer.campaign;

import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.CustomCampaignEntityAPI;
import com.fs.starfarer.api.campaign.CustomCampaignEntityPlugin;
import com.fs.starfarer.api.campaign.CustomEntitySpecAPI;

public class CustomCampaignEntity extends CampaignEntity implements CustomCampaignEntityAPI {
	protected final String type;
	protected CustomCampaignEntityPlugin plugin;
	protected CampaignFleetAPI fleetForVisual;

	public CustomCampaignEntity(String id, String name, String type, String factionId, float radius, float spriteWidth, float spriteHeight, CampaignEntity lightSource, Object pluginParams) {
		super(id, null);
		this.type = type;
		CampaignSpecs.CustomEntity spec = CampaignSpecs.getCustomEntity(type);
		this.name = name != null ? name : spec == null ? type : spec.name();
		this.radius = radius >= 0 ? radius : spec == null ? 0f : spec.radius();
		if (factionId != null) this.factionId = factionId;
		if (spec != null && spec.plugin() != null) {
			plugin = (CustomCampaignEntityPlugin) CampaignSpecs.create(spec.plugin());
			plugin.init(this, pluginParams);
		}
	}
	public CustomEntitySpecAPI getCustomEntitySpec() { return CampaignSpecs.getCustomEntity(type); }
	public String getCustomEntityType() { return type; }
	public CustomCampaignEntityPlugin getCustomPlugin() { return plugin; }
	public void setFleetForVisual(CampaignFleetAPI fleet) { fleetForVisual = fleet; }
	public void advance(float amount) {
		super.advance(amount);
		if (plugin != null) plugin.advance(amount);
	}
}
