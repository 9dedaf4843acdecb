/*
 * Reshapes a narrow omni shield each combat frame so its center and arc change as the shield turns
 * relative to the ship. A static map keyed by standard hull id holds one ShieldData per hull; it
 * is seeded for two hulls and filled by autoGenData the first time an unknown hull is seen.
 * ShieldData turns the relative facing into a level from 0 to 1, which scales both a center shift
 * and an arc widening.
 */
package data.scripts.hullmods;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.ShieldAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipHullSpecAPI;
import com.fs.starfarer.api.graphics.SpriteAPI;
import com.fs.starfarer.api.util.Misc;

import data.scripts.Jc_asm_Util;

import java.util.HashMap;
import java.util.Map;

public class Jc_shieldE extends BaseHullMod {
    public static class ShieldData {
        public float maxPmin = 1f;
        public float a = 1f;
        public float b = 1f;
        public float maxOffset = 1f;
        /**
         * An arc at or above this value, in degrees, leaves the shield at its spec center and spec
         * arc.
         */
        public float arcThre = 120f;
        public boolean normal = true; //A>=B

        public ShieldData(float a, float b) {
            this.a = a;
            this.b = b;
            // Half the gap between the two axes: a=143, b=309 gives 83, and maxPmin becomes
            // 309/143, about 2.16. Both axes must be nonzero for the ratio to stay finite.
            maxOffset = ((a>b?a:b)-(a>b?b:a))*.5f;
            normal = a>=b;
            maxPmin = (a>b?a:b)/(a>b?b:a);
        }

        public ShieldData(float a, float b, float f) {
            this.a = a;
            this.b = b;
            maxOffset = f;
            normal = a>=b;
            maxPmin = (a>b?a:b)/(a>b?b:a);
        }

        public ShieldData(float a, float b, float f, float ff) {
            this.a = a;
            this.b = b;
            maxOffset = f;
            normal = a>=b;
            maxPmin = (a>b?a:b)/(a>b?b:a);
            arcThre = ff;
        }

        /**
         * The level is the angular distance from the nearest of 0 and 180 degrees, divided by 90,
         * inverted when normal, then passed through cosine. With normal false, 0 degrees gives 1,
         * 45 gives about 0.71 and 90 gives 0.
         */
        public float computeArcLevel(float angle) {
            angle = Misc.normalizeAngle(angle);
            float level = 0f;
            if (angle<=90f) {
                level = angle/90f;
            } else if (angle<=180f) {
                level = (180f-angle)/90f;
            } else if (angle<=270f) {
                level = (angle-180f)/90f;
            } else {
                level = (360f-angle)/90f;
            }
            if (normal) level = 1f-level;
            return (float)Math.cos(level*Math.PI/2);
        }
    }
    private static Map<String, ShieldData> DataList = new HashMap<>();
    static  {
        DataList.put("jc_sf_bloodmoon", new ShieldData(143f, 309f, 60f));
        DataList.put("jc_sf_fullmoon", new ShieldData(143f, 309f, 60f));
    }
    public void advanceInCombat(ShipAPI ship, float amount) {
        if (ship.isHulk() || !ship.isAlive() || ship.getShield() == null) return;
        ShipHullSpecAPI spec = ship.getHullSpec();
        if (spec.getShieldSpec() == null) return;
        String id = Jc_asm_Util.getStandardHullId(ship, true);
        ShieldData data = DataList.get(id);
        if (data == null) {
            data = autoGenData(id, spec, ship);
        }

        ShieldAPI shield = ship.getShield();
        float arc = ship.getMutableStats().getShieldArcBonus().computeEffective(spec.getShieldSpec().getArc());
        float x = spec.getShieldSpec().getCenterX();
        float y = spec.getShieldSpec().getCenterY();

        // Starting from the spec center on every frame keeps offsets from accumulating; front
        // shields and wide arcs take this plain path.
        if (arc>=data.arcThre||ship.getShield().getType()==ShieldAPI.ShieldType.FRONT) {
            shield.setCenter(x, y);
            shield.setArc(arc);
        } else {

            float facing = shield.getFacing()-ship.getFacing();
            float l = data.computeArcLevel(facing);
            float s = l*data.maxOffset;
            if (data.normal) {
                if (Misc.isInArc(90f, 180f, facing)) {
                    y -= s;
                } else {
                    y += s;
                }
            } else {
                if (Misc.isInArc(0f, 180f, facing)) {
                    x -= s;
                } else {
                    x += s;
                }
            }
            shield.setCenter(x, y);
            // The arc grows linearly with l toward arc times maxPmin. For the bloodmoon data, an
            // arc of 90 facing straight ahead gives l=1, shifts x by 60 and yields an arc near
            // 194.
            shield.setArc((arc*data.maxPmin-arc)*l+arc);
        }
    }

    private static ShieldData autoGenData(String id, ShipHullSpecAPI spec, ShipAPI ship) {
        String name = spec.getSpriteName();
        SpriteAPI sp = Global.getSettings().getSprite(name);
        float d = .4f; //scale from sprite size to shield size
        float h = sp.getHeight();
        float w = sp.getWidth();
        // Collision diameter minus sprite diagonal, floored at 15 times the hull size ordinal
        // minus 10; an ordinal of 3 gives a floor of 35.
        float dr = ship.getCollisionRadius()*2f-(float)Math.sqrt(h*h+w*w);
        dr = Math.max((float)spec.getHullSize().ordinal()*15f-10f, dr);
        ShieldData ret = new ShieldData(h*d+dr, w*d+dr);
        // Cached under the hull id, so later frames and other ships of that hull skip the sprite
        // lookup.
        DataList.put(id, ret);

        return ret;
    }
}
