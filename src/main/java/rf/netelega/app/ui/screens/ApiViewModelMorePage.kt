package rf.netelega.app.ui.screens

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import rf.netelega.app.data.api.v1.FeedPage

/** Следующая страница ленты, запрос на IO-диспетчере. */
suspend fun ApiViewModel.morePage(next: String): FeedPage =
    withContext(Dispatchers.IO) { moreRequest(next) }
