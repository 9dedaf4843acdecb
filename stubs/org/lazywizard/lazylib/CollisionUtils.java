// Stand-in for org.lazywizard.lazylib.CollisionUtils from the mod LazyLib, written from how jc_sf calls it.
package org.lazywizard.lazylib;

public class CollisionUtils {}
