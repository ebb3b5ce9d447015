/*
 * Requests the feed page after cursor next, using token t and the view model's scope.
 */
package rf.netelega.app.ui.screens

import rf.netelega.app.data.api.v1.FeedPage

internal suspend fun ApiViewModel.moreFeed(
    t: String,
    next: String,
): FeedPage = api.feed(t, scope, next)
