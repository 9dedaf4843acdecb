// Stand-in for exerelin.utilities.NexConfig from the mod Nexerelin, written from how jc_sf calls it.
package exerelin.utilities;

public class NexConfig {}
