// The stand-in game's launcher: plays the game's part in starting jc_sf. It reads mod_info.json, creates the
// mod plugin by the name given there and drives it as the game does, one command a run:
//   combat [seconds] ...   a battle of placeholder ships (CombatRun)
//   campaign [days] ...    application load, new game, days passing, save and load (CampaignRun)
//   mission <id>           one of data/missions (MissionRun)
package com.fs.starfarer;

import java.util.Arrays;

public class StarfarerLauncher {
	public static void main(String[] args) throws Exception {
		if (args.length == 0) {
			System.out.println("usage: combat [seconds] ... | campaign [days] ... | mission <id>");
			return;
		}
		String[] rest = Arrays.copyOfRange(args, 1, args.length);
		switch (args[0]) {
			case "combat" -> CombatRun.run(rest, System.out);
			case "campaign" -> CampaignRun.run(rest, System.out);
			case "bar", "rule", "intel" -> DialogRun.run(args[0], rest, System.out);
			case "start" -> StartRun.run(rest, System.out);
			case "skill" -> SkillRun.run(rest, System.out);
			case "mission" -> MissionRun.run(rest, System.out);
			case "hullmod" -> HullModRun.run(rest, System.out);
			case "colony" -> ColonyRun.colony(rest, System.out);
			case "movingbase" -> ColonyRun.movingBase(rest, System.out);
			case "sectormap" -> ColonyRun.sectorMap(rest, System.out);
			case "fleet" -> ColonyRun.fleet(rest, System.out);
			case "meet" -> ColonyRun.meet(rest, System.out);
			default -> throw new IllegalArgumentException("unknown command: " + args[0]);
		}
	}
}
