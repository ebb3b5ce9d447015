/*
 * Runs moreFeed through session.request, which supplies the token argument.
 */
package rf.netelega.app.ui.screens

import rf.netelega.app.data.api.v1.FeedPage

internal suspend fun ApiViewModel.moreRequest(next: String): FeedPage = session.request { t -> moreFeed(t, next) }
