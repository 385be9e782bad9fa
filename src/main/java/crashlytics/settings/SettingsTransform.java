/*
 * A shared, stateless singleton that serves as a task continuation and as a u0_2 implementation.
 * Only the continuation does any work, reporting an unsuccessful task through c1.c with the task's
 * j() value attached. Every other method does nothing and returns null, or an empty string in d.
 */
package crashlytics.settings;

import io.sentry.a3_2;
import io.sentry.android.core.c1;
import io.sentry.u0_2;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.Reader;
import java.util.Map;

import v6.Task;

public final class SettingsTransform implements v6.c_2, u0_2 {
    public static final SettingsTransform INSTANCE = new SettingsTransform();

    // Logs a failed settings fetch; the result itself is not used.
    @Override
    public Object then(Task task) {
        if (!task.o()) {
            c1.c("FirebaseCrashlytics", "Error fetching settings.", task.j());
        }
        // Returns null whether or not the task failed, so anything chained after this continuation
        // receives no value.
        return null;
    }

    @Override
    public void a(a3_2 element, OutputStream output) {

    }

    @Override
    public Object b(Reader input, Class type) {
        return null;
    }

    @Override
    public Object e(BufferedReader reader, Class type, io.sentry.g_2.a_2 format) {
        return null;
    }

    @Override
    public String d(Map map) {
        return "";
    }

    @Override
    public void f(Object src, BufferedWriter jsonWriter) {

    }

    @Override
    public a3_2 c(BufferedInputStream buff) {
        return null;
    }
}
