/*
 * Market condition that grants stability, fleet quality, combat fleet size and extra heavy and
 * medium patrols, but only while the market belongs to the faction id "jc_fr". For any other
 * owner, including a null faction id, apply falls through to unapply, so ownership changes drop
 * the bonuses on the next apply.
 */
package data.scripts.campaign.econ;

import com.fs.starfarer.api.impl.campaign.econ.BaseMarketConditionPlugin;

public class Jc_auto_ms extends BaseMarketConditionPlugin {

    public void apply(String id) {
        // Each modifier is keyed by the same id, so unapply can remove all five with that id
        // alone.
        if (market.getFactionId() != null && market.getFactionId().equals("jc_fr")) {
            market.getStability().modifyFlat(id, 5, "余辉母舰");
            market.getStats().getDynamic().getMod("fleet_quality_mod").modifyFlat(id, 0.5f, "余辉母舰");
            market.getStats().getDynamic().getMod("combat_fleet_size_mult").modifyMult(id, 1.25f, "余辉母舰");
            market.getStats().getDynamic().getMod("patrol_num_heavy_mod").modifyFlat(id, 1, "余辉母舰");
            market.getStats().getDynamic().getMod("patrol_num_medium_mod").modifyFlat(id, 1, "余辉母舰");
        } else {
            unapply(id);
        }
    }

    public void unapply(String id) {
        market.getStability().unmodify(id);
        market.getStats().getDynamic().getMod("fleet_quality_mod").unmodify(id);
        market.getStats().getDynamic().getMod("combat_fleet_size_mult").unmodify(id);
        market.getStats().getDynamic().getMod("patrol_num_heavy_mod").unmodify(id);
        market.getStats().getDynamic().getMod("patrol_num_medium_mod").unmodify(id);

    }

    /**
     * The icon follows the same faction test as apply, so it appears exactly when the bonuses are
     * active.
     */
    public boolean showIcon() {
        if (market.getFactionId() != null && market.getFactionId().equals("jc_fr")) {
            return true;
        }
        return false;
    }
}
