/*
 * Wraps a Java Class as a ClassProvider whose equality and hash code follow the wrapped class
 * alone.
 */
package app.util

public class ClassReference(public val jClass: Class<*>) : ClassProvider {

    override val javaClass: Class<*> get() = jClass

    override fun equals(other: Any?): Boolean {
        return other is ClassReference && jClass == other.jClass
    }

    override fun hashCode() = jClass.hashCode()

    override fun toString() = "$jClass (Kotlin reflection is not available)"

}
