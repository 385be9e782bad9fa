// Stand-in for the ads SDK's binder-to-interface function that the app's AdLoaderBuilderProxy implements.
package com.google.android.gms.internal.ads;

public interface zzcfk {
    Object zza(Object binder);
}
