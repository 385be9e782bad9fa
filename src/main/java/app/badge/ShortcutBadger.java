/*
 * Declares how to set an integer badge on a given component, failing with ShortcutBadgeException,
 * and how to list supported launchers.
 */
package app.badge;

import android.content.ComponentName;
import android.content.Context;

import com.onesignal.notifications.internal.badges.impl.shortcutbadger.ShortcutBadgeException;

import java.util.List;

public interface ShortcutBadger {
    void executeBadge(Context context, ComponentName componentName, int i) throws ShortcutBadgeException;

    List<String> getSupportLaunchers();
}
