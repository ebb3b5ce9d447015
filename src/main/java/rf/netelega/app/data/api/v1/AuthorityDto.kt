package rf.netelega.app.data.api.v1

/**
 * Every field has a default, so any may be omitted; next_points and next_title default to null.
 */
data class AuthorityDto(
    val points: Int = 0,
    val stars: Int = 0,
    val title: String = "Новичок",
    val rank_floor: Int = 0,
    val next_points: Int? = null,
    val next_title: String? = null,
    val achievements: List<AchievementDto>? = null
)
