package rf.netelega.app.data.api.v1

/**
 * Gson maps JSON keys to these field names, so renaming breaks parsing.
 */
data class AchievementDto(
    val id: String,
    val name: String,
    val description: String,
    val bonus_points: Int,
    val progress: AchievementProgress? = null,
    val requirements_hint: String? = null,
)

/** How far an achievement that counts contacts (QSO) has come, optionally on one band. */
data class AchievementProgress(val current_qso: Int, val target_qso: Int, val band_label: String?)
