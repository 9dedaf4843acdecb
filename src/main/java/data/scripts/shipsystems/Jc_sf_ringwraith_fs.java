/*
 * Ship system that phases the ship while it is charging, on or winding down. It adds a sprite
 * animation layer once at the start of charge-up and once at the start of wind-down. At full
 * effect level it deals a million damage to, or removes, whatever Jc_asm_Util.findAllTargets
 * returns around the ship. The effectDone flag ties the animation to those two moments and is
 * reset at full effect and in unapply. apply cuts stored charges to two, getUsesOverride derives
 * the use count from two minus the flat uses bonus, and getInfoText warns when the cursor lies
 * beyond range while the system is ready.
 */
package data.scripts.shipsystems;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.CombatEngineLayers;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipSystemAPI;
import com.fs.starfarer.api.combat.ViewportAPI;
import com.fs.starfarer.api.graphics.SpriteAPI;
import com.fs.starfarer.api.impl.combat.BaseShipSystemScript;
import com.fs.starfarer.api.util.Misc;

import data.scripts.Jc_asm_Util;

import java.awt.Color;

import org.lwjgl.util.vector.Vector2f;

public class Jc_sf_ringwraith_fs extends BaseShipSystemScript {

    /**
     * Set once a layer has been added in the current charge-up or wind-down, so apply adds one
     * layer per transition instead of one per frame.
     */
    protected boolean effectDone = false;
    
    @Override
    public void apply(MutableShipStatsAPI stats, String id, State state, float effectLevel) {
        ShipAPI ship = null;
        if (stats.getEntity() instanceof ShipAPI) {
            ship = (ShipAPI) stats.getEntity();
            // Stored charges above two are cut back on every call, capping the ammo whatever bonus
            // raises it.
            if (ship.getSystem() != null && ship.getSystem().getAmmo() > 2) {
                ship.getSystem().setAmmo(2);
            }
        } else {
            return;
        }
        
        if (state == State.IN || state == State.ACTIVE || state == State.OUT) {
            //phase effect
            ship.setPhased(true);
            // The IN and OUT branches pass the same arguments except the two numbers after 25,
            // which are swapped between them.
            if (!effectDone) {
                if (state == State.IN) {
                    Jc_asm_Util.addStandardCombatLayer(new Jc_asm_Util.BaseLayerData(
                        TPEffect.KEY0, "jc_sf_tp_", true, 25, 1f, 0f, CombatEngineLayers.ABOVE_SHIPS_LAYER,
                        ship.getLocation(),
                        600f, 600f, 1f,
                        ship.getFacing() - 90f, null, true
                    ));
                    
                    effectDone = true;
                } else if (state == State.OUT) {
                    Jc_asm_Util.addStandardCombatLayer(new Jc_asm_Util.BaseLayerData(
                        TPEffect.KEY0, "jc_sf_tp_", true, 25, 0f, 1f, CombatEngineLayers.ABOVE_SHIPS_LAYER,
                        ship.getLocation(),
                        600f, 600f, 1f,
                        ship.getFacing() - 90f, null, true
                    ));
                    
                    effectDone = true;
                }
            }
            
            // Full effect level clears effectDone so the first OUT frame can add its layer. It
            // also runs clearEntities on every frame the level stays at 1, not just once.
            if (effectLevel == 1f) {
                effectDone = false;
                clearEntities(ship);
            }
        } else {
            unapply(stats, id);
        }
    }
    
    @Override
    public void unapply(MutableShipStatsAPI stats, String id) {
        ShipAPI ship = null;
        if (stats.getEntity() instanceof ShipAPI) {
            ship = (ShipAPI) stats.getEntity();
        } else {
            return;
        }
        
        // Every idle or cooldown call switches phasing off and resets the flag, so the next
        // activation starts with a fresh animation.
        ship.setPhased(false);
        effectDone = false;
    }
    
    @Override
    public int getUsesOverride(ShipAPI ship) {
        // Uses are 2 minus the rounded flat system-uses bonus, so a bonus of 0 leaves 2 uses and a
        // bonus of 1 leaves 1.
        float mod = ship.getMutableStats().getSystemUsesBonus().getFlatBonus();
        return 2 - Math.round(mod);
    }
    
    private void clearEntities(ShipAPI ship) {
        // Reach is measured from the ship's edge: the collision radius plus 500 after the system
        // range bonus. With no modifiers, a ship of radius 100 reaches 600 units.
        float range = ship.getCollisionRadius() + ship.getMutableStats().getSystemRangeBonus().computeEffective(500f);
        for (CombatEntityAPI e : Jc_asm_Util.findAllTargets(ship.getLocation(), range, Jc_asm_Util.getEnemy(ship), false, true, false, null)) {
            // Entities with hitpoints between 0 and 100000 take a million energy damage with
            // shields bypassed, far above their maximum. Entities with zero or larger hitpoints
            // are removed from the engine instead.
            if (e.getMaxHitpoints() > 0f && e.getMaxHitpoints() < 100000f) {
                Global.getCombatEngine().applyDamage(e, e.getLocation(), 1000000f, DamageType.ENERGY, 0f, true, false, null, false);
            } else {
                Global.getCombatEngine().removeEntity(e);
            }
        }
    }
    
    @Override
    public String getInfoText(ShipSystemAPI system, ShipAPI ship) {
        // The check runs only while the system is idle with charges left and the ship has a mouse
        // target. The limit is the spec range under the ship's stats plus its collision radius.
        if (system.getSpecAPI() != null && ship.getMouseTarget() != null && !system.isOutOfAmmo() && system.getState() == ShipSystemAPI.SystemState.IDLE) {
            float r = system.getSpecAPI().getRange(ship.getMutableStats()) + ship.getCollisionRadius();
            float d = Misc.getDistance(ship.getLocation(), ship.getMouseTarget());
            
            if (d > r) {
                return "超出范围";
            }
        }
        
        return null;
    }
    
    
    /**
     * Layer effect for a sprite that widens from 400 to 4000 over TIME seconds when charging up,
     * or narrows from 4000 to 400 otherwise. KEY0 and KEY1 name its sprite category and id.
     */
    public static class TPEffect implements Jc_asm_Util.LayerDataAPI {
        public static final String KEY0 = "jc_asm";
        public static final String KEY1 = "jc_sf_ringwraith_outline";
        
        public static final float LENGTH_MULT = 1.075f;
        public static final float WIDTH_MIN = 400f;
        public static final float WIDTH_MAX = 4000f;
        
        public static final float ALPHA_MIN = 0f;
        public static final float ALPHA_MAX = 1f;
        
        public static final float TIME = 1f;
        
        protected Vector2f location;
        protected float angle;
        protected float width;
        protected float speed;
        
        public TPEffect(ShipAPI ship, boolean chargeUp) {
            location = ship.getLocation();
            angle = ship.getFacing() - 90f;
            if (chargeUp) {
                width = WIDTH_MIN;
                // Speed is the change in width per second: (4000 − 400) / 1 = 3600 when growing,
                // and −3600 when shrinking.
                speed = (WIDTH_MAX - WIDTH_MIN) / TIME;
            } else {
                width = WIDTH_MAX;
                speed = (WIDTH_MIN - WIDTH_MAX) / TIME;
            }
        }
        
        @Override
        public void advance(float amount) {
            width += speed * amount;
        }
        
        @Override
        public void render(ViewportAPI viewport) {
            // The margin is the diagonal of the width by width×1.075 sprite, about 1.47 × width,
            // and it decides whether the sprite is out of view.
            float range = (float) Math.sqrt(width*width + width*width*LENGTH_MULT*LENGTH_MULT);
            if (Jc_asm_Util.outOfView(location, viewport, range)) {
                return;
            }
            
            SpriteAPI sp = Global.getSettings().getSprite(KEY0, KEY1);
            sp.setAngle(angle);
            sp.setSize(width, width*LENGTH_MULT);
            // Alpha falls linearly with width: 1 at 400, 0.5 at 2200 and 0 at 4000. The growing
            // sprite therefore fades out and the shrinking one fades in.
            float alphaLevel = 1f - (width - WIDTH_MIN) / (WIDTH_MAX - WIDTH_MIN);
            sp.setColor(new Color(220, 220, 220, 255));
            sp.setAlphaMult(ALPHA_MAX*alphaLevel + ALPHA_MIN);
            sp.setAdditiveBlend();
            sp.renderAtCenter(location.getX(), location.getY());
        }

        @Override
        public boolean isExpired() {
            // The starting width sits exactly on one bound, which still counts as live. The effect
            // expires once the width crosses the other bound, after about TIME seconds.
            return (width < WIDTH_MIN || width > WIDTH_MAX);
        }
        
        @Override
        public CombatEngineLayers getLayer() {
            return CombatEngineLayers.ABOVE_SHIPS_LAYER;
        }
    }
}
