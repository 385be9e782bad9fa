/*
 * Lets a Kotlin one-argument function serve as an RxJava Consumer: accept hands each item to the
 * function and drops whatever it returns.
 */
package adapters;

import io.reactivex.functions.Consumer;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class FunctionConsumer implements Consumer
{
    public final Function1 function;

    public FunctionConsumer(Function1 function)
    {
        this.function = function;
    }

    @Override
    public final void accept(Object t)
    {
        Function1 tmp0 = function;
        // A null function fails here, on each accept, rather than in the constructor.
        Intrinsics.checkNotNullParameter(tmp0, "$tmp0");
        tmp0.invoke(t);
    }
}
