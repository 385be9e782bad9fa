package adapters;

import dl.c_2;

import gm.l_2;

import app.util.h_2;

/**
 * Passes each accepted value unchanged to function; any result it returns is dropped.
 */
public final class FunctionConsumer implements c_2
{
    public final l_2 function;

    public FunctionConsumer(l_2 function)
    {
        this.function = function;
    }

    @Override
    public final void accept(Object t)
    {
        l_2 tmp0 = function;
        h_2.f(tmp0, "$tmp0");
        tmp0.invoke(t);
    }
}
