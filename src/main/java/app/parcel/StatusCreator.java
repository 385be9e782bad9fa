package app.parcel;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class StatusCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int version = 0;
        String message = null;
        PendingIntent sentinel = null;
        ConnectionResult connectionResult = null;
        int code = 0;
        int p = SafeParcelReader.p(parcel);
        while (parcel.dataPosition() < p) {
            int readInt = parcel.readInt();
            switch ((char) readInt) {
                case '\u0001':
                    code = SafeParcelReader.l(readInt, parcel);
                    continue;
                case '\u0002':
                    message = SafeParcelReader.d(readInt, parcel);
                    continue;
                case '\u0003':
                    sentinel = SafeParcelReader.c(parcel, readInt, PendingIntent.CREATOR);
                    continue;
                case '\u0004':
                    connectionResult = SafeParcelReader.c(parcel, readInt, ConnectionResult.CREATOR);
                    continue;
                case '\u03e8':
                    version = SafeParcelReader.l(readInt, parcel);
                    continue;
                default:
                    SafeParcelReader.o(readInt, parcel);
            }
        }

        SafeParcelReader.i(p, parcel);
        return new Status(version, code, message, sentinel, connectionResult);
    }

    @Override
    public final Object[] newArray(int i) {
        return new Status[i];
    }
}
