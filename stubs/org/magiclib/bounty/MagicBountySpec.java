// Stand-in for org.magiclib.bounty.MagicBountySpec from the mod MagicLib, written from how jc_sf calls it.
package org.magiclib.bounty;

public class MagicBountySpec {}
