// Stand-in for exerelin.campaign.customstart.CustomStart from the mod Nexerelin, written from how jc_sf calls it.
package exerelin.campaign.customstart;

public class CustomStart {}
