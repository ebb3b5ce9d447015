package rf.netelega.app.ui.screens

import com.google.gson.JsonElement

internal class PostSocialRequest(
    private val viewModel: ApiViewModel,
    private val path: String,
    private val body: Map<String, String>,
) {
    /**
     * The token comes from each call, so a retry after a refresh sends the new one.
     */
    suspend operator fun invoke(token: String): JsonElement = viewModel.social.post(
        path,
        token,
        body,
    )
}
