// Stand-in for exerelin.campaign.AllianceManager from the mod Nexerelin, written from how jc_sf calls it.
package exerelin.campaign;

public class AllianceManager {}
