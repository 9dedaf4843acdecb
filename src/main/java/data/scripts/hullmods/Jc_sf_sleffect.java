/*
 * Draws four decorative sprites around a ship, each sliding between two fixed ship-relative
 * positions as the ship's phase cloak effect level moves from 0 to 1. On the first combat frame
 * the hull mod builds one Effect, hands it to Jc_asm_Util.addStandardCombatLayer and stores it in
 * the ship's custom data, so later frames find it and add nothing. Each advance recomputes the
 * sprite positions, angle and alpha, and render draws from those cached values. All instances
 * share the static start/end pairs, which the static block fills once.
 */
package data.scripts.hullmods;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.CombatEngineLayers;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ViewportAPI;
import com.fs.starfarer.api.graphics.SpriteAPI;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.api.util.Pair;

import data.scripts.Jc_asm_Util;

import org.lwjgl.util.vector.Vector2f;

public class Jc_sf_sleffect extends BaseHullMod {
    @Override
    public void advanceInCombat(ShipAPI ship, float amount) {
        String KEY= Jc_sf_sleffect.class.getSimpleName();
        // Without this guard a new layer would be added on every combat frame; the stored Effect
        // stays for the rest of the battle.
        if (!ship.getCustomData().containsKey(KEY)){
            Effect e=new Effect(ship);
            Jc_asm_Util.addStandardCombatLayer(e);
            ship.setCustomData(KEY,e);
        } 
    }
    
    public static class Effect implements Jc_asm_Util.LayerDataAPI{
        /**
         * In each pair, one is the position at phase level 0 and two is the position at level 1,
         * kept as polar coordinates relative to the ship.
         */
        protected static Pair<Jc_asm_Util.PolarCoordinate,Jc_asm_Util.PolarCoordinate> TFL=new Pair<>();
        protected static Pair<Jc_asm_Util.PolarCoordinate,Jc_asm_Util.PolarCoordinate> TFR=new Pair<>();
        protected static Pair<Jc_asm_Util.PolarCoordinate,Jc_asm_Util.PolarCoordinate> TBL=new Pair<>();
        protected static Pair<Jc_asm_Util.PolarCoordinate,Jc_asm_Util.PolarCoordinate> TBR=new Pair<>();
        
        protected ShipAPI ship;
        /**
         * Each Effect fetches its own four sprites; render sets alpha and angle right before every
         * draw.
         */
        protected SpriteAPI FL=Global.getSettings().getSprite("jc_asm","jc_sfsldec_fl");
        protected SpriteAPI FR=Global.getSettings().getSprite("jc_asm","jc_sfsldec_fr");
        protected SpriteAPI BL=Global.getSettings().getSprite("jc_asm","jc_sfsldec_bl");
        protected SpriteAPI BR=Global.getSettings().getSprite("jc_asm","jc_sfsldec_br");
        /**
         * progress is the phase cloak effect level, alpha the ship's combined extra alpha, angle
         * the sprite rotation.
         */
        protected float progress;
        protected float alpha;
        protected float angle;
        
        /**
         * World positions cached by advance for render to use.
         */
        protected Vector2f VFL;
        protected Vector2f VFR;
        protected Vector2f VBL;
        protected Vector2f VBR;
        
        
        public Effect(ShipAPI ship) {
            this.ship=ship;
            // Filling the positions here means render has no null vectors to read, even before the
            // first advance call.
            advance(0f);
        }
        
        @Override
        public void advance(float amount) {
            progress=getEffectLevel();
            alpha=getAlpha();
            // Facing minus 90 degrees: a ship facing 90 gives angle 0, so the sprites are drawn
            // unrotated.
            angle=ship.getFacing()-90f;
            // Both ends are turned into world positions every frame, so the sprites follow the
            // ship's movement and turning; at progress 0.5 a sprite sits halfway between them.
            VFL=Misc.interpolateVector(Jc_asm_Util.getAbsoluteCoordinate(ship, TFL.one), Jc_asm_Util.getAbsoluteCoordinate(ship, TFL.two), progress);
            VFR=Misc.interpolateVector(Jc_asm_Util.getAbsoluteCoordinate(ship, TFR.one), Jc_asm_Util.getAbsoluteCoordinate(ship, TFR.two), progress);
            VBL=Misc.interpolateVector(Jc_asm_Util.getAbsoluteCoordinate(ship, TBL.one), Jc_asm_Util.getAbsoluteCoordinate(ship, TBL.two), progress);
            VBR=Misc.interpolateVector(Jc_asm_Util.getAbsoluteCoordinate(ship, TBR.one), Jc_asm_Util.getAbsoluteCoordinate(ship, TBR.two), progress);
        }

        @Override
        public void render(ViewportAPI viewport) {
            // Skips drawing when the ship is outside the view, with a margin of twice the
            // collision radius, because the sprites sit out from the hull.
            if (Jc_asm_Util.outOfView(ship.getLocation(), viewport, ship.getCollisionRadius()*2f))return;
            
            FL.setAlphaMult(alpha);
            FL.setAngle(angle);
            FL.renderAtCenter(VFL.getX(), VFL.getY());
            
            FR.setAlphaMult(alpha);
            FR.setAngle(angle);
            FR.renderAtCenter(VFR.getX(), VFR.getY());
            
            BL.setAlphaMult(alpha);
            BL.setAngle(angle);
            BL.renderAtCenter(VBL.getX(), VBL.getY());
            
            BR.setAlphaMult(alpha);
            BR.setAngle(angle);
            BR.renderAtCenter(VBR.getX(), VBR.getY());
            
        }

        @Override
        public boolean isExpired() {
            // Once the ship is a hulk or no longer alive, the layer reports itself finished.
            return ship.isHulk()|| !ship.isAlive();
        }

        @Override
        public CombatEngineLayers getLayer() {
            // Draws beneath ships, so the hull covers any overlap.
            return CombatEngineLayers.UNDER_SHIPS_LAYER;
        }
        
        private float getEffectLevel(){
            // With no phase cloak the level stays 0, and the sprites remain at their start
            // positions.
            if (ship.getPhaseCloak()!=null)return ship.getPhaseCloak().getEffectLevel();
            return 0f;
        }
        
        private float getAlpha(){
            // The two extra alpha multipliers are multiplied, so the sprites fade with the ship;
            // for example 0.5 × 0.8 gives 0.4.
            return ship.getExtraAlphaMult()*ship.getExtraAlphaMult2();
        } 
        
        /**
         * Turns a ship-local offset into a polar coordinate measured from the origin at angle 0.
         */
        private static Jc_asm_Util.PolarCoordinate compute(float x,float y){
            return Jc_asm_Util.getRelativeCoordinate(new Vector2f(0f, 0f),0f, new Vector2f(x, y));
        }
        
        static {
            // The left and right pairs mirror each other in y; for example front-left moves from
            // (118, 82) to (128, 130), and front-right from (118, -82) to (128, -130).
            TFL.one=compute(118f,82f);
            TFL.two=compute(128f,130f);
            TFR.one=compute(118f,-82f);
            TFR.two=compute(128f,-130f);
            
            TBL.one=compute(64f,111f);
            TBL.two=compute(-11f,165f); 
            TBR.one=compute(64f,-111f);
            TBR.two=compute(-11f,-165f); 
        }
    }
}
