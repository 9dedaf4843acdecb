/*
 * Reloads settings through Jc_asm_Util.loadLunaSettings when LunaLib reports a change for mod ID
 * jc_sf, and ignores every other mod ID.
 */
package data.scripts;

import lunalib.lunaSettings.LunaSettingsListener;

public class Jc_asm_LunaSettingsListener implements LunaSettingsListener {
    @Override
    public void settingsChanged(String modID) {
        if("jc_sf".equals(modID)) {
            Jc_asm_Util.loadLunaSettings();
        }
    }
}
