// Stand-in for ungp.scripts.campaign.specialist.rules.UNGP_RulesManager from the mod Unofficial New Game Plus, written from how jc_sf calls it.
package ungp.scripts.campaign.specialist.rules;

public class UNGP_RulesManager {}
