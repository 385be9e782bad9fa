/*
 * Builds a centered vertical layout holding a horizontal row of two 40dp elevated icon buttons,
 * the first for Google login and the second for Facebook. Each button forwards its click to the
 * matching callback passed to the constructor. Each icon is fetched from the resource provider,
 * written to a file in the cache directory and loaded into an ImageView from that file. Any
 * failure along the way leaves that icon empty without stopping construction.
 */
package app.login2

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import margins.Margins
import app.ui.image.load
import dimens.Dimens
import app.icon.ResourceProvider
import ui.listeners.FrameParams
import ui.listeners.LinearLayoutParams
import com.lanrevan.LanrevanUtils.Resources.model.Resource
import com.lanrevan.provin.presentation.ui.view.ProvinButton
import java.io.File

@SuppressLint("ViewConstructor") class LoginButtonsView(context: Context, private val onGoogleLoginClickListener: () -> Unit,
                         @JvmField val onFacebookLoginClickListener: () -> Unit)  :
    LinearLayout(context) {
    private val buttonSpacing = Dimens.dp(20)

    init {
        // Clipping is off on this layout and on the inner row, so children such as the elevated
        // frames may draw outside their bounds.
        clipToPadding = false
        clipChildren = false
        orientation = VERTICAL
        gravity = Gravity.CENTER

        LinearLayout(context).apply{
            orientation = HORIZONTAL
            gravity = Gravity.CENTER
            clipToPadding = false
            clipChildren = false
            setPaddingRelative(0, 0, 0, Dimens.dp(4))

            ProvinButton.ElevatedFrame(context).apply {
                ImageView(context).apply {
                    // The icon is copied from the resource store into the cache dir and shown from there
                    val iconFile = try {
                        val resource = ResourceProvider.getInstance().getResource("Login-Google", Resource.Type.Image)
                        // The file is named after the resource key, so each build writes over the
                        // same cache file.
                        val file = File(context.cacheDir, "Login-Google")
                        resource.writeTo(file)
                        file
                    } catch (e: Throwable) {
                        null
                    }
                    if (iconFile != null) {
                        load(iconFile)
                    }
                }.also { addView(it, FrameParams.create()) }
                setOnClickListener{
                    onGoogleLoginClickListener()
                }
            }.also {
                addView(it, LinearLayoutParams(Dimens.dp(40), Dimens.dp(40)))
            }

            ProvinButton.ElevatedFrame(context)
                .apply {
                    ImageView(context).apply {
                        // The same fetch, cache and load steps as the Google icon, with its own
                        // key and cache file name.
                        val iconFile = try {
                            val resource = ResourceProvider.getInstance().getResource("Login-Facebook", Resource.Type.Image)
                            val file = File(context.cacheDir, "Login-Facebook")
                            resource.writeTo(file)
                            file
                        } catch (e: Throwable) {
                            null
                        }
                        if (iconFile != null) {
                            load(iconFile)
                        }
                    }.also { addView(it, FrameParams.create()) }
                    setOnClickListener{
                        onFacebookLoginClickListener()
                    }
                }
                .also {
                    addView(it, LinearLayoutParams(Dimens.dp(40), Dimens.dp(40)).apply {
                        // Only the second button carries a margin, buttonSpacing (20dp), so the
                        // gap appears between the two buttons.
                        Margins.set(this, buttonSpacing, 0, 0, 0)
                    })
                }
        }.also { addView(it, LinearLayoutParams.createDefault()) }
    }
}
