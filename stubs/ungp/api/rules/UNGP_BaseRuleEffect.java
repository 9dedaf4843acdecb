// Stand-in for ungp.api.rules.UNGP_BaseRuleEffect from the mod Unofficial New Game Plus, written from how jc_sf calls it.
package ungp.api.rules;

public class UNGP_BaseRuleEffect {}
