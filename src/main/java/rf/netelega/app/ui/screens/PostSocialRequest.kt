package rf.netelega.app.ui.screens

import com.google.gson.JsonElement

internal class PostSocialRequest(
    private val viewModel: ApiViewModel,
    private val path: String,
    private val body: Map<String, String>,
) {
    /**
     * The key comes from each call, so the caller decides whether retries share it.
     */
    suspend operator fun invoke(idempotencyKey: String): JsonElement = viewModel.social.post(
        path,
        idempotencyKey,
        body,
    )
}
