/*
 * Tags the hull mod spec with the Logistics UI tag before running the standard logistics hull mod
 * initialisation.
 */
package data.scripts.hullmods;

import com.fs.starfarer.api.impl.hullmods.BaseLogisticsHullMod;
import com.fs.starfarer.api.loading.HullModSpecAPI;

public class Jc_BaseLogisticsHullMod extends BaseLogisticsHullMod {
	@Override
	public void init(HullModSpecAPI spec) {
		spec.addUITag("Logistics");
		super.init(spec);
	}
}
