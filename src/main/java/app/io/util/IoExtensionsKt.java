/*
 * Collects static helpers: Okio wrappers that buffer sources and sinks or open them over sockets
 * and streams, price and decimal formatting, float floor and ceiling, and URL building from
 * configuration. Config reads go through confString, which looks the key up in the shared
 * ConfigManager singleton and, when no usable value exists, returns the default and records it
 * through putValue.
 */
package app.io.util;

import app.language2.LanguageManager;
import app.loader2.ConfigHelper;

import com.lanrevan.LanrevanUtils.Configuration.model.Conf;

import config.sync.ConfigManager;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;
import okio.Sink;
import okio.Source;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.text.DecimalFormat;
import java.util.logging.Logger;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import utils.StringUtils;

public final class IoExtensionsKt {


    public static final BufferedSource sourceBuffer(Source source) {
        Intrinsics.checkNotNullParameter(source, "$this$buffer");
        return Okio.buffer(source);
    }

    public static final BufferedSink sinkBuffer(Sink sink) {
        Intrinsics.checkNotNullParameter(sink, "$this$buffer");
        return Okio.buffer(sink);
    }

    public static String termsUrl(LanguageManager languageManager) {
        Intrinsics.checkNotNullParameter(languageManager, "localizationManager");
        // Joins the static base, the language code and the terms path with slashes; with both
        // defaults and language code "en" the result ends in "/en/terms".
        return confString("$endpoint.static", "https://static.catalog.example") + "/" + languageManager.getLanguageCode() + "/"
                + confString("$endpoint.terms", "terms");
    }

    public static String privacyPolicyUrl(LanguageManager languageManager) {
        Intrinsics.checkNotNullParameter(languageManager, "localizationManager");
        return confString("$endpoint.static", "https://static.catalog.example") + "/" + languageManager.getLanguageCode() + "/"
                + confString("$endpoint.privacy", "privacy-policy");
    }

    public static final String formatThreeDecimals(double d) {
        // Always three decimals and at least one integer digit, in the default locale's symbols:
        // 2.5 gives "2.500" and 0.1234 gives "0.123".
        String format = new DecimalFormat("#0.000").format(d);
        Intrinsics.checkNotNullExpressionValue(format, "decimalFormat.format(this)");
        return format;
    }

    public static final String formatPrice(double d, String currency) {
        // Whole amounts bypass DecimalFormat: 1500.0 returns "1500", with neither grouping nor
        // decimals.
        if ((d % 1 != 0.0d ? 0 : 1) != 0) {
            return String.valueOf((int) d);
        } else if (Intrinsics.areEqual(currency, "KD")) {
            String format = new DecimalFormat("#,##0.000").format(d);
            Intrinsics.checkNotNullExpressionValue(format, "formatter.format(this)");
            return format;
        } else {
            String format2 = new DecimalFormat("#,##0.00").format(d);
            Intrinsics.checkNotNullExpressionValue(format2, "formatter.format(this)");
            return format2;
        }
    }

    public static String confString(String key, String defaultValue) {
        ConfigManager instance = ConfigManager.getInstance();
        String value = defaultValue;
        Conf conf = instance.conf;
        if (conf != null) {
            // The result is discarded; getClass only makes a null proxy throw NullPointerException
            // before the lookup.
            ConfigHelper.getProxy().getClass();
            String configured = conf.getValue(key);
            // Unusable configured values fall back to the default, which is stored
            if (!StringUtils.isNotEmpty(configured)) {
                instance.putValue(key, value);
                configured = value;
            }
            value = configured;
        } else {
            // Without a loaded conf no lookup happens; the default is stored and returned.
            instance.putValue(key, value);
        }
        Intrinsics.checkNotNullExpressionValue(value, "_confString(key, defaultValue)");
        return value;
    }

    public static final boolean isSocketNameError(final AssertionError error) {
        Logger logger = Logger.getLogger("okio.Okio");
        Throwable cause = error.getCause();
        // True only with a non-null cause and an error message containing "getsockname failed"
        // exactly, case included; a null message gives false.
        if (cause != null) {
            String message = error.getMessage();
            if ((message != null ? StringsKt.contains(message, "getsockname failed", false) : false)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Okio's socket sink times out writes on this socket. getOutputStream throws IOException if the
     * socket is closed or unconnected.
     */
    public static final Sink socketSink(final Socket socket) throws IOException {
        return Okio.sink(socket);
    }

    /**
     * Mirrors socketSink for reading on the same socket.
     */
    public static final Source socketSource(final Socket socket) throws IOException {
        return Okio.source(socket);
    }

    public static final Source streamSource(final InputStream stream) {
        Intrinsics.checkNotNullParameter(stream, "$this$source");
        return Okio.source(stream);
    }

    // Floors the value by shifting it into the positive range before truncating
    public static int roundFloat(float value) {
        // The float is widened to double, and adding 16384 keeps inputs above -16384 positive,
        // where truncation equals floor: -2.5 becomes 16381.5, then 16381, then -3.
        return (int) (value + 16384.0) - 16384;
    }

    // Ceils the value by shifting it into the positive range before truncating
    public static int roundFloatUp(float value) {
        // The offset sits just under 16385, so any fraction crosses the next integer: 2.1 gives
        // about 16387.1, so 3, while exactly 2.0 gives 16386.99..., so 2.
        return (int) (value + 16384.999999999996) - 16384;
    }
}
