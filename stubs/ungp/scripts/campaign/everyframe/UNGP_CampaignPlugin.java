// Stand-in for ungp.scripts.campaign.everyframe.UNGP_CampaignPlugin from the mod Unofficial New Game Plus, written from how jc_sf calls it.
package ungp.scripts.campaign.everyframe;

public class UNGP_CampaignPlugin {}
