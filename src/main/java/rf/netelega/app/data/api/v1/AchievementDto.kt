package rf.netelega.app.data.api.v1

/**
 * Gson maps JSON keys to these field names, so renaming breaks parsing.
 */
data class AchievementDto(
    val id: String,
    val title: String,
    val description: String,
    val points: Int,
    val earned: Boolean
)
