/*
 * Runnable that, when run, hands the resource carried by a ResourceEvent to
 * ResourceIcon.applyResource; IconResourceSubscriber posts it through StringUtils.runOnMainThread.
 */
package app.icon;

import com.lanrevan.LanrevanUtils.Resources.model.Resource;
import com.lanrevan.LanrevanUtils.Resources.model.ResourceEvent;

public final class ApplyResourceTask implements Runnable {
    public final ResourceIcon icon;
    public final ResourceEvent event;
    public ApplyResourceTask(ResourceIcon icon, ResourceEvent event) {
        this.icon = icon;
        this.event = event;
    }
    @Override
    public final void run() {
        Resource resource = event.resource;
        icon.applyResource(resource);
    }
}
