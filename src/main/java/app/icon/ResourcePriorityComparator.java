/*
 * Orders resources by ascending priority level, then by ascending order within a level, returning
 * 0 only when both match. For example, level 1 sorts before level 2, and at equal level, order 3
 * sorts before order 5.
 */
package app.icon;

import com.lanrevan.LanrevanUtils.Resources.model.Resource;

import java.util.Comparator;

public final class ResourcePriorityComparator implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        Resource resource = (Resource) obj;
        Resource resource2 = (Resource) obj2;
        int i = resource.priority.level;
        int i2 = resource2.priority.level;
        if (i > i2) {
            return 1;
        }
        if (i < i2) {
            return -1;
        }
        // order is unboxed, so a null order throws NullPointerException.
        if (resource.order.intValue() > resource2.order.intValue()) {
            return 1;
        }
        if (resource.order.intValue() >= resource2.order.intValue()) {
            return 0;
        }
        return -1;
    }
}
