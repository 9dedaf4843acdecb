/*
 * Declares a hullmod with no effects of its own beyond BaseHullMod.
 */
package data.scripts.hullmods;

import com.fs.starfarer.api.combat.BaseHullMod;

public class Jc_empty extends BaseHullMod {
}
