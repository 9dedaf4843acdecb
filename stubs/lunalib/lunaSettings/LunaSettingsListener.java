// Stand-in for lunalib.lunaSettings.LunaSettingsListener from the mod LunaLib, written from how jc_sf calls it.
package lunalib.lunaSettings;

public interface LunaSettingsListener {
	void settingsChanged(String modID);
}
