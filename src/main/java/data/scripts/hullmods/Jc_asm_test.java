/*
 * Developer-only hull mod that prints diagnostic data. In combat it periodically posts the ship's
 * flux capacity modifiers as combat messages. Its tooltip runs doTest, which scans every hull
 * spec, writes totals and averages as paragraphs and CSV-style log lines, and lists selected hull
 * ids. MapData groups float samples by integer key so doTest can log the count, mean and variance
 * of fleet points for each rounded recovery supply cost.
 */
package data.scripts.hullmods;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.MutableStat;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipAPI.HullSize;
import com.fs.starfarer.api.combat.ShipHullSpecAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.IntervalUtil;

import data.scripts.Jc_asm_Util;
import data.scripts.combat.Jc_SurfaceShieldLayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class Jc_asm_test extends BaseHullMod {
    @Override
    public void applyEffectsBeforeShipCreation(HullSize hullSize, MutableShipStatsAPI stats, String id) {
    }

    @Override
    public void applyEffectsAfterShipCreation(ShipAPI ship, String id) {
    }

    //debug
    @Override
    public void advanceInCombat(ShipAPI ship, float amount){

        // DEBUG_TIMER is static, so every ship carrying this mod in combat adds its frame time to
        // the same shared timer.
        DEBUG_TIMER.advance(amount);
        if (!DEBUG_TIMER.intervalElapsed()) return;

        ship.hasListenerOfClass(Jc_SurfaceShieldLayer.TestListener.class);

        // Each label is posted before its entries, so the log reads Flat and its modifiers, then
        // Percent, then Mult; a group with no modifiers shows just its label.
        Jc_asm_Util.addCombatMessage("Flat");
        info(ship.getMutableStats().getFluxCapacity().getFlatMods());
        Jc_asm_Util.addCombatMessage("Percent");
        info(ship.getMutableStats().getFluxCapacity().getPercentMods());
        Jc_asm_Util.addCombatMessage("Mult");
        info(ship.getMutableStats().getFluxCapacity().getMultMods());




    }
    protected void info(Map<String,MutableStat.StatMod> data){
        for(MutableStat.StatMod m:data.values()){
            Jc_asm_Util.addCombatMessage(m.getSource()+" - "+m.getValue());
        }
    }
    @Override
    public void advanceInCampaign(FleetMemberAPI member, float amount){
    }


    private static Logger LOG = Global.getLogger( Jc_asm_test.class );


    private static IntervalUtil DEBUG_TIMER = new IntervalUtil(3f,3f);

    private static final float PAD = 4f;


    private void doTest(TooltipMakerAPI tooltip){

        // Keys 1 to 75 are created up front so the log covers every deploy cost in that range even
        // when no hull has it; forceMaxKey false lets a larger cost extend the range.
        MapData shipData = new MapData(75,false);

        // 解读数据时，请注意，除了bp外其它hint的船也会录入，如果hint包含平民则录入到平民数据,分别录入总量，累计部署点，平均作战点
        float[] num = {0,0,0,0};
        float[] dc = {0,0,0,0};
        float[] fp = {0,0,0,0};
        float[] numCiv = {0,0,0,0};
        float[] dcCiv = {0,0,0,0};


        // Only hulls with at least one tag ending in "bp" are counted; civilian-hinted hulls go to
        // the civilian totals only and stay out of the per-cost log data.
        for(ShipHullSpecAPI hull:Global.getSettings().getAllShipHullSpecs()){
            boolean isNormal = false;
            for(String tag:hull.getTags()){
                if(tag.endsWith("bp")){
                    isNormal = true;
                    break;
                }
            }
            if(!isNormal)continue;
            // Shifts the hull size ordinal so the four sizes from ordinal 2 upward land in slots 0
            // to 3, printed in that order as a / b / c / d; lower ordinals are skipped.
            int n = hull.getHullSize().ordinal() - 2;
            if(n<0) continue;
            if(hull.getHints().contains(ShipHullSpecAPI.ShipTypeHints.CIVILIAN)){
                dcCiv[n] += hull.getSuppliesToRecover();
                numCiv[n] += 1f;
                continue;
            }
            dc[n] += hull.getSuppliesToRecover();
            fp[n] += hull.getFleetPoints();
            num[n] += 1f;


            // The key is the recovery supply cost rounded to an int, e.g. 12.4 becomes 12 and 12.5
            // becomes 13; costs that round to 0 or below are dropped by recordData.
            shipData.recordData(Math.round(hull.getSuppliesToRecover()),hull.getFleetPoints());
        }

        tooltip.addPara("可蓝图生产的战斗船数据，详见日志",PAD);
        tooltip.addPara("舰船总数 "+Math.round(num[0]) + " / "+ Math.round(num[1]) + " / "+ Math.round(num[2]) + " / "+ Math.round(num[3])+" .",PAD);
        tooltip.addPara("平均部署点 "+Math.round(dc[0]/num[0]) + " / "+ Math.round(dc[1]/num[1]) + " / "+ Math.round(dc[2]/num[2]) + " / "+ Math.round(dc[3]/num[3])+" .",PAD);
        tooltip.addPara("平均舰队点 "+Math.round(fp[0]/num[0]) + " / "+ Math.round(fp[1]/num[1]) + " / "+ Math.round(fp[2]/num[2]) + " / "+ Math.round(fp[3]/num[3])+" .",PAD);

        LOG.info("<ShipData-begin>");

        LOG.info("Deploy Cost,Total Ships,FP Average,FP Variance");

        // One CSV row per key from 1 to the current maxKey, including keys with no hulls, which
        // log as key,0,0,0.
        for(int i = 1;i<=shipData.getMaxKey();i++){
            int n = shipData.getLength(i);
            float av = shipData.getAverage(i);
            float va = shipData.getVariance(i);
            String info = i +","+n+","+Math.round(av)+","+Math.round(va);
            LOG.info(info);
        }

        LOG.info("<ShipData-end>");

        tooltip.addPara("可蓝图生产的民用船数据",PAD);
        tooltip.addPara("舰船总数 "+Math.round(numCiv[0]) + " / "+ Math.round(numCiv[1]) + " / "+ Math.round(numCiv[2]) + " / "+ Math.round(numCiv[3])+" .",PAD);
        tooltip.addPara("平均部署点 "+Math.round(dcCiv[0]/numCiv[0]) + " / "+ Math.round(dcCiv[1]/numCiv[1]) + " / "+ Math.round(dcCiv[2]/numCiv[2]) + " / "+ Math.round(dcCiv[3]/numCiv[3])+" .",PAD);


        tooltip.addPara(" ",PAD);

        int hit = 1;

        float hitChance = 0.1f;
        float chance = 1f;
        float ex = 0;
        // Sums hit times the chance that the first success lands on that attempt, with attempt k
        // succeeding at 0.1k: pass 1 adds 0.1, pass 2 adds 0.9 × 0.2 × 2 = 0.36, pass 3 adds 0.72
        // × 0.3 × 3 = 0.648, until 1 - hitChance drives chance to zero or below.
        while(chance > 0f){
            ex += chance* hitChance * hit;
            chance *= 1 - hitChance;
            hitChance += 0.1f;
            hit++;
        }

        tooltip.addPara("期望 "+ex +"",PAD);

        for(ShipHullSpecAPI spec : Global.getSettings().getAllShipHullSpecs()){
            // Lists hulls built with jc_sf_base but not jc_sf_baseO, and separately hulls built
            // with jc_sf_baseF; a hull meeting both tests is listed twice.
            if (spec.getBuiltInMods().contains("jc_sf_base") && !spec.getBuiltInMods().contains("jc_sf_baseO")){
                tooltip.addPara(spec.getHullId(),5f);
            }
            if(spec.getBuiltInMods().contains("jc_sf_baseF")){
                tooltip.addPara(spec.getHullId(),5f);
            }
        }


    }


    /**
     * Buckets float samples by positive integer key, keeping keys 1 to maxKey present so callers
     * can walk them in order.
     */
    public static class MapData{
        public Map<Integer,MapDataList> data = new HashMap<Integer, MapDataList>();

        public int maxKey = 1;

        public boolean forceMaxKey = false;
        public MapData(int maxKey,boolean forceMaxKey){
            this.maxKey = maxKey;
            this.forceMaxKey = forceMaxKey;
            for (int i =1;i<=maxKey; i++){
                data.put(i,new MapDataList());
            }
        }

        public void recordData(int key,float value){
            if(key<=0) return;
            if(forceMaxKey && key > maxKey)return;
            if(data.get(key) == null){
                data.put(key,new MapDataList());
                if(key > maxKey){
                    // Fills the gap below a new top key, e.g. with maxKey 75 a first sample at key
                    // 80 creates empty keys 76 to 79 and raises maxKey to 80.
                    for (int i = maxKey+1; i< key;i++){
                        if(data.get(i) == null){
                            data.put(i,new MapDataList());
                        }
                    }
                    maxKey = key;
                }

            }
            getData(key).addToList(value);
        }

        public int getMaxKey(){
            return maxKey;
        }

        public int getLength(int key){
            return getData(key).getLength();
        }

        public float getAverage(int key){
            return getData(key).getAverage();
        }

        public float getVariance(int key){
            return getData(key).getVariance();
        }

        public List<Float> getDataList(int key){
            return getData(key).getData();
        }

        public MapDataList getData(int key){
            // A missing key yields a new, unstored empty list, so lookups never return null and
            // report length, average and variance of 0.
            if(data.get(key) == null){
                return new MapDataList();
            }
            return data.get(key);
        }


        public static class MapDataList{
            public List<Float> list = new ArrayList<Float>();

            public void addToList(float value){
                list.add(value);
            }

            public int getLength(){
                return list.size();
            }

            public float getAverage(){
                if(getLength() == 0) return 0;
                float result = 0;
                for (Float v : list){
                    result +=v;
                }
                return result/getLength();
            }

            public float getVariance(){
                //获取方差
                if(getLength() == 0) return 0;
                float result = 0;
                float av = getAverage();
                for (Float v : list){
                    result += (v - av) * (v - av);
                }
                // Divides by the count, not count minus one: samples 2 and 4 have mean 3 and
                // variance (1 + 1) / 2 = 1.
                return result/getLength();
            }

            public List<Float> getData(){
                return list;
            }
        }
    }

    @Override
    public void addPostDescriptionSection(TooltipMakerAPI tooltip, HullSize hullSize, ShipAPI ship, float width, boolean isForModSpec) {
        // Runs the scan only for the ship tooltip, not the mod spec view; catching Throwable turns
        // any failure inside doTest into the single error line.
        if(!isForModSpec){
            try{
                doTest(tooltip);
                tooltip.addPara(" ",PAD);
                tooltip.addPara("测试完成，查看日志获取更多信息.",PAD);

            }
            catch (Throwable e){
                tooltip.addPara("测试出错.",PAD);
            }
        }

    }


    @Override
    public boolean isApplicableToShip(ShipAPI ship) {
        return Jc_asm_Util.AsmConfig.devMode;
    }
}
