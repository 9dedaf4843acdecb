// Stand-in for exerelin.campaign.ExerelinSetupData from the mod Nexerelin, written from how jc_sf calls it.
package exerelin.campaign;

public class ExerelinSetupData {
	private static ExerelinSetupData instance = new ExerelinSetupData();
	public boolean freeStart;
	public int dModLevel = 1;
	public static ExerelinSetupData getInstance() { return instance; }
	public static void resetInstance() { instance = new ExerelinSetupData(); }
}
