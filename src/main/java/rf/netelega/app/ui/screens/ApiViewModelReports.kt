package rf.netelega.app.ui.screens

/** Opens the report dialog for the [kind] ("user", "direct", "group", "community", "community_post") with [id]. */
fun ApiViewModel.openReport(kind: String, id: Long) {
    reportTarget = kind to id
    reportSent = false
}

fun ApiViewModel.sendReport(reason: String, details: String) {
    val (kind, id) = reportTarget ?: return
    run {
        post("reports", mapOf("kind" to kind, "target_id" to id.toString(), "reason" to reason, "details" to details))
        reportSent = true
    }
}

fun ApiViewModel.closeReport() {
    reportTarget = null
    reportSent = false
}
