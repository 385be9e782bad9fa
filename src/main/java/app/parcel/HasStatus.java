/*
 * Contract for objects that report a Play services Status.
 */
package app.parcel;

import com.google.android.gms.common.api.Status;

public interface HasStatus {
    Status getStatus();
}
