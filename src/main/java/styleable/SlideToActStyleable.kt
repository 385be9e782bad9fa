/*
 * Exposes the generated SlideToActView attribute array through a getter.
 */
package styleable

import com.lanrevan.provin.R

/** The attribute set SlideToActView reads from its style. */
object SlideToActStyleable {
    val attributes: IntArray get() = R.styleable.SlideToActView
}
