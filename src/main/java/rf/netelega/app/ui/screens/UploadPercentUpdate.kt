package rf.netelega.app.ui.screens

/** Обновляет процент загрузки, только если версия загрузки не сменилась. */
internal fun updateUploadPercent(model: ApiViewModel, version: Long, percent: Int) {
    // Progress from an older upload must not overwrite the percent of the current one.
    if (version == model.uploadVersion) {
        model.uploadPercent = percent
    }
}
