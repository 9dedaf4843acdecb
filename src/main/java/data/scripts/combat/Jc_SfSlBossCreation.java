/*
 * Reuses the stock battle creation plugin unchanged under this class name.
 */
package data.scripts.combat;

import com.fs.starfarer.api.impl.combat.BattleCreationPluginImpl;

public class Jc_SfSlBossCreation extends BattleCreationPluginImpl {}
