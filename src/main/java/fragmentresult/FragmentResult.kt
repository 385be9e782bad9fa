/*
 * Thin helpers over the Fragment Result API on a fragment's parent manager. setResult and its two
 * aliases post a bundle under a key, listenResult registers for a key, and clearResult drops one
 * fixed key.
 */
package fragmentresult

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener

/**
 * Hands a result to the screen listening under key on the same fragment manager (the fragment's
 * parent manager, where setFragmentResultListener registers).
 */
object FragmentResult {
    fun setResult(bundle: Bundle, fragment: Fragment, key: String) {
        // A result posted while no started listener exists is held by the manager under its key;
        // posting again with the same key replaces it.
        fragment.parentFragmentManager.setFragmentResult(key, bundle)
    }

    fun set(bundle: Bundle, fragment: Fragment, key: String) = setResult(bundle, fragment, key)

    fun sendResult(bundle: Bundle, fragment: Fragment, key: String) = setResult(bundle, fragment, key)

    /** Listens on the fragment's parent manager for the result sent under key. */
    fun listenResult(fragment: Fragment, key: String, listener: (String, Bundle) -> Unit) {
        fragment.setFragmentResultListener(key, listener)
    }

    /** Drops the results the bank page sends that no one has taken yet. */
    fun clearResult(fragment: Fragment) {
        fragment.parentFragmentManager.clearFragmentResult("open_bank_payment_blood_test")
    }
}
