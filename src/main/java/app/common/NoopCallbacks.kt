/*
 * Implements LocalCartRepository without adding or overriding any member.
 */
package app.common

class NoopCallbacks : LocalCartRepository
