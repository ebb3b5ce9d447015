/*
 * Immutable presence snapshot that defaults to offline with no last-seen time.
 */
package rf.netelega.app.ui.screens

data class OnlineState(val online: Boolean = false, val last_seen: Long? = null)
