/*
 * Keeps short-lived hit markers for a ship-surface effect layer. Hits arrive through addHit, and
 * advance ages them each frame and drops the finished ones. getMixedStrength samples the strongest
 * live hit at a point. render draws only in devMode, where it sets up the layer's center, facing
 * and sprite texture. ConeHitData gives each hit a strength that falls off linearly with distance
 * and with time. TestListener wires this to a ship by adding a cone at every damage point and
 * handing the layer to Jc_asm_Util.addStandardCombatLayer on each advance.
 */
package data.scripts.combat;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.CombatEngineLayers;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamageAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ViewportAPI;
import com.fs.starfarer.api.combat.listeners.AdvanceableListener;
import com.fs.starfarer.api.combat.listeners.DamageTakenModifier;
import com.fs.starfarer.api.graphics.SpriteAPI;
import com.fs.starfarer.api.util.Misc;

import data.scripts.Jc_asm_Util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;

public class Jc_SurfaceShieldLayer implements Jc_asm_Util.LayerDataAPI {
    public boolean isExpired = false;
    /**
     * World position and rotation in degrees, applied as the render transform.
     */
    public Vector2f center = new Vector2f();
    public float facing = 0f;
    public String sprite;
    public List<HitDataAPI> hits = new ArrayList<>();

    public Jc_SurfaceShieldLayer(String sprite) {
        this.sprite = sprite;
    }

    protected void advanceImpl(float amount) {
    }

    @Override
    public void advance(float amount) {
        // Removing through the iterator lets finished hits be dropped during the loop. A hit that
        // finishes during this advance stays in the list until the next frame.
        Iterator<HitDataAPI> iter = hits.iterator();
        while (iter.hasNext()) {
            HitDataAPI hd = iter.next();
            if (hd.isDone()) {
                iter.remove();
            } else {
                hd.advance(amount);
            }
        }

        advanceImpl(amount);
    }

    @Override
    public void render(ViewportAPI viewport) {
        // Drawing happens only when the config's devMode flag is set.
        if (!Jc_asm_Util.AsmConfig.devMode) {
            return;
        }

        SpriteAPI sp = Global.getSettings().getSprite(sprite);
        GL11.glPushMatrix();
        GL11.glTranslatef(center.getX(), center.getY(), 0f);
        GL11.glRotatef(facing, 0f, 0f, 1f);
        sp.bindTexture();
        GL11.glEnable(GL11.GL_TEXTURE_2D);
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);

        //TODO: Render
        GL11.glPopMatrix();
    }

    /**
     * The result is the maximum, not the sum. Overlapping hits of 0.6 and 0.4 give 0.6, and with
     * no live hits the result is 0.
     */
    public float getMixedStrength(Vector2f location) {
        float s = 0f;
        for (HitDataAPI hit : hits) {
            if (hit.isDone()) {
                continue;
            }

            float hs = hit.getStrength(location);
            if (hs > s) {
                s = hs;
            }
        }
        return s;
    }

    @Override
    public boolean isExpired() {
        return isExpired;
    }

    @Override
    public CombatEngineLayers getLayer() {
        return CombatEngineLayers.ABOVE_SHIPS_LAYER;
    }

    public void addHit(HitDataAPI hit) {
        hits.add(hit);
    }

    public interface HitDataAPI {
        void advance(float amount);

        boolean isDone();

        float getStrength(Vector2f loc);
    }

    /**
     * Each hit is a cone that peaks at currentStrength on its center and drops by
     * strengthPerRadius per unit of distance, while the whole cone sinks at strengthDecrease per
     * second. With TestListener's values (1, 120, 3), a point 60 away starts at 0.5. After 1.5 s
     * the peak is 0.5, the reach is 60, and that point reads 0.
     */
    public static class ConeHitData implements HitDataAPI {
        public Vector2f center;
        public float initStrength;
        public float initRadius;
        public float initTime;

        public float strengthPerRadius;
        public float strengthDecrease;

        public float currentStrength;

        public ConeHitData(Vector2f location, float strength, float radius, float time) {
            // The given vector is stored as the center, not copied.
            center = location;
            initStrength = strength;
            initRadius = radius;
            currentStrength = strength;
            initTime = time;

            // Float division means a radius or time of 0 gives Infinity, or NaN when strength is
            // also 0.
            strengthPerRadius = strength / radius;
            strengthDecrease = strength / time;
        }

        @Override
        public void advance(float amount) {
            // Decay is linear, and currentStrength may drop below zero.
            currentStrength -= strengthDecrease * amount;
        }

        @Override
        public boolean isDone() {
            // A hit is done when currentStrength reaches 0, which happens initTime seconds after
            // it is created.
            if (getRadius() <= 0f) {
                return true;
            }
            return false;
        }

        @Override
        public float getStrength(Vector2f location) {
            float r = Misc.getDistance(center, location);
            float s = currentStrength - r * strengthPerRadius;
            if (s < 0f) {
                s = 0f;
            }

            return s;
        }

        /**
         * The reach equals initRadius at creation and shrinks in step with currentStrength.
         */
        public float getRadius() {
            if (currentStrength <= 0f) {
                return 0f;
            }

            return currentStrength / strengthPerRadius;
        }
    }

    public static class TestListener implements DamageTakenModifier, AdvanceableListener {
        protected ShipAPI ship;
        protected Jc_SurfaceShieldLayer layer;

        public TestListener(ShipAPI ship) {
            this.ship = ship;
            layer = new Jc_SurfaceShieldLayer("graphics/TAR/ships/TAR_meatship.png");
        }

        @Override
        public void advance(float amount) {
            Jc_asm_Util.addStandardCombatLayer(layer);
        }

        @Override
        public String modifyDamageTaken(Object param, CombatEntityAPI target, DamageAPI damage, Vector2f point,
                                        boolean shieldHit) {
            // Every hit on the ship, shield or hull, adds a cone at the impact point. The damage
            // itself is left unchanged.
            layer.addHit(new ConeHitData(point, 1f, 120f, 3f));

            return null;
        }
    }
}
