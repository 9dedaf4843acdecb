// Stand-in for exerelin.campaign.intel.specialforces.namer.SpecialForcesNamer from the mod Nexerelin, written from how jc_sf calls it.
package exerelin.campaign.intel.specialforces.namer;

public interface SpecialForcesNamer {}
