/*
 * Item plugin whose only change is the tooltip's installed-in section.
 */
package data.scripts.campaign.items;

import com.fs.starfarer.api.campaign.impl.items.GenericSpecialItemPlugin;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;

public class Jc_autofleetport extends GenericSpecialItemPlugin
{

    @Override
    protected void addInstalledInSection(TooltipMakerAPI tooltip, float pad)
    {
        // The whole sentence is passed as its own highlight, so it shows entirely in the player
        // colour.
        String str = "各级余辉或幽灵部队轨道站";
        tooltip.addPara(
            str, 
            pad, 
            Misc.getGrayColor(), 
            Misc.getBasePlayerColor(), 
            str);
    }
    
}
