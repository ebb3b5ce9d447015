/*
 * Requests post id's thumbnail file through the social client, taking the token on each call.
 */
package rf.netelega.app.ui.screens

import okhttp3.ResponseBody

internal class PostVideoPreviewRequest(
    private val viewModel: ApiViewModel,
    private val id: Long,
) {
    suspend operator fun invoke(token: String): ResponseBody = viewModel.social.file(
        "posts/$id/thumbnail",
        token,
    )
}
