/*
 * Supplies the bar event manager with new Jc_asm_missionEvent instances and marks them as
 * priority.
 */
package data.scripts.campaign.bar;

import com.fs.starfarer.api.impl.campaign.intel.bar.PortsideBarEvent;
import com.fs.starfarer.api.impl.campaign.intel.bar.events.BaseBarEventCreator;

public class Jc_asm_missionEventCreator extends BaseBarEventCreator {

    @Override
    public PortsideBarEvent createBarEvent() {
        return new Jc_asm_missionEvent();
    }


    @Override
    public boolean isPriority() {
        return true;
    }

    @Override
    public float getBarEventAcceptedTimeoutDuration() {
        // Once the event is accepted, this huge timeout effectively stops it from being offered
        // again.
        return 1e10f;
    }
}
