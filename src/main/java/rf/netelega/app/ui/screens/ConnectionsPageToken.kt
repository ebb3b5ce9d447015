/*
 * Captures the ConnectionsPage type at runtime so that Gson can deserialize into it.
 */
package rf.netelega.app.ui.screens

import com.google.gson.reflect.TypeToken

import rf.netelega.app.data.api.v1.ConnectionsPage

private class ConnectionsPageToken : TypeToken<ConnectionsPage>()
