/*
 * LiveData observer that passes each emitted value unchanged to a Kotlin function. type 0 belongs
 * to StepTwoFragment and any other value to OnBoardingFragment. Both branches forward in the same
 * way and differ only in which class's static field they read.
 */
package app.ui.checkout;

import androidx.lifecycle.Observer;

import com.lanrevan.provin.presentation.ui.screen.checkout.step2.StepTwoFragment;
import com.lanrevan.provin.presentation.ui.screen.onboarding.OnBoardingFragment;

import kotlin.jvm.functions.Function1;

import app.util.h_2;

public final /* synthetic */ class FragmentLiveDataObserver implements Observer {
    public final /* synthetic */ int type;

    public final /* synthetic */ Function1 function;

    public /* synthetic */ FragmentLiveDataObserver(int type, Function1 function) {
        this.type = type;
        this.function = function;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        int type = this.type;
        Function1 function1 = this.function;
        switch (type) {
            case 0:
                int stepTwoIndex = StepTwoFragment.DEFAULT_INDEX;
                h_2.f(function1, "$tmp0");
                // The value, including null, goes to the function as it is.
                function1.invoke(obj);
                return;
            default:
                int onBoardingIndex = OnBoardingFragment.defaultIndex;
                h_2.f(function1, "$tmp0");
                function1.invoke(obj);
                return;
        }
    }
}
