/*
 * Makes the ship system a phased dash with a lockdown while idle. apply runs every unpaused frame.
 * During IN, ACTIVE and OUT it phases the ship, scales speed, turning and the ship's own time rate
 * with effectLevel, and fades the ship out; at full level it also makes enemies drop their target
 * on it. In other states it draws a pulsing afterimage and calls unapply. unapply removes the
 * boosts and sets "_lock" speed, turn and damage modifiers from weapontimer, which counts the
 * seconds since the last active frame; apply replaces those modifiers on active frames. Ids carry
 * the ship id so ships sharing this system keep separate modifiers.
 */
package data.scripts.shipsystems;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipCommand;
import com.fs.starfarer.api.impl.combat.BaseShipSystemScript;
import com.fs.starfarer.api.plugins.ShipSystemStatsScript;
import com.fs.starfarer.api.util.IntervalUtil;

import java.awt.Color;

public class Jc_wars extends BaseShipSystemScript {
	private static final float TIME_MULT = 3f;
    private static final float SPEED_MULT = 3f;
    private static final float TURN_MULT = 3f;
    private static final float MAX_ALPHA = 0.4f;
    private static final float WEAPON_USE_TIME = 4f;
	private IntervalUtil lighttimer = new IntervalUtil(TIME_MULT, TIME_MULT);
	/**
	 * Reset to 0 on active frames and advanced only up to WEAPON_USE_TIME, so its 20-second
	 * interval is never reached.
	 */
	private IntervalUtil weapontimer = new IntervalUtil(20f, 20f);

	@Override
	public void apply(MutableShipStatsAPI stats, String id, State state, float effectLevel) {
        ShipAPI ship = null;
        boolean isplayer = false;

        if (stats.getEntity() instanceof ShipAPI) {
        	ship = (ShipAPI) stats.getEntity();
            isplayer = ship == Global.getCombatEngine().getPlayerShip();
            // The ship-id suffix keeps ships from overwriting each other's entries, notably on the
            // shared engine time multiplier.
            id = id + "_" + ship.getId();
        } else {
            return;
        }
        
        if (Global.getCombatEngine().isPaused())
        {
        	return;
        }
        
        lighttimer.advance(Global.getCombatEngine().getElapsedInLastFrame());
        // Advancing stops once elapsed passes 4, so it rests just above WEAPON_USE_TIME and
        // unapply keeps choosing the lockdown branch until the next activation.
        if (weapontimer.getElapsed() <= WEAPON_USE_TIME)
        {
        	weapontimer.advance(Global.getCombatEngine().getElapsedInLastFrame());
        }
        				
        float alpha_mult = 1f;
        if (state == State.IN || state == State.ACTIVE || state == State.OUT) {
            ship.setPhased(true);
            weapontimer.setElapsed(0);
            //要求范围内有敌人
            if (!ship.areAnyEnemiesInRange())
            {
            	alpha_mult = 0f;
            }
            
            // Lifts the speed and turn freeze set by unapply and makes hull and armor immune while
            // phased.
            stats.getMaxSpeed().unmodify(id + "_lock");
            stats.getMaxTurnRate().unmodify(id + "_lock");
            stats.getHullDamageTakenMult().modifyMult(id + "_lock", 0f);
            stats.getArmorDamageTakenMult().modifyMult(id + "_lock", 0f);
                       
            stats.getMaxSpeed().modifyMult(id, SPEED_MULT * effectLevel);
            stats.getAcceleration().modifyMult(id, SPEED_MULT * effectLevel * 2f);
            stats.getDeceleration().modifyMult(id, SPEED_MULT * effectLevel * 2f);
            stats.getMaxTurnRate().modifyMult(id, TURN_MULT * effectLevel);
            stats.getTurnAcceleration().modifyMult(id, TURN_MULT * effectLevel * 2f);
           
            // Extra alpha falls from 0.4 at effectLevel 0 to 0 at full effect, or stays 0 with no
            // enemy in range.
            ship.setExtraAlphaMult((MAX_ALPHA - MAX_ALPHA * effectLevel) * alpha_mult);
            ship.setApplyExtraAlphaToEngines(true);
            
            // Ship time runs at up to 4x. For the player ship, engine time is divided by the same
            // factor, so effectLevel 0.5 gives 2.5x ship time and 0.4x engine time and the
            // player's view keeps normal pace.
            stats.getTimeMult().modifyMult(id, 1f + (TIME_MULT * effectLevel));
            if (isplayer) {
                Global.getCombatEngine().getTimeMult().modifyMult(id, 1f / (1f + (TIME_MULT * effectLevel)));
            } else {
                Global.getCombatEngine().getTimeMult().unmodify(id);
            }
            
            //系统使用完成，清除敌方对本舰的锁定
 	        if (effectLevel >= 1f)
 	        {
 	        	// Repeats every frame at full effect for each living, non-hulk ship of another
 	        	// side.
 	        	for (ShipAPI enemy : Global.getCombatEngine().getShips())
                {
                	//无效对象
					if(enemy.isHulk()||!enemy.isAlive()||enemy.getOwner()==ship.getOwner()) continue;
					
                	if (enemy.getShipTarget()==ship)
                	{
                		enemy.setShipTarget(null);
                	}
                }
 	        }
        }
        else
        {
        	//非激活状态显示CloakColor
 	        setlight(ship);
 	        
        	//移除修改
        	unapply(stats,id);
        }
	}

	/**
	 * Alpha follows a triangle wave over lighttimer's 3-second interval: elapsed 0.75 gives 0.5, a
	 * colour alpha of 0.4*0.5*256 = 51. Alpha outside the open range (0, 1), including the 1.0
	 * peak at 1.5 seconds, and any frame without an enemy in range give a transparent image.
	 */
	private void setlight(ShipAPI ship)
	{
		float curr = lighttimer.getElapsed();
		float max = lighttimer.getMaxInterval();
		float alpha = 0f;
		if (curr <= max / 2f)
		{
			alpha = curr / max * 2f;
		} else {
			alpha = (max - curr) / max * 2f;
		}
		//要求范围内有敌人
        if (!ship.areAnyEnemiesInRange())
        {
        	alpha = 0f;
        }
        
		if (!(alpha > 0f) || !(alpha < 1f)) {
			alpha = 0f;
		}	            
        ship.addAfterimage(new Color(255,255,255, (int)((MAX_ALPHA * alpha ) * 256f)),
                0f, 0f,
                0f, 0f,
                0f, 0f,
                Global.getCombatEngine().getElapsedInLastFrame(), 0f,
                true, true, true);
	}

	@Override
	public void unapply(MutableShipStatsAPI stats, String id) {
		ShipAPI ship = null;
        if (stats.getEntity() instanceof ShipAPI) {
        	ship = (ShipAPI) stats.getEntity();
        } else {
            return;
        }
        
        // apply passes an id that already has the ship suffix, while other callers may pass the
        // bare id; adding it only when missing lets both reach the same modifiers.
        if (!id.endsWith("_" + ship.getId())) {
            id = id + "_" + ship.getId();
        }
        ship.setPhased(false);
        
        stats.getMaxSpeed().unmodify(id);
        stats.getAcceleration().unmodify(id);
        stats.getDeceleration().unmodify(id);
        stats.getMaxTurnRate().unmodify(id);
        stats.getTurnAcceleration().unmodify(id);
        ship.setApplyExtraAlphaToEngines(true);
        stats.getTimeMult().unmodify(id);
        Global.getCombatEngine().getTimeMult().unmodify(id);
        
        //要求范围内有敌人
        if (ship.areAnyEnemiesInRange())
        {
            stats.getMaxSpeed().modifyMult(id + "_lock", 0f);
            stats.getMaxTurnRate().modifyMult(id + "_lock", 0f);
            ship.setExtraAlphaMult(MAX_ALPHA);
        } else {
            stats.getMaxSpeed().unmodify(id + "_lock");
            stats.getMaxTurnRate().unmodify(id + "_lock");
            ship.setExtraAlphaMult(0f);
        }

        if (weapontimer.getElapsed() <= WEAPON_USE_TIME)
        {
	        // defencelevel is the share of WEAPON_USE_TIME passed, and damage taken is
	        // (1-d)*0.5+0.5: 0.875 at 1 second, 0.625 at 3 seconds. A value of 0, as on the first
	        // idle frame, is treated as 1, giving 0.5.
	        float defencelevel = weapontimer.getElapsed() / WEAPON_USE_TIME;
	
			if (!(defencelevel > 0f) || !(defencelevel < 1f)) {
				defencelevel = 1f;
			}
			
	        stats.getHullDamageTakenMult().modifyMult(id + "_lock", (1f - defencelevel) * .5f + .5f);
	        stats.getArmorDamageTakenMult().modifyMult(id + "_lock", (1f - defencelevel) * .5f + .5f);
	
	        // Jitter alpha is 160 minus 120 per unit of defencelevel, e.g. 130 at 0.25 and 40 at
	        // 1.
	        ship.setJitterUnder(new Object(), new Color(255,0,0,(int)(-120 * defencelevel + 160.0f)), 1f, 10, 3f, 10f);
        }
        else
        {
            //计时超过4秒后禁止开火与使用技能
            ship.setHoldFireOneFrame(true);
            // These blocks last one frame, so they hold only because apply calls unapply again on
            // each idle frame.
            ship.blockCommandForOneFrame(ShipCommand.FIRE);
            ship.blockCommandForOneFrame(ShipCommand.USE_SYSTEM);

            //期间不受船体与装甲伤害
            stats.getHullDamageTakenMult().modifyMult(id + "_lock", 0f);
	        stats.getArmorDamageTakenMult().modifyMult(id + "_lock", 0f);
        }
	}

	@Override
	public StatusData getStatusData(int index, State state, float effectLevel) {
		// Returning null supplies no status entries for the system.
		return null;
	}
}
