/*
 * Static helpers that mission code calls while running interaction dialogs. Enum keys stand for
 * mission places, people and turning points, and each has a fixed string id. Places are looked up
 * as sector entities by that id. People are read from the important-people registry, and are
 * created and registered there on first use. Turning points are stored as true/false flags in
 * sector memory through Jc_asm_Util. OptionData packs three ints into an option string and reads
 * them back, and pickCurrentTalk uses such strings or greeting tags to choose which mission's
 * TalkData runs the conversation. The cargo, credit and story-point helpers either add an option
 * that is disabled when the player cannot pay, or apply the gain or loss and print the standard
 * text line.
 */
package data.scripts.campaign.intel;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.AICoreAdminPlugin;
import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.CargoAPI.CargoItemType;
import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.PersonImportance;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.SpecialItemData;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.characters.FullName;
import com.fs.starfarer.api.characters.ImportantPeopleAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.impl.campaign.ids.Commodities;
import com.fs.starfarer.api.impl.campaign.ids.Factions;
import com.fs.starfarer.api.impl.campaign.ids.Ranks;
import com.fs.starfarer.api.impl.campaign.ids.Voices;
import com.fs.starfarer.api.impl.campaign.rulecmd.AddRemoveCommodity;
import com.fs.starfarer.api.impl.campaign.rulecmd.BaseCommandPlugin;
import com.fs.starfarer.api.impl.campaign.rulecmd.FireAll;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.api.util.MutableValue;

import data.scripts.Jc_asm_Util;

import java.util.Map;

//任务用的一些常用功能，免得老写一堆乱七八糟的东西。
public class Jc_asm_missionUtil {
    
    //任务里，玩家和特定的地点与人，还有舰队有特殊关系。
    //
    //一些总体性“任务”的特殊地点，人物，舰队，请在此声明。
    public enum ImportantLocation {
        /**
         * Each constant is mapped to an entity id in getImportantLocation; a constant with no case
         * there makes that method return null.
         */
        FRMS,
        SFS,
        SFMB,
        OB;
    }
    /**
     * The id built by getId is the key used in the important-people registry and the value
     * getCharacter matches greeting tags against, so renaming a constant changes both.
     */
    public enum Character {
        JC,
        OMEGA,
        AGENT,
        SFLEADER,
        SF2C,
        SF1C;
        
        public String getId(){
            // Example: OMEGA gives "jc_asm_mission_character_omega".
            return "jc_asm_mission_character_" + this.toString().toLowerCase();
        }
    }
    /**
     * The mark's reason is built from the mission uid, e.g. uid 7 gives "jc_asm_mission_7", so the
     * same uid has to be passed to clear the mark as was used to set it.
     */
    public static void setImportant(SectorEntityToken location,boolean important,int uid){
        if(important){
            Misc.makeImportant(location,"jc_asm_mission_" + uid);
        }else{
            Misc.makeUnimportant(location,"jc_asm_mission_" + uid);
        }
    }
    /**
     * Same reason scheme as the entity overload, applied to a person.
     */
    public static void setImportant(PersonAPI person,boolean important,int uid){
        if(important){
            Misc.makeImportant(person,"jc_asm_mission_" + uid);
        }else{
            Misc.makeUnimportant(person,"jc_asm_mission_" + uid);
        }
    }
    
    //任务的转折有时会直接影响到不同任务的对话等后续内容。
    //所以转折点就在这里整理，然后任务里直接调用这个函数检查。
    //
    //可以说这里就是任务里的一群flag。
    public static enum TurningPoint {
        /**
         * Example id: CHOOSE_OLD is stored under "missionTurningPoint_choose_old".
         */
        ASK_AGENT_A_RIDE,
        ASK_ABOUT_PROJECT_S,
        CHOOSE_OLD,
        CHOOSE_NEW;
        
        public String getId(){
            return "missionTurningPoint_" + this.toString().toLowerCase();
        }
    }
    /**
     * A null lookup result is turned into false here, because returning the Boolean directly would
     * unbox null and throw a NullPointerException.
     */
    public static boolean getTurningPoint(TurningPoint turningPoint){
        Boolean flag = Jc_asm_Util.getSectorMemory(turningPoint.getId(), Boolean.class);
        if(flag == null){
            return false;
        }
        return flag;
    }
    /**
     * Only ever writes true; nothing in this class clears a turning point once it is set.
     */
    public static void setTurningPoint(TurningPoint turningPoint){
        Jc_asm_Util.setSectorMemory(turningPoint.getId(), true);
    }
    
    /**
     * Trigger names meant for the trigger argument of fireAll.
     */
    public static class RulesTriggers{
        public static final String PopulateOptions = "PopulateOptions";
        public static final String PickGreeting = "PickGreeting";
        public static final String OpenInteractionDialog = "OpenInteractionDialog";
        public static final String BeginFleetEncounter = "BeginFleetEncounter";
    }
    /**
     * Implemented by missions that run a conversation: optionBegin gets the dialog, an option
     * index and the greeting tag, and optionSelected gets the chosen option as OptionData, which
     * getOptionObject can build from raw option data.
     */
    public static interface TalkData{
        void optionBegin(final InteractionDialogAPI dialog,int optionIndex,String pickGreetingTag,Map<String, MemoryAPI> memoryMap);
        void optionSelected(final InteractionDialogAPI dialog,OptionData option,Map<String, MemoryAPI> memoryMap);
    }
    
    //交流选项传递的数据，从一定格式字符串获得，或者格式化为一定格式的字符串。
    //先用3个int大概够用了吧。
    public static class OptionData{
        /**
         * Package-visible so pickCurrentTalk can read s1 directly and compare it with a mission
         * UID.
         */
        int s1,s2,s3;
        public OptionData(int s1,int s2,int s3){
            this.s1 = s1;
            this.s2 = s2;
            this.s3 = s3;
        }
        /**
         * A null argument is a wildcard. Example: is(3, null, 2) matches (3,5,2) and (3,0,2) but
         * not (4,5,2).
         */
        public boolean is(Integer s1,Integer s2,Integer s3){
            if(s1!=null && this.s1 != s1)return false;
            if(s2!=null && this.s2 != s2)return false;
            if(s3!=null && this.s3 != s3)return false;
            return true;
        }
        /**
         * s1 must match exactly, and the four bounds are inclusive, with null meaning no bound.
         * Example: is(1, 2, 4, null, null) matches (1,3,9) but not (1,5,0).
         */
        public boolean is(Integer s1,Integer s2min,Integer s2max,Integer s3min,Integer s3max){
            if(s1!=null && this.s1 != s1)return false;
            if(s2min!=null && this.s2 < s2min)return false;
            if(s2max!=null && this.s2 > s2max)return false;
            if(s3min!=null && this.s3 < s3min)return false;
            if(s3max!=null && this.s3 > s3max)return false;
            return true;
        }
        @Override
        public String toString() {
            // Example: (1,2,3) gives "jc_asm_missionoptiondata_e1e2e3". This format must stay in
            // step with createString and fromString.
            return "jc_asm_missionoptiondata_e" + s1 + "e" + s2 + "e" + s3;
        }
        @Override
        public int hashCode() {
            // Derived from the same string that the three ints decide, so equal objects always get
            // equal hashes, and OptionData works as a map key.
            return toString().hashCode();
        }
        @Override
        public boolean equals(Object obj) {
            if(this == obj){
                return true;
            }
            if(obj instanceof OptionData){
                OptionData objData = (OptionData)obj;
                if(this.s1 == objData.s1 && this.s2 == objData.s2 && this.s3 == objData.s3){
                    return true;
                }
            }
            return false;
        }
        /**
         * The prefix contains no 'e', so splitting "jc_asm_missionoptiondata_e1e2e3" on "e" gives
         * the prefix and then "1", "2", "3". Negative values such as "e-1" also parse. A
         * non-numeric part makes parseInt throw, and a null string throws at startsWith.
         */
        public static OptionData fromString(String string){
            if(string.startsWith("jc_asm_missionoptiondata")){
                String[] array = string.split("e");
                if(array.length>=4){
                    return new OptionData(Integer.parseInt(array[1]),Integer.parseInt(array[2]),Integer.parseInt(array[3]));
                }
            }
            // A string without the prefix, or with fewer than three numbers, falls back to
            // (0,0,0), which callers cannot tell apart from a real (0,0,0) option.
            return new OptionData(0,0,0);
        }
        public static String createString(int s1,int s2,int s3){
            // Gives the same text as new OptionData(s1,s2,s3).toString() without creating the
            // object.
            return "jc_asm_missionoptiondata_e" + s1 + "e" + s2 + "e" + s3;
        }
    }
    
    //把选项数据（OptionData或格式化字符串）统一转成OptionData，其他情况给全0。
    public static OptionData getOptionObject(Object data1){
        OptionData result = null;
        // An OptionData argument is returned as the same instance, not copied.
        if(data1 instanceof OptionData){
            result = (OptionData)data1;
        }else if(data1 instanceof String){
            result = OptionData.fromString((String)data1);
        }else{
            // null also ends here, because instanceof is false for null.
            result = new OptionData(0,0,0);
        }
        return result;
    }
    
    public static PersonAPI getPlayer(){
        return Global.getSector().getPlayerPerson();
    }
    
    /**
     * Only adds the option and does not take any cargo; removal has to be done when the option is
     * picked, e.g. with addCommodity(dialog, cost, false). Example: cost {metals:100, fuel:20}
     * while holding 50 metals adds a disabled option whose confirmation lists both amounts, in the
     * map's iteration order.
     */
    public static void addStandardCommodityOption(InteractionDialogAPI dialog,Object option,String text,Map<String,Float> cost,boolean confirm){
        CargoAPI cargoAPI = Global.getSector().getPlayerFleet().getCargo();
        boolean canAfford = true;
        boolean first = true;
        String need = "";
        for(Map.Entry<String,Float> commodityData : cost.entrySet()){
            String commodityId = commodityData.getKey();
            float commodityNumber = commodityData.getValue();
            // After the first shortfall the remaining entries are no longer checked, but they are
            // still added to the confirmation text.
            if(canAfford){
                if(cargoAPI.getCommodityQuantity(commodityId) < commodityNumber){
                    canAfford = false;
                }
            }
            if(!first){
                need = need + "，";
            }
            first = false;
            need = need + Misc.getWithDGS(commodityNumber)+ "单位"+ Global.getSettings().getCommoditySpec(commodityId).getName();
        }
        dialog.getOptionPanel().addOption(text, option);
        // The option is disabled instead of left out, so the player still sees it when they cannot
        // pay.
        dialog.getOptionPanel().setEnabled(option, canAfford);
        if(confirm){
            dialog.getOptionPanel().addOptionConfirmation(option, "交付" + need + "？","确认","取消");
        }
    }
    /**
     * The sign of add decides the direction: positive adds, and zero or negative removes -add.
     * data1 must be a commodity, weapon or wing id String for RESOURCES, WEAPONS and FIGHTER_CHIP,
     * and a SpecialItemData for SPECIAL; any other type throws ClassCastException, and other item
     * types do nothing.
     */
    public static void addAnyItem(InteractionDialogAPI dialog, CargoItemType type, Object data1,int add){
        CargoAPI cargoAPI = Global.getSector().getPlayerFleet().getCargo();
        switch(type){
            case RESOURCES:
                // Delegates so that commodities also get the player memory quantity update, which
                // the other item types here skip.
                addCommodity(dialog,(String)data1,add);
                break;
            case WEAPONS:
                if(add>0){
                    cargoAPI.addWeapons((String)data1, add);
                    AddRemoveCommodity.addWeaponGainText((String)data1,add,dialog.getTextPanel());
                }else{
                    cargoAPI.removeWeapons((String)data1, -add);
                    AddRemoveCommodity.addWeaponLossText((String)data1,-add,dialog.getTextPanel());
                }
                break;
            case FIGHTER_CHIP:
                if(add>0){
                    cargoAPI.addFighters((String)data1, add);
                    AddRemoveCommodity.addFighterGainText((String)data1,add,dialog.getTextPanel());
                }else{
                    cargoAPI.removeFighters((String)data1, -add);
                    AddRemoveCommodity.addFighterLossText((String)data1,-add,dialog.getTextPanel());
                }
                break;
            case SPECIAL:
                if(add>0){
                    cargoAPI.addSpecial((SpecialItemData)data1,add);
                    AddRemoveCommodity.addItemGainText((SpecialItemData)data1,add,dialog.getTextPanel());
                }else{
                    cargoAPI.removeItems(CargoItemType.SPECIAL,(SpecialItemData)data1,-add);
                    AddRemoveCommodity.addItemLossText((SpecialItemData)data1,-add,dialog.getTextPanel());
                }
                break;
            default:
                break;
        }
    }
    /**
     * Positive quantity adds; zero or negative removes -quantity. The player memory quantity for
     * the id is updated afterwards in both cases.
     */
    public static void addCommodity(InteractionDialogAPI dialog,String id,int quantity){
        CargoAPI cargoAPI = Global.getSector().getPlayerFleet().getCargo();
        if(quantity>0){
            cargoAPI.addCommodity(id,quantity);
            AddRemoveCommodity.addCommodityGainText(id,quantity,dialog.getTextPanel());
        }else{
            cargoAPI.removeCommodity(id,-quantity);
            AddRemoveCommodity.addCommodityLossText(id,-quantity,dialog.getTextPanel());
        }
        AddRemoveCommodity.updatePlayerMemoryQuantity(id);
    }
    /**
     * One give flag sets the direction for every entry. Float amounts move cargo exactly but are
     * printed rounded, e.g. 2.6 moves 2.6 and shows 3.
     */
    public static void addCommodity(InteractionDialogAPI dialog,Map<String,Float> commodities,boolean give){
        CargoAPI playerCargo = Global.getSector().getPlayerFleet().getCargo();
        for(Map.Entry<String,Float> commodity : commodities.entrySet()){
            String id = commodity.getKey();
            float quantity = commodity.getValue();
            if(give){
                playerCargo.addCommodity(id,quantity);
                AddRemoveCommodity.addCommodityGainText(id,Math.round(quantity),dialog.getTextPanel());
            }else{
                playerCargo.removeCommodity(id,quantity);
                AddRemoveCommodity.addCommodityLossText(id,Math.round(quantity),dialog.getTextPanel());
            }
            AddRemoveCommodity.updatePlayerMemoryQuantity(id);
        }
    }

    /**
     * Enabled only when the credits held, read at the moment the option is added, are at least
     * cost. Like the commodity option, it deducts nothing by itself.
     */
    public static void addStandardCreditOption(InteractionDialogAPI dialog,Object option,String text,float cost,boolean confirm){
        dialog.getOptionPanel().addOption(text, option);
        float currentCredits = Global.getSector().getPlayerFleet().getCargo().getCredits().get();
        dialog.getOptionPanel().setEnabled(option, currentCredits>=cost);
        if(confirm){
            dialog.getOptionPanel().addOptionConfirmation(option, "花费" + Misc.getDGSCredits(cost) + "星币？\n你目前有" + Misc.getDGSCredits(currentCredits) + "星币。", "确认","取消");
        }
    }
    /**
     * Positive adds; otherwise the amount is subtracted and the balance is floored at zero.
     * Example: with 300 credits, addCredits(dialog, -500) leaves 0, and the text line reports a
     * loss of 500.
     */
    public static void addCredits(InteractionDialogAPI dialog,float credits){
        MutableValue playerCredits = Global.getSector().getPlayerFleet().getCargo().getCredits();
        if(credits>0){
            playerCredits.add(credits);
            AddRemoveCommodity.addCreditsGainText(Math.round(credits),dialog.getTextPanel());
        }else{
            playerCredits.subtract(-credits);
            if(playerCredits.get()<0){
                playerCredits.set(0f);
            }
            AddRemoveCommodity.addCreditsLossText(Math.round(-credits),dialog.getTextPanel());
        }
        // "credits" is the id whose player memory quantity is updated, as for a commodity.
        AddRemoveCommodity.updatePlayerMemoryQuantity("credits");
    }

    /**
     * Unlike the other option helpers, the confirmation is always added. makeStoryOption attaches
     * the point cost, the XP bonus fraction and the spend sound. Example: xpFraction 0.5 shows as
     * "50%".
     */
    public static void addStandardStoryPointOption(InteractionDialogAPI dialog,Object option,String text,int cost,float xpFraction){
        dialog.getOptionPanel().addOption(text, option,Misc.getStoryOptionColor(),null);
        dialog.makeStoryOption(option, cost, xpFraction, "ui_char_spent_story_point");
        int currentPoints = Global.getSector().getPlayerStats().getStoryPoints();
        dialog.getOptionPanel().setEnabled(option, currentPoints>=cost);
        dialog.getOptionPanel().addOptionConfirmation(option, "花费" + cost + "个故事点，且每点给予" + Math.round(xpFraction*100) + "%额外经验？\n你目前有" + currentPoints + "个故事点。", "确认","取消");
    }
    /**
     * Positive points are granted; otherwise -points are spent, and the overload that takes an XP
     * fraction is used only when xpFraction is above zero.
     */
    public static void addStoryPoint(InteractionDialogAPI dialog,int points,float xpFraction){
        if(points>0){
            Global.getSector().getPlayerStats().addStoryPoints(points,dialog.getTextPanel(),false);
        }else if(xpFraction>0){
            Global.getSector().getPlayerStats().spendStoryPoints(-points,true,dialog.getTextPanel(),false,xpFraction,null);
        }else{
            Global.getSector().getPlayerStats().spendStoryPoints(-points,true,dialog.getTextPanel(),false,null);
        }
    }

    /**
     * Fires the given trigger, usually one of RulesTriggers, through FireAll with a fixed first
     * argument.
     */
    public static void fireAll(InteractionDialogAPI dialog,Map<String, MemoryAPI> memoryMap,String trigger){
        FireAll.fire("jc_asm_mission_fireAll", dialog, memoryMap, trigger);
    }
    public static MemoryAPI getEntityMemory(Map<String, MemoryAPI> memoryMap){
        return BaseCommandPlugin.getEntityMemory(memoryMap);
    }
    
    //数种任务使用一定格式的对话，所以找到登陆对话时所需要的工具函数。
    public static TalkData pickCurrentTalk(InteractionDialogAPI dialog, int type, String pickGreetingTag){
        // type says what the tag holds: 1 a Character id, 2 a location entity id, 3 a fleet id, 9
        // an OptionData string whose s1 is a mission UID. Any other type returns null. The first
        // match in getAll order wins, talk missions are checked before bounty missions, and only
        // type 9 can match in both lists.
        TalkData talk = null;
        // Parsed whatever the type, so a null tag throws here. A tag that is not an OptionData
        // string gives s1 0, so type 9 with such a tag matches a mission whose UID is 0.
        OptionData od = OptionData.fromString(pickGreetingTag);
        //是任务的关键角色
        for(Jc_asm_BaseTalkMission mission : Jc_asm_BaseTalkMission.getAll()){
            if(mission.getTalkData() == null)continue;
            // getCharacter returns null for an unknown tag, and the null check on the mission's
            // character stops null == null from counting as a match.
            if(type == 1 && mission.getCharacter()!=null && mission.getCharacter() == getCharacter(pickGreetingTag)){
                talk = mission.getTalkData();break;
            }
            else if(type == 2 && mission.getLocation()!=null && pickGreetingTag.equals(mission.getLocation().getId())){
                talk = mission.getTalkData();break;
            }
            else if(type == 9 && od.s1 == mission.getUID()){
                talk = mission.getTalkData();break;
            }
        }
        // A talk mission match wins, so bounty missions are searched only when none was found.
        if(talk!=null)return talk;
        //是赏金的关键舰队
        for(Jc_asm_BaseBountyMission mission : Jc_asm_BaseBountyMission.getAll()){
            if(mission.getTalkData() == null)continue;
            if(type == 3 && mission.getFleet()!=null && pickGreetingTag.equals(mission.getFleet().getId())){
                talk = mission.getTalkData();break;
            }
            else if(type == 9 && od.s1 == mission.getUID()){
                talk = mission.getTalkData();break;
            }
        }
        return talk;
    }
    /**
     * Same test as type 1 in pickCurrentTalk, reduced to a yes/no answer, and only counting
     * missions that have TalkData.
     */
    public static boolean isMissionCharacter(String pickGreetingTag){
        //是任务的关键角色
        for(Jc_asm_BaseTalkMission mission : Jc_asm_BaseTalkMission.getAll()){
            if(mission.getTalkData() == null)continue;
            if(mission.getCharacter()!=null && mission.getCharacter() == getCharacter(pickGreetingTag)){
                return true;
            }
        }
        return false;
    }
    public static boolean isMissionObject(String pickGreetingTag){
        for(Jc_asm_BaseTalkMission mission : Jc_asm_BaseTalkMission.getAll()){
            if(mission.getTalkData() == null)continue;
            // Only missions with no character count, so a character mission tied to the same
            // location is not treated as an object here.
            if(mission.getCharacter()==null && mission.getLocation()!=null && pickGreetingTag.equals(mission.getLocation().getId())){
                return true;
            }
        }
        return false;
    }
    /**
     * Same fleet test as type 3 in pickCurrentTalk.
     */
    public static boolean isMissionFleet(String pickGreetingTag){
        for(Jc_asm_BaseBountyMission mission : Jc_asm_BaseBountyMission.getAll()){
            if(mission.getTalkData() == null)continue;
            if(mission.getFleet()!=null && pickGreetingTag.equals(mission.getFleet().getId())){
                return true;
            }
        }
        return false;
    }
    
    /**
     * False when the entity is missing, has no market, or its market only holds planet conditions.
     * With needFaction, the market's faction id must also be non-null.
     */
    public static boolean isLocationValid(ImportantLocation importantLocation, boolean needFaction){
        SectorEntityToken loc = getImportantLocation(importantLocation);
        if(loc!=null && loc.getMarket()!=null && !loc.getMarket().isPlanetConditionMarketOnly()){
            if(needFaction){
                String factionId = loc.getMarket().getFactionId();
                if(factionId==null){
                    return false;
                }
            }
            return true;
        }else{
            return false;
        }
    }
    /**
     * The ids are fixed per constant. getEntityById can come back null, which callers such as
     * isLocationValid check for.
     */
    public static SectorEntityToken getImportantLocation(ImportantLocation location){
        String id = null;
        switch(location){
            case FRMS:
                id = "jc_frs_s";break;
            case SFS:
                id = "jc_frs_sfs";break;
            case SFMB:
                id = "jc_sf_mb";break;
            case OB:
                id = "jc_sfmob";break;
            default:
                return null;
        }
        return Global.getSector().getEntityById(id);
    }

    /**
     * Lazy creation: when the registry has no data for the id, or has data with no person, a new
     * person gets the enum id, is set up by initCharacter and is registered with addPerson. So
     * initCharacter, including AGENT's random name and portrait, runs only when that person is
     * created.
     */
    public static PersonAPI getCharacterPerson(Character character){
        PersonAPI result = null;
        ImportantPeopleAPI.PersonDataAPI pd = Global.getSector().getImportantPeople().getData(character.getId());
        if(pd==null){
            // 大概率不是，但以防万一，此处走预处理逻辑
            result = Global.getFactory().createPerson();
            result.setId(character.getId());
            initCharacter(result, character);
            Global.getSector().getImportantPeople().addPerson(result);
            return result;
        }else{
            result = pd.getPerson();
            if(result!=null){
                return result;
            }else{
                // Same creation path as above, for data that exists but holds no person.
                result = Global.getFactory().createPerson();
                result.setId(character.getId());
                initCharacter(result, character);
                Global.getSector().getImportantPeople().addPerson(result);
                return result;
            }
        }
    }
    //这是为了拿到ImportantPeopleAPI.PersonDataAPI才写的
    public static ImportantPeopleAPI.PersonDataAPI getCharacterData(Character character){
        // Creates the person the same way when no data exists, then returns the data found for it.
        // Data that exists with a null person is returned as it is, which getCharacterPerson would
        // handle by creating a person.
        ImportantPeopleAPI.PersonDataAPI pd = Global.getSector().getImportantPeople().getData(character.getId());
        if(pd==null){
            // 大概率不是，但以防万一，此处走预处理逻辑
            PersonAPI p = Global.getFactory().createPerson();
            p.setId(character.getId());
            initCharacter(p, character);
            Global.getSector().getImportantPeople().addPerson(p);
            return Global.getSector().getImportantPeople().getData(p);
        }else{
            return pd;
        }
    }
    /**
     * Linear scan over the six constants. Returns null for any id that matches none of them,
     * including null.
     */
    public static Character getCharacter(String id) {
        for (Character c : Character.values()) {
            if (c.getId().equals(id)) {
                return c;
            }
        }
        return null;
    }
    
    /**
     * initCharacter sets this flag to true for all six characters.
     */
    public static final String MemFlagDefaultDialog = "$jc_defaultdialog";
    /**
     * Only called on freshly created persons, so changes here do not reach persons already stored
     * in a save.
     */
    private static void initCharacter(PersonAPI person, Character character) {
        switch (character) {
            case JC:
                person.setFaction(Factions.NEUTRAL);
                person.setName(new FullName("Corvin", "", FullName.Gender.MALE));
                person.setPortraitSprite("graphics/jc/portraits/characters/jc_commander_author.png");
                person.setRankId(Ranks.UNKNOWN);
                person.setPostId(Ranks.POST_SCIENTIST); //科学家
                person.setImportance(PersonImportance.VERY_HIGH);
                person.getMemoryWithoutUpdate().set("$suspectedAI", true);
                person.getMemoryWithoutUpdate().set(MemFlagDefaultDialog, true);
                person.setVoice(Voices.SCIENTIST);
                break;
            case AGENT:
                person.setFaction(Factions.NEUTRAL);
                // A random independent female person is made only to borrow its portrait and name.
                // The agent keeps the neutral faction, and the two values differ each time the
                // agent is created.
                PersonAPI nPerson = Global.getSector().getFaction(Factions.INDEPENDENT)
                        .createRandomPerson(FullName.Gender.FEMALE, Misc.random);
                person.setPortraitSprite(nPerson.getPortraitSprite()); //头像
                person.setName(nPerson.getName()); //名字
                person.setRankId(Ranks.AGENT);
                person.setPostId(Ranks.POST_AGENT);
                person.getMemoryWithoutUpdate().set(MemFlagDefaultDialog, true);
                break;
            case SFLEADER:
                person.setFaction("jc_sf");
                person.setName(new FullName("幽灵中枢核心", "", FullName.Gender.ANY));
                person.setPortraitSprite("graphics/jc/portraits/jc_sf_ai1.png");
                person.setRankId(Ranks.FACTION_LEADER); // 指挥官 领袖
                person.setPostId(Ranks.POST_FACTION_LEADER);
                // When the omega core admin plugin is present, the stats of a generated omega
                // admin replace the person's stats; otherwise a single skill is set.
                AICoreAdminPlugin plugin = Misc.getAICoreAdminPlugin(Commodities.OMEGA_CORE);
                if(plugin==null){
                    person.getStats().setSkillLevel("jc_industrial_planning_elite",2);
                }else{
                    person.setStats(plugin.createPerson(Commodities.OMEGA_CORE, "jc_sf", Misc.random.nextLong()).getStats());
                }
                // These two skill lines come after either branch, because setStats above swaps the
                // whole stats object and would drop any earlier changes.
                person.getStats().setSkillLevel("hypercognition",0);//去掉这个技能
                person.getStats().setSkillLevel("jc_sf_core_admin",2);//幽灵专属技能
                person.setImportance(PersonImportance.VERY_HIGH);
                person.getMemoryWithoutUpdate().set("$suspectedAI", true);
                person.getMemoryWithoutUpdate().set(MemFlagDefaultDialog, true);
                person.setVoice(Voices.OFFICIAL);
                break;
            case OMEGA:
                person.setFaction("jc_fr");
                person.setName(new FullName("欧米伽 AI 核心", "", FullName.Gender.ANY));
                person.setPortraitSprite("graphics/portraits/characters/omega.png");
                person.setRankId(Ranks.FACTION_LEADER); // 指挥官 领袖
                person.setPostId(Ranks.POST_FACTION_LEADER);
                // Same stats choice as SFLEADER, but nothing is changed afterwards, and the
                // fallback also grants hypercognition at level 1.
                AICoreAdminPlugin plugin2 = Misc.getAICoreAdminPlugin(Commodities.OMEGA_CORE);
                if(plugin2==null){
                    person.getStats().setSkillLevel("jc_industrial_planning_elite",2);
                    person.getStats().setSkillLevel("hypercognition",1);
                }else{
                    person.setStats(plugin2.createPerson(Commodities.OMEGA_CORE, "jc_fr", Misc.random.nextLong()).getStats());
                }
                person.setImportance(PersonImportance.VERY_HIGH);
                person.getMemoryWithoutUpdate().set("$suspectedAI", true);
                person.getMemoryWithoutUpdate().set(MemFlagDefaultDialog, true);
                person.setVoice(Voices.OFFICIAL);
                break;
            // The two lesser cores set no importance or voice, unlike the other characters here.
            case SF2C:
                person.setFaction("jc_sf");
                person.setName(new FullName("幽灵次级核心", "", FullName.Gender.ANY));
                person.setPortraitSprite("graphics/jc/portraits/jc_sf_ai2.png");
                person.setRankId(Ranks.SPACE_COMMANDER);
                person.setPostId(Ranks.POST_FLEET_COMMANDER);
                person.getMemoryWithoutUpdate().set(MemFlagDefaultDialog, true);
                break;
            case SF1C:
                person.setFaction("jc_sf");
                person.setName(new FullName("幽灵核心", "", FullName.Gender.ANY));
                person.setPortraitSprite("graphics/jc/portraits/jc_sf_ai1.png");
                person.setRankId(Ranks.SPACE_COMMANDER);
                person.setPostId(Ranks.POST_FLEET_COMMANDER);
                person.getMemoryWithoutUpdate().set(MemFlagDefaultDialog, true);
                break;
            default:
                break;
        }
    }
    
}
