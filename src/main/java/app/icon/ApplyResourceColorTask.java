/*
 * Runnable that, when run, passes the resource carried by a ResourceEvent to
 * ResourceIcon.applyResourceColor, so only the icon's fill color follows the event.
 */
package app.icon;

import com.lanrevan.LanrevanUtils.Resources.model.Resource;
import com.lanrevan.LanrevanUtils.Resources.model.ResourceEvent;

public final class ApplyResourceColorTask implements Runnable {
    public final ResourceIcon icon;
    public final ResourceEvent event;
    public ApplyResourceColorTask(ResourceIcon icon, ResourceEvent event) {
        this.icon = icon;
        this.event = event;
    }
    @Override
    public final void run() {
        Resource resource = event.resource;
        icon.applyResourceColor(resource);
    }
}
