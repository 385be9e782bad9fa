/*
 * Nests an abstract screen base under ScreenView.Type.Content so callers can refer to it by that
 * path. It adds nothing of its own and passes both constructor arguments straight to
 * ListActionScreen.
 */
package views

import android.content.Context
import app.language2.LanguageManager
import app.ui.card.ContentScreen

/** The screen kinds the checkout's step two view is built on (imported as ScreenView.Type.Content.BaseScreen). */
object ScreenView {
    object Type {
        object Content {
            /**
             * A screen with the detail action bar, its content switched by the view model's state
             * and a bottom action bar shown with the content: ContentScreen's ListActionScreen.
             */
            abstract class BaseScreen(
                context: Context,
                localizationManager: LanguageManager
            ) : ContentScreen.StateScreen.ListStateScreen.ListActionScreen(context, localizationManager)
        }
    }
}
