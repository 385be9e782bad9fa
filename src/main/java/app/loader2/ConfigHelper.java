/*
 * Static gateway that reads integer settings from the shared ConfigManager, builds a LocaleEntry
 * for the currently selected locale from the LocalizationManager index, and hands out the ad proxy
 * held by AdsConfig.
 */
package app.loader2;

import config.sync.ConfigManager;
import app.locale.LocaleEntry;
import localization.LocalizationManager;
import utils.StringUtils;

import com.lanrevan.LanrevanUtils.Localization.model.Index;
import com.lanrevan.LanrevanUtils.Localization.model.Locale;

public final class ConfigHelper {
    public static final ConfigHelper instance = new ConfigHelper();

    public static ConfigHelper getInstance() {
        return instance;
    }

    /**
     * HttpClient passes 5 here as the default for its connect timeout key, so that value is used
     * when the config does not supply one.
     */
    public static Integer getConfigInt(String key, Integer defaultValue) {
        return ConfigManager.getInstance().getInteger(key, defaultValue);
    }

    /**
     * Returns null when no locale is selected. A selected id with no matching locale throws
     * NullPointerException.
     */
    public static LocaleEntry getLocaleInfo() {
        // get current locale
        Index index = LocalizationManager.getInstance().index;
        if (StringUtils.isNotEmpty(index.selectedLocale)) {
            Locale currentLocale = index.locales.get(index.selectedLocale);
            // The entry copies the selected id plus that locale's value and enabled flag as they
            // are at call time; later index changes do not reach it.
            return new LocaleEntry(index.selectedLocale, currentLocale.value, currentLocale.enabled);
        }
        return null;
    }

    public static AdLoaderBuilderProxy getProxy() {
        return AdsConfig.getInstance().getAdProxy();
    }
}
