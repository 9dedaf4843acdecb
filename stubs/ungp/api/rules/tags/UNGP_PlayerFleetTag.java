// Stand-in for ungp.api.rules.tags.UNGP_PlayerFleetTag from the mod Unofficial New Game Plus, written from how jc_sf calls it.
package ungp.api.rules.tags;

public interface UNGP_PlayerFleetTag {}
