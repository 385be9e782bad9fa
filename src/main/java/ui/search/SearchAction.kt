/*
 * A closed set of search actions, clear or submit, each a singleton.
 */
package ui.search

sealed class SearchAction {
    object Clear : SearchAction()
    object Submit : SearchAction()
}
