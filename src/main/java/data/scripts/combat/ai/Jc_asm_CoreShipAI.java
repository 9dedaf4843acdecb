/*
 * Passes the given core AI to the Ship.ShipAIWrapper superclass and keeps the fleet member and
 * ship for subclasses to read.
 */
package data.scripts.combat.ai;

import com.fs.starfarer.api.combat.ShipAIPlugin;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.combat.entities.Ship;

/**
 * 核心舰船ai
 *
 */
public class Jc_asm_CoreShipAI extends Ship.ShipAIWrapper {
	protected FleetMemberAPI member;
	protected ShipAPI ship;
    public Jc_asm_CoreShipAI(FleetMemberAPI member,ShipAPI ship,ShipAIPlugin coreAI) {
    	super(coreAI);
    	this.member=member;
    	this.ship=ship;
    }
}
