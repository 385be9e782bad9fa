/*
 * Holds a result slot starting at null and a latch field. The latch is either the given value
 * source or, for an InitCall, a new one-count latch, with the call submitted at once to the Sdk
 * executor.
 */
package app.social.login

import app.common.ValueHolder
import app.sdk.InitCall
import app.sdk.Sdk
import app.source.ValueSource
import java.util.concurrent.CountDownLatch
import java.util.concurrent.FutureTask

class DeferredInit : ValueHolder {
    var result: Any? = null
    val latch: Any

    constructor(initializer: ValueSource) {
        latch = initializer
    }

    // Runs the task on the shared executor
    constructor(task: InitCall) {
        latch = CountDownLatch(1)
        Sdk.getExecutor().execute(FutureTask(InitCallable(this, task)))
    }
}
