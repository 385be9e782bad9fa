package app.util

/**
 * A function type that contains the information about the number of arguments the function accepts.
 */
public interface ArityFunction<R> : Function<R> {
    /** Returns the arity of this function */
    public val arity: Int
}
