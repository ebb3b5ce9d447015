/*
 * Fetches the first feed page for the current scope through the session, on the IO dispatcher.
 */
package rf.netelega.app.ui.screens

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import rf.netelega.app.data.api.v1.FeedPage

internal suspend fun ApiViewModel.loadFirstPage(): FeedPage = withContext(Dispatchers.IO) { session.request { api.feed(it, scope) } }
