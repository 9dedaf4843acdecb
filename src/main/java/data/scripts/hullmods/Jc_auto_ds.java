/*
 * Gives a ship a one-shot dash, with its state kept per ship in a Jc_auto_ds_data stored in custom
 * data under KEY. When timer is 0 and the ship has directional input, not boosted and not over max
 * speed, the velocity is replaced by a burst in the input direction and timer is set to CD+READY =
 * 11. Above READY, the timer counts down only while the ship moves more than ARC_NO_CHARGE degrees
 * away from the dash direction. The last READY second counts down anyway, and the player ship sees
 * the state as a status line.
 */
package data.scripts.hullmods;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipEngineControllerAPI;
import com.fs.starfarer.api.util.Misc;

import org.lwjgl.util.vector.Vector2f;

public class Jc_auto_ds extends BaseHullMod {

    public static final String KEY = "jc_auto_ds";
    /**
     * Half-width of the arc, in degrees, around the dash direction where the cooldown pauses. It
     * is doubled when passed to isInArc.
     */
    public static final float  ARC_NO_CHARGE = 120f;//不加速的范围
    public static final float SPEED_MAXV = 4.0f;
    public static final float SPEED_ACC = 3.0f;
    public static final float CD = 10.0f;
    public static final float READY = 1.0f;

    @Override
    public void advanceInCombat(ShipAPI ship, float amount) {

    	Jc_auto_ds_data data = null;
    	
    	//显示相关提示
    	boolean playerStats = Global.getCombatEngine() != null && Global.getCombatEngine().getPlayerShip() == ship;
    	
    	if (ship.getCustomData().get(KEY) instanceof Jc_auto_ds_data) {
    		data = (Jc_auto_ds_data)ship.getCustomData().get(KEY);
    	}else {
    		data = new Jc_auto_ds_data();
    		ship.setCustomData(KEY, data);
    	}
    	
    	if (data.timer <= 0) {
    		//显示就绪状态
    		if (playerStats) {
	    		Global.getCombatEngine().maintainStatusForPlayerShip(KEY, "graphics/icons/hullsys/infernium_injector.png", spec.getDisplayName(), "就绪", false);
    		}
    		
    		//判断是否开始加速
    		ShipEngineControllerAPI ec = ship.getEngineController();
    		//跳过没有EC或速度的船
    		if (ec == null || ship.getVelocity() == null) {return;}
    		//跳过开加速器，跳过超速的船
    		if (ship.isEngineBoostActive()) {return;}
    		
    		float v = ship.getVelocity().length();
    		float vm = ship.getMaxSpeedWithoutBoost();
    		if (v > vm) {return;}
    		
    		// Burst speed is 3× acceleration plus max speed, capped at 4× unboosted max. With
    		// acceleration 50 and max speed 100 that is min(250, 400) = 250.
    		float v2 = Math.min(ship.getAcceleration()*SPEED_ACC + ship.getMaxSpeed(), vm*SPEED_MAXV);
    		if (v > v2) {return;}
    		
    		Vector2f newv = new Vector2f(0f,0f);
    		
    		// y means forward and x means right. A strictly zero vector means no direction key is
    		// held.
    		if (ec.isAccelerating()) {newv.y += 1f;}
    		if (ec.isAcceleratingBackwards()) {newv.y -= 1f;}
    		if (ec.isStrafingLeft()) {newv.x -= 1f;}
    		if (ec.isStrafingRight()) {newv.x += 1f;}
    		
    		//跳过没有任何加速的
    		if (newv.lengthSquared() == 0f) {return;}
    		
    		float snv = Misc.getAngleInDegreesStrict(newv);
    		// Input angle 90 means forward, so adding facing minus 90 gives the world angle. A
    		// right strafe, at 0, becomes facing minus 90.
    		snv += ship.getFacing() - 90f;
    		
    		//跳过速度高，而且与加速方向接近的
    		if (v > vm*0.9f) {
    			float sv = Misc.getAngleInDegreesStrict(ship.getVelocity());
    			if (Misc.getAngleDiff(snv, sv)<20f) {return;}
    		}
    		
    		//开始赋予速度
    		Vector2f newv2 = Misc.getUnitVectorAtDegreeAngle(snv);
    		newv2.scale(v2);
    		ship.getVelocity().set(newv2);
    		data.direction = snv;
    		data.timer = CD+READY;
    		
    	}else {
    		//冷却中
    		if (data.timer > READY) {
    			if (playerStats) {
    				// Shows 0% at timer 11 and 100% at timer 1.
    				float step = (CD+READY-data.timer)/CD;
    				Global.getCombatEngine().maintainStatusForPlayerShip(KEY, "graphics/icons/hullsys/infernium_injector.png", spec.getDisplayName(), "充能进度"+(int)(step*100f)+'%', true);
        		}
    			//静止时不充能
    			if (ship.getVelocity() == null || ship.getVelocity().lengthSquared() == 0f) {
        			return;
        		}
        		
        		//在不充能的范围内时不充能
        		float sv = Misc.getAngleInDegreesStrict(ship.getVelocity());
        		// Charging requires the heading to be more than 120° from the dash direction, so
        		// the ship must move back against its dash.
        		if (Misc.isInArc(data.direction, ARC_NO_CHARGE*2f, sv)) {
        			return;
        		}
        		
    			data.timer -= amount;
    		}else {
    			if (playerStats) {
    	    		Global.getCombatEngine().maintainStatusForPlayerShip(KEY, "graphics/icons/hullsys/infernium_injector.png", spec.getDisplayName(), "即将充能完毕", false);
        		}
    			//准备时间结束的下一frame
    			data.timer -= amount;
    		}
    	}

    }

    public String getDescriptionParam(int index, ShipAPI.HullSize hullSize) {
        // Fills the description with "120" and "10".
        if (index == 0) return ""+(int) ARC_NO_CHARGE;
        else if (index == 1) return ""+(int) CD;
        return null;
    }
    
    public class Jc_auto_ds_data{
    	public float timer = 0f;
    	public float direction = 0f;
    }
    
}
