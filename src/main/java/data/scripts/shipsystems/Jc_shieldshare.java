/*
 * A shield-sharing system that runs each frame while applied. It scans ships of the user's
 * original side within a range of 2000 units, adjusted by the system range bonus. Allies in range
 * get zero shield upkeep, doubled shield turn and unfold rates, shield jitter and one damage
 * listener for this user; allies out of range lose them again. All modifiers use a key built from
 * the id plus the user's ship id, so several sharing ships stack without overwriting one another.
 * Each listener sends 80% of the shield flux from a hit to the user and cancels that hit. It also
 * draws a particle chain between the two ships and removes itself when either ship dies. unapply
 * strips the modifiers and listeners from every matching ally.
 */
package data.scripts.shipsystems;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamageAPI;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.listeners.AdvanceableListener;
import com.fs.starfarer.api.combat.listeners.DamageTakenModifier;
import com.fs.starfarer.api.impl.combat.BaseShipSystemScript;
import com.fs.starfarer.api.plugins.ShipSystemStatsScript;
import com.fs.starfarer.api.util.IntervalUtil;
import com.fs.starfarer.api.util.Misc;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;

public class Jc_shieldshare extends BaseShipSystemScript {
    /**
     * Base radius before the system range bonus; the listener also uses it to set particle speed.
     */
    public static final float MAX_DISTANCE=2000f;
    /**
     * Share of the computed shield flux that is passed to the sharing ship.
     */
    private static final float FLUX_RATE=0.8f;
    private static final Color COLOR=new Color(70, 255, 235,255);
    private static final Color COLOR_ACT=new Color(255, 70, 235,255);
    /**
     * One jitter key shared by every instance, so each ally shows a single jitter effect.
     */
    private static final Object KEY_OBJ = new Object();
    public void apply(MutableShipStatsAPI stats, String id, State state, float effectLevel) {
		ShipAPI ship = null;
		if (stats.getEntity() instanceof ShipAPI) {
			ship = (ShipAPI) stats.getEntity();
        } else {
			return;
        }
        int side=ship.getOriginalOwner();
        Vector2f selflocation=ship.getLocation();
        float range=stats.getSystemRangeBonus().computeEffective(MAX_DISTANCE);
        // Keyed per user ship so that two sharing ships can affect the same ally independently.
        String key=id+ship.getId();
        for(ShipAPI friend:Global.getCombatEngine().getShips()){
            if(friend.getOwner()==side&&friend.getShield()!=null&&friend!=ship&&!friend.isFighter()&&friend.isAlive()&&!friend.isShuttlePod()){
                if(Misc.getDistance(selflocation, friend.getLocation())<=range){
                    friend.getMutableStats().getShieldUpkeepMult().modifyMult(key, 0f);
                    friend.getMutableStats().getShieldTurnRateMult().modifyMult(key, 2f);
                    friend.getMutableStats().getShieldUnfoldRateMult().modifyMult(key, 2f);
                    friend.setJitterShields(true);
                    friend.setJitterUnder(KEY_OBJ, COLOR, effectLevel, 2, 2f, 4f);
                    boolean should_add=true;
                    // apply runs every frame, so an ally gets a new listener only if none already
                    // points at this user ship.
                    for(Jc_shieldshare_damage lis:friend.getListeners(Jc_shieldshare_damage.class)){
                        if(lis.shieldship==ship){
                            should_add=false;
                            break;
                        }
                    }
                    if(should_add){
                        friend.addListener(new Jc_shieldshare_damage(ship,friend,key));
                    }
                } else {
                    // An ally that has left range loses this user's modifiers and listener; other
                    // users' entries stay because their keys differ.
                    friend.getMutableStats().getShieldUpkeepMult().unmodify(key);
                    friend.getMutableStats().getShieldTurnRateMult().unmodify(key);
                    friend.getMutableStats().getShieldUnfoldRateMult().unmodify(key);
                    Jc_shieldshare_damage listener=null;
                    for(Jc_shieldshare_damage lis:friend.getListeners(Jc_shieldshare_damage.class)){
                        if(lis.shieldship==ship){
                            listener=lis;
                            break;
                        }
                    }
                    if(listener!=null){
                        friend.removeListener(listener);
                    }
                }    
            }
        }
    }
    public void unapply(MutableShipStatsAPI stats, String id) {
		ShipAPI ship = null;
		if (stats.getEntity() instanceof ShipAPI) {
			ship = (ShipAPI) stats.getEntity();
		} else {
			return;
        }
        int side=ship.getOriginalOwner();
        String key=id+ship.getId();
        for(ShipAPI friend:Global.getCombatEngine().getShips()){
            if(friend.getOwner()==side&&friend.getShield()!=null&&friend!=ship&&!friend.isFighter()&&friend.isAlive()){
                friend.getMutableStats().getShieldUpkeepMult().unmodify(key);
                friend.getMutableStats().getShieldTurnRateMult().unmodify(key);
                friend.getMutableStats().getShieldUnfoldRateMult().unmodify(key);
                Jc_shieldshare_damage listener=null;
                for(Jc_shieldshare_damage lis:friend.getListeners(Jc_shieldshare_damage.class)){
                    if(lis.shieldship==ship){
                        listener=lis;
                        break;
                    }
                }
                if(listener!=null){
                    friend.removeListener(listener);
                }
            }
        }
    }
    public StatusData getStatusData(int index, State state, float effectLevel) {
		if (index == 0) {
			return new StatusData("为附近友军吸收护盾伤害", false);
		}
		return null;
	}
    /**
     * Attached to one ally for one sharing ship. It redirects shield-hit flux and animates the
     * link between the two ships.
     */
    public static class Jc_shieldshare_damage implements DamageTakenModifier,AdvanceableListener{
        /**
         * Spacing between particles along the link, in world units.
         */
        private static final float POINTS_OFFSET=50f;
        /**
         * Particle speed: 2000 / 4 = 500 units per second, so about one new point per 0.1 s
         * interval.
         */
        private static final float MOVE_PER_SEC=MAX_DISTANCE/4f;
        private ShipAPI shieldship;
        private ShipAPI thisship;
        private String key;
        /**
         * Set by an absorbed hit and read at the next interval to highlight the points added then.
         */
        private boolean fluxrecord=false;
        private float initrange=0f;
        /**
         * Running index of the newest particle; activepoints holds the indices to draw in the
         * highlight colour.
         */
        private int currentpoint=1;
        private List<Integer> activepoints=new ArrayList<>();
        
        private IntervalUtil pInt=new IntervalUtil(0.1f, 0.1f);
        public Jc_shieldshare_damage(ShipAPI shieldship,ShipAPI thisship,String key){
            this.shieldship=shieldship;
            this.key=key;
            this.thisship=thisship;
        }
        /**
		 * On a shield hit, moves the resulting flux to the shield-sharing ship and
		 * cancels the damage on this ship. The sharing ship overloads if it cannot
		 * take the flux.
		 */
        public String modifyDamageTaken(Object param, CombatEntityAPI target, DamageAPI damage, Vector2f point,
                boolean shieldHit){
            if (shieldHit && isValid() && thisship.getShield() != null) {
                // Example: 100 damage, shield multiplier 2, 0.6 flux per point and taken
                // multiplier 1 give 100 * 2 * 0.6 * 1 * 0.8 = 96 flux.
                float fluxamount = damage.getDamage();
                // Per-second damage is multiplied by its duration to get this tick's amount.
                if(damage.isDps()){
                    fluxamount=fluxamount*damage.getDpsDuration();
                }
                fluxamount=fluxamount*damage.getType().getShieldMult();
                fluxamount=fluxamount*thisship.getShield().getFluxPerPointOfDamage();
                fluxamount=fluxamount*thisship.getMutableStats().getShieldDamageTakenMult().getModifiedValue();
                fluxamount*=FLUX_RATE;
                // If no flux results, the hit is left unchanged.
                if(fluxamount<=0f){
                    return null;
                }
                if(shieldship.getFluxTracker()!=null){
                    // Flux is hard unless the damage is soft and not forced hard. A false result
                    // means the sharing ship could not take it, so that ship is overloaded for one
                    // second.
                    boolean done=shieldship.getFluxTracker().increaseFlux(fluxamount, !(damage.isSoftFlux()&&!damage.isForceHardFlux()));
                    if(!done){
                        shieldship.getFluxTracker().beginOverloadWithTotalBaseDuration(1f);
                    }
                    // Multiplying by zero removes the damage on this ship; the returned string is
                    // the id of that modifier.
                    damage.getModifier().modifyMult(key+"_effect", 0f);
                    fluxrecord=true;
                    return key+"_effect";
                }
                return null;
            }
            return null;
        }
        // draws a moving particle link from this ship to the shield ship; points spawned after absorbed hits are highlighted
        public void advance(float amount){
            pInt.advance(amount);
            // Travel is accumulated every frame, including frames where the interval has not
            // elapsed.
            initrange+=(amount*MOVE_PER_SEC);
            if(!pInt.intervalElapsed()){
                return ;
            }
            // Either ship is dead, so the listener detaches itself.
            if(!isValid()){
                thisship.removeListener(this);
                return ;
            }
            List<Integer> addThisFrame=new ArrayList<Integer>();
            // Every 50 units of travel starts a new point index. The remainder is the gap between
            // this ship and the nearest particle.
            while(initrange>=POINTS_OFFSET){
                initrange-=POINTS_OFFSET;
                currentpoint++;
                addThisFrame.add(currentpoint);
            }
            if(fluxrecord){
                // A hit with no new point highlights the current point instead.
                if(addThisFrame.isEmpty()){
                    addThisFrame.add(currentpoint);
                }
                activepoints.addAll(addThisFrame);
                fluxrecord=false;
            }
            // Number of particles that fit from that gap up to the sharing ship. For example, a
            // distance of 520 and a gap of 20 give floor(500 / 50) + 1 = 11.
            int totalpoints=Math.round((float)Math.floor((Misc.getDistance(thisship.getLocation(), shieldship.getLocation())-initrange)/POINTS_OFFSET))+1;
            int minpoint=currentpoint-totalpoints+1;
            Iterator<Integer> check=activepoints.iterator();
            while(check.hasNext()){
                int value=check.next();
                // Drops highlighted indices that have already passed the far end of the chain.
                if(value<minpoint){
                    check.remove();
                }
            }
            float scale=initrange;
            Vector2f standard=Misc.getUnitVector(thisship.getLocation(), shieldship.getLocation());
            Vector2f vel=new Vector2f(standard);
            vel.scale(MOVE_PER_SEC);
            // The newest index is drawn nearest this ship, and each older one sits 50 units
            // further toward the sharing ship. All of them drift at MOVE_PER_SEC.
            for(int i=currentpoint;i>currentpoint-totalpoints;i--){
                Vector2f loc=new Vector2f(standard);
                loc.scale(scale);
                Vector2f.add(thisship.getLocation(), loc, loc);
                Vector2f vel2=new Vector2f(vel);
                // Lifetime slightly exceeds the interval so the chain stays drawn until the next
                // redraw. The farthest particle lives only this frame so it does not pass beyond
                // the sharing ship.
                float time=amount+0.1f;
                if(i==currentpoint-totalpoints+1){
                    time=amount;
                }
                if(activepoints.contains(i)){
                    Global.getCombatEngine().addSmoothParticle(loc, vel2, 24f, 1f, time, COLOR_ACT);
                } else {
                    Global.getCombatEngine().addSmoothParticle(loc, vel2, 24f, 1f, time, COLOR);
                }
                scale+=POINTS_OFFSET;
            }
        }
        
        /**
         * The listener stays active only while both ships are alive.
         */
        private boolean isValid(){
            if(thisship.isAlive()&&shieldship.isAlive()){
                return true;
            }
            return false;
        }
    }
}
