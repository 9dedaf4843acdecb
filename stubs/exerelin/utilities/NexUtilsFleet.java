// Stand-in for exerelin.utilities.NexUtilsFleet from the mod Nexerelin, written from how jc_sf calls it.
package exerelin.utilities;

public class NexUtilsFleet {}
