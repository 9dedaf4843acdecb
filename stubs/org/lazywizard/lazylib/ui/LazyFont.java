// Stand-in for org.lazywizard.lazylib.ui.LazyFont from the mod LazyLib, written from how jc_sf calls it.
package org.lazywizard.lazylib.ui;

public class LazyFont {}
