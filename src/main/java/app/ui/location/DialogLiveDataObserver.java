package app.ui.location;

import androidx.lifecycle.Observer;

import com.lanrevan.provin.presentation.ui.screen.addaddress.newaddress.area.city.SearchCityDialog;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

/**
 * Shared observer for two screens: type 0 belongs to SearchCityDialog, any other value to
 * SortDialog. Both branches forward the emitted value to function unchanged; reading DEFAULT_INDEX
 * only initializes SearchCityDialog.
 */
public final /* synthetic */ class DialogLiveDataObserver implements Observer {
    public final /* synthetic */ int type;

    public final /* synthetic */ Function1 function;

    public /* synthetic */ DialogLiveDataObserver(int type, Function1 function) {
        this.type = type;
        this.function = function;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        int type = this.type;
        Function1 function1 = this.function;
        switch (type) {
            case 0:
                int searchCityIndex = SearchCityDialog.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(function1, "$tmp0");
                function1.invoke(obj);
                return;
            default:
                Intrinsics.checkNotNullParameter(function1, "$tmp0");
                function1.invoke(obj);
                return;
        }
    }
}
