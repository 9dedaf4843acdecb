/*
 * Gives a damage instance its own editable hit strength bonus. getBonus swaps the damage's stats
 * for this wrapper, which holds a copied bonus, and later calls reuse that wrapper.
 */
package data.scripts.combat;

import com.fs.starfarer.api.combat.DamageAPI;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.StatBonus;

public class Jc_HitStrengthStat extends Jc_CoreShipStats {
    
    protected StatBonus stat;

    public Jc_HitStrengthStat(MutableShipStatsAPI core) {
        super(core);
        // The bonus is copied once at construction, so later changes to the core's bonus are not
        // seen here.
        stat = core.getHitStrengthBonus().createCopy();
    }

    @Override
    public StatBonus getHitStrengthBonus() {
        return stat;
    }
    
    // Wraps the damage's stats once so its hit strength bonus can be changed without touching the source stats.
    public static StatBonus getBonus(DamageAPI damage) {
        if (damage != null && damage.getStats() != null) {
            // Returning the existing copy avoids stacking a new wrapper on each call.
            if (damage.getStats() instanceof Jc_HitStrengthStat) {
                return damage.getStats().getHitStrengthBonus();
            } else {
                MutableShipStatsAPI stats = new Jc_HitStrengthStat(damage.getStats());
                damage.setStats(stats);
                return stats.getHitStrengthBonus();
            }
        } else {
            // Without stats, the returned bonus is attached to nothing, so edits to it do not
            // reach the damage.
            return new StatBonus();
        }
    }
}
