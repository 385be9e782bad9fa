/*
 * Options value for an API that takes no settings, with one shared instance. Any two NoOptions
 * objects are equal, and every instance hashes alike.
 */
package app.api.client;

import com.google.android.gms.common.internal.i_2;

import java.util.Arrays;

public final class NoOptions implements com.google.android.gms.common.api.a_2.c_2 {

    /** The shared instance */
    public static final NoOptions INSTANCE = new NoOptions();

    @Override
    public final boolean equals(Object obj) {
        if (obj == this)
            return true;

        // Any object that is not a NoOptions, including null, is unequal.
        if (!(obj instanceof NoOptions))
            return false;

        // No fields are set, so every instance compares equal
        return i_2.a(null, null)
                && i_2.a(null, null)
                && i_2.a(null, null)
                && i_2.a(null, null)
                && i_2.a(null, null);
    }


    @Override
    public final int hashCode() {
        // The array is constant, so every instance gets the same hash, which keeps hashCode
        // consistent with equals.
        return Arrays.hashCode(new Object[]{false, false, null, false, false, null, null, null, null});
    }


}
