/*
 * A parameterless hook that callers run when a step completes.
 */
package reactive;

/**
 * What runs when a step is over.
 */
public interface Callback {
    void run();
}
