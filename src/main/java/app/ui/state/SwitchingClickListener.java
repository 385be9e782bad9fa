/*
 * Click listener shared by two kinds of target, chosen by type. Type 0 expects a BaseFragment. It
 * checks whether WhatsApp is installed and then either opens a WhatsApp send link to a customer
 * service number or shows a toast. Any other type expects an ItemListView and calls its refresh
 * function. The number comes from the loaded configuration when that has a non-empty value and
 * falls back to a built-in one otherwise.
 */
package app.ui.state;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;

import com.lanrevan.LanrevanUtils.Configuration.model.Conf;
import com.lanrevan.provin.presentation.ui.architecture.BaseFragment;
import com.lanrevan.provin.presentation.ui.screen.list.item.ItemListView;

import config.sync.ConfigManager;
import configcore.ConfigSettings;
import kotlin.jvm.internal.Intrinsics;
import localization.Strings;
import utils.StringUtils;

public final class SwitchingClickListener implements View.OnClickListener {
    public final Object target;
    public final int type;

    /**
     * The target must match the type: a BaseFragment for 0 and an ItemListView for anything else;
     * otherwise the cast in onClick throws ClassCastException.
     */
    public SwitchingClickListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0: {
                BaseFragment fragment = (BaseFragment) target;
                int DEFAULT_FLAGS = BaseFragment.DEFAULT_FLAGS;

                Intrinsics.checkNotNullParameter(fragment, "this$0");
                Context requireContext = fragment.requireContext();
                Intrinsics.checkNotNullExpressionValue(requireContext, "requireContext()");
                PackageManager packageManager = requireContext.getPackageManager();
                // Checks whether WhatsApp is installed.
                boolean installed = false;
                try {
                    // getApplicationInfo throws NameNotFoundException when the package is absent,
                    // so installed becomes true only if this call returns.
                    packageManager.getApplicationInfo("com.whatsapp", 0);
                    installed = true;
                } catch (PackageManager.NameNotFoundException e) {
                }
                if (installed) {
                    Intent intent = new Intent("android.intent.action.VIEW");
                    ConfigManager configManager = ConfigManager.getInstance();
                    Conf conf = configManager.conf;
                    // Starts as the fallback number and is replaced only by a non-empty configured
                    // value.
                    String value = "+15555550100";
                    if (conf != null) {
                        ConfigSettings.getInstance();
                        String configured = conf.getString("whatssapp.customer.service");
                        if (StringUtils.isNotEmpty(configured)) {
                            value = configured;
                        } else {
                            // When the key is empty or no configuration is loaded, the fallback is
                            // registered as the key's default and the fallback number is used for
                            // this click.
                            configManager.registerDefault("whatssapp.customer.service", "+15555550100");
                        }
                    } else {
                        configManager.registerDefault("whatssapp.customer.service", "+15555550100");
                    }
                    Intrinsics.checkNotNullExpressionValue(value, "_confString(key, defaultValue)");

                    // The number is appended to the send link as given, and the view intent is
                    // started from the fragment.
                    intent.setData(Uri.parse("http://api.whatsapp.com/send?phone=" + value));
                    fragment.startActivity(intent);
                } else {
                    fragment.getToastManager().show(Strings.toMessage("WhatsApp not installed on your device"));
                }
                break;
            }
            // Every type other than 0 falls through to the list branch, which calls the list
            // view's onRefresh function with no arguments.
            default:
            case 1: {
                ItemListView listView = (ItemListView) target;
                int DEFAULT_FLAGS = ItemListView.DEFAULT_FLAGS;

                Intrinsics.checkNotNullParameter(listView, "this$0");
                listView.onRefresh.invoke();
                break;
            }
        }
    }

}
