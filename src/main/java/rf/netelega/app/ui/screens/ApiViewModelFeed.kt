package rf.netelega.app.ui.screens

import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import kotlinx.coroutines.launch
import rf.netelega.app.data.api.v1.PostViews

/** First feed page of the current scope, with the signed-in user. */
suspend fun ApiViewModel.loadFirst() {
    user = loadFirstUser()
    val page = loadFirstPage()
    posts = page.items
    cursor = page.next_cursor
    feedSeed += 1
}

fun ApiViewModel.chooseScope(value: String) {
    scope = value
    run(recover = true) { loadFirst() }
}

fun ApiViewModel.more() {
    val next = cursor ?: return
    run(recover = true) {
        val page = morePage(next)
        posts = (posts + page.items).distinctBy { it.id }
        cursor = page.next_cursor
    }
}

/** Counts a view of post [id] and shows the new count; a failed count is dropped. */
fun ApiViewModel.recordPostView(id: Long) {
    viewModelScope.launch {
        val views = runCatching { Gson().fromJson<PostViews>(post("posts/$id/views"), PostViewsTypeToken().type) }.getOrNull() ?: return@launch
        posts = posts.map { if (it.id == id) it.copy(views_count = views.views_count) else it }
    }
}
