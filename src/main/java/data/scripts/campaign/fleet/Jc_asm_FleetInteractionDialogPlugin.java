/*
 * Encounter dialog for bounty fleets that swaps in an encounter context whose loot gains the
 * bounty's extra cargo one time.
 */
package data.scripts.campaign.fleet;

import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.impl.campaign.FleetEncounterContext;
import com.fs.starfarer.api.impl.campaign.FleetInteractionDialogPluginImpl;

/** 悬赏任务舰队的交战对话：击败后在常规战利品之外追加任务设定的额外战利品 */
public class Jc_asm_FleetInteractionDialogPlugin extends FleetInteractionDialogPluginImpl {

	/** 存在舰队记忆中的悬赏数据 */
	public static class BountyFleetData {
		public FIDConfig config;//对话设置，为空则使用默认
		public CargoAPI extraLoot;//额外战利品，领取一次后清空

		public BountyFleetData(FIDConfig config, CargoAPI extraLoot) {
			this.config = config;
			this.extraLoot = extraLoot;
		}
	}

	/** 生成战利品时追加额外战利品的遭遇上下文 */
	public static class ExtraLootContext extends FleetEncounterContext {
		protected BountyFleetData data;

		public ExtraLootContext(BountyFleetData data) {
			this.data = data;
		}

		@Override
		public void generateLoot() {
			// The normal loot is built first, then the extra cargo is added on top.
			super.generateLoot();
			if (data == null || data.extraLoot == null || data.extraLoot.isEmpty()) return;
			getLoot().addAll(data.extraLoot);
			// Clearing the shared cargo stops a later loot pass from handing it out again.
			data.extraLoot.clear();
		}
	}

	protected BountyFleetData data;

	public Jc_asm_FleetInteractionDialogPlugin(BountyFleetData data) {
		// A null data object leaves the parent with a null config.
		super(data == null ? null : data.config);
		this.data = data;
		// Replaces the context the parent constructor set up, so loot goes through
		// ExtraLootContext.
		context = new ExtraLootContext(data);
	}
}
