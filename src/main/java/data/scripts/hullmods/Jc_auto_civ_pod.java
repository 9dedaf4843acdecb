/*
 * Gives a ship two side weapons (AL, AR) that swing around the ship's facing under a state
 * machine, and changes how that ship handles overload, shields, repair and weapon flux.
 * advanceInCombat keeps an overload flag in the ship's custom data and attaches one Jc_pod_AS_lis
 * per ship. Each frame the listener finds the three weapons by id, has syncStandard choose target
 * offsets, then turns AL and AR toward facing plus offset. syncStandard applies at most one state
 * per frame, in order: system spread, scripted ForceMoveData playback, overload reset, movement
 * locks, firing follow, then an idle sweep. Scripted sequences are drawn from weighted pickers on
 * random timers and always played as copies.
 */
package data.scripts.hullmods;

import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipEngineControllerAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.combat.listeners.AdvanceableListener;
import com.fs.starfarer.api.util.IntervalUtil;
import com.fs.starfarer.api.util.WeightedRandomPicker;

import data.scripts.Jc_asm_Util;
import data.scripts.campaign.econ.Jc_autociv_industry_c;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class Jc_auto_civ_pod extends BaseHullMod {
	public class Jc_pod_AS_lis implements AdvanceableListener{
		
		/**
		 * Has no steps, so total is 0 and it is cleared on its first frame; with weight 4 against
		 * 1 it makes 80% of picks do nothing.
		 */
		protected ForceMoveData nothing = new ForceMoveData(new ArrayList<MovementData>());
		/**
		 * The one-list constructor mirrors each step for the right weapon by negating from and to;
		 * total is 0.5+0.8+0.8+0.6+0.8 = 3.5 s.
		 */
		protected ForceMoveData f_1 = new ForceMoveData(Arrays.asList(
				new MovementData(0f,-15f,0.5f),
				new MovementData(-15f,0f,0.8f),
				new MovementData(0f,15f,0.8f),
				new MovementData(15f,15f,0.6f),
				new MovementData(15f,0f,0.8f)));
		/**
		 * Each side runs its own list; both add up to 4 s (8×0.5, and 0.5+3+0.5), so total is 4.
		 */
		protected ForceMoveData s_1 = new ForceMoveData(
				Arrays.asList(
						new MovementData(0f,-15f,0.5f),
						new MovementData(-15f,15f,0.5f),
						new MovementData(15f,-15f,0.5f),
						new MovementData(-15f,15f,0.5f),
						new MovementData(15f,-15f,0.5f),
						new MovementData(-15f,15f,0.5f),
						new MovementData(15f,-15f,0.5f),
						new MovementData(-15f,0f,0.5f)
						),
				Arrays.asList(
						new MovementData(0f,15f,0.5f),
						new MovementData(15f,15f,3f),
						new MovementData(15f,0f,0.5f)
						));
		/**
		 * Type 1 with no steps: it has no motion and only posts chat messages, and those at most
		 * once, because makeCopy hands the triggered flag on.
		 */
		protected ForceMoveData s_9 = new ForceMoveData(1);
		protected WeightedRandomPicker<ForceMoveData> fire_picker = new WeightedRandomPicker<>();
		protected WeightedRandomPicker<ForceMoveData> standby_picker = new WeightedRandomPicker<>();

		protected WeaponAPI AL;
		protected WeaponAPI AR;
		protected WeaponAPI MG;
		protected ShipAPI pod;
		protected ShipAPI flagShip;
		/**
		 * Read once at construction and clamped to 0..30, so the system spread in syncStandard
		 * only runs when the buff reaches the cap.
		 */
		protected float buffLevel;
		/**
		 * Offsets in degrees from the ship's facing, which advance passes to turnWeapon.
		 */
		protected float standardAngL;
		protected float standardAngR;
		protected float standardTurnRate;

		/**
		 * Either +1 or -1; it flips when ang_standby passes ±15 so the idle sweep bounces.
		 */
		protected int 		direction_standby;
		protected float 	ang_standby;
		protected IntervalUtil standby_timer;

		protected boolean 	firing;
		protected IntervalUtil fireTimer;
		/**
		 * Seconds since firing stopped. Pauses shorter than 0.5 s keep fireTimer's progress.
		 */
		protected float 	nofireTimer;

		/**
		 * The copy now playing, or null. While it is set, syncStandard skips every later state.
		 */
		protected ForceMoveData forceMoveData;



		@Override
		public void advance(float amount) {
			if (pod == null) {return;}
			// Removes the listener once the ship is dead, so a wreck stops using it.
			if (pod.isHulk() || !pod.isAlive()) {
				pod.removeListener(this);
				return;
			}
			
			// Scans again only if the constructor missed a weapon, because all three are needed
			// below.
			if (AL == null || AR == null || MG == null) {
				for (WeaponAPI weap:pod.getAllWeapons()) {
					if (weap.getId().equals("jc_pod_AL")) {AL = weap;}
					if (weap.getId().equals("jc_pod_AR")) {AR = weap;}
					if (weap.getId().equals("jc_pod_mg")) {MG = weap;}
				}
			}
			
			if (AL == null || AR == null || MG == null) {return;}
			
			//find the flagship this pod belongs to
			Jc_auto_civ_mod.Jc_auto_pod efcp = Jc_auto_civ_mod.getEFCP();
			// If getEFCP returns null, flagShip keeps the last value it found.
			if (null != efcp) {flagShip = efcp.getFlagShip();}
			if (Jc_asm_Util.getStandardHullId(flagShip, false).equals("jc_ecmhacker")) {
				// The containment check keeps s_9 from being added on every frame.
				if (standby_picker.getItems().contains(s_9) == false) {
					standby_picker.add(s_9,0.2f);
				}
			}else {
				standby_picker.remove(s_9);
			}
			
			syncStandard(amount);//rotate those gun back this single frame.

			// These turns run after syncStandard, in the same frame as any forced turn from a
			// ForceMoveData.
			Jc_asm_Util.turnWeapon(AL, amount, pod.getFacing()+standardAngL, standardTurnRate, null, null);
			Jc_asm_Util.turnWeapon(AR, amount, pod.getFacing()+standardAngR, standardTurnRate, null, null);

		}
		
		//处理状态转换
		private void syncStandard(float amount) {
			//改变预备状态时的位置。
			boolean lockL = false;
			boolean lockR = false;
			// Reset to 30 deg/s on every frame. Movement locks lower it to 15 for this frame only.
			standardTurnRate = 30f;
			if (buffLevel >= 30f && null != pod.getSystem() && pod.getSystem().isActive()) {
				// The effect level runs from 0 to 1 and maps the left offset from -15 to 15, with
				// the right offset mirrored. At 0.5 both are 0. The sequence and both timers are
				// cleared so nothing random starts as the system ends.
				float step = pod.getSystem().getEffectLevel();
				standardAngL = step * 30f - 15f;
				standardAngR = -standardAngL;
				ang_standby = standardAngL;
				forceMoveData = null;
				standby_timer.setElapsed(0f);
				fireTimer.setElapsed(0f);
				return;
			}
			
			//接受强制控制
			if (forceMoveData != null) {
				forceMoveData.advance(AL, AR, amount);
				//移除并更新standby
				if (forceMoveData.getTimeLeft() <= 0f) {
					forceMoveData = null;
					// Current angles are absolute, so the facing cancels out. Half the gap lets
					// the idle sweep resume from where the sequence left the weapons.
					ang_standby = (AL.getCurrAngle()-AR.getCurrAngle())/2f;
					standby_timer.setElapsed(0f);
					fireTimer.setElapsed(0f);
				}
				return;
			}
			
			//过载复位
			if (pod.getFluxTracker() != null && pod.getFluxTracker().isOverloadedOrVenting()) {
				// During overload or venting, the left offset is fixed at -15 and the right at 15,
				// and the sweep restarts from -15.
				standardAngL = -15f;
				standardAngR = 15f;
				ang_standby = -15;
				standby_timer.setElapsed(0f);
				fireTimer.setElapsed(0f);
				return;
			}
			
			//效果不明。大概是用来处理转向的。
			boolean moving = pod.getEngineController() != null &&
					(pod.getVelocity().length()>=pod.getMaxSpeed()*0.75f ||
					pod.getAngularVelocity()>=pod.getMaxTurnRate()*0.75f);
			// Thrust is weighted 2 and each left strafe or turn adds 1. Forward alone gives l=2,
			// r=-2: both weapons lock to +15 and -15. Forward plus turning left gives l=1, r=-3.
			// Adding a left strafe makes l=0, so only the right locks.
			int FB=0,LR=0;
			//移动中时
			if (moving) {
				ShipEngineControllerAPI ec = pod.getEngineController();
				if (ec.isAccelerating()) {FB+=2;}
				if (ec.isAcceleratingBackwards()) {FB-=2;}
				if (ec.isStrafingLeft()) {LR++;}
				if (ec.isStrafingRight()) {LR--;}
				if (ec.isTurningLeft()) {LR++;}
				if (ec.isTurningRight()) {LR--;}
			}
			if (FB != 0 || LR != 0) {
				int l = FB - LR;
				int r = -FB - LR;
				if (l!= 0) {
					lockL = true;
					standardTurnRate = 15f;
					if (l > 0) {
						standardAngL = 15f;
					}else{
						standardAngL = -15f;
					}
				}
				if (r != 0) {
					lockR = true;
					standardTurnRate = 15f;
					if (r > 0) {
						standardAngR = 15f;
					}else{
						standardAngR = -15f;
					}
				}
				// When both sides are locked, the firing and idle logic is skipped, and their
				// timers are held at zero.
				if (lockL && lockR) {
					standby_timer.setElapsed(0f);
					fireTimer.setElapsed(0f);
					return;
				}
			}
			
			//对状态转向开火
			boolean firingNow = false;
			// Any weapon on the ship with charge above 0 counts as firing.
			for (WeaponAPI weap:pod.getAllWeapons()) {
				if (weap.getChargeLevel()>0f) {
					firingNow = true;
					break;
				}
			}
			//是否摆脱了开火状态
			if (firing || firingNow) {
				//把实际的角度设定成standardAng不会自动转回来。而且设定其他转向武器较方便
				if (lockL == false) {standardAngL = MG.getCurrAngle()-pod.getFacing();}
				if (lockR == false) {standardAngR = MG.getCurrAngle()-pod.getFacing();}
				ang_standby = (standardAngL - standardAngR)/2f;
				standby_timer.setElapsed(0f);
				//开火状态下进行随机旋转
				fireTimer.advance(amount);
				// fireTimer fires every 2–5 s of firing. The pick is copied because playback uses
				// up its step lists.
				if (fireTimer.intervalElapsed()) {forceMoveData = fire_picker.pick().makeCopy();}	
				nofireTimer = 0f;
				// Firing drops to false only here, so the follow branch runs for one more frame
				// after the shooting stops.
				firing = firingNow;
			}else {
				nofireTimer += amount;
				if (nofireTimer > 0.5f) {
					nofireTimer = 0f;
					fireTimer.setElapsed(0f);
				}
				standby_timer.advance(amount);
				if (standby_timer.intervalElapsed()) {forceMoveData = standby_picker.pick().makeCopy();}	
				//角度预备状态转换
				float sbt = 10f;
				if (lockL || lockR) {
					sbt = 5f;//较慢跟上，不然歪脖子。
				}
				ang_standby += direction_standby*amount*sbt;
				if (ang_standby < -15f || ang_standby > 15f) {
					direction_standby *= -1;
					// A bounce both reverses direction and clamps the angle, so an overshoot never
					// builds up.
					ang_standby=Jc_asm_Util.limitValue(ang_standby, -15f, 15f);
				}
				if (lockL==false) {standardAngL = ang_standby;}
				// The right side mirrors the sweep, so the two weapons open and close together.
				if (lockR==false) {standardAngR = -ang_standby;}
			}
		}
		
		public class MovementData{
			/**
			 * from and to are offsets in degrees from the ship's facing; time is the step length
			 * in seconds.
			 */
			public float from,to,time;
			public MovementData(float from, float to, float time) {
				this.from = from;
				this.to = to;
				this.time = time;
			}
		}
		public class ForceMoveData{
			public List<MovementData> left = new ArrayList<>();
			public List<MovementData> right = new ArrayList<>();
			/**
			 * Elapsed time inside each side's current step. Leftover time from a finished step
			 * carries into the next one.
			 */
			public float leftTimer = 0f; 
			public float rightTimer = 0f;
			/**
			 * The longer of the two sides' durations. Once timer passes it, getTimeLeft goes to
			 * zero or below.
			 */
			public float total = 0f;
			public float timer = 0f;
			public int type = 0;
			public boolean triggered = false;
			
			/**
			 * Used only by makeCopy, so the type survives a copy.
			 */
			private ForceMoveData(List<MovementData> left,List<MovementData> right,int type) {
				this.left = left;
				this.right = right;
				float tl=0,tr=0;
				for (MovementData data:left) {tl+=data.time;}
				for (MovementData data:right) {tr+=data.time;}
				total = Math.max(tl, tr);
				this.type = type;
			}
			
			public ForceMoveData(List<MovementData> left,List<MovementData> right) {
				this.left = left;
				this.right = right;
				float tl=0,tr=0;
				for (MovementData data:left) {tl+=data.time;}
				for (MovementData data:right) {tr+=data.time;}
				total = Math.max(tl, tr);
			}
			
			public ForceMoveData(List<MovementData> left) {
				this.left = left;
				float t=0;
				for (MovementData data:left) {
					t+=data.time;
					right.add(new MovementData(-data.from,-data.to,data.time));
				}
				total = t;
			}
			//特殊效果
			public ForceMoveData(int type) {
				this.type = type;
			}
			
			public void advance(WeaponAPI L,WeaponAPI R, float amount) {
				timer += amount;
				
				//特殊效果
				if (type >= 1) {
					if (triggered) {return;}//不重复触发
					Jc_auto_civ_mod.Jc_auto_pod efcp = Jc_auto_civ_mod.getEFCP();
					if (efcp!=null) {
						ShipAPI fs = efcp.getFlagShip();
						ShipAPI ps = efcp.getPod();
						
						if (fs != null && ps != null) {
							String fss = fs.getName();
							
							if (type == 1) {
								Jc_asm_Util.addCombatMessage(fs, fss + ": What..?");
								Jc_asm_Util.addCombatMessage(ps, "辅助机: Can not find android 2B.");
								Jc_asm_Util.addCombatMessage(ps, "辅助机: Searching...");
								Jc_asm_Util.addCombatMessage(ps, "辅助机: Been identified as POD-153.");
								
							}
							
						}
					}
					return;
				}
				
				Iterator<MovementData> iter = left.iterator();
				while (iter.hasNext()) {
					MovementData data = iter.next();
					// Finished steps are removed, and their time is subtracted from the side's
					// timer. The first unfinished step is interpolated linearly. For example, step
					// (0,-15,0.5) at 0.25 s gives -7.5. Removal changes the lists, which is why
					// only copies are advanced.
					float step = leftTimer/data.time;
					if (step >= 1f) {
						leftTimer -= data.time;
						iter.remove();
					}else {
						float curr = data.from + (data.to-data.from)*step;
						forceTurn(L,curr,amount);
						break;
					}
				}
				
				iter = right.iterator();
				while (iter.hasNext()) {
					MovementData data = iter.next();
					float step = rightTimer/data.time;
					if (step >= 1f) {
						rightTimer -= data.time;
						iter.remove();
					}else {
						float curr = data.from + (data.to-data.from)*step;
						forceTurn(R,curr,amount);
						break;
					}
				}
				
				// The timers move after the turn, so each step's first frame uses its start angle.
				leftTimer += amount;
				rightTimer += amount;
			}
			
			private void forceTurn(WeaponAPI weapon, float ang, float amount) {
				// Turns the relative offset into an absolute angle, then turns at 360 deg/s so the
				// script leads.
				ang += weapon.getShip().getFacing();
				Jc_asm_Util.turnWeapon(weapon, amount, ang, 360f,null,null);
			}
			
			public float getTotalTime() {
				return total;
			}
			
			public float getTime() {
				return timer;
			}

			public float getTimeLeft() {
				return total-timer;
			}
			//重复使用同一ForceMoveData会导致提进度现象。注意使用。
			public ForceMoveData makeCopy() {
				// New lists let playback remove steps while the template stays whole. The copy
				// gets the original's old triggered value and the original becomes triggered, so
				// only the first copy can post messages.
				List<MovementData> l = new ArrayList<>();
				l.addAll(left);
				List<MovementData> r = new ArrayList<>();
				r.addAll(right);
				ForceMoveData nd = new ForceMoveData(l,r,type);
				nd.triggered = triggered;
				triggered = true;
				return nd;
			}
		}
		public Jc_pod_AS_lis(ShipAPI pod) {
			// Fire picks are 80% nothing and 20% f_1. Standby picks are the same, until s_9 adds
			// 0.2 and takes about 3.8% of them.
			fire_picker.add(nothing,4f);
			fire_picker.add(f_1,1f);
			standby_picker.add(nothing,4f);
			standby_picker.add(s_1,1f);
			standardAngL = 0f;
			standardAngR = 0f;
			standardTurnRate = 30f;
			direction_standby = 1;
			ang_standby = 0f;
			// The idle picker runs every 5–8 s and the fire picker every 2–5 s.
			standby_timer = new IntervalUtil(5f,8f);
			firing = false;
			fireTimer = new IntervalUtil(2f,5f);
			nofireTimer = 0f;
			forceMoveData = null;
			for (WeaponAPI weap:pod.getAllWeapons()) {
				if (weap.getId().equals("jc_pod_AL")) {AL = weap;}
				if (weap.getId().equals("jc_pod_AR")) {AR = weap;}
				if (weap.getId().equals("jc_pod_mg")) {MG = weap;}
			}
			this.pod = pod;
			buffLevel = Jc_asm_Util.limitValue(Jc_autociv_industry_c.Jc_autociv2_BuffManager.getValue(),0,30);
		}
	}
	
    @Override
    public void advanceInCombat(ShipAPI ship, float amount) {
		// This flag lives in custom data, so it persists across frames.
		boolean has_overloaded = false;
		if (ship.getCustomData().containsKey("jc_pod_ho")) {
			has_overloaded = (Boolean) ship.getCustomData().get("jc_pod_ho");
		}
		if (ship.getFluxTracker()!=null && ship.getFluxTracker().isOverloaded()){
			// Only an overload with more than 0.5 s left, arriving while the flag is clear, is cut
			// to 0.25 s. Overloads that come while the flag is still set keep their full length.
			if (ship.getFluxTracker().getOverloadTimeRemaining()>0.5f) {
				if (has_overloaded == false) {
					ship.getFluxTracker().setOverloadDuration(0.25f);
				}
				has_overloaded = true;
			}
		}
		
		// While the flag is set, shields are forced off every frame. The flag clears only once
		// flux falls below 5%.
		if (has_overloaded && ship.getShield() != null && ship.getShield().isOn()) {
			ship.getShield().toggleOff();
		}
		if (has_overloaded && ship.getFluxLevel()<0.05f) {
			has_overloaded = false;
		}
		ship.setCustomData("jc_pod_ho", has_overloaded);
		
		// Adds one listener per ship. The class check stops a new one being added each frame.
		if (ship.hasListenerOfClass(Jc_pod_AS_lis.class) == false) {
			ship.addListener(new Jc_pod_AS_lis(ship));
		}
		
    }
    
    @Override
    public void applyEffectsBeforeShipCreation(ShipAPI.HullSize hullSize, MutableShipStatsAPI stats, String id) {
    	Jc_auto_civ_mod.applyPodEffectsBeforeCreation(stats,  id);
    	//维修时间
    	stats.getCombatEngineRepairTimeMult().modifyMult(id, 0f);
    	stats.getCombatWeaponRepairTimeMult().modifyMult(id, 0f);
    	//武器不消耗幅能
    	stats.getEnergyWeaponFluxCostMod().modifyMult(id, 0f);
    	stats.getBallisticWeaponFluxCostMod().modifyMult(id, 0f);
    	stats.getMissileWeaponFluxCostMod().modifyMult(id, 0f);
    }

}
