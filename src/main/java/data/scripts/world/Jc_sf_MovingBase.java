/*
 * Drives a station entity that carries a market around the sector as a per-frame script. The
 * script is a stage machine: it orbits planets inside its current system, flies between them, and
 * sometimes leaves through a jump point, crosses hyperspace and jumps into another system. advance
 * runs one stage step per frame. The pick methods choose targets by weighted random draw, scored
 * by getSystemWeight and getPlanetWeight, and moveBase and jumpAdvance then move the entity. While
 * orbiting an uncolonized planet in exploring mode, it may turn that planet into a faction colony.
 * The methods share the fields stage, targetEntity, targetSystem and isExplore, plus counters kept
 * in location and market memory. visualAdvance spawns particles and short-lived
 * VisualEffectElement objects that follow the current stage.
 */
package data.scripts.world;

import static data.scripts.Jc_asm_Util.getAbsoluteCoordinate;
import static data.scripts.Jc_asm_Util.getRandomNumber;
import static data.scripts.Jc_asm_Util.limitValue;
import static data.scripts.Jc_asm_Util.outOfSectorView;

import com.fs.starfarer.api.EveryFrameScript;
import com.fs.starfarer.api.EveryFrameScriptWithCleanup;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.JumpPointAPI;
import com.fs.starfarer.api.campaign.LocationAPI;
import com.fs.starfarer.api.campaign.PlanetAPI;
import com.fs.starfarer.api.campaign.RepLevel;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.campaign.comm.IntelInfoPlugin.ArrowData;
import com.fs.starfarer.api.campaign.econ.Industry;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.econ.MarketConditionAPI;
import com.fs.starfarer.api.campaign.listeners.ListenerUtil;
import com.fs.starfarer.api.impl.campaign.GateEntityPlugin;
import com.fs.starfarer.api.impl.campaign.ids.Conditions;
import com.fs.starfarer.api.impl.campaign.ids.Factions;
import com.fs.starfarer.api.impl.campaign.ids.Industries;
import com.fs.starfarer.api.impl.campaign.ids.MemFlags;
import com.fs.starfarer.api.impl.campaign.ids.Submarkets;
import com.fs.starfarer.api.impl.campaign.ids.Tags;
import com.fs.starfarer.api.impl.campaign.intel.BaseIntelPlugin;
import com.fs.starfarer.api.impl.campaign.intel.MessageIntel;
import com.fs.starfarer.api.impl.campaign.population.PopulationComposition;
import com.fs.starfarer.api.impl.campaign.procgen.StarSystemGenerator;
import com.fs.starfarer.api.impl.campaign.terrain.PulsarBeamTerrainPlugin;
import com.fs.starfarer.api.impl.campaign.terrain.StarCoronaTerrainPlugin;
import com.fs.starfarer.api.loading.CampaignPingSpec;
import com.fs.starfarer.api.loading.Description;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.IntervalUtil;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.api.util.WeightedRandomPicker;

import data.scripts.Jc_asm_Util;
import data.scripts.Jc_asm_Util.CollisionEntity;
import data.scripts.Jc_asm_Util.PolarCoordinate;
import data.scripts.campaign.intel.Jc_sf_MovingBaseIntel;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.apache.log4j.Logger;
import org.lwjgl.util.vector.Vector2f;
import org.lwjgl.util.vector.Vector3f;

/**
 * Each unpaused frame runs at most one stage step, so a stage set late in one frame only takes
 * effect on the next call. The script finishes itself when the base entity dies or its market is
 * lost or goes neutral.
 */
public class Jc_sf_MovingBase implements EveryFrameScriptWithCleanup {
	
	/**
	 * Normal flow is INIT, GOTO_LOCATION, ORBIT, then either back to GOTO_LOCATION inside the
	 * system or GOTO_EXIT_SYSTEM, EXIT_SYSTEM_JUMP, GOTO_ENTER_SYSTEM, ENTER_SYSTEM_JUMP and
	 * GOTO_LOCATION. The pickers reset the stage to INIT when they find nothing, so the choice is
	 * retried on the next frame.
	 */
	public static enum Stage {
		INIT,//初始状态
		ORBIT,//正在轨道停驻
		GOTO_LOCATION,//去往某个实体，没有跳跃
		GOTO_EXIT_SYSTEM,//去往跳点，准备退出星系
		EXIT_SYSTEM_JUMP,//正在跳跃退出星系
		GOTO_ENTER_SYSTEM,//去往跳点，准备进入另一个星系
		ENTER_SYSTEM_JUMP,//正在跳跃进入另一个星系
	}
	/**
	 * Stored as a value in a location's memory. The in-flight scan writes -1 for systems it has
	 * seen but the base has not entered. jumpAdvance raises it to a positive count of entries.
	 * getSystemWeight divides exploring weight by count+1.
	 */
	public static final String MEMKEY_VISITED="$jc_sf_movingbasevisited";//标记已被考察/拜访过的星系
	/**
	 * Only counted down here: while not negative it loses the elapsed days each frame, then stays
	 * where it stopped.
	 */
	public static final String MEMKEY_MISC="$jc_sf_movingbasemisc";//杂项缓存数据
	protected static final float SCAN_RANGE_LY=3;//航行途中标记周边星系的范围
	/**
	 * Half a light-year per in-game day in map units; moveBase multiplies it by the elapsed days
	 * for each step.
	 */
	protected static final float SPEED=Misc.getUnitsPerLightYear()*0.5f;//移动速度
	/**
	 * Added to the summed radii when judging arrival, and to each star's avoidance circle.
	 */
	protected static final float EXTRA_RADIUS=50;//小于标记范围则判定为已到达目标
	/**
	 * Measured in days. For the first half the base is pinned on the jump point; for the second
	 * half it sits at the destination, and the jump finishes once the timer exceeds this value.
	 */
	protected static final float JUMP_TIME=0.4f;//跳跃用时
	/**
	 * orbitAdvance adds 360*day/ORBIT_DAY degrees per frame; for example, 1 day of time moves the
	 * base 18 degrees around its target.
	 */
	protected static final float ORBIT_DAY=20;//绕行目标一圈用时
	/**
	 * Degrees per day. A frame of 0.05 days turns the facing by at most 36 degrees.
	 */
	protected static final float TURN_RATE=360*2;//转身速度
	/**
	 * Added after each orbit stop that stays in the system. After three local hops newSystemChance
	 * is 0.3, and a system change resets it to 0.
	 */
	protected static final float NEW_SYSTEM_CHANCE_ADD=0.1f;//每次停泊后换星系的概率增量
	/**
	 * Sector memory count. orbitAdvance decrements it after each colony, and shouldColonizeAt
	 * refuses to colonize once it is 0 or below.
	 */
	public static final String COLONY_NUM_KEY="sfmovingbase_colonynumleft";//剩余建立多少殖民地
	protected static Logger LOGGER=Global.getLogger(Jc_sf_MovingBase.class);
	/**
	 * Shared suffix pool. Each instance works on its own clone(), from which
	 * createStandardSFColony takes one suffix per colony with pickAndRemove.
	 */
	protected static WeightedRandomPicker<String> COLONY_NAMES=new WeightedRandomPicker<>(StarSystemGenerator.random);//殖民地随机名字（后缀）
	static {
		COLONY_NAMES.addAll(Arrays.asList("前哨站","瞭望台","避风港","边境口岸","基地","中枢节点","固定链路"));
	}
	
	/**
	 * Set by cleanup or by advance's end checks. Once true, isDone tells the script manager to
	 * stop.
	 */
	protected boolean done=false;
	
	protected SectorEntityToken base;
	/**
	 * Chosen by pickNewTargetSystem. Read during the hyperspace leg by pickJumpPoint, by
	 * jumpAdvance as the destination, and by getArrow.
	 */
	protected StarSystemAPI targetSystem=null;
	/**
	 * The thing being flown to or orbited: a planet, a jump point, a hyperspace-side jump
	 * destination, the system anchor, or any entity as a fallback. getPlanetWeight also reads it
	 * to penalize revisiting the planet just left.
	 */
	protected SectorEntityToken targetEntity=null;
	protected Stage stage=Stage.INIT;
	/**
	 * Days since beginJump reset it; jumpAdvance compares it against JUMP_TIME.
	 */
	protected float jumpTimer=0;
	/**
	 * The base's offset from the orbited entity, set when the orbit starts. orbitAdvance rotates
	 * its angle, so the base keeps its distance while circling.
	 */
	protected PolarCoordinate orbitCoordinate=null;
	
	/**
	 * 下次换星系时进入勘探模式的概率
	 */
	protected float exploreChance=0;
	protected float newSystemChance=0;//下一轮停泊后换目标系统的概率，是否考察星系则取决于当时的考察倾向
	protected boolean isExplore=false;//是否勘探/殖民模式
	protected boolean isColony=false;//是否正在殖民
	/**
	 * Random 10 to 20 day timer. While orbiting, its elapsing triggers the choice of the next
	 * target. orbitAdvance also reads its elapsed days to delay colonizing by 7 days.
	 */
	protected IntervalUtil interStay=new IntervalUtil(10,20);//定期找下一个目标
	/**
	 * During the hyperspace leg the scan for nearby systems fires every 0.5 to 1 day.
	 */
	protected IntervalUtil interScan=new IntervalUtil(0.5f,1f);
	protected int scanCount=0;//扫描了多少次还没放信号？
	
	/**
	 * Transient, so it is not saved and starts false again after loading. tempUpgradeScript
	 * therefore passes its guard once per session.
	 */
	protected transient boolean testForUpgrade=false;
	
	/**
	 * Per-instance seeded source for target picks and mode rolls; visual randomness uses
	 * Math.random instead.
	 */
	protected Random random=new Random(Misc.genRandomSeed());
	protected WeightedRandomPicker<String> colonyNames=COLONY_NAMES.clone();
	
	protected Jc_sf_MovingBaseIntel intel;//状态信息
	/**
	 * Visual-only timers in days: explosion glows while the module is disrupted, glows on the
	 * target while exploring or colonizing, cargo pods, and scan beams.
	 */
	protected IntervalUtil interVisualBroken=new IntervalUtil(0.05f,0.1f);
	protected IntervalUtil interVisualExplore=new IntervalUtil(0.05f,0.15f);
	protected IntervalUtil interVisualCargo=new IntervalUtil(0.5f,1.5f);
	protected IntervalUtil interVisualScan=new IntervalUtil(2,3);
	/**
	 * Fractional accumulator that turns JUMP_PARTICLE_PER_DAY times days into whole particles. For
	 * example, 0.01 days adds 5, and leftovers carry over to the next frame.
	 */
	protected float jumpParticles=0;
	/**
	 * The reduced engine set and trail set used while the module is disrupted. They are cleared
	 * when it works again, so the next disruption picks a new subset.
	 */
	protected WeightedRandomPicker<PolarCoordinate> enginesForBroken=null;
	protected WeightedRandomPicker<PolarCoordinate> trailsForBroken=null;
	/**
	 * Live effects; visualAdvance ages them every call and drops the ones that report done.
	 */
	protected List<VisualEffectElement> visualEffects=new ArrayList<>();
	
	/**
	 * The intel is only created here; advance registers it with the intel manager on its first
	 * frame. The starting location is marked as entered once, which lowers its exploring weight
	 * later.
	 */
	public Jc_sf_MovingBase(SectorEntityToken base) {
		super();
		this.base = base;
		intel=new Jc_sf_MovingBaseIntel(this);
		if(base.getContainingLocation()!=null) {
			base.getContainingLocation().getMemoryWithoutUpdate().set(MEMKEY_VISITED, 1);
		}
	}
	
	/**
	 * Guard so the body runs once per loaded session; see testForUpgrade.
	 */
	protected void tempUpgradeScript() {
		if(testForUpgrade) return;
		testForUpgrade=true;
	}
	
	@Override
	public void advance(float amount) {
		// After the script has finished, each later call only takes the base out of the gate
		// scanned set.
		if(done) {
			GateEntityPlugin.getGateData().scanned.remove(base);
			return;
		}
		// A dead or null base ends the script; the entity is also taken out of the gate scan set.
		if(base==null||!base.isAlive()) {
			LOGGER.info("SF_MovingBase_NotAlive!");
			done=true;
			GateEntityPlugin.getGateData().scanned.remove(base);
			return;
		}
		// A missing market, a market that holds only planet conditions, or a neutral owner means
		// the station was lost, and the script ends.
		MarketAPI market=base.getMarket();
		if(market==null||market.isPlanetConditionMarketOnly()||"neutral".equals(market.getFactionId())) {
			LOGGER.info("SF_MovingBase_Decived!");
			done=true;
			GateEntityPlugin.getGateData().scanned.remove(base);
			return;//无主或者被人攻占则结束脚本
		}
		// The engine passes seconds. Every speed, timer and interval here is per in-game day, so
		// the value is converted first.
		float day=Global.getSector().getClock().convertToDays(amount);
		tempUpgradeScript();
		
		//非SF阵营控制时停止行动
		boolean forceStop=!"jc_sf".equals(market.getFactionId());
		//Intel insertion
		if(Global.getSector().getIntelManager().hasIntel(intel)==false) {
			// Registered lazily and registered again if something removed it, so the intel exists
			// whenever the script is running.
			Global.getSector().getIntelManager().addIntel(intel, true);
		}
		
		//Gate insertion
		boolean noInd=(market.getIndustry("jc_sf_mb")==null||market.getIndustry("jc_sf_mb").isDisrupted());
		// The base counts as a scanned gate only while gates are usable, the base's own module
		// industry exists and is not disrupted, and the player is at least cooperative with the
		// faction. Otherwise it is removed from the set again on every frame.
		if(GateEntityPlugin.canUseGates()&&!noInd&&Global.getSector().getFaction(Factions.PLAYER).isAtWorst("jc_sf", RepLevel.COOPERATIVE)) {
			if(GateEntityPlugin.getGateData().scanned.contains(base)==false) {
				GateEntityPlugin.getGateData().scanned.add(base);
			}
		}else {
			GateEntityPlugin.getGateData().scanned.remove(base);
		}
		
		// Stops counting once negative. For example, 0.3 with 0.5 days elapsed becomes -0.2 and is
		// then left alone.
		float miscCd=market.getMemoryWithoutUpdate().getFloat(MEMKEY_MISC);
		if(miscCd>=0) {
			miscCd-=day;
			market.getMemoryWithoutUpdate().set(MEMKEY_MISC, miscCd);
		}
		switch(stage) {
			// First frame: picks a planet in the current system. If none qualifies,
			// pickVisitEntity sets INIT again and the pick retries next frame. Outside a star
			// system it leaves targetEntity unchanged.
			case INIT:
				stage=Stage.GOTO_LOCATION;
				pickVisitEntity();
				visualAdvance(day,VisualType.STOP);
				break;
			// While the market is held by another faction, forceStop keeps the base circling no
			// matter what the stay timer says.
			case ORBIT:
				interStay.advance(day);
				if(forceStop||interStay.intervalElapsed()==false) {
					orbitAdvance(day,forceStop);//绕行
					break;
				}
			    //准备换目标
				if(Global.getSector().isInFastAdvance() || Global.getSector().isInNewGameAdvance()) {//快速时间跳跃的时候不进去新系统
					newSystemChance+=NEW_SYSTEM_CHANCE_ADD;
					stage=Stage.GOTO_LOCATION;
					pickVisitEntity();
				}else if(this.random.nextFloat()<newSystemChance) {//去往其它星系
					newSystemChance=0;
					// isExplore must be decided before pickNewTargetSystem, because
					// getSystemWeight reads it. exploreChance halves after an exploring pick;
					// otherwise it becomes half plus 0.5. Starting from 0, three trading trips in
					// a row give 0.5, 0.75 and 0.875.
					isExplore=this.random.nextFloat()<exploreChance;
					if(isExplore) {
						exploreChance/=2;
					}else {
						exploreChance=exploreChance/2+0.5f;//偏重勘探模式
					}
					// The stage is set before pickJumpPoint because that method branches on it. If
					// pickNewTargetSystem fails, it sets the stage to INIT instead.
					stage=Stage.GOTO_EXIT_SYSTEM;
					pickNewTargetSystem();
					pickJumpPoint();
				}else {//去往下市场/行星
					newSystemChance+=NEW_SYSTEM_CHANCE_ADD;
					stage=Stage.GOTO_LOCATION;
					pickVisitEntity();
				}
				visualAdvance(day,VisualType.MOVE);
				break;
			case GOTO_LOCATION:
				// Not exact: arrival counts once the gap between the two edges is within
				// EXTRA_RADIUS.
				boolean result=moveBase(day,false);
				if(result) {
					stage=Stage.ORBIT;
					beginOrbit();
				}
				visualAdvance(day,VisualType.MOVE);
				break;
			case GOTO_EXIT_SYSTEM:
				// Jump points need an exact arrival, since the jump starts from the jump point's
				// coordinates.
				result=moveBase(day,true);
				if(result) {
					stage=Stage.EXIT_SYSTEM_JUMP;
					beginJump();
				}
				visualAdvance(day,VisualType.MOVE);
				break;
			case EXIT_SYSTEM_JUMP:
				result=jumpAdvance(day);
				if(result) {
					// The stage must already be GOTO_ENTER_SYSTEM so that pickJumpPoint looks at
					// the target system's hyperspace-side points.
					stage=Stage.GOTO_ENTER_SYSTEM;
					pickJumpPoint();
				}
				break;
			case GOTO_ENTER_SYSTEM:
				result=moveBase(day,true);
				if(result) {
					stage=Stage.ENTER_SYSTEM_JUMP;
					beginJump();
				}
				// Scanning and the fuel-use effect near the player only run on the hyperspace leg.
				scanAdvance(day,forceStop);
				visualAdvance(day,VisualType.MOVE);
				break;
			case ENTER_SYSTEM_JUMP:
				result=jumpAdvance(day);
				if(result) {
					// After entering the new system, the base immediately picks a planet there to
					// fly to.
					stage=Stage.GOTO_LOCATION;
					pickVisitEntity();
				}
				break;
		}
		
		// Reads the base description and writes the stage-prefixed copy to a separate entry, so
		// the prefix never piles up across frames.
		String text=Global.getSettings().getDescription("jc_sf_movingbase", Description.Type.CUSTOM).getText1();
		text="["+getStageDescription(false)+"] "+text;
		Global.getSettings().getDescription("jc_sf_movingbase_impl", Description.Type.CUSTOM).setText1(text);
	}
	
	/**
	 * 选择一个新的目标星系
	 */
	protected void pickNewTargetSystem() {
		// The first pass uses the strict weights. The relaxed second pass only runs when
		// picker.isEmpty() reports nothing was collected.
		WeightedRandomPicker<StarSystemAPI> picker=new WeightedRandomPicker<>(this.random);
		for(StarSystemAPI system:Global.getSector().getStarSystems()) {
			picker.add(system, getSystemWeight(system,false));
		}
		if(picker.isEmpty()) {//如果没有任何可用星系，就放宽标准
			for(StarSystemAPI system:Global.getSector().getStarSystems()) {
				picker.add(system, getSystemWeight(system,true));
			}
		}
		targetSystem=picker.pick();
		// No system found: go back to INIT, which picks a local planet again on the next frame.
		if(targetSystem==null) {
			stage=Stage.INIT;
		}
	}
	
	/**
	 * 移动自己
	 * @param day 时间流逝
	 * @param exactLocation 是否要到达目标实体的坐标
	 */
	protected boolean moveBase(float day,boolean exactLocation) {
		// Moves one step per call and returns true on arrival. It relies on targetEntity being set
		// by a pick method.
		float distance=Misc.getDistance(base, targetEntity);
		// For example, a base of radius 100 and a planet of radius 200 at distance 340 arrives,
		// because 340 ≤ 100+200+50.
		if((exactLocation==false)&&(distance<=(base.getRadius()+targetEntity.getRadius()+EXTRA_RADIUS))) {
			return true;
		}
		Vector2f target=targetEntity.getLocation();
		// Snaps onto the target when this step would reach or pass it, so the base never
		// overshoots or oscillates.
		if(SPEED*day>=distance) {
			base.setLocation(target.getX(), target.getY());
			return true;
		}
		// The movement direction may be bent around stars while inside a system; the final
		// destination is unchanged.
		target=getNewTargetIfBlocked(target);
		float facing=Misc.getAngleInDegreesStrict(base.getLocation(), target);
		Vector2f x=Misc.getUnitVectorAtDegreeAngle(facing);
		// Position advances straight toward the possibly detoured point no matter where the hull
		// faces; facing only changes the look.
		x.scale(SPEED*day);
		Vector2f.add(base.getLocation(), x, x);
		base.setLocation(x.getX(), x.getY());
		// If the current facing is within turn degrees of the desired one, it snaps to it. If the
		// current facing lies in the half circle on the +90 side of the desired angle, it turns by
		// -turn; otherwise by +turn. Example: desired 0, current 100, turn 36 gives 64.
		float turn=TURN_RATE*day;
		if(Misc.isInArc(facing, 2*turn, base.getFacing())) {
			base.setFacing(facing);
		}else if(Misc.isInArc(facing+90, 180, base.getFacing())){
			base.setFacing(base.getFacing()-turn);
		}else {
			base.setFacing(base.getFacing()+turn);
		}
		return false;
	}
	
	/**
	 * 检测航线是否被恒星阻挡，必要时返回绕行的目标点
	 * @param target
	 */
	protected Vector2f getNewTargetIfBlocked(Vector2f target) {
		Vector2f newtarget=new Vector2f(target);
		// Avoidance only applies on the legs flown inside a system; on hyperspace legs the target
		// is returned unchanged.
		if(stage!=Stage.GOTO_LOCATION&&stage!=Stage.GOTO_EXIT_SYSTEM) return newtarget;
		if(base.getContainingLocation() instanceof StarSystemAPI==false) return newtarget;
		StarSystemAPI system=(StarSystemAPI) base.getContainingLocation();
		List<CollisionEntity> all=new ArrayList<>();
		// Builds one collision circle per star. The radius is the middle of the corona band plus
		// half its width, or the same for a pulsar beam, or the bare star radius; then the base
		// radius and EXTRA_RADIUS are added.
		for(PlanetAPI p:system.getPlanets()){//扫遍所有恒星搞避让
			if(p.isStar()==false) continue;
			float r=p.getRadius();
			StarCoronaTerrainPlugin plugin=Misc.getCoronaFor(p);
			if(plugin!=null&&plugin.getParams()!=null) {
				r=plugin.getParams().middleRadius+plugin.getParams().bandWidthInEngine/2;
			}else {
				PulsarBeamTerrainPlugin plugin2=Misc.getPulsarFor(p);
				if(plugin2!=null&&plugin2.getParams()!=null) {
					r=plugin2.getParams().middleRadius+plugin2.getParams().bandWidthInEngine/2;
				}
			}
			r+=base.getRadius()+EXTRA_RADIUS;
			all.add(new CollisionEntity(p.getLocation(), r));
		}
		if(all.isEmpty()) return newtarget;
		// Start point, goal and all circles are handed to getMoveTarget, which returns the point
		// to head for.
		newtarget=Jc_asm_Util.getMoveTarget(base.getLocation(), target, all);
		return newtarget;
	}
	
	/**
	 * 选择一个当前星系内的目标进行绕行
	 */
	protected void pickVisitEntity() {
		StarSystemAPI sys;
		// Outside a star system nothing changes, including stage and targetEntity.
		if(base.getContainingLocation() instanceof StarSystemAPI==false) return;
		sys=(StarSystemAPI) base.getContainingLocation();
		WeightedRandomPicker<PlanetAPI> picker=new WeightedRandomPicker<>(this.random);
		for(PlanetAPI p:sys.getPlanets()) {
			// Full weights are used here, so stars score 0 and the planet just orbited scores ten
			// times lower.
			picker.add(p, getPlanetWeight(p,false));
		}
		targetEntity=picker.pick();
		// An empty pick sends the script back to INIT for a retry next frame.
		if(targetEntity==null) {
			stage=Stage.INIT;
		}
	}
	
	/**
	 * 选择当前星系的跳点/新目标星系的目标跳点跳出去
	 */
	protected void pickJumpPoint() {
		List<SectorEntityToken> all=new ArrayList<>();
		// Leaving a system: only jump points whose first destination lies in hyperspace qualify.
		// If none do, the nearest entity of any kind is used.
		if(stage==Stage.GOTO_EXIT_SYSTEM) {
			for(SectorEntityToken t:base.getContainingLocation().getJumpPoints()) {
				if(t instanceof JumpPointAPI) {
					JumpPointAPI jpt=(JumpPointAPI) t;
					if(jpt.getDestinations().isEmpty()==false) {
						SectorEntityToken jpth=jpt.getDestinations().get(0).getDestination();
						if(jpth.isInHyperspace()) {
							all.add(t);
						}
					}
				}
			}
			if(all.isEmpty()) {//如果没有合规跳点，就飞往最近的实体
				all.addAll(base.getContainingLocation().getAllEntities());
			}
		}else if(stage==Stage.GOTO_ENTER_SYSTEM) {
			for(SectorEntityToken t:targetSystem.getJumpPoints()) {
				if(t instanceof JumpPointAPI) {
					JumpPointAPI jpt=(JumpPointAPI) t;
					if(jpt.getDestinations().isEmpty()==false) {
						SectorEntityToken jpth=jpt.getDestinations().get(0).getDestination();
						if(jpth.isInHyperspace()) {
							all.add(jpth);
						}
					}
				}
			}
			if(all.isEmpty()) {//如果没有合规跳点，就直接飞超空间锚点
				all.add(targetSystem.getHyperspaceAnchor());
			}
		}
		// Picks the nearest candidate by distance. With an empty list tar stays null and
		// targetEntity is cleared.
		float dis=Float.MAX_VALUE;
		SectorEntityToken tar=null;
		for(SectorEntityToken t:all) {
			float d=Misc.getDistance(base, t);
			if(d<dis) {
				dis=d;
				tar=t;
			}
		}
		targetEntity=tar;
	}
	
	/**
	 * 获取系统权重
	 * @param system
	 * @param sec 是否放宽条件
	 * @return 
	 */
	protected float getSystemWeight(StarSystemAPI system,boolean sec) {
		// Hard exclusions return 0 before any scoring: pulsars, no jump points, no planets, the
		// current system, hidden or cut-off systems, unsafe themes and remnant systems.
		if(system.hasPulsar()||system.getJumpPoints().isEmpty()||system.getPlanets().isEmpty()) return 0;
		if(base.getContainingLocation()==system) return 0;//不选当前系统
		if(system.hasTag(Tags.THEME_HIDDEN)||
				system.hasTag(Tags.SYSTEM_CUT_OFF_FROM_HYPER)) return 0;//只能靠大跳
		if(system.hasTag(Tags.THEME_UNSAFE)) return 0;
		if(system.hasTag(Tags.THEME_REMNANT_MAIN)||
				system.hasTag(Tags.THEME_REMNANT_RESURGENT)||
				system.hasTag(Tags.THEME_REMNANT_SECONDARY)) return 0;//遗民主战系统不进
		
		//如果系统中没有行星价值，则视为无法继续考察价值
		float num=0;
		// Counts planets whose base weight (test mode, so 1, 0.1 or 0.01) exceeds 0.5, or exceeds
		// 0 when relaxed. Strict mode therefore only counts planets that are neither hostile-owned
		// nor, when exploring, already colonized.
		for(PlanetAPI p:system.getPlanets()) {
			float thre=0.50f;
			if(sec) thre=0;
			if(getPlanetWeight(p,true)>thre) {
				num++;
			}
		}
		if(num==0) return 0;
		
		// With num taken through limitValue with bounds 1 and 4, weight runs from 1.25 to 2; for
		// example, num 2 gives 1.5.
		float weight=1+limitValue(num,1,4)/4;//值不大
		if(isExplore) {
			if(system.hasTag(Tags.THEME_INTERESTING)) {//重要考察点
				weight*=2;
			}else if(system.hasTag(Tags.THEME_INTERESTING_MINOR)) {
				weight*=1.5f;
			}else if(system.hasTag(Tags.THEME_MISC)) {
				weight*=1.5f;
			}
		}
		boolean hasMarket=false;
		// Exploring applies the factor once per market, so a system with two hidden markets ends
		// up with weight divided by 4. A visible market zeroes the weight in strict mode and
		// multiplies it by 0.1 when relaxed.
		for(MarketAPI market:Misc.getMarketsInLocation(system)) {
			//勘探模式隐藏市场降权、其它市场排除；交易模式要有关系不差的可见市场才去
			if(isExplore) {
				if(market.isHidden()) {
					weight/=2;
				}else if(sec) {
					weight*=0.1f;//比较惨，但是总比出不去好
				}else {
					weight=0;
				}
			}else {
				if(market.isHidden()==false&&market.getFaction()!=null&&market.getFaction().isAtWorst("jc_sf", RepLevel.NEUTRAL)) {
					hasMarket=true;
				}
			}
		}
		// Trading needs at least one visible market whose faction is at least neutral to the
		// faction. Without one the system is excluded, or cut to a tenth in the relaxed pass.
		if(isExplore==false&&hasMarket==false) {
			if(sec) {
				weight*=0.1f;
			}else{
				weight=0;//无市场不交易
			}
		}
		
		//按已拜访次数降权
		if(isExplore&&system.getMemoryWithoutUpdate().contains(MEMKEY_VISITED)) {
			int visited=system.getMemoryWithoutUpdate().getInt(MEMKEY_VISITED);
			if(visited>=1) {
				weight/=(visited+1);
			}
		}
		return weight;
	}
	
	/**
	 * 获取行星权重值，0为不可用
	 * @param planet
	 * @param test 一些减权饶过监测时使用，只用最基础的来计算
	 * @return
	 */
	protected float getPlanetWeight(PlanetAPI planet,boolean test) {
		// Stars are never orbit targets.
		if(planet.isStar()) return 0;//恒星不作为目标
		
		float weight=1;
		MarketAPI market=planet.getMarket();
		// The hostile penalty and the exploring colony penalty stack, giving 0.01 for a hostile
		// colony while exploring.
		if(market!=null&&market.getFaction()!=null) {
			if(!market.getFaction().isAtWorst("jc_sf", RepLevel.NEUTRAL)) weight*=0.1f;//与我敌对阵营降权
			if(isExplore&&(!market.isPlanetConditionMarketOnly())) {//勘探模式不惠顾已有殖民地
				weight*=0.1f;
			}
		}
		// The test mode used by getSystemWeight stops here, so its result can only be 1, 0.1 or
		// 0.01.
		if(test) return weight;//如果仅进行基础测试，就到这为止
		//减权因素
		if(planet.isMoon()) {
			weight*=0.5f;//默认减半
		}
		// At pick time targetEntity is still the planet just orbited, which makes it ten times
		// less likely to be picked again.
		if((targetEntity instanceof PlanetAPI)&&((PlanetAPI)targetEntity)==planet) {
			weight*=0.1f;//上一次成功到达的目标为避免反复跑来跑去
		}
		
		// Exploring multiplies in resource and climate factors. For example, a habitable, mild,
		// ore_rich planet scores 1×1.2×1.5×1.2 = 2.16.
		if(isExplore) {
			if(planet.hasCondition("ruins_vast")){//遗址们
				weight*=1.5f;
			}else if(planet.hasCondition("ruins_extensive")) {
				weight*=1.3f;
			}else if(planet.hasCondition("ruins_widespread")){
				weight*=1.1f;
			}
			if(planet.hasCondition("ore_ultrarich")){//资源们
				weight*=1.4f;
			}else if(planet.hasCondition("ore_rich")) {
				weight*=1.2f;
			}else if(planet.hasCondition("ore_abundant")){
				weight*=1.1f;
			}
			if(planet.hasCondition("rare_ore_ultrarich")){
				weight*=1.4f;
			}else if(planet.hasCondition("rare_ore_rich")) {
				weight*=1.2f;
			}
			if(planet.hasCondition("volatiles_plentiful")){
				weight*=1.4f;
			}else if(planet.hasCondition("volatiles_abundant")) {
				weight*=1.1f;
			}
			if(planet.hasCondition("organics_plentiful")){
				weight*=1.4f;
			}else if(planet.hasCondition("organics_abundant")) {
				weight*=1.1f;
			}
			if(planet.hasCondition(Conditions.HABITABLE)) {//宜居价值更大
				weight*=1.5f;
			}
			if(planet.hasCondition(Conditions.MILD_CLIMATE)) {//温和气候加权，环境不好的适当减杀一下
				weight*=1.2f;
			}
			if(planet.hasCondition(Conditions.VERY_COLD)) {
				weight*=0.8f;
			}
			if(planet.hasCondition(Conditions.VERY_HOT)) {
				weight*=0.8f;
			}
			if(planet.hasCondition(Conditions.EXTREME_WEATHER)) {
				weight*=0.8f;
			}
			if(planet.hasCondition(Conditions.EXTREME_TECTONIC_ACTIVITY)) {
				weight*=0.7f;
			}
		}else if(market!=null&&market.getFaction()!=null){
			// Trading: a relation of at least 0.25 multiplies by 1+rel, so 0.5 gives 1.5, and an
			// AI faction raises that to 2.25. Market features then multiply further.
			float rel=market.getFaction().getRelationship("jc_sf");
			if(rel>=0.25f) {
				weight*=1+rel;//友善阵营权重增强
				if(Jc_asm_Util.isAIFaction(market.getFaction())) weight*=1.5f;//AI阵营额外加权
			}
			if(market.hasCondition("free_market")) {
				weight*=1.2f;//自由市场
			}
			if(market.hasCondition("ai_core_admin")) {//AI管理
				weight*=1.2f;
			}
			if(market.hasIndustry(Industries.WAYSTATION)) {
				weight*=1.2f;
			}
			if(market.hasIndustry(Industries.ORBITALWORKS)) {
				weight*=1.2f;
			}else if(market.hasIndustry(Industries.HEAVYINDUSTRY)) {
				weight*=1.1f;
			}
			if(market.hasIndustry(Industries.MEGAPORT)) {
				weight*=1.1f;//大型港口
			}
		}
		return weight;
	}
	
	protected void scanAdvance(float day,boolean forceStop) {
		// Runs only on the hyperspace leg, and not at all while the market is held by another
		// faction.
		if(forceStop) return;
		interScan.advance(day);
		if(interScan.intervalElapsed()) {
			// Systems with an anchor within 3 light-years get -1 unless they already carry any
			// visit value, so real counts are never overwritten.
			for(StarSystemAPI system:Global.getSector().getStarSystems()) {
				if(system.getMemoryWithoutUpdate().contains(MEMKEY_VISITED)) continue;
				if(system.getJumpPoints().isEmpty()) continue;
				if(system.hasTag(Tags.THEME_HIDDEN)) continue;
				if(system.hasTag(Tags.SYSTEM_CUT_OFF_FROM_HYPER)) continue;
				if(system.getHyperspaceAnchor()==null||Misc.getDistanceLY(system.getHyperspaceAnchor(), base)>SCAN_RANGE_LY) continue;
				system.getMemoryWithoutUpdate().set(MEMKEY_VISITED, -1);
			}
			scanCount++;
			// Ping chance is 0.2×(scanCount-5): nothing for the first five scans, 0.2 on the
			// sixth, and certain on the tenth. It fires only if the player shares the base's
			// location, and the counter restarts after each ping.
			if(Math.random()<0.2*(scanCount-5)&&base.isInCurrentLocation()) {
				CampaignPingSpec custom=new CampaignPingSpec();
				custom.setUseFactionColor(true);
				custom.setWidth(10);
				custom.setRange(1800);
				custom.setDuration(2);
				custom.setInvert(false);
				custom.setSounds(Arrays.asList("","","default_campaign_ping","","","","default_campaign_ping"));
				// Seven pings, 0.25 apart, drawn in the faction color around the base.
				custom.setNum(7);
				custom.setDelay(0.25f);
				Global.getSector().addPing(base, custom);
				scanCount=0;
			}
		}
		CampaignFleetAPI playerFleet=Global.getSector().getPlayerFleet();
		// While the player is in hyperspace within BuffRange of the base and at least neutral to
		// the faction, hyperspace fuel use gets a 0.1 multiplier. The modifier lasts 0.1 days and
		// is renewed every frame, so it fades soon after the player moves out of range.
		if(playerFleet!=null&&playerFleet.isInHyperspace()
				&&Misc.getDistance(base, playerFleet)<=FieldBuff.BuffRange
				&&Global.getSector().getFaction("jc_sf").getRelToPlayer().isAtWorst(RepLevel.NEUTRAL)) {
			playerFleet.getStats().addTemporaryModMult(0.1f, FieldBuff.BuffId, "自律单元驱动场", 0.1f, playerFleet.getStats().getFuelUseHyperMult());
		}
	}
	
	//绕行相关
	protected void beginOrbit() {
		//进入到停驻状态，记录相对参考系
		orbitCoordinate=Jc_asm_Util.getRelativeCoordinate(targetEntity.getLocation(), 0, base.getLocation());
	}
	
	/**
	 * Repositions the base each frame from the target's current location plus the rotated offset,
	 * so it follows a moving target.
	 */
	protected void orbitAdvance(float day,boolean forceStop) {
		// Cleared every frame; it is set again only while a colony is under way, which the stage
		// description reads.
		isColony=false;
		float ang=360f*day/ORBIT_DAY;
		orbitCoordinate.angle=Misc.normalizeAngle(orbitCoordinate.angle+ang);
		Vector2f x=Jc_asm_Util.getAbsoluteCoordinate(targetEntity.getLocation(), 0, orbitCoordinate);
		base.setLocation(x.getX(), x.getY());
		if(forceStop) {
			visualAdvance(day,VisualType.STOP);
			return;
		}
		PlanetAPI p=shouldColonizeAt();
		if(p!=null) {
			// The colony is founded on the first frame once the current stay interval has run at
			// least 7 days. Before that, the frames show colonizing visuals. Afterwards the planet
			// holds a real market, so shouldColonizeAt no longer returns it.
			if(interStay.getElapsed()>=7.0f) {
				createStandardSFColony(p);
				// The sector-wide remaining count drops by one per colony; the message reports
				// what is left.
				int left=Jc_asm_Util.getSectorMemory(COLONY_NUM_KEY, 0)-1;
				Jc_asm_Util.setSectorMemory(COLONY_NUM_KEY, left);
				// The message is only shown when a campaign UI exists.
				if(Global.getSector().getCampaignUI()!=null) {
					MessageIntel intel=new MessageIntel("行星同化完成",Global.getSector().getFaction("jc_sf").getBaseUIColor());
					intel.addLine("幽灵部队的深空自律单元在{"+p.getName()+"}建立了殖民地");
					if(left>0) {
						intel.addLine("据可靠情报显示幽灵部队仍计划建立{"+left+"}处殖民地");
					}else {
						intel.addLine("据可靠情报显示幽灵部队已完成了建设目标，将停止同化行动");
					}
					intel.setIcon(Global.getSector().getFaction("jc_sf").getCrest());
					intel.setSound(BaseIntelPlugin.getSoundStandardUpdate());
					Global.getSector().getCampaignUI().addMessage(intel);
				}
				visualAdvance(day,VisualType.STOP_AT_MARKET);
			}else {
				isColony=true;
				visualAdvance(day,VisualType.COLONY);
			}
		}else if(isExplore&&(targetEntity.getMarket()==null||targetEntity.getMarket().isPlanetConditionMarketOnly())) {
			//勘探
			visualAdvance(day,VisualType.EXPLORE);
		}else if(targetEntity.getMarket()!=null&&targetEntity.getMarket().isPlanetConditionMarketOnly()==false
				&&"neutral".equals(targetEntity.getMarket().getFactionId())==false
				&&targetEntity.getMarket().getFaction()!=null
				&&targetEntity.getMarket().getFaction().getRelationshipLevel("jc_sf").isAtWorst(RepLevel.FAVORABLE)) {
			//交易
			visualAdvance(day,VisualType.STOP_AT_MARKET);
		}else {
			//单纯停驻
			visualAdvance(day,VisualType.STOP);
		}
	}
	
	/**
	 * 这个地方是不是该殖民？返回行星或者null
	 * @return
	 */
	protected PlanetAPI shouldColonizeAt() {
		// Any failed check returns null. Colonizing needs exploring mode, the setting not
		// disabled, colonies left, and a planet target with only planet conditions and hazard
		// below 2.5.
		if(isExplore==false) return null;
		if(Jc_asm_Util.AsmConfig.noSFColonization) return null;
		if(Jc_asm_Util.getSectorMemory(COLONY_NUM_KEY,0)<=0) return null;
		if((targetEntity instanceof PlanetAPI)==false) return null;
		PlanetAPI p=(PlanetAPI)targetEntity;
		if(p.getMarket()==null||!p.getMarket().isPlanetConditionMarketOnly()) return null;
		if(p.getMarket().getHazardValue()>=2.5f) return null;
		//和剧情沾边的行星/系统统一排除
		if(p.hasTag(Tags.STORY_CRITICAL)) return null;
		if(p.getMemoryWithoutUpdate().getBoolean("$story_critical")) return null;
		if(p.getMarket().hasTag(Tags.STORY_CRITICAL)) return null;
		if(p.getMarket().getMemoryWithoutUpdate().getBoolean("$story_critical")) return null;
		if(p.getMemoryWithoutUpdate().getBoolean("$missionImportant")) return null;
		if(p.getMarket().getMemoryWithoutUpdate().getBoolean("$missionImportant")) return null;
		if(p.hasTag(Tags.NOT_RANDOM_MISSION_TARGET)) return null;
		if(p.getMarket().hasTag(Tags.NOT_RANDOM_MISSION_TARGET)) return null;
		if(p.getContainingLocation()!=null&&p.getContainingLocation().hasTag(Tags.SYSTEM_ALREADY_USED_FOR_STORY)) return null;
		return p;
	}
	
	//跳跃相关
	protected void beginJump() {
		// Called on arrival at the jump point; jumpAdvance counts up from here.
		jumpTimer=0;
	}
	
	/**
	 * @param day
	 * @return 是否传输结束
	 */
	protected boolean jumpAdvance(float day) {
		// Returns true once jumpTimer passes JUMP_TIME; until then each frame shows either the
		// pre-jump or the post-jump phase.
		jumpTimer+=day;
		JumpPointAPI jp=null;
		SectorEntityToken to=null;
		// The destination is the first entry of the jump point's destination list. Targets that
		// are not jump points, such as the anchor or a fallback entity, leave both jp and to null.
		if(targetEntity instanceof JumpPointAPI) {
			jp=(JumpPointAPI) targetEntity;
			if(jp.getDestinations().isEmpty()==false) {
				to=jp.getDestinations().get(0).getDestination();
			}
		}
		// First phase: both ends are held open and the base is pinned on the jump point while the
		// gathering particles play.
		if(jumpTimer<=JUMP_TIME/2) {//前一半时间停在跳点处
			if(jp!=null) {
				jp.open();
			}
			if((to!=null)&&(to instanceof JumpPointAPI)) {
				((JumpPointAPI)to).open();
			}
			base.setLocation(targetEntity.getLocation().getX(), targetEntity.getLocation().getY());
			visualAdvance(day,VisualType.JUMP_IN);
		}else {//进入跳跃状态
			if(jp!=null) {
				jp.close();
			}
			if((to!=null)&&(to instanceof JumpPointAPI)) {
				((JumpPointAPI)to).close();
			}
			LocationAPI fromLoc=null;
			LocationAPI toLoc=null;
			// The transfer direction comes from the stage plus where the base currently is. After
			// the first transfer the base already sits in the new location, so later frames of
			// this phase do not transfer it again.
			if(stage==Stage.ENTER_SYSTEM_JUMP&&base.isInHyperspace()) {
				fromLoc=Global.getSector().getHyperspace();
				toLoc=targetSystem;
			}else if(stage==Stage.EXIT_SYSTEM_JUMP&&!base.isInHyperspace()) {
				fromLoc=base.getContainingLocation();
				toLoc=Global.getSector().getHyperspace();
			}
			
			if(fromLoc!=null&&toLoc!=null) {
				fromLoc.removeEntity(base);
				toLoc.addEntity(base);
				base.setContainingLocation(toLoc);
				// A scan mark of -1 counts as 0, so the first real entry stores 1; each further
				// entry adds 1.
				int visited=0;
				if(toLoc.getMemoryWithoutUpdate().contains(MEMKEY_VISITED)) {
					visited=toLoc.getMemoryWithoutUpdate().getInt(MEMKEY_VISITED);
					if(visited<0) visited=0;
				}
				visited++;
				toLoc.getMemoryWithoutUpdate().set(MEMKEY_VISITED,visited);
				//离开原位置时召回巡逻舰队并处理遗留设施
				removeCommIfNeeded(fromLoc);
				updateResource(toLoc);
				//Log Insert
				if(toLoc.isCurrentLocation()) {
					LocationManager.reportJump(Global.getSector().getPlayerFleet(), base, fromLoc, toLoc, LocationManager.JumpType.BASE_JUMP_IN);
				}else if(fromLoc.isCurrentLocation()) {
					LocationManager.reportJump(Global.getSector().getPlayerFleet(), base, fromLoc, toLoc, LocationManager.JumpType.BASE_JUMP_OUT);
				}else {
					LocationManager.reportJumpSilent(base, fromLoc, toLoc);
				}
			}
			// With no known destination the base is placed at the location origin.
			if(to==null) {
				base.setLocation(0,0);//也没办法
			}else {
				base.setLocation(to.getLocation().getX(), to.getLocation().getY());
			}
			visualAdvance(day,VisualType.JUMP_OUT);
			if(jumpTimer>JUMP_TIME) {//航行计时结束
				return true;
			}
		}
		return false;
	}
	
	protected void removeCommIfNeeded(LocationAPI fromLoc) {
		//remove patrol
		for(CampaignFleetAPI fleet:fromLoc.getFleets()) {
			// Only patrols of the faction whose source market is this base's market and whose type
			// is a small, medium or large patrol are sent home and marked busy.
			if(fleet.getFaction()!=null&&"jc_sf".equals(fleet.getFaction().getId())&&base.getMarket().getId().equals(fleet.getMemoryWithoutUpdate().getString(MemFlags.MEMORY_KEY_SOURCE_MARKET))) {
				if(fleet.getMemoryWithoutUpdate().getBoolean(MemFlags.MEMORY_KEY_PATROL_FLEET)) {
					String type=fleet.getMemoryWithoutUpdate().getString(MemFlags.MEMORY_KEY_FLEET_TYPE);
					if("patrolSmall".equals(type)||"patrolMedium".equals(type)||"patrolLarge".equals(type)) {
						Misc.giveStandardReturnToSourceAssignments(fleet);
						fleet.getMemoryWithoutUpdate().set(MemFlags.FLEET_BUSY, true);
						if(Jc_asm_Util.AsmConfig.devMode) {
							LOGGER.info("SF_MovingBase_returned_"+type);
						}
					}
				}
			}
		}
		//remove building
		if(fromLoc instanceof StarSystemAPI==false) return;
		// Installations stay untouched if any market other than the base itself remains in the
		// system.
		for(MarketAPI market:Misc.getMarketsInLocation(fromLoc)) {
			if(market.getPrimaryEntity()==base) continue;//自己除外
			return;//系统内还有其它市场，不处理设施
		}
		// Installations are left as they are while the player is in that location.
		if(fromLoc.isCurrentLocation()) return;//玩家所在位置不处理设施
		//临时设施直接拆除，其它设施转为中立并失效
		for(SectorEntityToken entity:new ArrayList<>(fromLoc.getEntitiesWithTag(Tags.OBJECTIVE))) {
			if(entity.getFaction()!=null&&"jc_sf".equals(entity.getFaction().getId())) {
				// A makeshift objective with an orbit is replaced by a neutral stable location on
				// a copy of that orbit, flagged as recently salvaged for 30 days. Other objectives
				// of the faction are made neutral and marked non-functional.
				if(entity.hasTag("makeshift")&&entity.getOrbit()!=null) {
					SectorEntityToken built=fromLoc.addCustomEntity(null, null, "stable_location", "neutral");
					built.setOrbit(entity.getOrbit().makeCopy());
					built.getMemoryWithoutUpdate().set("$recentlySalvaged", true, 30f);
					fromLoc.removeEntity(entity);
					ListenerUtil.reportObjectiveDestroyed(entity, built, Global.getSector().getFaction("jc_sf"));
					if(Jc_asm_Util.AsmConfig.devMode) {
						LOGGER.info("SF_MovingBase_destroyed_objective_"+entity.getName());
					}
				}else {
					entity.setFaction("neutral");
					entity.getMemoryWithoutUpdate().set("$objectiveNonFunctional", true);
					ListenerUtil.reportObjectiveChangedHands(entity, Global.getSector().getFaction("jc_sf"), Global.getSector().getFaction("neutral"));
					if(Jc_asm_Util.AsmConfig.devMode) {
						LOGGER.info("SF_MovingBase_changed_objective_"+entity.getName());
					}
				}
			}
		}
	}
	
	/**
	 * Each of the market's four sparse or trace resource conditions is active only if some planet
	 * in the new system has any grade of that resource. For example, a system with only
	 * ore_moderate unsuppresses ore_sparse and suppresses the other three.
	 */
	protected void updateResource(LocationAPI toLoc) {
		MarketAPI market=base.getMarket();
		if(toLoc instanceof StarSystemAPI) {
			boolean hasOre=false;
			boolean hasRareOre=false;
			boolean hasOrganics=false;
			boolean hasVolatiles=false;
			for(PlanetAPI planet:((StarSystemAPI)toLoc).getPlanets()) {
				if(hasOre==false&&(planet.hasCondition("ore_ultrarich")||planet.hasCondition("ore_rich")||planet.hasCondition("ore_abundant")||planet.hasCondition("ore_moderate")||planet.hasCondition("ore_sparse"))){
					hasOre=true;
				}
				if(hasRareOre==false&&(planet.hasCondition("rare_ore_ultrarich")||planet.hasCondition("rare_ore_rich")||planet.hasCondition("rare_ore_abundant")||planet.hasCondition("rare_ore_moderate")||planet.hasCondition("rare_ore_sparse"))){
					hasRareOre=true;
				}
				if(hasVolatiles==false&&(planet.hasCondition("volatiles_plentiful")||planet.hasCondition("volatiles_abundant")||planet.hasCondition("volatiles_diffuse")||planet.hasCondition("volatiles_trace"))){
					hasVolatiles=true;
				}
				if(hasOrganics==false&&(planet.hasCondition("organics_plentiful")||planet.hasCondition("organics_abundant")||planet.hasCondition("organics_common")||planet.hasCondition("organics_trace"))){
					hasOrganics=true;
				}
			}
			if(hasOre) market.unsuppressCondition("ore_sparse");
			else market.suppressCondition("ore_sparse");
			if(hasRareOre) market.unsuppressCondition("rare_ore_sparse");
			else market.suppressCondition("rare_ore_sparse");
			if(hasVolatiles) market.unsuppressCondition("volatiles_trace");
			else market.suppressCondition("volatiles_trace");
			if(hasOrganics) market.unsuppressCondition("organics_trace");
			else market.suppressCondition("organics_trace");
		}else {//市场在超空间，全删了
			market.suppressCondition("ore_sparse");
			market.suppressCondition("rare_ore_sparse");
			market.suppressCondition("volatiles_trace");
			market.suppressCondition("organics_trace");
		}
	}
	
	@Override
	public void cleanup() {
		// Called when the script is removed; it takes the base out of the gate scan set and
		// finishes the script.
		GateEntityPlugin.getGateData().scanned.remove(base);
		done=true;
	}

	@Override
	public boolean isDone() {
		return done;
	}

	@Override
	public boolean runWhilePaused() {
		return false;
	}

	public SectorEntityToken getBase() {
		return base;
	}
	
	/**
	 * 基地的箭头
	 * @return
	 */
	public ArrowData getArrow() {
		// An arrow is shown only on the hyperspace leg, pointing from the base to the target
		// system's anchor, or to targetEntity when the system has no anchor.
		if(stage==Stage.GOTO_ENTER_SYSTEM) {
			if(targetSystem.getHyperspaceAnchor()==null) {
				return new ArrowData(base,targetEntity);
			}else {
				return new ArrowData(base,targetSystem.getHyperspaceAnchor());
			}
		}
		return null;
	}
	
	/**
	 * 返回基地状态描述
	 * @param simple 是否要简短的描述
	 * @return
	 */
	public String getStageDescription(boolean simple) {
		// Texts depend on stage, mode and the target's market. Once the market belongs to another
		// faction, only the return-home texts are used.
		if(base.getMarket()!=null&&"jc_sf".equals(base.getMarket().getFactionId())) {
			switch(stage) {
				case INIT:
					return "准备启航";
				case ORBIT:
					// hasAny means the target planet holds a real, non-neutral market; hasAlly
					// additionally needs that owner to be at least favorable to the faction.
					boolean hasAny=((targetEntity instanceof PlanetAPI)&&targetEntity.getMarket()!=null&&targetEntity.getMarket().isPlanetConditionMarketOnly()==false&&"neutral".equals(targetEntity.getMarket().getFactionId())==false);
					boolean hasAlly=hasAny&&targetEntity.getMarket().getFaction()!=null&&targetEntity.getMarket().getFaction().getRelationshipLevel("jc_sf").isAtWorst(RepLevel.FAVORABLE);
					// A colony under way outranks every other orbit text.
					if(isColony) {//殖民优先于其它
						if(simple) {
							return "执行勘探任务";
						}else {
							return "建造殖民地";
						}
					}
					if(isExplore) {
						if(simple){
							return "执行勘探任务";
						}else if(hasAlly){
							return "临时休整";
						}else if(hasAny){
							return "临时停泊";
						}else {
							return "勘探星球";
						}
					}else {
						if(simple){
							return "进行补给";
						}else if(hasAlly){
							return "进行货运和贸易";
						}else if(hasAny){
							return "临时停泊";
						}else {
							return "进行休整";
						}
					}
				case GOTO_LOCATION:
					hasAny=((targetEntity instanceof PlanetAPI)&&targetEntity.getMarket()!=null&&targetEntity.getMarket().isPlanetConditionMarketOnly()==false&&"neutral".equals(targetEntity.getMarket().getFactionId())==false);
					hasAlly=hasAny&&targetEntity.getMarket().getFaction()!=null&&targetEntity.getMarket().getFaction().getRelationshipLevel("jc_sf").isAtWorst(RepLevel.FAVORABLE);
					if(isExplore) {
						if(simple) {
							return "执行勘探任务";
						}else if(hasAlly){
							return "前往补给地点";
						}else if(hasAny){
							return "前往中转地点";
						}else {
							return "前往勘探地点";
						}
					}else {
						if(simple) {
							return "进行补给";
						}else if(hasAlly){
							return "前往贸易地点";
						}else if(hasAny){
							return "前往中转地点";
						}else {
							return "前往中转地点";
						}
					}
				case GOTO_EXIT_SYSTEM:
					return "启程离开星系";
				case EXIT_SYSTEM_JUMP:
					return "启程离开星系";
				case GOTO_ENTER_SYSTEM:
					if(simple) {
						return "前往其它星系";
					}
					if(isExplore) return "寻找可供勘探的星系";
					else return "寻找可获取补给的殖民地";
				case ENTER_SYSTEM_JUMP:
					if(simple) {
						return "前往其它星系";
					}
					if(isExplore) return "寻找可供勘探的星系";
					else return "寻找可获取补给的殖民地";
				default:break;
			}
			return "正在同步信息";
		}else {
			// Not owned by the faction: the ORBIT stage is described as locked, every other stage
			// as the automatic return.
			if(simple) {
				return "自动返航";
			}
			if(stage==Stage.ORBIT) {
				return "引擎操作权限锁死";
			}else {
				return "自动返航程序已接管";
			}
		}
	}
	
	/**
	 * While orbiting it names the target; while travelling in-system it names the target entity;
	 * otherwise it names targetSystem.
	 */
	public void addDetailDescription(TooltipMakerAPI info,float pad) {
		String text="深空自律单元正在"+getStageDescription(true)+"，目前位于"+base.getContainingLocation().getName();
		if(stage==Stage.ORBIT) {
			text+="的"+getEntityName(targetEntity)+"附近。";
		}else {
			text+="，正在向"+(stage==Stage.GOTO_LOCATION?getEntityName(targetEntity):targetSystem.getName())+"航行。";
		}
		info.addPara(text, pad);
	}
	
	/**
	 * In a system the player has never entered, the real name is replaced with the planet type or
	 * the custom entity spec's default name. Planets other than stars and gas giants get a moon or
	 * planet word appended.
	 */
	protected static String getEntityName(SectorEntityToken entity) {
		String name=entity.getName();
		LocationAPI loc=entity.getContainingLocation();
		if(loc instanceof StarSystemAPI && ((StarSystemAPI)loc).isEnteredByPlayer()==false) {
			if(entity instanceof PlanetAPI) {
				PlanetAPI p=(PlanetAPI) entity;
				if(p.getSpec()!=null) {
					//玩家未进入的星系用行星类型代替名字
					name=p.getSpec().getAOrAn()+p.getSpec().getName();
				}
				if(!p.isGasGiant()&&!p.isStar()) {
					if(p.isMoon()){
						name+="卫星";
					}else {
						name+="行星";
					}
				}
			}else if(entity.getCustomEntitySpec()!=null) {
				name=entity.getCustomEntitySpec().getAOrAn()+entity.getCustomEntitySpec().getDefaultName();
			}
		}
		return name;
	}
	
	protected void visualAdvance(float day,VisualType type) {
		// Each effect is advanced with the current visual type; an effect whose type differs marks
		// itself done and is removed here.
		Iterator<VisualEffectElement> check=visualEffects.iterator();
		while(check.hasNext()) {//遍历并剔除已完成的视觉效果
			VisualEffectElement e=check.next();
			e.advance(day,type);
			if(e.isDone()) {
				check.remove();
			}
		}
		// Far from the player's view nothing is drawn, and the broken, engine and jump particles
		// and interval timers below are skipped for this frame.
		if(base.isInCurrentLocation()==false||outOfSectorView(base.getLocation(),base.getRadius()*4)) return;//距离过远
		LocationAPI location=base.getContainingLocation();
		for(VisualEffectElement e:visualEffects) {
			e.addEffect(location);
		}
		Industry industry=base.getMarket().getIndustry("jc_sf_mb");
		boolean broken=industry!=null&&industry.isDisrupted();
		if(broken) {
			interVisualBroken.advance(day);
			if(interVisualBroken.intervalElapsed()) {
				// While the module is disrupted, random glows appear on the hull at 0.05 to 0.1
				// day intervals.
				Misc.addHitGlow(location, createRandomPoint(base), new Vector2f(), getRandomNumber(25,50), VisualType.EXPLOSION_COLOR);
			}
			if(trailsForBroken==null) {
				trailsForBroken=VisualType.Trails.clone();
			}
			// Removes 12 random entries from the copied engine picker, and passes each removed
			// point to trailsForBroken.remove.
			if(enginesForBroken==null) {
				enginesForBroken=VisualType.Engines.clone();
				for(int i=0;i<12;i++) {
					PolarCoordinate pc=enginesForBroken.pickAndRemove();
					trailsForBroken.remove(pc);
				}
			}
		}else {
			trailsForBroken=null;
			enginesForBroken=null;
		}
		// No engine particles are drawn on frames without elapsed time.
		if(day>0) {
			// Engine points are measured from a spot STATION_CENTER_OFFSET (18.75) units behind
			// the center, rotated with the hull facing.
			Vector2f baseLoc=Misc.getUnitVectorAtDegreeAngle(base.getFacing()+180);
			baseLoc.scale(VisualType.STATION_CENTER_OFFSET);
			Vector2f.add(base.getLocation(), baseLoc, baseLoc);
			float siz=6;
			float bri=0.4f;
			float dur=0.1f;
			// Moving engines glow larger, brighter and longer than idle ones.
			if(type==VisualType.MOVE) {
				siz=7;
				bri=0.5f;
				dur=0.75f;
			}
			if(broken) {
				for(PolarCoordinate pc:enginesForBroken.getItems()) {
					Vector2f loc=getAbsoluteCoordinate(baseLoc, base.getFacing(), pc);
					location.addParticle(loc, new Vector2f(), siz, bri, 0, dur, VisualType.ENGINE_COLOR);
				}
				if(type==VisualType.MOVE) {
					for(PolarCoordinate pc:trailsForBroken.getItems()) {
						Vector2f loc=getAbsoluteCoordinate(baseLoc, base.getFacing(), pc);
						location.addParticle(loc, new Vector2f(), 2, 0.6f, 0.75f, 2, VisualType.ENGINE_TRAIL_COLOR);
					}
				}
			}else {
				for(PolarCoordinate pc:VisualType.Engines.getItems()) {
					Vector2f loc=getAbsoluteCoordinate(baseLoc, base.getFacing(), pc);
					location.addParticle(loc, new Vector2f(), siz, bri, 0, dur, VisualType.ENGINE_COLOR);
				}
				if(type==VisualType.MOVE) {
					for(PolarCoordinate pc:VisualType.Trails.getItems()) {
						Vector2f loc=getAbsoluteCoordinate(baseLoc, base.getFacing(), pc);
						location.addParticle(loc, new Vector2f(), 2, 0.6f, 0.75f, 2, VisualType.ENGINE_TRAIL_COLOR);
					}
				}
			}
		}
		// Jump-in particles start on a ring around the hull and fly inward. For example, a
		// 0.02-day frame adds 10 particles to the accumulator.
		if(type==VisualType.JUMP_IN) {
			jumpParticles+=VisualType.JUMP_PARTICLE_PER_DAY*day;
			while(jumpParticles>=1) {
				jumpParticles-=1;
				Vector2f loc=Misc.getUnitVectorAtDegreeAngle(360*(float)Math.random());//360度随机出现在虚空
				Vector2f vel=new Vector2f(loc);
				loc.scale(getRandomNumber(base.getRadius()+80,base.getRadius())+160);
				Vector2f.add(base.getLocation(), loc, loc);
				vel.scale(-getRandomNumber(100,160));//粒子向中心聚拢起来
				Misc.addGlowyParticle(location, loc, vel, getRandomNumber(10,20), getRandomNumber(1.2f,2), getRandomNumber(1f,1.5f), VisualType.JUMP_COLOR);
			}
		}else if(type==VisualType.JUMP_OUT) {
			jumpParticles+=VisualType.JUMP_PARTICLE_PER_DAY*day;
			while(jumpParticles>=1) {
				jumpParticles-=1;
				Vector2f loc=Misc.getUnitVectorAtDegreeAngle(360*(float)Math.random());
				Vector2f vel=new Vector2f(loc);
				loc.scale(getRandomNumber(base.getRadius()*0.8f,base.getRadius()));
				Vector2f.add(base.getLocation(), loc, loc);
				vel.scale(getRandomNumber(100,160));
				Misc.addGlowyParticle(location,loc, vel, getRandomNumber(10,20), getRandomNumber(0.5f,0.8f), getRandomNumber(1,1.5f), VisualType.JUMP_COLOR);
			}
		}else if(type==VisualType.EXPLORE) {
			interVisualExplore.advance(day);
			if(interVisualExplore.intervalElapsed()) {
				Misc.addHitGlow(location, createRandomPoint(targetEntity), new Vector2f(), getRandomNumber(25,50), VisualType.EXPLORE_COLOR);
			}
			interVisualCargo.advance(day);
			// Exploring spawns a cargo pod on only half of the timer ticks; a quarter of those
			// pods fly from planet to base.
			if(interVisualCargo.intervalElapsed()&&Math.random()<0.5) {
				boolean dir=false;
				if(Math.random()<0.25) {
					dir=true;
				}
				visualEffects.add(new CargoPodEffect(base,targetEntity,getRandomNumber(0.5f,1.5f),type,null,dir));
			}
			interVisualScan.advance(day);
			if(interVisualScan.intervalElapsed()) {
				visualEffects.add(new ScanEffect(base,targetEntity,getRandomNumber(0.4f,0.6f),type,null));
			}
		}else if(type==VisualType.COLONY) {
			interVisualExplore.advance(day);
			if(interVisualExplore.intervalElapsed()) {
				Misc.addHitGlow(location, createRandomPoint(targetEntity), new Vector2f(), getRandomNumber(25,50), VisualType.COLONY_COLOR);
			}
			interVisualCargo.advance(day);
			if(interVisualCargo.intervalElapsed()) {
				boolean dir=false;
				if(Math.random()<0.25) {
					dir=true;
				}
				visualEffects.add(new CargoPodEffect(base,targetEntity,getRandomNumber(0.5f,1.5f),type,null,dir));
			}
			interVisualScan.advance(day);
			// Colonizing reverses the exploring odds: every tick sends a pod, and only half of the
			// scan ticks start a beam.
			if(interVisualScan.intervalElapsed()&&Math.random()<0.5) {
				visualEffects.add(new ScanEffect(base,targetEntity,getRandomNumber(0.4f,0.6f),type,null));
			}
		}else if(type==VisualType.STOP_AT_MARKET) {
			interVisualCargo.advance(day);
			if(interVisualCargo.intervalElapsed()) {
				boolean dir=false;
				if(Math.random()<0.5) {
					dir=true;
				}
				// At a market pods go both ways with equal odds.
				visualEffects.add(new CargoPodEffect(base,targetEntity,getRandomNumber(0.5f,1.5f),type,null,dir));
			}
		}
	}
	
	/**
	 * Planets use their full radius, other entities 80% of it, as the spread area handed to
	 * getPointWithin.
	 */
	protected static Vector2f createRandomPoint(SectorEntityToken entity) {
		float mult=0.8f;
		if(entity instanceof PlanetAPI) {
			mult=1;
		}
		return Jc_asm_Util.getPointWithin(entity.getLocation(), entity.getRadius()*mult);
	}
	
	/**
	 * 在行星上建立标准SF殖民地
	 * @param planet
	 */
	protected void createStandardSFColony(PlanetAPI planet) {
		MarketAPI market=planet.getMarket();
		// Fixes the colony at size 4 with the matching population condition, then turns the
		// planet-only market into a real market owned by the faction.
		market.setSize(4);
		market.addCondition(Conditions.POPULATION_4);
		market.setFactionId("jc_sf");
		market.setPlanetConditionMarketOnly(false);
		market.setName(planet.getName()+" "+colonyNames.pickAndRemove());
		// A decivilized world keeps a remnant population condition instead.
		if(market.hasCondition(Conditions.DECIVILIZED)) {
			market.removeCondition(Conditions.DECIVILIZED);
			market.addCondition(Conditions.DECIVILIZED_SUBPOP);
		}
		market.setIncoming(new PopulationComposition());//重置掉人口图
		market.getTariff().modifyFlat("generator", 0.3f);//设置0.3关税
		market.addSubmarket(Submarkets.SUBMARKET_OPEN);
		market.addSubmarket(Submarkets.SUBMARKET_BLACK);
		market.addSubmarket(Submarkets.SUBMARKET_STORAGE);
		market.setSurveyLevel(MarketAPI.SurveyLevel.FULL);
		// All conditions are marked surveyed so the player sees them at once.
		for(MarketConditionAPI condition:market.getConditions()) {
			condition.setSurveyed(true);
		}
		//add economy
		Global.getSector().getEconomy().addMarket(market, true);
		market.getPrimaryEntity().setFaction("jc_sf");
		//add immigration
		market.setImmigrationIncentivesOn(true);
		//add facility
		market.addIndustry(Industries.POPULATION);
		market.addIndustry(Industries.SPACEPORT);
		market.addIndustry("jc_battlestation_sf");
		// Counts the production industries added so far; the later steps top the colony up to at
		// least 2.
		int indus=0;
		if(market.hasCondition(Conditions.HABITABLE)) {
			market.addIndustry(Industries.LIGHTINDUSTRY);
			indus++;
		}
		
		//按资源丰度决定是否建采矿
		int mineNum=0;
		int mineType=0;
		if(planet.hasCondition("ore_ultrarich")){
			mineNum+=8;
			mineType++;
		}else if(planet.hasCondition("ore_rich")) {
			mineNum+=5;
			mineType++;
		}else if(planet.hasCondition("ore_abundant")){
			mineNum+=2;
			mineType++;
		}else if(planet.hasCondition("ore_moderate")){
			mineNum+=1;
			mineType++;
		}else if(planet.hasCondition("ore_sparse")){
			mineNum+=0;
			mineType++;
		}
		if(planet.hasCondition("rare_ore_ultrarich")){
			mineNum+=8;
			mineType++;
		}else if(planet.hasCondition("rare_ore_rich")) {
			mineNum+=5;
			mineType++;
		}else if(planet.hasCondition("rare_ore_abundant")){
			mineNum+=2;
			mineType++;
		}else if(planet.hasCondition("rare_ore_moderate")){
			mineNum+=1;
			mineType++;
		}else if(planet.hasCondition("rare_ore_sparse")){
			mineNum+=0;
			mineType++;
		}
		if(planet.hasCondition("volatiles_plentiful")){
			mineNum+=8;
			mineType++;
		}else if(planet.hasCondition("volatiles_abundant")) {
			mineNum+=5;
			mineType++;
		}else if(planet.hasCondition("volatiles_diffuse")){
			mineNum+=2;
			mineType++;
		}else if(planet.hasCondition("volatiles_trace")){
			mineNum+=1;
			mineType++;
		}
		if(planet.hasCondition("organics_plentiful")){
			mineNum+=8;
			mineType++;
		}else if(planet.hasCondition("organics_abundant")) {
			mineNum+=5;
			mineType++;
		}else if(planet.hasCondition("organics_common")){
			mineNum+=2;
			mineType++;
		}else if(planet.hasCondition("organics_trace")){
			mineNum+=1;
			mineType++;
		}
		if(mineNum>=10||mineType>=3) {
			market.addIndustry(Industries.MINING);
			indus++;
		}
		// Airless worlds get fuel production and refining when no industry exists yet, or one of
		// the two at random when exactly one exists.
		if(market.hasCondition(Conditions.NO_ATMOSPHERE)) {
			if(indus==0) {
				market.addIndustry(Industries.FUELPROD);
				market.addIndustry(Industries.REFINING);
				indus=2;
			}else if(indus==1){
				if(( StarSystemGenerator.random).nextFloat()<0.5f) {
					market.addIndustry(Industries.FUELPROD);
				}else {
					market.addIndustry(Industries.REFINING);
				}
				indus=2;
			}
		}
		if(indus<2) {//工业不足时随机补足
			// Fills the missing slots from a weighted picker without repeats. The first pick can
			// be a military base, which decides the defense branch below.
			WeightedRandomPicker<String> picker=new WeightedRandomPicker<>( StarSystemGenerator.random);
			picker.add(Industries.HEAVYINDUSTRY, 1.5f);
			picker.add(Industries.MILITARYBASE, 1f);
			picker.add(Industries.FUELPROD, 2f);
			picker.add(Industries.REFINING, 2f);
			market.addIndustry(picker.pickAndRemove());indus++;
			if(indus<2) {
				market.addIndustry(picker.pickAndRemove());indus++;
			}
		}if(market.hasIndustry(Industries.MILITARYBASE)==false) {//给工业扣一个基本的军事设施
			market.addIndustry(Industries.PATROLHQ);//轻型基地有巡逻舰队
			market.addIndustry(Industries.GROUNDDEFENSES);//基地范围有基础防御力
		}else {//重型基地
			market.addIndustry(Industries.HEAVYBATTERIES);
		}
		//设置基地核心
		Jc_asm_SectorGen.setbasecore(market);
		
		Jc_asm_Util.createInitialPeople(market);
	}
	
	public static class LocationManager{
		/**
		 * Builds one log line naming the jump type and both locations, using the name and falling
		 * back to the id.
		 */
		public static void reportJump(CampaignFleetAPI player,SectorEntityToken base,LocationAPI from,LocationAPI to,JumpType type) {
			String text="SF_MovingBaseJumped";
			text+="_JumpType_"+type.toString();
			if(from!=null) {
				if(from.isHyperspace()){
					text+="_From_HyperSpace";
				}else {
					if(from.getName()!=null) {
						text+="_From_"+from.getName();
					}else {
						text+="_From_"+from.getId();
					}
				}
			}
			if(to!=null) {
				if(to.isHyperspace()) {
					text+="_To_HyperSpace";
				}else {
					if(to.getName()!=null) {
						text+="_To_"+to.getName();
					}else {
						text+="_To_"+to.getId();
					}
				}
			}
			LOGGER.info(text);
		}
		public static void reportJumpSilent(SectorEntityToken base,LocationAPI from,LocationAPI to) {
			String text="SF_MovingBaseJumped";
			text+="_JumpType_SILENT";
			if(from!=null) {
				if(from.isHyperspace()){
					text+="_From_HyperSpace";
				}else {
					if(from.getName()!=null) {
						text+="_From_"+from.getName();
					}else {
						text+="_From_"+from.getId();
					}
				}
			}
			if(to!=null) {
				if(to.isHyperspace()) {
					text+="_To_HyperSpace";
				}else {
					if(to.getName()!=null) {
						text+="_To_"+to.getName();
					}else {
						text+="_To_"+to.getId();
					}
				}
			}
			LOGGER.info(text);
		}
		/**
		 * 跳跃类型
		 */
		public static enum JumpType{
			PLAYER_JUMP_IN,PLAYER_JUMP_OUT,
			BASE_JUMP_IN,BASE_JUMP_OUT,
		}
	}
	
	/**
	 * 如果有BUFF就应用/更新，没有就消除
	 * @deprecated
	 */
	@Deprecated
	public static class FieldBuff implements EveryFrameScript{

		public static final float BuffRange=800;
		public static final float BuffRangeExtra = 200;
		public static final String BuffId="jc_sfmb_fieldbuff";
		protected CampaignFleetAPI fleet;
		protected SectorEntityToken base;
		protected boolean done=false;
		
		/**
		 * 创建一个新的BUFF
		 * @param fleet
		 * @param base
		 */
		@Deprecated
		public FieldBuff(CampaignFleetAPI fleet, SectorEntityToken base) {
			super();
			this.fleet = fleet;
			this.base = base;
			apply();
		}

		@Override
		public boolean isDone() {
			return done;
		}

		@Override
		public boolean runWhilePaused() {
			return false;
		}

		@Override
		public void advance(float amount) {
			// Ends once either side leaves hyperspace or the distance exceeds 1000 (BuffRange plus
			// BuffRangeExtra). The same frame's apply then removes the modifier.
			if(done==false&&(base.isInHyperspace()==false||fleet.isInHyperspace()==false||Misc.getDistance(base, fleet)>(BuffRange+BuffRangeExtra))) {
				done=true;//玩家或者基地离开超空间或距离过远后要删除
			}
			apply();
		}
		
		protected void apply() {
			if(done) {
				fleet.getStats().getFuelUseHyperMult().unmodify(BuffId);
			}else {
				fleet.getStats().getFuelUseHyperMult().modifyMult(BuffId, 0.1f,"自律单元驱动场");
			}
		}
	}
	
	public static class CargoPodEffect extends VisualEffectElement{

		protected SectorEntityToken base;
		protected SectorEntityToken entity;
		protected boolean dir;
		protected PolarCoordinate locP;
		
		public CargoPodEffect(SectorEntityToken base, SectorEntityToken entity, float time, VisualType type, IntervalUtil interval,boolean dir) {
			super(time, type, interval);
			this.base = base;
			this.entity = entity;
			this.dir = dir;
			// The pod's offset is uniform over a disk whose radius is the smaller of 80% of the
			// base radius and the entity radius (sqrt of a uniform draw spreads it evenly). The
			// same offset is applied at both ends.
			float rc=Math.min(base.getRadius()*0.8f, entity.getRadius());
			this.locP=new PolarCoordinate(rc*(float) Math.sqrt(Math.random()),360*(float)Math.random());
		}
		
		@Override
		protected void addEffectImpl(LocationAPI location, float level, boolean last) {
			// dir reverses travel, making the pod fly from the entity to the base.
			if(dir) {
				level=1-level;
			}
			Vector2f alocB=Jc_asm_Util.getAbsoluteCoordinate(base.getLocation(), 0, locP);
			Vector2f alocE=Jc_asm_Util.getAbsoluteCoordinate(entity.getLocation(), 0, locP);
			Vector2f loc=Misc.interpolateVector(alocB, alocE, level);
			location.addParticle(loc, new Vector2f(), 10, 0.5f, 0, 0.1f, VisualType.CARGO_POD_COLOR);
			if(last==false) {
				// Beam dots every 4 units along the path; the pod itself moves with the effect's
				// progress level.
				float progAdd=4/Misc.getDistance(alocB, alocE);//beam像素大小4为单位（
				for(float progress=0;progress<=1;progress+=progAdd) {
					Vector2f beamloc=Misc.interpolateVector(alocB, alocE, progress);
					location.addParticle(beamloc, new Vector2f(), 8, 0.1f, 1, 0.1f, VisualType.CARGO_BEAM_COLOR);
				}
			}else if(dir==false) {
				if(type==VisualType.EXPLORE) {
					for(int i=0;i<5;i++) {
						Misc.addHitGlow(location, createRandomPoint(entity), new Vector2f(), getRandomNumber(10,40), VisualType.EXPLORE_COLOR);
					}
				}else if(type==VisualType.COLONY) {
					for(int i=0;i<4;i++) {
						Misc.addHitGlow(location, createRandomPoint(entity), new Vector2f(), getRandomNumber(10,40), VisualType.COLONY_COLOR);
					}
					for(int i=0;i<2;i++) {//殖民时也附带勘探的效果
						Misc.addHitGlow(location, createRandomPoint(entity), new Vector2f(), getRandomNumber(10,40), VisualType.EXPLORE_COLOR);
					}
				}
			}
		}
	}
	
	public static class ScanEffect extends VisualEffectElement{
		
		protected SectorEntityToken base;
		protected SectorEntityToken entity;
		protected boolean dir=false;
		protected float arc=1;
		protected float beamL=1;
		protected float progAdd=0.05f;
		protected float dist=1;
		
		public ScanEffect(SectorEntityToken base, SectorEntityToken entity, float time, VisualType type, IntervalUtil interval) {
			super(time, type, interval);
			this.base = base;
			this.entity = entity;
			if(Math.random()<0.5) {
				dir=true;
			}
			dist=Misc.getDistance(base.getLocation(), entity.getLocation());
			float r=entity.getRadius();
			// No beam when the base is inside the target's radius; the arc math would be undefined
			// there.
			if(dist<=0||dist<r) {//基地在目标范围内则不显示扫描
				done=true;
			}else {
				// The half-angle of the cone that touches the target's edge. For r=100 and
				// dist=200 it is 30 degrees, so beamL = 200×cos30 ≈ 173.2.
				arc=(float) Math.asin(r/dist)*Misc.DEG_PER_RAD;
				arc=limitValue(arc,1,89);//make sure it valid
				beamL=dist*(float) Math.cos(arc/Misc.DEG_PER_RAD);
				progAdd=4/beamL;//beam像素大小4为单位（
			}
		}
		
		@Override
		protected void addEffectImpl(LocationAPI location, float level, boolean last) {
			if(last==true) return;
			//扫描效果针对行星(二重天光)
			if(entity instanceof PlanetAPI) {
				PlanetAPI p=(PlanetAPI) entity;
				// While the beam is drawn, the planet gets a second light from the base's
				// position.
				p.setSecondLight(new Vector3f(base.getLocation().getX(), base.getLocation().getY(), dist),VisualType.SCAN_BEAM_COLOR);
			}
			if(dir) {
				level=1-level;
			}
			// The beam sweeps from -arc to +arc around the line to the target as level goes from 0
			// to 1, or backwards when dir is set.
			float currArc=arc*2*level-arc;
			currArc+=Misc.getAngleInDegreesStrict(base.getLocation(), entity.getLocation());
			Vector2f from=base.getLocation();
			Vector2f to=Misc.getUnitVectorAtDegreeAngle(currArc);
			to.scale(beamL);
			Vector2f.add(from, to, to);
			// Dots start at half the base radius so the beam does not begin at the hull center.
			float initP=base.getRadius()*0.5f/beamL;//起始为本身0.5
			for(float progress=initP;progress<=1;progress+=progAdd) {
				Vector2f beamloc=Misc.interpolateVector(from, to, progress);
				location.addParticle(beamloc, new Vector2f(), 8, 0.2f, 1, 0.1f, VisualType.SCAN_BEAM_COLOR);
			}
		}
	}
	
	public static class VisualEffectElement{
		
		protected boolean done=false;//结束状态则会被从视觉对象池删除
		protected boolean last=false;//end
		protected float time;
		protected VisualType type;
		protected IntervalUtil interval;//产生间隔
		protected float elapsed=0;
		
		public VisualEffectElement(float time, VisualType type, IntervalUtil interval) {
			super();
			this.time = time;
			this.type = type;
			this.interval = interval;
		}
		
		/**
		 * @param day
		 * @param type 当视觉类型不一致时结束整个过程
		 */
		public void advance(float day,VisualType type) {
			// Lifecycle: once elapsed passes time, last is set; the next advance sets done. This
			// leaves exactly one draw with last true in between.
			if(this.type!=type) {
				done=true;
				return;
			}
			if(interval!=null)interval.advance(day);
			if(last)done=true;
			elapsed+=day;
			if(elapsed>time)last=true;
		}
		
		/**
		 * 绘制出粒子效果
		 * @param location
		 */
		public void addEffect(LocationAPI location) {
			// With an interval, drawing happens only on interval ticks or on the last frame;
			// without one it happens every frame.
			if(interval!=null&&!(interval.intervalElapsed()||last)) {
				return;
			}
			// Progress level is elapsed/time, passed through limitValue with bounds 0 and 1.
			addEffectImpl(location,limitValue(elapsed/time,0,1),last);
		}
		
		protected void addEffectImpl(LocationAPI location, float level, boolean last) {
			
		}
		
		public boolean isDone() {
			return done;
		}
	}
	
	public static enum VisualType{
		STOP,		//原地静止时
		STOP_AT_MARKET,//在市场旁停泊
		MOVE,		//移动时
		JUMP_IN,	//正在传入时
		JUMP_OUT,	//正在传出时
		COLONY,		//殖民
		EXPLORE,	//勘探
		;
		public static final Color ENGINE_COLOR=new Color(80,90,255,75);
		public static final Color ENGINE_TRAIL_COLOR=new Color(255,19,60,75);
		public static final Color JUMP_COLOR=new Color(200,10,200,100);
		public static final Color COLONY_COLOR=new Color(100,100,30,40);
		public static final Color EXPLORE_COLOR=new Color(30,30,100,40);
		public static final Color SCAN_BEAM_COLOR=new Color(30,120,30,40);
		public static final Color EXPLOSION_COLOR=new Color(255,165,100,155);
		public static final Color CARGO_BEAM_COLOR=new Color(30,30,155,40);
		public static final Color CARGO_POD_COLOR=new Color(200,155,100,40);
		/**
		 * Scales the engine polar radii; STATION_CENTER_OFFSET uses the same factor, 75×0.25.
		 */
		public static final float ENGINE_RMULT=0.25f;
		public static final float ENGINE_WEIGHT=0.67f;
		public static final float STATION_CENTER_OFFSET=75*ENGINE_RMULT;
		public static final float JUMP_PARTICLE_PER_DAY=500;
		/**
		 * 24 engine points; visualAdvance keeps 12 of them while disrupted. The four trail points
		 * duplicate engine coordinates.
		 */
		public static WeightedRandomPicker<PolarCoordinate> Engines=new WeightedRandomPicker<>();
		public static WeightedRandomPicker<PolarCoordinate> Trails=new WeightedRandomPicker<>();
		static{
			Engines.add(new PolarCoordinate(375.8f*ENGINE_RMULT,-156.6f), ENGINE_WEIGHT);
			Engines.add(new PolarCoordinate(370.8f*ENGINE_RMULT,-158.5f), ENGINE_WEIGHT);
			Engines.add(new PolarCoordinate(348.0f*ENGINE_RMULT,-161.5f), ENGINE_WEIGHT);
			Engines.add(new PolarCoordinate(345.8f*ENGINE_RMULT,-162.6f), ENGINE_WEIGHT);
			Engines.add(new PolarCoordinate(373.5f*ENGINE_RMULT,-157.5f), ENGINE_WEIGHT);
			Engines.add(new PolarCoordinate(375.8f*ENGINE_RMULT,-203.4f), ENGINE_WEIGHT);
			Engines.add(new PolarCoordinate(370.8f*ENGINE_RMULT,-201.5f), ENGINE_WEIGHT);
			Engines.add(new PolarCoordinate(348.0f*ENGINE_RMULT,-198.5f), ENGINE_WEIGHT);
			Engines.add(new PolarCoordinate(345.8f*ENGINE_RMULT,-197.4f), ENGINE_WEIGHT);
			Engines.add(new PolarCoordinate(373.5f*ENGINE_RMULT,-202.5f), ENGINE_WEIGHT);
			Engines.add(new PolarCoordinate(349.9f*ENGINE_RMULT,-170.9f), ENGINE_WEIGHT);
			Engines.add(new PolarCoordinate(349.9f*ENGINE_RMULT,-189.1f), ENGINE_WEIGHT);
			Engines.add(new PolarCoordinate(369.6f*ENGINE_RMULT,-178.9f), ENGINE_WEIGHT);
			Engines.add(new PolarCoordinate(369.6f*ENGINE_RMULT,-181.1f), ENGINE_WEIGHT);
			Engines.add(new PolarCoordinate(369.5f*ENGINE_RMULT,-180.0f), ENGINE_WEIGHT);
			Engines.add(new PolarCoordinate(369.5f*ENGINE_RMULT,-180.0f), ENGINE_WEIGHT);
			Engines.add(new PolarCoordinate(308.3f*ENGINE_RMULT,-236.3f), 1f);
			Engines.add(new PolarCoordinate(283.9f*ENGINE_RMULT,-236.1f), 1f);
			Engines.add(new PolarCoordinate(259.3f*ENGINE_RMULT,-235.6f), 1f);
			Engines.add(new PolarCoordinate(235.8f*ENGINE_RMULT,-234.9f), 1f);
			Engines.add(new PolarCoordinate(308.3f*ENGINE_RMULT,-123.7f), 1f);
			Engines.add(new PolarCoordinate(283.9f*ENGINE_RMULT,-123.9f), 1f);
			Engines.add(new PolarCoordinate(259.3f*ENGINE_RMULT,-124.4f), 1f);
			Engines.add(new PolarCoordinate(235.8f*ENGINE_RMULT,-124.1f), 1f);
			Trails.add(new PolarCoordinate(369.5f*ENGINE_RMULT,-180.0f), ENGINE_WEIGHT);
			Trails.add(new PolarCoordinate(369.5f*ENGINE_RMULT,-180.0f), ENGINE_WEIGHT);
			Trails.add(new PolarCoordinate(308.3f*ENGINE_RMULT,-236.3f), 1f);
			Trails.add(new PolarCoordinate(308.3f*ENGINE_RMULT,-123.7f), 1f);
		}
	}
}
