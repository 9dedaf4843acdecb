/*
 * On a hit by a projectile whose custom data holds jc_sf_kineticMissileAct, spawns two
 * negative-explosion visuals, then either deals a kinetic area blast on shield hits or drains flux
 * from the firing ship on other hits. createNEParams gives each visual its own randomized
 * settings. Shots without the key produce nothing.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.OnHitEffectPlugin;
import com.fs.starfarer.api.combat.listeners.ApplyDamageResultAPI;
import com.fs.starfarer.api.impl.combat.NegativeExplosionVisual;
import com.fs.starfarer.api.util.Misc;

import data.scripts.Jc_asm_Util;

import java.awt.Color;

import org.lwjgl.util.vector.Vector2f;

public class Jc_sf_kineticMissile_OnHitEffect implements OnHitEffectPlugin
{
	public static final float FLUX_RATE=1.6f;
	@Override
	public void onHit(DamagingProjectileAPI projectile, CombatEntityAPI target, Vector2f point, boolean shieldHit, ApplyDamageResultAPI damageResult, CombatEngineAPI engine)
	{
		if(projectile.getCustomData().containsKey("jc_sf_kineticMissileAct"))
		{
			//两个负能量爆炸视觉效果，第二个向第一个靠拢
			CombatEntityAPI prev=null;
			for(int i=0;i<2;i++)
			{
				NegativeExplosionVisual.NEParams params=createNEParams();
				// Only the first visual gets the hit glow. The second is placed 0.4 of its own
				// radius away from the hit point.
				params.withHitGlow=(prev==null);
				Vector2f loc=null;
				if(prev==null)
				{
					loc=point;
				}
				else
				{
					loc=Misc.getPointAtRadius(point, params.radius*0.4f);
				}
				CombatEntityAPI e=engine.addLayeredRenderingPlugin(new NegativeExplosionVisual(params));
				e.getLocation().set(loc);
				if(prev!=null)
				{
					float dist=Misc.getDistance(prev.getLocation(), loc);
					Vector2f vel=Misc.getUnitVectorAtDegreeAngle(Misc.getAngleInDegrees(loc, prev.getLocation()));
					// The speed makes the second visual close 70% of the gap during its 0.6-second
					// fade-in plus fade-out. For example, a radius of 25 gives a gap of 10 and a
					// speed of about 11.7 units per second.
					vel.scale(dist/(params.fadeIn+params.fadeOut)*0.7f);
					e.getVelocity().set(vel);
				}
				prev=e;
			}
			if(shieldHit)
			{
				Jc_asm_Util.spawnStandardAOE(projectile.getSource(),point, projectile.getDamageAmount(),
						0f,80f, 1f, DamageType.KINETIC, null);
			}
			else if(projectile.getSource()!=null)
			{
				// Non-shield hits lower the source ship's flux by 1.6 times the projectile damage,
				// so 200 damage removes 320 flux.
				Jc_asm_Util.decreaseFluxNormallyButNoSystem(projectile.getSource(), projectile.getDamageAmount()*FLUX_RATE);
			}
		}
	}
	
	public static NegativeExplosionVisual.NEParams createNEParams()
	{
		NegativeExplosionVisual.NEParams params = new NegativeExplosionVisual.NEParams();
		params.hitGlowSizeMult=0.3f;
		params.spawnHitGlowAt=0f;
		params.noiseMag=1f;
		params.fadeIn=0.1f;
		params.fadeOut=0.5f;
		params.noisePeriod=0.1f;
		params.underglow=new Color(50,50,50,150);
		
		params.withHitGlow=true;
		params.radius=25f;
		// The radius ends between 18.75 and just under 31.25.
		params.radius *= 0.75f + 0.5f * (float) Math.random();
        params.color = new Color(100,255,200,200);
		return params;
	}
}
