/*
 * Keeps the bar screen usable when the standard bar options fail. Any Throwable from the base
 * method is logged and replaced with a plain message and a single leave option.
 */
package data.scripts.campaign.rules;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.impl.campaign.rulecmd.missions.BarCMD;

public class Jc_sfmb_BarCMD extends BarCMD {

    @Override
    public void showOptions( boolean returningFromEvent) {
        try {
            super.showOptions(returningFromEvent);
        }catch(Throwable e) {
            Global.getLogger(Jc_sfmb_BarCMD.class).warn("Error Rule Replaced");
            dialog.getTextPanel().addPara("Nothing of note is going on at the bar.");
            dialog.getOptionPanel().addOption("Leave the bar", "barLeave");
            dialog.getOptionPanel().setShortcut("barLeave", 1, false, false, false, true);
        }
    }
}
