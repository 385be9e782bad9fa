package app.io.util;

import app.language2.LanguageManager;
import app.loader2.ConfigHelper;

import com.lanrevan.LanrevanUtils.Configuration.model.Conf;

import config.sync.ConfigManager;

import in.BufferStreamFactory;
import in.BufferedSinkHolder;
import in.BufferedSourceHolder;
import in.IoLogger;
import in.RealSink;
import in.RealSource;
import in.Sink;
import in.SinkStream;
import in.Source;
import in.SourceStream;
import in.Timeout;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.text.DecimalFormat;
import java.util.logging.Logger;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import text.StringUtils;

public final class IoExtensionsKt {


    public static final RealSource sourceBuffer(Source source) {
        Intrinsics.checkNotNullParameter(source, "$this$buffer");
        return new RealSource(source);
    }

    public static final RealSink sinkBuffer(Sink sink) {
        Intrinsics.checkNotNullParameter(sink, "$this$buffer");
        return new RealSink(sink);
    }

    public static String termsUrl(LanguageManager languageManager) {
        Intrinsics.checkNotNullParameter(languageManager, "localizationManager");
        return confString("$endpoint.static", "https://static.catalog.example") + "/" + languageManager.getLanguageCode() + "/"
                + confString("$endpoint.privacy", "terms");
    }

    public static String privacyPolicyUrl(LanguageManager languageManager) {
        Intrinsics.checkNotNullParameter(languageManager, "localizationManager");
        return confString("$endpoint.static", "https://static.catalog.example") + "/" + languageManager.getLanguageCode() + "/"
                + confString("$endpoint.privacy", "privacy-policy");
    }

    /**
     * Uses the default locale's separators and DecimalFormat's half-even rounding, so 1.2345 gives
     * "1.234" and 1.2355 gives "1.236".
     */
    public static final String formatThreeDecimals(double d) {
        String format = new DecimalFormat("#0.000").format(d);
        Intrinsics.checkNotNullExpressionValue(format, "decimalFormat.format(this)");
        return format;
    }

    public static final String formatPrice(double d, String currency) {
        // Whole values print without decimals, so 1500.0 gives "1500"; -3.0 also counts as whole
        // because -3.0 % 1 is -0.0.
        if ((d % 1 != 0.0d ? 0 : 1) != 0) {
            return String.valueOf((int) d);
        } else if (Intrinsics.areEqual(currency, "KD")) {
            String format = new DecimalFormat("#,###0.000").format(d);
            Intrinsics.checkNotNullExpressionValue(format, "formatter.format(this)");
            return format;
        } else {
            String format2 = new DecimalFormat("#,###0.00").format(d);
            Intrinsics.checkNotNullExpressionValue(format2, "formatter.format(this)");
            return format2;
        }
    }

    /**
     * Returns the configured value for key, or defaultValue when there is no Conf or the
     * configured value is null or empty. In both fallback cases the default is also written back
     * through putValue.
     */
    public static String confString(String key, String defaultValue) {
        ConfigManager instance = ConfigManager.getInstance();
        String value = defaultValue;
        Conf conf = instance.conf;
        if (conf != null) {
            // getClass() here only forces a NullPointerException if the proxy is null.
            ConfigHelper.getProxy().getClass();
            String configured = conf.getString(key);
            // Unusable configured values fall back to the default, which is stored
            if (!StringUtils.isNotEmpty(configured)) {
                instance.putValue(key, value);
                configured = value;
            }
            value = configured;
        } else {
            instance.putValue(key, value);
        }
        Intrinsics.checkNotNullExpressionValue(value, "_confString(key, defaultValue)");
        return value;
    }

    /**
     * Matches only when the error has a cause and the error's own message, not the cause's,
     * contains "getsockname failed" (case-sensitive).
     */
    public static final boolean isSocketNameError(final AssertionError error) {
        Logger logger = IoLogger.logger;
        Throwable cause = error.getCause();
        if (cause != null) {
            String message = error.getMessage();
            if ((message != null ? StringsKt.contains(message, "getsockname failed", false) : false)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The returned holder pairs the writer with the same Timeout built for this socket.
     * getOutputStream throws IOException if the socket is closed or unconnected.
     */
    public static final BufferedSinkHolder socketSink(final Socket socket) throws IOException {
        Logger logger = IoLogger.logger;
        Timeout timeout = new Timeout(socket);
        OutputStream outputStream = socket.getOutputStream();
        Intrinsics.checkNotNullExpressionValue(outputStream, "getOutputStream()");
        SinkStream sink = new SinkStream(outputStream, timeout);
        return new BufferedSinkHolder(timeout, sink);
    }

    /**
     * Mirrors socketSink for reading: the Timeout and the reader share the same socket.
     */
    public static final BufferedSourceHolder socketSource(final Socket socket) throws IOException {
        Logger logger = IoLogger.logger;
        Timeout timeout = new Timeout(socket);
        InputStream inputStream = socket.getInputStream();
        Intrinsics.checkNotNullExpressionValue(inputStream, "getInputStream()");
        SourceStream source = new SourceStream(inputStream, timeout);
        return new BufferedSourceHolder(timeout, source);
    }

    public static final SourceStream streamSource(final InputStream stream) {
        Logger logger = IoLogger.logger;
        Intrinsics.checkNotNullParameter(stream, "$this$source");
        BufferStreamFactory factory = new BufferStreamFactory();
        return new SourceStream(stream, factory);
    }

    // Floors the value by shifting it into the positive range before truncating
    public static int roundFloat(float value) {
        // Only correct for value > -16384. Example: -2.5 + 16384 = 16381.5, which truncates to
        // 16381, and 16381 - 16384 = -3.
        return (int) (value + 16384.0) - 16384;
    }

    // Ceils the value by shifting it into the positive range before truncating
    public static int roundFloatUp(float value) {
        // Adding just under 16385 pushes any fraction over the next integer. Example: 2.1 gives
        // 16387.09…, truncated to 16387, and 16387 - 16384 = 3. An exact 2.0 gives 16386.99…, so
        // the result stays 2.
        return (int) (value + 16384.999999999996) - 16384;
    }
}
