// Stand-in for ungp.scripts.campaign.specialist.UNGP_SpecialistSettings from the mod Unofficial New Game Plus, written from how jc_sf calls it.
package ungp.scripts.campaign.specialist;

public class UNGP_SpecialistSettings {}
