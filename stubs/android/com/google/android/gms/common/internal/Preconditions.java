/* Plain stand-in for Play services' argument checks (Preconditions): Play services are not available here. */
package com.google.android.gms.common.internal;

import android.text.TextUtils;

public final class Preconditions {
    /** The string itself, or IllegalArgumentException when it is null or empty. */
    public static String checkNotEmpty(String value) {
        if (TextUtils.isEmpty(value)) {
            throw new IllegalArgumentException("Given String is empty or null");
        }
        return value;
    }
}
