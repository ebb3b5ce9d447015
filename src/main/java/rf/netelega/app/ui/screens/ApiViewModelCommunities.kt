package rf.netelega.app.ui.screens

import android.net.Uri
import com.google.gson.Gson
import com.google.gson.JsonElement
import java.io.File
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.asRequestBody
import rf.netelega.app.data.api.v1.CommentDto
import rf.netelega.app.data.api.v1.UploadBody

/** Forgets the signed-in account's community state. */
fun ApiViewModel.clearCommunityAccountState() {
    communities = emptyList()
    communityNext = null
    community = null
    communityPosts = emptyList()
    communityPostNext = null
    communityPending = false
    closeCommunityComments()
}

/** The first page of communities, newest first (the "communities" route). */
suspend fun ApiViewModel.loadCommunities() {
    val page = get<CommunityPage>("communities")
    communities = page.items
    communityNext = page.next_after
}

fun ApiViewModel.loadMoreCommunities() {
    val after = communityNext ?: return
    run(recover = true) {
        val page = get<CommunityPage>("communities?after=$after")
        communities = communities + page.items
        communityNext = page.next_after
    }
}

/** Creates a community and opens it; [onDone] runs once it exists. */
fun ApiViewModel.createCommunity(title: String, description: String, onDone: () -> Unit) = run {
    val created = communityFrom(post("communities", mapOf("title" to title, "description" to description)))
    onDone()
    showCommunity(created)
}

fun ApiViewModel.openCommunity(c: CommunityDto) = run(recover = true) { showCommunity(c) }

private suspend fun ApiViewModel.showCommunity(c: CommunityDto) {
    community = c
    communityPending = false
    loadCommunityPosts()
}

/** Back to the list, which is read again so that new and changed communities show. */
fun ApiViewModel.closeCommunity() {
    community = null
    communityPosts = emptyList()
    communityPostNext = null
    communityPending = false
    run(recover = true) { loadCommunities() }
}

fun ApiViewModel.updateCommunity(title: String, description: String, onDone: () -> Unit) {
    val id = community?.id ?: return
    run {
        communityFrom(put("communities/$id", mapOf("title" to title, "description" to description)))
        onDone()
    }
}

/** Replaces the open community's [kind] image, "avatar" or "cover". */
fun ApiViewModel.communityImage(kind: String, uri: Uri) {
    val id = community?.id ?: return
    run { communityFrom(put("communities/$id/$kind", mapOf("image_base64" to image(uri)))) }
}

fun ApiViewModel.toggleCommunitySubscription() {
    val c = community ?: return
    val path = "communities/${c.id}/subscription"
    run { communityFrom(if (c.subscribed) delete(path) else post(path)) }
}

/** Opens the subscribers of [c] in the connections dialog, which pages them as it pages followers. */
fun ApiViewModel.openCommunitySubscribers(c: CommunityDto) {
    closeConnections()
    connectionCommunity = c
    run(recover = true) { loadConnections(null) }
}

/** Takes the community the server answered with as the open one and as its row in the list. */
private fun ApiViewModel.communityFrom(json: JsonElement): CommunityDto {
    val c = Gson().fromJson(json, CommunityDto::class.java)
    community = c
    communities = communities.map { if (it.id == c.id) c else it }
    return c
}

private suspend fun ApiViewModel.delete(path: String): JsonElement =
    withContext(Dispatchers.IO) { session.request(block = DeleteRequest(this@delete, path)) }

// Posts and proposals of the open community

private fun ApiViewModel.postsPath(before: Long?) =
    "communities/${community!!.id}/posts?pending=$communityPending" + (before?.let { "&before=$it" } ?: "")

private suspend fun ApiViewModel.loadCommunityPosts() {
    communityPosts = emptyList()
    val page = get<CommunityPostPage>(postsPath(null))
    communityPosts = page.items
    communityPostNext = page.next_before
}

fun ApiViewModel.loadMoreCommunityPosts() {
    val before = communityPostNext ?: return
    run(recover = true) {
        val page = get<CommunityPostPage>(postsPath(before))
        communityPosts = communityPosts + page.items
        communityPostNext = page.next_before
    }
}

/** Shows the posts members proposed, awaiting a manager's decision. */
fun ApiViewModel.openCommunityProposals() = run(recover = true) {
    communityPending = true
    loadCommunityPosts()
}

/**
 * Publishes a post with an optional photo or video. A manager's post is published at once,
 * anyone else's goes to the proposals.
 */
fun ApiViewModel.publishCommunityPost(text: String, photo: Uri?, video: Uri?, onDone: () -> Unit) {
    val cid = community?.id ?: return
    val path = "communities/$cid/posts"
    run {
        when {
            video != null -> {
                uploadPercent = -1
                val version = uploadVersion
                val file = withContext(Dispatchers.IO) { copyVideoToFile(video, File.createTempFile("community_", ".mp4", application.cacheDir)) }
                try {
                    val tracked = UploadBody(file.asRequestBody("video/mp4".toMediaType())) { updateUploadPercent(this, version, it) }
                    withContext(Dispatchers.IO) { sendCommunityVideo(cid, text, tracked) }
                } finally {
                    file.delete()
                }
            }
            photo != null -> uploadAttachment(path, mutableMapOf("text" to text), "image_base64", photo)
            else -> post(path, mapOf("text" to text))
        }
        onDone()
        loadCommunityPosts()
    }
}

/** A manager's decision on a proposed post: approved posts are published, rejected ones dropped. */
fun ApiViewModel.decideCommunity(postId: Long, approve: Boolean) {
    val cid = community?.id ?: return
    run {
        post("communities/$cid/posts/$postId/${if (approve) "approve" else "reject"}")
        communityPosts = communityPosts.filter { it.id != postId }
    }
}

fun ApiViewModel.deleteCommunityPost(postId: Long) {
    val cid = community?.id ?: return
    run {
        delete("communities/$cid/posts/$postId")
        communityPosts = communityPosts.filter { it.id != postId }
    }
}

/** The post's photo as a local file, or null when it cannot be fetched (the card offers a retry). */
suspend fun ApiViewModel.communityPhoto(cid: Long, pid: Long): Uri? = try {
    Uri.fromFile(communityMedia(cid, pid, video = false))
} catch (e: CancellationException) {
    throw e
} catch (e: Exception) {
    null
}

fun ApiViewModel.showCommunityVideo(cid: Long, pid: Long) = run {
    showCommunityMedia(Uri.fromFile(communityMedia(cid, pid, video = true)), video = true)
}

fun ApiViewModel.showCommunityPhoto(uri: Uri) = showCommunityMedia(uri, video = false)

/** Opens one photo or video in the media gallery. */
private fun ApiViewModel.showCommunityMedia(uri: Uri, video: Boolean) {
    mediaGallery = listOf(GalleryMedia(uri.toString(), uri, video))
    mediaStartIndex = 0
}

private suspend fun ApiViewModel.communityMedia(cid: Long, pid: Long, video: Boolean): File = withContext(Dispatchers.IO) {
    val file = File(application.cacheDir, "communities/${cid}_$pid." + if (video) "mp4" else "jpg")
    file.parentFile!!.mkdirs()
    session.request(block = CommunityMediaRequest(this@communityMedia, cid, pid, video)).use { body ->
        file.outputStream().use { body.byteStream().copyTo(it) }
    }
    file
}

// Comments of a community post

fun ApiViewModel.openCommunityComments(postId: Long) {
    communityCommentPost = postId
    communityComments = emptyList()
    communityCommentNext = null
    run(recover = true) {
        val page = get<CommunityCommentPage>(commentsPath())
        communityComments = page.items
        communityCommentNext = page.next_after
    }
}

private fun ApiViewModel.commentsPath() = "communities/${community!!.id}/posts/$communityCommentPost/comments"

fun ApiViewModel.loadMoreCommunityComments() {
    val after = communityCommentNext ?: return
    run(recover = true) {
        val page = get<CommunityCommentPage>(commentsPath() + "?after=$after")
        communityComments = communityComments + page.items
        communityCommentNext = page.next_after
    }
}

/** Sends a comment; it shows at once when the list is read to its end, else with the next page. */
fun ApiViewModel.sendCommunityComment(text: String, onDone: () -> Unit) = run {
    val sent = Gson().fromJson(post(commentsPath(), mapOf("text" to text)), CommentDto::class.java)
    onDone()
    if (communityCommentNext == null) communityComments = communityComments + sent
}

fun ApiViewModel.deleteCommunityComment(id: Long) = run {
    delete(commentsPath() + "/$id")
    communityComments = communityComments.filter { it.id != id }
}

fun ApiViewModel.closeCommunityComments() {
    communityCommentPost = null
    communityComments = emptyList()
    communityCommentNext = null
}
