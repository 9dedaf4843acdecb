/*
 * Ship system that spins a ring of orbs around the ship during IN, ACTIVE and OUT, and while
 * ACTIVE launches one projectile from every orb at a fixed interval. The stored count read through
 * Jc_sf_sacrifice_Util.getRecord is compared with the running used counter. While stored exceeds
 * used, some volleys become soul volleys: each consumes one count and uses the second weapon.
 * Every spawned projectile gets a ProjEffect that draws its trail, adds arcs for soul shots, and
 * removes it past a distance cap. unapply picks a new random spin direction and resets the soul
 * cooldown.
 */
package data.scripts.shipsystems;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.EmpArcEntityAPI;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.impl.combat.BaseShipSystemScript;
import com.fs.starfarer.api.loading.ProjectileSpecAPI;
import com.fs.starfarer.api.util.IntervalUtil;
import com.fs.starfarer.api.util.Misc;

import data.scripts.Jc_asm_Util;
import data.scripts.hullmods.Jc_sf_sacrifice_Util;

import java.awt.Color;

import org.lwjgl.util.vector.Vector2f;

public class Jc_sf_sacrifice_sys extends BaseShipSystemScript {
	
	public static final String WPN_NORMAL="jc_sf_sacrifice_wpn1";
	public static final String WPN_SOUL="jc_sf_sacrifice_wpn2";
	/**
	 * Volleys that pass between soul volleys while stored energy remains. Tracing from soul_cd=1:
	 * volley 1 lowers it to 0, volley 2 is soul and resets it to 2, volleys 3 and 4 count down,
	 * and volley 5 is soul again, so every third volley is soul.
	 */
	public static final int SOUL_CD=2;//先能后灵
	
	/**
	 * R is added to the ship's collision radius to give the orbit radius. Angle offset times orb
	 * count covers a full circle (120×3 and 72×5), so the orbs are evenly spaced.
	 */
	public static final float R=100.0f;
	public static final float R_CAPITAL=150.0f;
	public static final int NUM=3;
	public static final int NUM_CAPITAL=5;
	public static final float ANGOFFSET=120.0f;
	public static final float ANGOFFSET_CAPITAL=72.0f;
	public static final float ANGSPEED=60.0f;
	public static final float ANGSPEED_CAPITAL=60.0f;
	public static final float FIRETIME=0.33f;
	public static final float FIRETIME_CAPITAL=0.33f;
	
	/**
	 * Non-soul projectiles are removed beyond this distance from their spawn point, and soul
	 * projectiles beyond 1.25 times it (2500).
	 */
	public static final float MAX_RANGE=2000.0f;
	
	//---------------------
	protected int used=0;
	/**
	 * Refreshed from the record on every apply call. used only grows in this class, so current
	 * minus used is the energy left.
	 */
	protected int current=0;
	
	/**
	 * Ring rotation in degrees, starting at a random angle so separate ships are not in sync.
	 */
	protected float ball_ang=360.0f*(float) Math.random();
	protected float fire_timer=0.0f;
	protected float direction=1.0f;
	/**
	 * Starts at 1 so the first qualifying volley only counts down, and the next one is soul.
	 */
	protected int soul_cd=1;
	/**
	 * Paces orb particle spawning, independent of the firing timer.
	 */
	protected IntervalUtil pInter=new IntervalUtil(0.02f, 0.04f);
	
	@Override
	public void apply(MutableShipStatsAPI stats, String id, State state, float effectLevel) {
		ShipAPI ship=null;
		if(stats.getEntity() instanceof ShipAPI)
			ship=(ShipAPI) stats.getEntity();
		else return;
		
		current=Math.round(Jc_sf_sacrifice_Util.getRecord(ship));
		if (state == State.IN || state == State.ACTIVE || state == State.OUT) {
			float amount=Jc_asm_Util.getAmount(null);
			effectLevel=Jc_asm_Util.limitValue(effectLevel, 0.0f, 1.0f);
			// Orbs scale out with effectLevel, so they expand from the hull on IN and collapse on
			// OUT. For example, collision radius 100 at level 0.5 gives (100+100)×0.5 = 100.
			float ball_radius=effectLevel;
			float angOffest,fireTime;
			int num;
			if(ship.isCapital()){
				ball_radius*=ship.getCollisionRadius()+R_CAPITAL;
				ball_ang+=ANGSPEED_CAPITAL*amount*direction;
				angOffest=ANGOFFSET_CAPITAL;
				fireTime=FIRETIME_CAPITAL;
				num=NUM_CAPITAL;
			}
			else{
				ball_radius*=ship.getCollisionRadius()+R;
				ball_ang+=ANGSPEED*amount*direction;
				angOffest=ANGOFFSET;
				fireTime=FIRETIME;
				num=NUM;
			}
			// Only the upper bound is wrapped. Reverse spin can drive the angle negative, which
			// the unit-vector math still handles.
			if(ball_ang>360.0f) ball_ang-=360.0f;
			pInter.advance(amount);
			boolean doFire=false;
			boolean soul=false;
			if(state == State.ACTIVE){
				fire_timer+=amount;
				// Subtracting fireTime instead of zeroing keeps the overshoot, so the average
				// cadence stays at fireTime despite frame jitter.
				if(fire_timer>fireTime){
					doFire=true;
					fire_timer-=fireTime;
					
					//灵魂吸取
					if(current>used){
						if(soul_cd<=0){
							used++;
							soul=true;
							soul_cd=SOUL_CD;
						}
						else soul_cd--;
					}
				}
			}
			
			// Orb positions are only computed on frames that draw particles or fire.
			if(pInter.intervalElapsed() || doFire){
				Vector2f shipLoc=ship.getLocation();
				Vector2f shipVel=ship.getVelocity();
				for(int i=0;i<num;i++){
					float ang=ball_ang+angOffest*i;
					Vector2f pos=Misc.getUnitVectorAtDegreeAngle(ang);
					pos.scale(ball_radius);
					Vector2f.add(pos,shipLoc,pos);
					
					if(doFire){//吐出！
						String wpn=WPN_NORMAL;
						if(soul) wpn=WPN_SOUL;
						
						// The orb's ring angle is used as the facing, so shots leave radially
						// outward and inherit the ship's velocity.
						CombatEntityAPI entity=Global.getCombatEngine().spawnProjectile(ship, null, wpn, pos, ang, shipVel);
						if(entity instanceof DamagingProjectileAPI){
							Jc_asm_Util.addBaseTrackingProj((DamagingProjectileAPI)entity, 50.0f, wpn, new ProjEffect(soul));
						}
						
						// Each orb adds 25 flux per volley, so a capital's five orbs add 125.
						if(ship.getFluxTracker()!=null)
							ship.getFluxTracker().increaseFlux(25, false);
						Global.getSoundPlayer().playSound("mote_attractor_launch_mote", 1.0f, 0.25f, pos, new Vector2f());
					}
					if(pInter.intervalElapsed())
						addParticle(ship, pos, effectLevel);
				}
			}
		}
		else unapply(stats, id);
	}

	@Override
	public void unapply(MutableShipStatsAPI stats, String id) {
		// Each time the system ends, the next activation gets a random spin direction.
		if(Math.random()<0.5)
			direction=1.0f;
		else
			direction=-1.0f;
		soul_cd=1;
	}
	
	private void addParticle(ShipAPI ship,Vector2f location,float level){
		// Orbs show orange and 1.414 times larger while unspent energy remains; capitals get a
		// further 1.414 factor.
		boolean hasEnergy=current>used;
		Color c1=new Color(200,0,0,255);
		Color c2=new Color(100,255,200,255);
		float size=Jc_asm_Util.getRandomNumber(10.0f+20.0f*level, 20.0f+20.0f*level);
		if(hasEnergy){
			c1=new Color(255,160,0,255);
			size*=1.414f;
		}
		if(ship.isCapital())
			size*=1.414f;
		
		Global.getCombatEngine().addNebulaParticle(location, new Vector2f(0.0f, 0.0f), size*2.0f, 0f,
				1, Jc_asm_Util.getRandomNumber(0.6f, 0.8f), Jc_asm_Util.getRandomNumber(0.7f, 0.8f), c1);
		Global.getCombatEngine().addNegativeNebulaParticle(location, new Vector2f(0.0f, 0.0f), size, 0f,
				1,Jc_asm_Util.getRandomNumber(0.9f, 1.0f), Jc_asm_Util.getRandomNumber(0.5f, 0.6f), c2);
	}

	private static class ProjEffect implements Jc_asm_Util.BaseTrackingProjData.ProjEffectAPI{

		protected boolean soul;
		protected DamagingProjectileAPI proj;
		protected ProjectileSpecAPI spec;
		protected CombatEngineAPI engine;
		protected IntervalUtil inter=new IntervalUtil(0.02f, 0.05f);
		protected IntervalUtil interE=new IntervalUtil(0.2f, 0.4f);
		public ProjEffect(boolean soul){
			this.soul=soul;
		}
		
		@Override
		public void init(DamagingProjectileAPI proj, CombatEngineAPI engine) {
			this.proj=proj;this.engine=engine;
			spec=proj.getProjectileSpec();
		}
		
		@Override
		public void advance(float amount) {
			// If init left spec null, it is looked up from the weapon spec that matches the soul
			// flag.
			if(spec==null){
				if(soul) spec=(ProjectileSpecAPI) Global.getSettings().getWeaponSpec(WPN_SOUL).getProjectileSpec();
				else spec=(ProjectileSpecAPI) Global.getSettings().getWeaponSpec(WPN_NORMAL).getProjectileSpec();
			}
			inter.advance(amount);
			interE.advance(amount);
			if(inter.intervalElapsed()){
				float size = Jc_asm_Util.getRandomNumber(50.0f,60.0f);
				if(soul) size*=1.414f;
				engine.addNebulaParticle(proj.getLocation(), new Vector2f(0.0f, 0.0f), size, 0f,
						1, Jc_asm_Util.getRandomNumber(0.7f, 0.8f), Jc_asm_Util.getRandomNumber(0.2f, 0.3f), spec.getFringeColor());
			}
			
			if(soul && interE.intervalElapsed()){
				float duration=20.0f;
				float arcSpread=20.0f;
				// Arcs point backward within ±10 degrees of the reverse facing and end 20–30 units
				// behind the projectile.
				float baseAngle = proj.getFacing()-180.0f;
				float ang = Jc_asm_Util.getRandomNumber(baseAngle-arcSpread/2,baseAngle+arcSpread/2);
				Vector2f target = Misc.getUnitVectorAtDegreeAngle(ang);
				target.scale(Jc_asm_Util.getRandomNumber(20.0f, 30.0f));
				Vector2f.add(proj.getLocation(),target,target);
				EmpArcEntityAPI arcEntity=engine.spawnEmpArcVisual(
						proj.getLocation(), 
						proj, target,
						null, duration,
						spec.getFringeColor(),
						spec.getCoreColor());

				arcEntity.setCoreWidthOverride(duration*0.67f);
				arcEntity.setSingleFlickerMode();
			}
			
			if(soul){
				if(Misc.getDistance(proj.getSpawnLocation(), proj.getLocation()) > MAX_RANGE * 1.25f){
					engine.removeEntity(proj);
				}
			}
			else if(Misc.getDistance(proj.getSpawnLocation(), proj.getLocation()) > MAX_RANGE){
				engine.removeEntity(proj);
			}
		}
		
	}
	
	@Override
	public StatusData getStatusData(int index, State state, float effectLevel) {
		if (index == 0) {
			// Remaining energy; the second argument marks the status as negative once nothing is
			// left.
			int left=current-used;
			return new StatusData("储存的灵魂能量 "+left,left<=0);
		} else if (index == 1 && (state == State.IN || state == State.ACTIVE || state == State.OUT)) {
			return new StatusData("召唤混沌能量体",false);
		}
		return null;
	}

}
