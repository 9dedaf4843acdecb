package data.scripts.hullmods;

import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.util.Misc;

import data.scripts.Jc_asm_Util;

// Matches ships within a 30-degree arc of the flagship's facing, seen from the pod
class JcAutoCivModJcAutoPodClosure
implements Jc_asm_Util.FindShipFilter
{
	final Jc_auto_civ_mod.Jc_auto_pod owner;
	
	JcAutoCivModJcAutoPodClosure(Jc_auto_civ_mod.Jc_auto_pod autoPod)
	{
		this.owner = autoPod;
	}
	
	@Override
	public boolean matches(ShipAPI ship, ShipAPI best)
	{
		// The arc is centred on the flagship's facing but measured from the pod's location; best
		// is ignored, so earlier candidates never affect the result.
		return Misc.isInArc(this.owner.flagShip.getFacing(), 30.0F, this.owner.pod.getLocation(), ship.getLocation());
	}
}
