/*
 * Ship system with three behaviors, chosen by a type read from the ship's AsuraMoveListener. Mode
 * 1 pins the ship and jumps it between firing points while forcing the listener's weapons to fire,
 * mode 2 speeds up the ship's time and leaves afterimages, and mode 3 adds speed and cuts damage
 * taken. apply dispatches on type each frame, and unapply clears that mode's modifiers and resets
 * the timer and stage.
 */
package data.scripts.shipsystems;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipSystemAPI;
import com.fs.starfarer.api.impl.combat.BaseShipSystemScript;

import data.scripts.Jc_asm_Util;
import data.scripts.hullmods.Jc_sf_asura.AsuraMoveListener;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;

public class Jc_sf_asura_sys extends BaseShipSystemScript
{
	/**
	 * Stays 0 until getType finds an initialised listener, so the lookup is retried on every call
	 * until then; once nonzero it is never read again.
	 */
	protected int type = 0;	// =0 未初始化；=1 双剑分离；=2 加速；=3 装甲模式；
	/**
	 * Anchor for mode 1, captured by dealWithFix on its first call and updated in place
	 * afterwards; the same instance is handed to the listener as its fixed location.
	 */
	protected Vector2f initLoc = null;
	protected float initFacing = 0;
	protected float timer = 0;
	// 分离设定
	public static final float T1_STAGE_TIME = 2.0f;
	public static final float T1_FIRE_ANG = 100.0f;
	public static final float T1_FIRE_RADIUS = 300.0f;
	protected int T1_stage = 0;
	/**
	 * Either 1 or -1; it is flipped at random in unapply, so the first jump may land on either
	 * side.
	 */
	protected float T1_dir = 1.0f;
	protected Jc_asm_Util.PolarCoordinate T1_rc = new Jc_asm_Util.PolarCoordinate(T1_FIRE_RADIUS, T1_FIRE_ANG);
	// 加速设定
	public static final float T2_TIME_MULT = 1.0f;
	public static final float T2_SPEED = 100.0f;
	public static final float T2_ACC = 300.0f;
	public static final float T2_SHIP_ALPHA = 0.7f;
	public static final float T2_TIME = 0.08f;	// 精度为0.08
	public static final float T2_ALPHA = 0.4f;
	public static final int T2_NUM = 5;	// 最多记录多少个影子
	protected List<Vector2f> T2_shadows = new ArrayList<>();
	// 模式3设定
	public static final float T3_DAMAGE_MULT = 0.4f;
	public static final float T3_ACTIVE_TIME = 999.0f;
	public static final float T3_SPEED = 100.0f;
	public static final float T3_ACC = 300.0f;
	public static final float T3_TURN = 50.0f;
	
	public void apply(MutableShipStatsAPI stats, String id, State state, float effectLevel)
	{
		// Any cooldown or idle call clears all modifiers of the current mode and does nothing
		// else.
		if (state == State.COOLDOWN || state == State.IDLE)
		{
			unapply(stats, id);
			return;
		}
		ShipAPI ship = null;
		if (!(stats.getEntity() instanceof ShipAPI))
			return;
		else
		{
			ship = (ShipAPI)stats.getEntity();
			if (type == 0) type = getType(ship);
			switch(type)
			{
			case 1:	// 双剑分离
				// 先行写入一些共有逻辑
				modifyT1(stats, ship, id, effectLevel);
				boolean active = (state == State.ACTIVE);
				// This also runs in IN and OUT. Outside ACTIVE it re-anchors to the current
				// position and releases the listener's pin, so the anchor is the position from the
				// last frame before ACTIVE.
				dealWithFix(ship, active);
				if (!active) return;
				
				timer += Jc_asm_Util.getAmount(null);
				boolean turnStage = false;
				// Stage 1 starts on the first active frame, stage 2 after more than 2 s, and stage
				// 3 after more than 4 s. After more than 6 s the stage reaches 4 and the system is
				// forced OUT.
				if (timer > T1_STAGE_TIME)
				{
					// 时间到下一个阶段
					timer = 0;
					T1_stage ++;
					turnStage = true;
				}
				// 首次激活时进入第一阶段
				if (T1_stage <= 0) { T1_stage = 1; timer = 0; turnStage = true;}
				else if (T1_stage >= 4)
				{
					// 三个阶段结束后关闭系统
					ShipSystemAPI sys = ship.getSystem();
					if (sys != null)
					{
						sys.forceState(ShipSystemAPI.SystemState.OUT, 0f);
					}
					return;
				}
				
				switch(T1_stage)
				{
				case 1: // 往前射
					T1_rc.angle = T1_FIRE_ANG * T1_dir;
					// The location is set every frame, holding the ship at radius 300 and angle
					// 100 times T1_dir from the anchor, relative to the starting facing. Stage 2
					// mirrors the angle, and stage 3 returns the ship to the anchor.
					ship.getLocation().set(Jc_asm_Util.getAbsoluteCoordinate(initLoc, initFacing, T1_rc));
					ship.setFacing(initFacing);
					break;
				case 2: // 往后射
					T1_rc.angle = -T1_FIRE_ANG * T1_dir;
					ship.getLocation().set(Jc_asm_Util.getAbsoluteCoordinate(initLoc, initFacing, T1_rc));
					ship.setFacing(initFacing);
					break;
				case 3: // 归位并合并领域
					ship.getLocation().set(initLoc);
					ship.setFacing(initFacing);
					break;
				}
				
				// 逻辑2：合并武器
				AsuraMoveListener lis = getMoveListener(ship);
				if (lis != null && lis.initDone)	// 此时武器组件类应该是初始化过的
				{
					// ammo
					if (lis.B.usesAmmo())
					{
						// Tops B up to one burst so each forced fire has ammunition.
						if (lis.B.getSpec() != null && lis.B.getAmmo() < lis.B.getSpec().getBurstSize())
							lis.B.setAmmo(lis.B.getSpec().getBurstSize());
					}
					// The force-fire flags last one frame and are set again on every active call,
					// so these weapons keep firing through all three stages.
					lis.WL.setForceFireOneFrame(true);
					lis.WR.setForceFireOneFrame(true);
					lis.B.setForceFireOneFrame(true);
					if (T1_stage != 3 && lis.backpack != null && lis.backpack.getEngineController() != null)
					{
						// 取消发光
						lis.backpack.getEngineController().fadeToOtherColor(id, new Color(0,0,0,0), new Color(0,0,0,0), 1f, 1f);
					}
				}
				// 逻辑3：受到的伤害更低及音效等
				if (turnStage)
				{
					// Runs only on the frame a stage begins; the 0.1 damage multipliers set here
					// are removed by the else branch on the next frame.
					Global.getSoundPlayer().playSound("system_phase_skimmer",
							1f, 0.8f, ship.getLocation(), new Vector2f());
					ship.setJitterUnder(id, new Color(100,165,255,155), 1f, 15, 5f, 10f);
					stats.getHullDamageTakenMult().modifyMult(id, 0.1f);
					stats.getArmorDamageTakenMult().modifyMult(id, 0.1f);
					stats.getShieldDamageTakenMult().modifyMult(id, 0.1f);
				}
				else
				{
					stats.getHullDamageTakenMult().unmodify(id);
					stats.getArmorDamageTakenMult().unmodify(id);
					stats.getShieldDamageTakenMult().unmodify(id);
				}
				break;
			case 2:	// 加速
				// At effectLevel 1 the ship's time runs at 2x. For the player ship, engine time is
				// multiplied by 1/2 under a per-ship key; for any other ship that key is removed.
				stats.getTimeMult().modifyMult(id, 1f + T2_TIME_MULT * effectLevel);
				stats.getEnergyProjectileSpeedMult().modifyMult(id, 1f + T2_TIME_MULT * effectLevel);
				// 是玩家开
				if (ship == Global.getCombatEngine().getPlayerShip())
					Global.getCombatEngine().getTimeMult().modifyMult(id + ship.getId(), 1f / (1f + T2_TIME_MULT * effectLevel));
				else
					Global.getCombatEngine().getTimeMult().unmodify(id + ship.getId());
				
				// 横冲直撞
				Vector2f v = Jc_asm_Util.getRelativeCoordinate(new Vector2f(0,0), ship.getFacing(),
						ship.getVelocity()).getCartesianCoordinate();
				// Velocity is taken in the ship's own frame, and level is the share of |y| in
				// |x|+|y|. For example, x=100 and y=100 give 0.5, which is a 50% top-speed gain at
				// full effectLevel. Zero velocity skips the division and leaves level at 0.
				float y = Math.abs(v.getY());
				float x = Math.abs(v.getX());
				float level = 0;
				if (x + y > 0)
				{
					// 把横着冲的速度变为0到1区间
					level = y / (x + y);
				}
				stats.getMaxSpeed().modifyPercent(id, effectLevel * level * T2_SPEED);
				stats.getAcceleration().modifyPercent(id, effectLevel * level * T2_ACC);
				stats.getDeceleration().modifyPercent(id, effectLevel * level * T2_ACC);
				
				ship.setExtraAlphaMult(1f - (1f - T2_SHIP_ALPHA) * effectLevel);
				// Afterimages appear only at full effectLevel. A position is recorded every 0.08 s
				// or more, and at most 5 are kept, dropping the oldest.
				if (effectLevel >= 1f)
				{
					float amount = Jc_asm_Util.getAmount(null);
					timer += amount;
					if (timer > T2_TIME)
					{
						timer = 0;
						T2_shadows.add(new Vector2f(ship.getLocation()));
						if (T2_shadows.size() > T2_NUM)
							T2_shadows.remove(0);
					}
					// 定义位置
					float alphaMult = 1;
					for (Vector2f s : T2_shadows)
					{
						// Each afterimage lasts one frame and is redrawn every frame. Alpha is 0.4
						// for the oldest stored position and shrinks by 0.667 per entry: about
						// 0.4, 0.27, 0.18, 0.12, 0.08.
						ship.addAfterimage(new Color(1f, 1f, 1f, T2_ALPHA * alphaMult),
								s.getX() - ship.getLocation().getX(),
								s.getY() - ship.getLocation().getY(),
								0, 0, 0, 0,
								amount, amount, false, false, false);
						alphaMult = alphaMult * 0.667f;
					}
				}
				else
				{
					// Below full level the trail is discarded, so it restarts empty on the next
					// full-level frame.
					timer = 0;
					T2_shadows.clear();
				}
				
				break;
			case 3:	// 装甲
				stats.getMaxSpeed().modifyPercent(id, T3_SPEED * effectLevel);
				stats.getAcceleration().modifyPercent(id, T3_ACC * effectLevel);
				stats.getDeceleration().modifyPercent(id, T3_ACC * effectLevel);
				stats.getMaxTurnRate().modifyPercent(id, T3_TURN * effectLevel);
				stats.getTurnAcceleration().modifyPercent(id, T3_TURN * effectLevel);
				
				stats.getHullDamageTakenMult().modifyMult(id, 1f - T3_DAMAGE_MULT * effectLevel);
				stats.getArmorDamageTakenMult().modifyMult(id, 1f - T3_DAMAGE_MULT * effectLevel);
				stats.getShieldDamageTakenMult().modifyMult(id, 1f - T3_DAMAGE_MULT * effectLevel);
				if (state == State.ACTIVE)
				{
					// Time counts only in ACTIVE; after 999 seconds the system is forced OUT.
					timer += Jc_asm_Util.getAmount(null);
					if (timer > T3_ACTIVE_TIME)
					{
						ShipSystemAPI sys = ship.getSystem();
						if (sys != null)
						{
							sys.forceState(ShipSystemAPI.SystemState.OUT, 0f);
						}
					}
				}
				break;
			}
		}
	}

	public void unapply(MutableShipStatsAPI stats, String id)
	{
		ShipAPI ship = null;
		if (!(stats.getEntity() instanceof ShipAPI))
			return;
		else
		{
			ship = (ShipAPI)stats.getEntity();
			if (type == 0) type = getType(ship);
			timer = 0;
			switch(type)
			{
			case 1:
				dealWithFix(ship, false);
				T1_stage = 0;
				if (Math.random() < 0.5) T1_dir *= -1f;
				// Level 0 drops the weapon modifiers and restores the SHIP collision class.
				modifyT1(stats, ship, id, 0.0f);
				stats.getHullDamageTakenMult().unmodify(id);
				stats.getArmorDamageTakenMult().unmodify(id);
				stats.getShieldDamageTakenMult().unmodify(id);
				break;
			case 2:
				T2_shadows.clear();
				stats.getTimeMult().unmodify(id);
				stats.getEnergyProjectileSpeedMult().unmodify(id);
				Global.getCombatEngine().getTimeMult().unmodify(id + ship.getId());
				// 横冲直撞
				stats.getMaxSpeed().unmodify(id);
				stats.getAcceleration().unmodify(id);
				stats.getDeceleration().unmodify(id);
				break;
			case 3:
				stats.getMaxSpeed().unmodify(id);
				stats.getAcceleration().unmodify(id);
				stats.getDeceleration().unmodify(id);
				stats.getMaxTurnRate().unmodify(id);
				stats.getTurnAcceleration().unmodify(id);
				stats.getHullDamageTakenMult().unmodify(id);
				stats.getArmorDamageTakenMult().unmodify(id);
				stats.getShieldDamageTakenMult().unmodify(id);
				break;
			}
		}
	}
	
	public StatusData getStatusData(int index, State state, float effectLevel) {
		// Entries show only above half effectLevel and only for a known type; type 0 shows none.
		if (effectLevel > 0.5f)
		{
			switch (type)
			{
			case 1:
				if (index == 0) {
					return new StatusData("投射大量火力", false);
				}
				break;
			case 2:
				if (index == 0) {
					return new StatusData("加快时间流速", false);
				}
				if (index == 1) {
					return new StatusData("提高横向机动能力", false);
				}
				break;
			case 3:
				if (index == 0) {
					return new StatusData("提高航速与机动性", false);
				}
				if (index == 1) {
					return new StatusData("降低受到的所有伤害", false);
				}
				break;
				
			}
		}
		return null;
	}
	
	/**
	 * The first call captures the anchor. With fix true, the listener receives the anchor instance
	 * itself, so later in-place updates reach it. With fix false, the anchor moves to the ship and
	 * the listener's fixedLoc is cleared, while fixedFacing is left as it was.
	 */
	protected void dealWithFix(ShipAPI ship, boolean fix)
	{
		if (initLoc == null)
		{
			initLoc = new Vector2f(ship.getLocation());
			initFacing = ship.getFacing();
		}
		if (fix)
		{
			AsuraMoveListener lis = getMoveListener(ship);
			if (lis != null)
			{
				lis.fixedLoc = initLoc;
				lis.fixedFacing = initFacing;
			}
		}
		else
		{
			initLoc.set(ship.getLocation());
			initFacing = ship.getFacing();
			AsuraMoveListener lis = getMoveListener(ship);
			if (lis != null)
			{
				lis.fixedLoc = null;
			}
		}
	}
	
	/**
	 * Called every mode-1 frame. The weapon modifiers exist only at full effectLevel; for example,
	 * energy weapons fire 4x as often for a quarter of the damage. Collision switches to the
	 * FIGHTER class above 0.5.
	 */
	protected void modifyT1(MutableShipStatsAPI stats, ShipAPI ship, String id, float effectLevel)
	{
		if (effectLevel >= 1)	// 此时给与大幅攻击力加成
		{
			stats.getEnergyRoFMult().modifyMult(id, 4);
			stats.getEnergyWeaponDamageMult().modifyMult(id, 0.25f);
			stats.getMissileRoFMult().modifyMult(id, 100);
			stats.getMissileWeaponDamageMult().modifyMult(id, 0.25f);
			stats.getWeaponTurnRateBonus().modifyPercent(id, 300f);
			stats.getEnergyWeaponFluxCostMod().modifyMult(id, 0f);	// 能量武器不喷幅能
			stats.getBeamWeaponRangeBonus().modifyMult(id, 0f);	// 光束武器范围变短
		}
		else
		{
			stats.getEnergyRoFMult().unmodify(id);
			stats.getEnergyWeaponDamageMult().unmodify(id);
			stats.getMissileRoFMult().unmodify(id);
			stats.getMissileWeaponDamageMult().unmodify(id);
			stats.getWeaponTurnRateBonus().unmodify(id);
			stats.getEnergyWeaponFluxCostMod().unmodify(id);
			stats.getBeamWeaponRangeBonus().unmodify(id);
		}
		// 碰撞体积修改
		if (effectLevel > 0.5f)
			ship.setCollisionClass(CollisionClass.FIGHTER);
		else
			ship.setCollisionClass(CollisionClass.SHIP);
	}
	
	/**
	 * Returns the type of the first listener whose initDone is set, or 0 when there is none yet.
	 */
	public static int getType(final ShipAPI ship)
	{
		if (ship.hasListenerOfClass(AsuraMoveListener.class))
		{
			for(final AsuraMoveListener lis : ship.getListeners(AsuraMoveListener.class))
			{
				if (lis.initDone) return lis.type;
			}
		}
		return 0;
	}
	
	/**
	 * Returns the first listener of that class whether or not it has finished initialising, or
	 * null.
	 */
	public static AsuraMoveListener getMoveListener(ShipAPI ship)
	{
		if (ship.hasListenerOfClass(AsuraMoveListener.class))
		{
			for(final AsuraMoveListener lis : ship.getListeners(AsuraMoveListener.class))
			{
				return lis;
			}
		}
		return null;
	}
}
