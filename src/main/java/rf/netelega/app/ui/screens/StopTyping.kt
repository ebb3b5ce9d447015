/*
 * Clears the typing indicator by putting active=false to the path's typing endpoint.
 */
package rf.netelega.app.ui.screens

suspend fun ApiViewModel.stopTyping(path: String) = put("$path/typing", mapOf("active" to "false"))
