// Stand-in for ungp.scripts.campaign.UNGP_InGameData from the mod Unofficial New Game Plus, written from how jc_sf calls it.
package ungp.scripts.campaign;

public class UNGP_InGameData {}
