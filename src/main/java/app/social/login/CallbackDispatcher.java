/*
 * Unless BelveRa marks LoginFlowState as crashed, calls onComplete(true) on every registered
 * listener and clears the shared running flag. A throwing listener ends the loop; the flag is
 * still cleared and the error reported.
 */
package app.social.login;

import app.belvera.BelveRa;

import java.util.concurrent.atomic.AtomicBoolean;

public final class CallbackDispatcher implements Runnable {
    @Override
    public final void run() {
        AtomicBoolean running = LoginFlowState.isRunning;
        if (!BelveRa.isCrashed(LoginFlowState.class)) {
            try {
                for (LoginFlowState.FlowListener listener : LoginFlowState.listeners) {
                    listener.onComplete(true);
                }
                running.set(false);
            } catch (Throwable th) {
                running.set(false);
                BelveRa.reportCrash(LoginFlowState.class, th);
            }
        }
    }
}
