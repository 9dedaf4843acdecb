/*
 * Rule command that reads a command word, a type and a tag. The is command answers whether the tag
 * belongs to a mission. Any other command word finds the current mission talk and either hands it
 * the chosen option (type 9) or starts it.
 */
package data.scripts.campaign.rules;

import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.impl.campaign.rulecmd.BaseCommandPlugin;
import com.fs.starfarer.api.util.Misc;

import data.scripts.campaign.intel.Jc_asm_missionUtil;

import java.util.List;
import java.util.Map;

//任务对话用的规则指令：按类型和标签找到当前任务的对话并推进。
//类型：1 任务角色（人物id），2 任务地点（实体id），3 赏金舰队（舰队id），9 任务选项（OptionData字符串）。
//  Jc_asm_missionCMD is <类型> <标签>    条件：是否有任务对话
//  Jc_asm_missionCMD talk <类型> <标签>  开始对话（1/2/3）或处理所选的选项（9）
public class Jc_asm_missionCMD extends BaseCommandPlugin {
    @Override
    public boolean execute(String ruleId, InteractionDialogAPI dialog, List<Misc.Token> params, Map<String, MemoryAPI> memoryMap) {
        String command = params.get(0).getString(memoryMap);
        int type = params.get(1).getInt(memoryMap);
        String tag = params.get(2).getString(memoryMap);
        // A null tag fails both the check and the talk.
        if (tag == null) return false;
        if ("is".equals(command)) {
            switch (type) {
                case 1: return Jc_asm_missionUtil.isMissionCharacter(tag);
                case 2: return Jc_asm_missionUtil.isMissionObject(tag);
                case 3: return Jc_asm_missionUtil.isMissionFleet(tag);
                // Types outside 1 to 3, type 9 included, count as present only if a current talk
                // can be found.
                default: return Jc_asm_missionUtil.pickCurrentTalk(dialog, type, tag) != null;
            }
        }
        // Any command word other than is acts as talk.
        Jc_asm_missionUtil.TalkData talk = Jc_asm_missionUtil.pickCurrentTalk(dialog, type, tag);
        if (talk == null) return false;
        if (type == 9) {
            // For type 9 the tag carries a serialized option, which is parsed back into
            // OptionData.
            talk.optionSelected(dialog, Jc_asm_missionUtil.OptionData.fromString(tag), memoryMap);
        } else {
            talk.optionBegin(dialog, type, tag, memoryMap);
        }
        return true;
    }
}
