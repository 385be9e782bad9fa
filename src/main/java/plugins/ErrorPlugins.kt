/*
 * Reads and writes RxJava's global error handler through one property, so its getter and setter
 * always use RxJavaPlugins.
 */
package plugins

import io.reactivex.functions.Consumer
import io.reactivex.plugins.RxJavaPlugins

/** The global handler of errors that RxJava can deliver nowhere else. */
object ErrorPlugins {
    var errorHandler: Consumer<in Throwable>?
        get() = RxJavaPlugins.getErrorHandler()
        set(value) = RxJavaPlugins.setErrorHandler(value)
}
