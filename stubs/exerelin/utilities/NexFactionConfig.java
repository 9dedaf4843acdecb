// Stand-in for exerelin.utilities.NexFactionConfig from the mod Nexerelin, written from how jc_sf calls it.
package exerelin.utilities;

public class NexFactionConfig {}
