package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ScopeCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int version = 0;
        String str = null;
        int p = SafeParcelReader.p(parcel);
        while (parcel.dataPosition() < p) {
            int readInt = parcel.readInt();
            switch ((char) readInt) {
                case '\u0001':
                    version = SafeParcelReader.l(readInt, parcel);
                    continue;
                case '\u0002':
                    str = SafeParcelReader.d(readInt, parcel);
                    continue;
                default:
                    SafeParcelReader.o(readInt, parcel);
            }
        }

        SafeParcelReader.i(p, parcel);
        return new Scope(version, str);
    }

    @Override
    public final Object[] newArray(int i) {
        return new Scope[i];
    }
}
