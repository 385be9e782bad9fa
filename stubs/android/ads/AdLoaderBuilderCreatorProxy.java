// Stand-in for the ads SDK's remote ad-loader-builder creator: a plain binder-backed interface.
package ads;

import android.os.IBinder;
import android.os.IInterface;

public class AdLoaderBuilderCreatorProxy implements IInterface {
    private final IBinder remote;

    public AdLoaderBuilderCreatorProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }
}
