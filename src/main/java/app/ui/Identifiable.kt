/*
 * Exposes one integer id for types that are referred to by it.
 */
package app.ui

interface Identifiable {
  val id: Int
}
