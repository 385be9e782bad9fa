/*
 * Holds a web-view target URL and an optional title as navigation directions for the global
 * web-view action, and packs both into a new Bundle under the keys "url" and "title".
 */
package app.navigation4

import android.os.Bundle
import androidx.navigation.NavDirections
import com.lanrevan.provin.R

class ActionGlobalWebViewFragment(
  val url: String,
  val title: String?) : NavDirections {
    override fun getArguments(): Bundle {
        val result = Bundle()
        result.putString("url", this.url)
        result.putString("title", this.title)
        return result
      }

    override fun getActionId(): Int = R.id.action_global_webViewFragment

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is ActionGlobalWebViewFragment) return false
      if (this@ActionGlobalWebViewFragment.url != other.url) return false
      if (this@ActionGlobalWebViewFragment.title != other.title) return false
      return true
    }

    /**
     * Hashes url, then folds in title times 31, with a null title adding 0, so the hash agrees
     * with equals on both fields.
     */
    override fun hashCode(): Int {
      var result = url.hashCode()
      result = 31 * result + (title?.hashCode() ?: 0)
      return result
    }

    override fun toString(): String {
      return "ActionGlobalWebViewFragment(url=${this.url}, title=${this.title})"
    }
  }
