package rf.netelega.app.ui.screens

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
