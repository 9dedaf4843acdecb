/*
 * A ship system that, while active, brings fighters whose standard hull id starts with
 * FIGHTER_PREFIX into matching launch bays on the carrier. It aims their beams at a point ahead of
 * the carrier, then fires the carrier's main weapon with a damage bonus for each valid fighter.
 * The engine calls apply every frame with the system state. During ACTIVE, the stage and timer
 * fields drive a sequence from stage 0 to stage 5. pullBackFighters runs on every call and keeps
 * its own cached list in allFighters. A RangeListener is attached once per ship, and a
 * FluxListener is attached when the main weapon is fired, adding flux until it removes itself.
 */
package data.scripts.shipsystems;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BeamAPI;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.FighterWingAPI;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipCommand;
import com.fs.starfarer.api.combat.ShipSystemAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.combat.listeners.AdvanceableListener;
import com.fs.starfarer.api.combat.listeners.WeaponRangeModifier;
import com.fs.starfarer.api.impl.combat.BaseShipSystemScript;
import com.fs.starfarer.api.loading.WeaponSlotAPI;
import com.fs.starfarer.api.util.IntervalUtil;
import com.fs.starfarer.api.util.Misc;

import data.scripts.Jc_asm_Util;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.lwjgl.util.vector.Vector2f;

public	class	Jc_sf_bloodmoon_sys	extends	BaseShipSystemScript	
{
	/**
	 * Weapon ids are matched exactly against getId(), and the prefix selects which wings take
	 * part.
	 */
	public	static	final	String	WEAPON_MAIN	=	"jc_sf_bloodmoon_main";
	public	static	final	String	WEAPON_FIGHTER	=	"jc_sf_havoc_main";
	public	static	final	String	FIGHTER_PREFIX	=	"jc_sf_havoc";
	/**
	 * A fighter is paired only with a bay on the same side: a hull id ending in _L needs a slot id
	 * ending in _L, and _R needs _R.
	 */
	public	static	final	String	SUFFIX_LEFT	=	"_L";
	public	static	final	String	SUFFIX_RIGHT	=	"_R";
	/**
	 * Distance in units within which a fighter counts as docked; it also gates the range bonus and
	 * the engine fade.
	 */
	public	static	final	float	RANGE_OFFSET	=	30f;
	public	static	final	float	ANG_OFFSET	=	10f;
	/**
	 * Stage durations in seconds: the teleport deadline in stage 1, the delay in stage 3 and the
	 * firing time in stage 5.
	 */
	public	static	final	float	TIME_S1	=	10f;
	public	static	final	float	TIME_S3	=	1f;
	public	static	final	float	TIME_S5	=	7f;
	/**
	 * Each valid fighter adds this to the main beam's damage multiplier; for example, 2 fighters
	 * give 1 + 2 * 0.25 = 1.5.
	 */
	public	static	final	float	DAMAGE_BONUS_PER_FIGHTER	=	0.25f;

	/**
	 * The aim point sits this far ahead of the carrier's centre along its facing.
	 */
	public	static	final	float	POINT_OFFSET	=	340f;
	/**
	 * The hit effect spawns only when the fighter's beam ends within this distance of the aim
	 * point.
	 */
	public	static	final	float	POINT_RANGE_OFFSET	=	15f;

	public	static	final	float	TURN_RATE_PERCENT	=	30f;
	public	static	final	float	TURN_ACC_PERCENT	=	60f;
	/**
	 * Flat range that RangeListener adds to the main weapon only.
	 */
	public	static	final	float	WEAPON_RANGE_ADD	=	500f;
	/**
	 * Flux per second added while the main weapon fires, before the ship's flux cost modifiers.
	 */
	public	static	final	float	FLUX_PER_SEC	=	1666.667f;

	/**
	 * The sequence step used during ACTIVE; it is reset to 0 on IN, on OUT and in unapply.
	 */
	protected	int	stage	=	0;	
	protected	float	timer	=	0f;	
	/**
	 * Found on the first IN call and kept afterwards; unapply does not clear it.
	 */
	protected	WeaponAPI	weaponMain	=	null;	
	/**
	 * Built on the first IN call after unapply and then kept for the rest of the activation;
	 * unapply sets it back to null.
	 */
	protected	List	<	FighterData	>	fighters	=	null;
	/**
	 * Fighter list used only by pullBackFighters, rebuilt whenever the set of live fighters
	 * changes.
	 */
	protected	List	<	FighterData	>	allFighters	=	new	ArrayList	<	FighterData	>	();	
	/**
	 * Random 0.05 to 0.1 second interval that limits how often applyBuff spawns the aim point
	 * effect.
	 */
	protected	IntervalUtil	timerP	=	new	IntervalUtil	(	0.05f	,	0.1f	)	;


	@Override
	public	void	apply	(	MutableShipStatsAPI	stats	,	String	id	,	State	state	,	float	effectLevel	)	{
		ShipAPI	ship	=	null	;
		if	(	stats	.	getEntity	(	)	instanceof	ShipAPI	)	{
			ship	=	(	ShipAPI	)	stats	.	getEntity	(	)	;
		}	else	{
			return;
		}

		if	(	!	ship	.	isAlive	(	)	||	ship	.	isHulk	(	)	)	return;

		// The class check keeps repeated activations from stacking range bonuses.
		if	(	!	ship	.	hasListenerOfClass	(	RangeListener	.	class	)	)	{
			ship	.	addListener	(	new	RangeListener	(	)	)	;
		}

		float	amount	=	0f;
		// amount stays 0 while paused, so the stage timers and timerP do not advance.
		if	(	Global	.	getCombatEngine	(	)	!=	null	&&	!	Global	.	getCombatEngine	(	)	.	isPaused	(	)	)	{
			amount	=	Global	.	getCombatEngine	(	)	.	getElapsedInLastFrame	(	)	;
			timerP	.	advance	(	amount	)	;
		}

		// At full effect the pull-back flag is forced on and the player's toggle is blocked.
		// Otherwise the fighters follow whatever pull-back setting the ship already has.
		if	(	effectLevel	>=	1f	)	{
			ship.setPullBackFighters(true);
			ship.blockCommandForOneFrame(ShipCommand.PULL_BACK_FIGHTERS);
			pullBackFighters(ship,true);
		}	else	if	(	ship.isPullBackFighters()	)	{
			pullBackFighters(ship,true);
		}	else	{
			pullBackFighters(ship,false);
		}

		if	(	state	==	State	.	IN	)	{
			// The bonus ramps with effectLevel; for example, at 0.5 turn rate gains 15% and turn
			// acceleration gains 30%.
			stats	.	getMaxTurnRate	(	)	.	modifyPercent	(	id	,	TURN_RATE_PERCENT	*	effectLevel	)	;
			stats	.	getTurnAcceleration	(	)	.	modifyPercent	(	id	,	TURN_ACC_PERCENT	*	effectLevel	)	;	

			stage	=	0;
			timer	=	0f;
			if	(	weaponMain	==	null	)	{
				for	(	WeaponAPI	weap	:	ship	.	getAllWeapons	(	)	)	{
					if	(	weap	.	getId	(	)	.	equals	(	WEAPON_MAIN	)	)	{
						weaponMain	=	weap;
						break;
					}
				}
			}
			// Entries that are dead or lack the fighter weapon are dropped here, so later stages
			// only skip fighters that die mid-sequence.
			if	(	fighters	==	null)	{		
				fighters	=	getDatas	(	ship	)	;
				Iterator	<	FighterData	>	iter	=	fighters	.	iterator	(	)	;
				while	(	iter	.	hasNext	(	)	)	{
					FighterData	data	=	iter	.	next	(	)	;
					if	(	!	data	.	isValid	(	)	)	{
						data	.	remove	(	)	;
						iter	.	remove	(	)	;
					}
				}
			}
			// During IN, effectLevel is below 1, so applyBuff only blocks landing and applies a
			// partial damage reduction.
			if	(	fighters	!=	null)	{
				for	(	FighterData	data	:	fighters	)	{
					if	(	!	data	.	isValid	(	)	)	continue;
					applyBuff	(	ship	,	data	,	effectLevel	)	;
				}
			}

		}	else	if	(	state	==	State	.	ACTIVE	)	{
			stats	.	getMaxTurnRate	(	)	.	modifyPercent	(	id	,	TURN_RATE_PERCENT	*	effectLevel	)	;
			stats	.	getTurnAcceleration	(	)	.	modifyPercent	(	id	,	TURN_ACC_PERCENT	*	effectLevel	)	;	

			// Without the main weapon or the fighter list, only the turn bonuses apply.
			if	(	weaponMain	==	null	)	return;
			if	(	fighters	==	null	)	return;

			if	(	stage	==	0	)	{
				//	Buff the fighters before moving them into position
				for	(	FighterData	data	:	fighters	)	{
					if	(	!	data	.	isValid	(	)	)	continue;
					applyBuff	(	ship	,	data	,	effectLevel	)	;
				}		

				stage	=	1;
				timer	=	0f;
				return;

			}	else	if	(	stage	==	1	)	{
				//	Wait for the fighters to reach their bays, teleport them once TIME_S1 has passed

				boolean	inPos	=	true;
				// tpNow is read before timer advances, so the teleport happens on the first frame
				// after 10 seconds have gone by.
				boolean	tpNow	=	timer	>=	TIME_S1;

				for	(	FighterData	data	:	fighters	)	{
					if	(	!	data	.	isValid	(	)	)	continue;

					Vector2f	v1	=	data	.	fighter	.	getLocation	(	)	;
					Vector2f	v2	=	data	.	computeLocation	(	ship	)	;

					applyBuff	(	ship	,	data	,	effectLevel	)	;

					if	(	tpNow	)	{
						//	Teleport Them
						data	.	fighter	.	getLocation	(	)	.	set	(	v2	)	;	
						data	.	fighter	.	setFacing	(	ship	.	getFacing	(	)	)	;
						data	.	fighter	.	setJitterUnder	(	new	Object	(	)	,	new	Color	(	255	,	255	,	244	)	,	1f	,	20	,	1f	,	6f	)	;

						Global	.	getSoundPlayer	(	)	.	playSound	(	"system_phase_skimmer",	1f,	0.8f,	v2,	new	Vector2f	(	)	)	;

					}	else	{
						// inPos turns false as soon as any fighter is more than 30 units or 5
						// degrees off. If every fighter is invalid it stays true and the sequence
						// moves on at once.
						if	(	inPos	)	{
							if	(	Misc	.	getDistance	(	v1	,	v2	)	>	RANGE_OFFSET	||	Misc	.	getAngleDiff	(	data	.	fighter	.	getFacing	(	)	,	ship	.	getFacing	(	)	)	>	5f	)	inPos	=	false;
						}
					}	
				}
				timer	+=	amount;

				// Either all fighters are docked or they were just teleported; firing starts on
				// the next call.
				if	(	inPos	||	tpNow	)	{
					stage	=	2;
					timer	=	0f;
					return;	
				}	//	Otherwise Continue
			}			

			if	(	stage	==	2	)	{
				//	Fire the fighters' main weapons
				for	(	FighterData	data	:	fighters	)	{
					if	(	!	data	.	isValid	(	)	)	continue;
					applyBuff	(	ship	,	data	,	effectLevel	)	;
					// Forces each fighter's beam to fire for one frame; fireNow first clears ammo
					// and cooldown limits.
					fireNow	(	data	.	mainWeap	)	;
				}		
				stage	=	3;
				timer	=	0f;
				return;

			}	else	if	(	stage	==	3	)	{
				for	(	FighterData	data	:	fighters	)	{
					if	(	!	data	.	isValid	(	)	)	continue;
					applyBuff	(	ship	,	data	,	effectLevel	)	;
				}		

				timer	+=	amount;
				// Gives the fighter beams TIME_S3 seconds before the carrier's main weapon fires.
				if	(	timer	>	TIME_S3	)	{
					stage	=	4	;
					timer	=	0f;
					return;
				}	
			}

			if	(	stage	==	4	)	{	
				for	(	FighterData	data	:	fighters	)	{
					if	(	!	data	.	isValid	(	)	)	continue;
					applyBuff	(	ship	,	data	,	effectLevel	)	;
				}	

				fireNow	(	weaponMain	)	;

				// Stage 4 runs once per activation, so only one listener is added each time; it
				// removes itself.
				ship	.	addListener	(	new	FluxListener	(	ship	,	weaponMain	)	)	;

				stage	=	5;
				timer	=	0f;
				return;

			}	else	if	(	stage	==	5	)	{		

				// Valid fighters are counted every frame, so losing one mid-fire lowers the bonus,
				// for example from 1.5 to 1.25.
				float	charges	=	0f;
				for	(	FighterData	data	:	fighters	)	{
					if	(	!	data	.	isValid	(	)	)	continue;
					applyBuff	(	ship	,	data	,	effectLevel	)	;
					charges	++;
				}	

				for	(	BeamAPI	beam	:	weaponMain	.	getBeams	(	)	)	{
					// The fixed key means each call replaces the previous multiplier instead of
					// stacking.
					beam	.	getDamage	(	)	.	getModifier	(	)	.	modifyMult	(	"jc_sfbmmwc_"	+	id	,	1f	+	charges	*	DAMAGE_BONUS_PER_FIGHTER	)	;
				}

				timer	+=	amount;

				// After TIME_S5 seconds of firing, the system is forced into OUT with no
				// wind-down.
				if	(	timer	>	TIME_S5	&&	ship	.	getSystem	(	)	!=	null	)	{
					ship	.	getSystem	(	)	.	forceState	(	ShipSystemAPI	.	SystemState	.	OUT	,	0f	)	;
					timer	=	0f	;
				}	

			}

		}	else	if	(	state	==	State	.	OUT	)	{
			//	Wind down effects

			stats	.	getMaxTurnRate	(	)	.	unmodify	(	id	)	;
			stats	.	getTurnAcceleration	(	)	.	modifyPercent	(	id	,	TURN_ACC_PERCENT	*	effectLevel	)	;

			if	(	fighters	!=	null	)	{
				for	(	FighterData	data	:	fighters	)	{
					unapplyBuff	(	ship	,	data	,	effectLevel	)	;
				}
			}

			// Zero ammo keeps the main weapon from firing outside the sequence; fireNow refills it
			// with one round.
			if	(	weaponMain	!=	null	)		weaponMain	.	setAmmo	(	0	)	;

			stage	=	0	;
			timer	=	0f	;

		}	else	{	
			// Any state other than IN, ACTIVE or OUT clears every effect.
			unapply	(	stats	,	id	)	;
		}

	}

	/**
	 * Removes the fighter damage reduction and all pull-back modifiers, then clears the fighter
	 * list so the next activation rebuilds it.
	 */
	public	void	unapply	(	MutableShipStatsAPI	stats	,	String	id	)	{
		ShipAPI	ship	=	null;
		if	(	stats	.	getEntity	(	)	instanceof	ShipAPI	)	{
			ship	=	(	ShipAPI	)	stats	.	getEntity	(	)	;
		}	else	{
			return;
		}

		if	(	fighters	!=	null	)	{
			for	(	FighterData	data	:	fighters	)	{
				unapplyBuff	(	ship	,	data	,	0f	)	;
			}
		}
		pullBackFighters	(	ship	,	false	)	;

		if	(	weaponMain	!=	null	)		weaponMain	.	setAmmo	(	0	)	;

		stats	.	getMaxTurnRate	(	)	.	unmodify	(	id	)	;
		stats	.	getTurnAcceleration	(	)	.	unmodify	(	id	)	;	

		stage	=	0	;
		timer	=	0f	;
		fighters	=	null;
	}

	@Override	
	public	StatusData	getStatusData	(	int	index	,	State	state	,	float	effectLevel	)	{
		// Both status lines show only above 25% effect: index 0 reports the turn bonus and index 1
		// the main weapon.
		if	(	effectLevel	>	0.25f	)	{
			if	(	index	==	0	)	{		
				return	new	StatusData	(	"转向能力提高"	,	false	)	;
			}	else	if	(	index	==	1	)	{
				return	new	StatusData	(	"主炮激活"	,	false	)	;
			}
		}
		return	null;
	}

	/**
	 * Refills one round, clears any cooldown or charge-down and repairs the weapon before forcing
	 * fire, so none of these can block the forced shot.
	 */
	public	static	void	fireNow	(	WeaponAPI	weapon	)	{
		if	(	weapon	.	usesAmmo	(	)	)	weapon	.	setAmmo	(	1	)	;
		if	(	Jc_asm_Util	.	isCoolingdown	(	weapon	)	||	Jc_asm_Util	.	isChargingDown	(	weapon	)	)	weapon	.	setRemainingCooldownTo	(	0f	)	;
		weapon	.	repair	(	)	;
		weapon	.	setForceFireOneFrame	(	true	)	;
	}

	/**
	 * Effects that run only at full effect level are grouped first; landing is blocked and damage
	 * is reduced at any level.
	 */
	public	void	applyBuff	(	ShipAPI	ship	,	FighterData	data	,	float	effectLevel	)	{
		if	(	effectLevel	>=	1f	)	{

			// Keeps the fighter's shield down and ends any overload, so the beam is free to fire.
			data	.	fighter	.	blockCommandForOneFrame	(	ShipCommand	.	TOGGLE_SHIELD_OR_PHASE_CLOAK	)	;
			if	(	data	.	fighter	.	getShield	(	)	!=	null	&&	data	.	fighter	.	getShield	(	)	.	isOn	(	)	)	data	.	fighter	.	getShield	(	)	.	toggleOff	(	)	;
			if	(	data	.	fighter	.	getFluxTracker	(	)	!=	null	&&	data	.	fighter	.	getFluxTracker	(	)	.	isOverloaded	(	)	)data	.	fighter	.	getFluxTracker	(	)	.	stopOverload	(	)	;

			// Clones the spec so the angle and range changes below affect only this fighter's
			// weapon.
			data	.	mainWeap	.	ensureClonedSpec	(	)	;

			//	Aim main weapon at a point ahead of the ship
			Vector2f	offset	=	Misc	.	getUnitVectorAtDegreeAngle	(	ship	.	getFacing	(	)	)	;
			offset	.	scale	(	POINT_OFFSET	)	;
			Vector2f	point	=	Vector2f	.	add	(	ship	.	getLocation	(	)	,	offset	,	null	)	;
			float	ang	=	Misc	.	getAngleInDegreesStrict	(	data	.	mainWeap	.	getLocation	(	)	,	point	)	;
			ang	-=	data	.	fighter	.	getFacing	(	)	;
			data	.	mainWeap	.	getSpec	(	)	.	getHiddenAngleOffsets	(	)	.	set	(	0	,	ang	)	;

			// Limits the beam's reach to the distance from its fire point to the aim point, so the
			// beam ends at that point.
			data	.	mainWeap	.	getSpec	(	)	.	setMaxRange	(	Misc	.	getDistance	(	data	.	mainWeap	.	getFirePoint	(	0	)	,	point	)	)	;

			// Spawns at most one effect per timerP interval, and only while the beam actually
			// reaches the point.
			if	(	timerP	.	intervalElapsed	(	)	&&	Jc_asm_Util	.	isActive	(	data	.	mainWeap	)	)	{
				if	(	!	data	.	mainWeap	.	getBeams	(	)	.	isEmpty	(	)	)	{
					BeamAPI	beam	=	data	.	mainWeap	.	getBeams	(	)	.	get	(	0	)	;
					if	(	Misc	.	getDistance	(	beam	.	getTo	(	)	,	point	)	<=	POINT_RANGE_OFFSET	)	{
						addPointEffect	(	ship	,	point	)	;
					}
				}
			}	
		}

		//	Block Fighter Landing
		if	(	data	.	fighter	.	isLanding	(	)	)	data	.	fighter	.	abortLanding	(	)	;

		MutableShipStatsAPI	stats	=	data	.	fighter	.	getMutableStats	(	)	;
		// Damage taken is cut by up to half: a multiplier of 0.5 at effectLevel 1 and 0.8 at 0.4.
		stats	.	getHullDamageTakenMult	(	)	.	modifyMult	(	"jc_sfbmfs"	,	1f-0.50f*effectLevel	)	;
		stats	.	getArmorDamageTakenMult	(	)	.	modifyMult	(	"jc_sfbmfs"	,	1f-0.50f*effectLevel	)	;
	}

	/**
	 * Removes both modifiers regardless of the ship or effectLevel arguments.
	 */
	public	void	unapplyBuff	(	ShipAPI	ship	,	FighterData	data	,	float	effectLevel	)	{
		MutableShipStatsAPI	stats	=	data	.	fighter	.	getMutableStats	(	)	;
		stats	.	getHullDamageTakenMult	(	)	.	unmodify	(	"jc_sfbmfs"	)	;
		stats	.	getArmorDamageTakenMult	(	)	.	unmodify	(	"jc_sfbmfs"	)	;
	}

	private	void	addPointEffect	(	ShipAPI	ship	,	Vector2f	point	)	{

		// Size, duration and colour scale with the main weapon's charge level; at level 1 the glow
		// size is random between 60 and 160.
		float	level	=	0f;
		if	(	weaponMain	!=	null	)	{
			level	=	weaponMain	.	getChargeLevel	(	)	;
		}

		CombatEngineAPI	engine	=	Global	.	getCombatEngine	(	)	;

		engine	.	addHitParticle	(	point	,	ship	.	getVelocity	(	)	,	Jc_asm_Util	.	getRandomNumber	(	60f	,	1f	*	120f	*	level	+	40f	)	,	Jc_asm_Util	.	getRandomNumber	(	0.5f	,	0.5f	+	1.0f	*	level	)	,	Jc_asm_Util	.	getRandomNumber	(	0.1f	,	0.1f	+	1.0f	*	level	/	10f	)	,	new	Color	(	level	,	level	/	2f	,	level	/	2f	)	)	;
		engine	.	addSwirlyNebulaParticle	(	point	,	new	Vector2f	(	)	,	Jc_asm_Util	.	getRandomNumber	(	60f	,	1f	*	120f	*	level	+	40f	)	,	1.2f	,	0.15f	,	0.0f	,	0.35f	*	level	,	new	Color	(	level	,	level	/	1.8f	,	level	/	1.8f	)	,	false	)	;

		// Five small particles are sent outward at random speeds of up to 5 + 35 * level.
		for	(	int	i	=	0	;	i	<	5	;	i	++	)	{
			engine	.	addHitParticle	(	point	,	Misc	.	getPointAtRadius	(	new	Vector2f	(	)	,	5f	+	1.0f	*	35f	*	level	)	,	Jc_asm_Util	.	getRandomNumber	(	4f	,	2f	*	level	+	4f	)	,	Jc_asm_Util	.	getRandomNumber	(	0.5f	,	0.5f	+	1.0f	*	level	)	,	Jc_asm_Util	.	getRandomNumber	(	0.75f	,	0.75f	+	1.0f	*	level	/	4f	)	,	new	Color	(	level	,	level	,	level	)	)	;
		}		

		timerP	.	advance	(	0f	)	;
	}

	//	Moves the fighters back to their bays and aligns them with the ship's facing
	private	void	pullBackFighters	(	ShipAPI	ship	,	boolean	pullBack	)	{
		// all holds the live leaders of prefixed wings and old holds the live fighters in the
		// cache; any difference rebuilds the cache.
		Set	<	ShipAPI	>	all	=	new	HashSet	<	ShipAPI	>	(	)	;
		Set	<	ShipAPI	>	old	=	new	HashSet	<	ShipAPI	>	(	)	;

		for	(	FighterWingAPI	wing	:	ship	.	getAllWings	(	)	)	{
			if	(	wing	.	getLeader	(	)	!=	null	&&	wing	.	getLeader	(	)	.	isAlive	(	)	&&	!	wing	.	getLeader	(	)	.	isHulk	(	)	)	{
				String	fid	=	Jc_asm_Util	.	getStandardHullId	(	wing	.	getLeader	(	)	,	false	)	;
				if	(	fid	.	startsWith	(	FIGHTER_PREFIX	)	)	all	.	add	(	wing	.	getLeader	(	)	)	;
			}
		}

		for	(	FighterData	data	:	allFighters	)	{
			if	(	data	.	fighter	.	isAlive	(	)	&&	!	data	.	fighter	.	isHulk	(	)	)	old	.	add	(	data	.	fighter	)	;
		}

		//	Rebuild the list when the set of living fighters changed
		if	(	!	old	.	equals	(	all	)	)	allFighters	=	getDatas	(	ship	)	;

		for	(	FighterData	data	:	allFighters	)	{
			if	(	!	data	.	fighter	.	isAlive	(	)	||	data	.	fighter	.	isHulk	(	)	)	continue;

			float	dis	=	0f;
			float	angdif	=	0f;

			if	(	pullBack	)	{
				// The target is the bay slot's world position on the carrier.
				Vector2f	gotoPoint	=	data	.	computeLocation	(	ship	)	;
				dis	=	Misc	.	getDistance	(	gotoPoint	,	data	.	fighter	.	getLocation	(	)	)	;
				angdif	=	Misc	.	getAngleDiff	(	data	.	fighter	.	getFacing	(	)	,	ship	.	getFacing	(	)	)	;

				// Within 75 units the fighter is moved directly. With maxMove 5 and dis 20, for
				// example, it is placed 15 units from the bay along the line from the bay toward
				// the fighter, and dis becomes 15.
				if	(	dis	<=	75f	)	{
					float	maxMove	=	data	.	fighter	.	getMaxSpeedWithoutBoost	(	)	*	Jc_asm_Util	.	getAmount	(	null	)	;
					if	(	maxMove	>=	dis	)	{
						data	.	fighter	.	getLocation	(	)	.	set	(	gotoPoint	)	;
					}	else	{
						dis	-=	maxMove;
						Vector2f	newloc	=	Misc	.	getUnitVector	(	gotoPoint	,	data	.	fighter	.	getLocation	(	)	)	;
						newloc	.	scale	(	dis	)	;
						Vector2f	.	add	(	gotoPoint	,	newloc	,	newloc	)	;
						data	.	fighter	.	getLocation	(	)	.	set	(	newloc	)	;
					}
					// Matching the carrier's velocity keeps the fighter in place relative to the
					// bay.
					data	.	fighter	.	getVelocity	(	)	.	set	(	ship	.	getVelocity	(	)	)	;

					// Fades the engine glow to transparent once the remaining distance is within
					// RANGE_OFFSET.
					if	(	dis	<=	RANGE_OFFSET	&&	data	.	fighter	.	getEngineController	(	)	!=	null	)	{
						data	.	fighter	.	getEngineController	(	)	.	fadeToOtherColor	(	this	,	new	Color	(	0	,	0	,	0	,	0	)	,	new	Color	(	0	,	0	,	0	,	0	)	,	1f	,	1f	)	;
					}

					// Within 20 degrees the fighter turns by at most maxTurn toward the carrier's
					// facing and its spin is stopped; beyond that, the helper steers it.
					if	(	angdif	<=	20f	)	{
						float	maxTurn	=	data	.	fighter	.	getMaxTurnRate	(	)	*	Jc_asm_Util	.	getAmount	(	null	)	;
						if	(	maxTurn	>=	angdif	)	{
							data	.	fighter	.	setFacing	(	ship	.	getFacing	(	)	)	;
						}	else	{
							float	dir	=	Misc	.	getClosestTurnDirection	(	data	.	fighter	.	getFacing	(	)	,	ship	.	getFacing	(	)	)	;
							angdif	-=	maxTurn;
							data	.	fighter	.	setFacing	(	data	.	fighter	.	getFacing	(	)	+	maxTurn	*	dir	)	;
						}
						data	.	fighter	.	setAngularVelocity	(	0f	)	;
					}	else	{
						Jc_asm_Util	.	turntoFacing	(	data	.	fighter	,	ship	.	getFacing	(	)	,	10f	)	;
					}
				}	else	{
					// Beyond 75 units, the helpers handle steering instead of moving the fighter
					// directly.
					Jc_asm_Util	.	gotoLocation	(	data	.	fighter	,	gotoPoint	,	30f	,	120f	)	;
					Jc_asm_Util	.	turntoFacing	(	data	.	fighter	,	ship	.	getFacing	(	)	,	15f	)	;
				}
			}

			MutableShipStatsAPI	fs	=	data	.	fighter	.	getMutableStats	(	)	;
			if	(	fs	==	null	)	continue;

			// Only docked fighters get +620 energy range and -380 beam point defence range. The
			// shield is set 30 degrees off the carrier's facing: +30 for bays ending in _L, -30
			// for all others.
			if	(	dis	<=	RANGE_OFFSET	&&	pullBack	)	{
				fs	.	getEnergyWeaponRangeBonus	(	)	.	modifyFlat	(	"jc_sfbmfs"	,	620f	)	;
				fs	.	getBeamPDWeaponRangeBonus	(	)	.	modifyFlat	(	"jc_sfbmfs"	,	-380f	)	;
				if	(	data	.	fighter	.	getShield	(	)	!=	null	)	{
					if	(	data	.	bayId	.	endsWith	(	SUFFIX_LEFT	)	)	{
						data	.	fighter	.	getShield	(	)	.	forceFacing	(	ship	.	getFacing	(	)	+	30f	)	;
					}	else	{
						data	.	fighter	.	getShield	(	)	.	forceFacing	(	ship	.	getFacing	(	)	-	30f	)	;
					}
				}
			}	else	{
				fs	.	getEnergyWeaponRangeBonus	(	)	.	unmodify	(	"jc_sfbmfs"	)	;
				fs	.	getBeamPDWeaponRangeBonus	(	)	.	unmodify	(	"jc_sfbmfs"	)	;
			}

			// Extra speed applies while farther than 90 units and extra turning while more than 30
			// degrees off; both are removed once close. Every mobility modifier is cleared when
			// not pulling back.
			if	(	pullBack	)	{
				fs	.	getDeceleration	(	)	.	modifyPercent	(	"jc_sfbmfs"	,	500f	)	;
				if	(	dis	>	90f	)	{
					fs	.	getMaxSpeed	(	)	.	modifyPercent	(	"jc_sfbmfs"	,	100f	)	;
					fs	.	getAcceleration	(	)	.	modifyPercent	(	"jc_sfbmfs"	,	500f	)	;
				}	else	{
					fs	.	getMaxSpeed	(	)	.	unmodify	(	"jc_sfbmfs"	)	;
					fs	.	getAcceleration	(	)	.	unmodify	(	"jc_sfbmfs"	)	;
				}
				if	(	angdif	>	30f	)	{
					fs	.	getMaxTurnRate	(	)	.	modifyPercent	(	"jc_sfbmfs"	,	100f	)	;
					fs	.	getTurnAcceleration	(	)	.	modifyPercent	(	"jc_sfbmfs"	,	500f	)	;
				}	else	{
					fs	.	getMaxTurnRate	(	)	.	unmodify	(	"jc_sfbmfs"	)	;
					fs	.	getTurnAcceleration	(	)	.	unmodify	(	"jc_sfbmfs"	)	;
				}
			}	else	{
				fs	.	getMaxSpeed	(	)	.	unmodify	(	"jc_sfbmfs"	)	;
				fs	.	getAcceleration	(	)	.	unmodify	(	"jc_sfbmfs"	)	;
				fs	.	getDeceleration	(	)	.	unmodify	(	"jc_sfbmfs"	)	;
				fs	.	getMaxTurnRate	(	)	.	unmodify	(	"jc_sfbmfs"	)	;
				fs	.	getTurnAcceleration	(	)	.	unmodify	(	"jc_sfbmfs"	)	;
			}
		}
	}

	//	Pairs each fighter with a launch bay of the same side
	public	static	List	<	FighterData	>	getDatas	(	ShipAPI	ship	)	{
		// The first pass uses each wing's own source bay when its side matches. Wings with no
		// source or a mismatched side then take the first unused launch bay with a matching
		// suffix. Fighters with no such bay are left out.
		List	<	FighterData	>	result	=	new	ArrayList	<	FighterData	>	(	)	;
		List	<	ShipAPI	>	cannotFindBay	=	new	ArrayList	<	ShipAPI	>	(	)	;
		List	<	String	>	usedBay	=	new	ArrayList	<	String	>	(	)	;

		for	(	FighterWingAPI	wing	:	ship	.	getAllWings	(	)	)	{
			ShipAPI	fighter	=	wing	.	getLeader	(	)	;
			String	fighterId	=	Jc_asm_Util	.	getStandardHullId	(	fighter	,	false	)	;
			if	(	!	fighterId	.	startsWith	(	FIGHTER_PREFIX	)	)	continue;

			if	(	wing	.	getSource	(	)	!=	null	&&	wing	.	getSource	(	)	.	getWeaponSlot	(	)	!=	null	)	{
				WeaponSlotAPI	slot	=	wing	.	getSource	(	)	.	getWeaponSlot	(	)	;
				if	(	(	fighterId	.	endsWith	(	SUFFIX_LEFT	)	&&	slot	.	getId	(	)	.	endsWith	(	SUFFIX_LEFT	)	)
						||	(	fighterId	.	endsWith	(	SUFFIX_RIGHT	)	&&	slot	.	getId	(	)	.	endsWith	(	SUFFIX_RIGHT	)	)	)	{
					result	.	add	(	new	FighterData	(	fighter	,	slot	)	)	;
					usedBay	.	add	(	slot	.	getId	(	)	)	;
				}	else	{
					cannotFindBay	.	add	(	fighter	)	;
				}
			}	else	{
				cannotFindBay	.	add	(	fighter	)	;
			}
		}

		for	(	ShipAPI	fighter	:	cannotFindBay	)	{
			for	(	WeaponSlotAPI	slot	:	ship	.	getHullSpec	(	)	.	getAllWeaponSlotsCopy	(	)	)	{
				if	(	slot	.	getWeaponType	(	)	!=	WeaponAPI	.	WeaponType	.	LAUNCH_BAY	||	usedBay	.	contains	(	slot	.	getId	(	)	)	)	continue;

				String	fighterId	=	Jc_asm_Util	.	getStandardHullId	(	fighter	,	false	)	;
				if	(	(	fighterId	.	endsWith	(	SUFFIX_LEFT	)	&&	slot	.	getId	(	)	.	endsWith	(	SUFFIX_LEFT	)	)
						||	(	fighterId	.	endsWith	(	SUFFIX_RIGHT	)	&&	slot	.	getId	(	)	.	endsWith	(	SUFFIX_RIGHT	)	)	)	{
					result	.	add	(	new	FighterData	(	fighter	,	slot	)	)	;
					usedBay	.	add	(	slot	.	getId	(	)	)	;
					break;
				}
			}
		}

		return	result;
	}

	/**
	 * Pairs one fighter with its bay slot and caches the fighter's WEAPON_FIGHTER weapon, which
	 * stays null if the fighter has none.
	 */
	public	static	class	FighterData	{
		public	ShipAPI	fighter;
		public	WeaponSlotAPI	bay;	
		public	String	bayId;	
		public	WeaponAPI	mainWeap	=	null;

		public	FighterData	(	ShipAPI	fighter	,	WeaponSlotAPI	bay	)	{
			this	.	fighter	=	fighter;
			this	.	bay	=	bay;
			this	.	bayId	=	bay	.	getId	(	)	;	
			for	(	WeaponAPI	weap	:	fighter	.	getAllWeapons	(	)	)	{
				if	(	weap	.	getId	(	)	.	equals	(	WEAPON_FIGHTER	)	)	{
					this	.	mainWeap	=	weap;
					break;
				}
			}
		}

		public	boolean	isValid	(			)	{
			// Fighters without the main weapon count as invalid, so the sequence never calls
			// methods on a null weapon.
			return	(	fighter	.	isAlive	(	)	&&	!	fighter	.	isHulk	(	)	&&	mainWeap	!=	null	)	;
		}

		public	Vector2f	computeLocation	(	ShipAPI	ship	)	{
			return	bay	.	computePosition	(	ship	)	;
		}

		/**
		 * Returns true when the fighter is within RANGE_OFFSET of its bay position.
		 */
		public	boolean	isNearPoint	(	ShipAPI	ship	)	{
			if	(	Misc	.	getDistance	(	computeLocation	(	ship	)	,	fighter	.	getLocation	(	)	)	<=	RANGE_OFFSET	)	{
				return	true;
			}
			return	false;
		}

		public	void	remove	(		)	{

		}
	}

	/**
	 * Changes only the main weapon's range, by a flat amount, with no percent or multiplier
	 * change.
	 */
	public	static	class	RangeListener	implements	WeaponRangeModifier	{

		public	float	getWeaponRangePercentMod	(	ShipAPI	ship	,	WeaponAPI	weapon	)	{
			return	0f;
		}

		public	float	getWeaponRangeMultMod	(	ShipAPI	ship	,	WeaponAPI	weapon	)	{
			return	1f;
		}

		public	float	getWeaponRangeFlatMod	(	ShipAPI	ship	,	WeaponAPI	weapon	)	{
			if	(	WEAPON_MAIN	.	equals	(	weapon	.	getId	(	)	)	)	{
				return	WEAPON_RANGE_ADD;
			}
			return	0f;
		}
	}

	/**
	 * Adds flux only while the main weapon is active, for at most 3 seconds of active time.
	 */
	public	static	class	FluxListener	implements	AdvanceableListener	{

		protected	ShipAPI	ship;	
		protected	WeaponAPI	weapon;

		protected	float	timer	=	0f	;	

		public	FluxListener	(	ShipAPI	ship	,	WeaponAPI	weapon	)	{
			this	.	ship	=	ship;
			this	.	weapon	=	weapon;
		}

		public	void	advance	(	float	amount	)	{

			// This check runs before the activity check, so the listener removes itself as soon as
			// the weapon charges down, even while inactive.
			if	(	Jc_asm_Util	.	isChargingDown	(	weapon	)	||	timer	>=	3f	)	{
				ship	.	removeListener	(	this	)	;
				return;
			}

			if	(	!	Jc_asm_Util	.	isActive	(	weapon	)	)	return;

			timer	+=	amount;

			// At 60 frames per second this is about 27.8 flux per frame, or about 5000 over 3
			// seconds before modifiers; false adds soft flux rather than hard flux.
			float	flux	=	amount	*	FLUX_PER_SEC;
			if	(	ship	.	getMutableStats	(	)	!=	null	)	{
				flux	=	ship	.	getMutableStats	(	)	.	getEnergyWeaponFluxCostMod	(	)	.	computeEffective	(	flux	)	;
				flux	*=	ship	.	getMutableStats	(	)	.	getBeamWeaponFluxCostMult	(	)	.	getModifiedValue	(	)	;
			}

			if	(	ship	.	getFluxTracker		(	)	!=	null	)	{
				ship	.	getFluxTracker	(	)	.	increaseFlux	(	flux	,	false	)	;
			}
		}
	}

}
