// Stand-in for exerelin.campaign.PlayerFactionStore from the mod Nexerelin, written from how jc_sf calls it.
package exerelin.campaign;

public class PlayerFactionStore {
	private static String playerFactionIdNGC = "player";
	public static void setPlayerFactionIdNGC(String factionId) { playerFactionIdNGC = factionId; }
	public static String getPlayerFactionIdNGC() { return playerFactionIdNGC; }
}
