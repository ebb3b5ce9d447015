/*
 * Holds the signed-in app's screen state as Compose-observable properties and supplies the request
 * helpers that the extension files build on. Reads go through readRequest or get, and writes
 * through post, put or upload; each runs on the IO dispatcher inside session.request, and replies
 * are JSON that Gson decodes. Creating the model at once starts session restore, presence sync and
 * call polling. Images and attachments are read from a content Uri into memory, with their size
 * checked chunk by chunk, and sent base64 inside a JSON body.
 */
package rf.netelega.app.ui.screens

import android.app.Application
import android.net.Uri
import android.util.Base64
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import rf.netelega.app.calls.CallSession
import rf.netelega.app.data.api.v1.ActivityDto
import rf.netelega.app.data.api.v1.ApiV1Client
import rf.netelega.app.data.api.v1.AppSession
import rf.netelega.app.data.api.v1.CommentDto
import rf.netelega.app.data.api.v1.ConnectionUser
import rf.netelega.app.data.api.v1.DialogDto
import rf.netelega.app.data.api.v1.GroupDto
import rf.netelega.app.data.api.v1.GroupPreferences
import rf.netelega.app.data.api.v1.GroupSticker
import rf.netelega.app.data.api.v1.LobbyPresent
import rf.netelega.app.data.api.v1.LobbySpace
import rf.netelega.app.data.api.v1.MemberDto
import rf.netelega.app.data.api.v1.MessageDto
import rf.netelega.app.data.api.v1.PostDto
import rf.netelega.app.data.api.v1.TypingDto
import rf.netelega.app.data.api.v1.UploadBody
import rf.netelega.app.data.api.v1.UserDto
import rf.netelega.app.lobby.LobbyVoice

/**
 * State of the signed-in app. Actions run through [run]; the requests below go through the
 * session, which supplies the token.
 */
class ApiViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * The JVM name keeps this getter from clashing with the getApplication method inherited from
     * AndroidViewModel.
     */
    @get:JvmName("app")
    val application: Application get() = getApplication()
    val session = AppSession.get(application)
    val api = ApiV1Client.create("https://api.example/api/v1/")
    val social = ApiV1Client.social("https://social.example/api/v1/")
    /**
     * The file sits in filesDir, so the snapshot persists between launches until clear deletes it.
     */
    val startupCache = StartupCache(File(application.filesDir, "startup.json"))
    val calls = CallSession.get(application)

    var screen by mutableStateOf("home")
    var busy by mutableStateOf(false)
    var error by mutableStateOf<String?>(null)
    /**
     * This is a plain field, not Compose state, so changing it triggers no recomposition; chat
     * paging passes it to PageMessagesLoad.
     */
    var actionVersion = 0L
    var foreground = false
    var restoringSession by mutableStateOf(true)
    var uploadPercent by mutableStateOf<Int?>(null)
    /**
     * uploadAttachment and publishCommunityPost read it before building the body and hand it with
     * each progress report to updateUploadPercent.
     */
    var uploadVersion = 0L
    var user by mutableStateOf<UserDto?>(null)
    val backStack = mutableStateListOf<String>()

    // Feed
    var posts by mutableStateOf(emptyList<PostDto>())
    var scope by mutableStateOf("all")
    var cursor by mutableStateOf<String?>(null)
    var feedSeed by mutableStateOf(0L)

    // Profiles, people, activity, bookmarks
    var profilePosts by mutableStateOf(emptyList<PostDto>())
    var activity by mutableStateOf(emptyList<ActivityDto>())
    var users by mutableStateOf(emptyList<UserDto>())
    var bookmarkedPosts by mutableStateOf(emptyList<PostDto>())
    var saved by mutableStateOf(emptySet<Long>())
    var profileFollowed by mutableStateOf(false)
    var achievementsOpen by mutableStateOf(false)
    var connectionOwner by mutableStateOf<UserDto?>(null)
    var connectionCommunity by mutableStateOf<CommunityDto?>(null)
    var connectionKind by mutableStateOf("followers")
    var connectionUsers by mutableStateOf(emptyList<ConnectionUser>())
    var connectionNext by mutableStateOf<Long?>(null)
    var reportTarget by mutableStateOf<Pair<String, Long>?>(null)
    var reportSent by mutableStateOf(false)

    // Dialogs, groups, chat
    var dialogs by mutableStateOf(emptyList<DialogDto>())
    var groups by mutableStateOf(emptyList<GroupDto>())
    var messages by mutableStateOf(emptyList<MessageDto>())
    var selectedUser by mutableStateOf<UserDto?>(null)
    var selectedGroup by mutableStateOf<GroupDto?>(null)
    var members by mutableStateOf(emptyList<MemberDto>())
    var draft by mutableStateOf("")
    /**
     * This is the elapsedRealtime of the last draft change, or 0 when the draft is empty; typing()
     * counts it as active for 5000 ms.
     */
    var typedAt = 0L
    var replyingTo by mutableStateOf<MessageDto?>(null)
    var hasOlder by mutableStateOf(false)
    var hasNewer by mutableStateOf(false)
    var loadingOlder by mutableStateOf(false)
    var pagingMessages by mutableStateOf(false)
    var pagingRetryAt = 0L
    var olderRetryAt = 0L
    var firstUnreadId by mutableStateOf<Long?>(null)
    /**
     * This holds the state object rather than a delegated value, so code writes
     * highlightedMessageId.value.
     */
    val highlightedMessageId = mutableStateOf<Long?>(null)
    var typingUsers by mutableStateOf(emptyList<TypingDto>())
    var pendingGroupLink by mutableStateOf<String?>(null)

    /** Where the signed-in user stopped reading a chat: the first message not read yet, if any. */
    data class ReadState(val first_unread_id: Long?)

    // Chat media and the media gallery
    var mediaGallery by mutableStateOf(emptyList<GalleryMedia>())
    var mediaStartIndex by mutableStateOf(0)

    // Dialog info and group info
    var sharedMessages by mutableStateOf(emptyList<MessageDto>())
    /**
     * loadMessages resets this to the "default" theme whenever a group is open.
     */
    var dialogPrefs by mutableStateOf(DialogPrefs("default"))
    var vaultPin by mutableStateOf("")
    var showVault by mutableStateOf(false)
    var groupPreferences by mutableStateOf(GroupPreferences("all", 0))
    var groupAttachments by mutableStateOf(emptyList<MessageDto>())
    var groupStickers by mutableStateOf(emptyList<GroupSticker>())

    // Communities
    var communities by mutableStateOf(emptyList<CommunityDto>())
    var communityNext by mutableStateOf<Long?>(null)
    var community by mutableStateOf<CommunityDto?>(null)
    var communityPosts by mutableStateOf(emptyList<CommunityPostDto>())
    var communityPostNext by mutableStateOf<Long?>(null)
    /**
     * When true, the community posts path asks for pending proposals instead of published posts;
     * showCommunity sets it back to false.
     */
    var communityPending by mutableStateOf(false)
    var communityCommentPost by mutableStateOf<Long?>(null)
    var communityComments by mutableStateOf(emptyList<CommentDto>())
    var communityCommentNext by mutableStateOf<Long?>(null)

    // Lobby
    var lobbySpaces by mutableStateOf(emptyList<LobbySpace>())
    val lobbyVoice = LobbyVoice.get(application)
    var lobbyPresence by mutableStateOf(emptyMap<Long, List<LobbyPresent>>())
    var lobbyPresenceSpace by mutableStateOf<Long?>(null)
    var lobbyPresenceFailed by mutableStateOf(false)

    // Calls

    // Push notifications
    /** The intent of a tapped notification, until drainNotification opens its target. */
    var pendingNotification: android.content.Intent? = null

    /** What the start screen shows at once on the next start, before the session is restored. */
    data class StartupSnapshot(val user: UserDto?, val posts: List<PostDto>)

    /**
     * read returns null when the file does not exist, write replaces the whole file, and clear
     * deletes it.
     */
    class StartupCache(private val file: File) {
        fun read(): String? = file.takeIf { it.exists() }?.readText()
        fun write(json: String) = file.writeText(json)
        fun clear() { file.delete() }
    }

    /**
     * restoreSession is called before the two loops start; call polling then runs only while user
     * has a non-null id.
     */
    init {
        restoreSession()
        startPresenceSync()
        startCallPolling()
    }

    /**
     * Nothing is written while no user is set, and at most the first 20 posts are kept; for
     * example, 35 loaded posts save 20.
     */
    suspend fun saveStartup() {
        val snapshot = StartupSnapshot(user ?: return, posts.take(20))
        withContext(Dispatchers.IO) { startupCache.write(Gson().toJson(snapshot)) }
    }

    /**
     * Because T is reified, the TypeToken keeps generic arguments such as List<MemberDto>. The
     * lambda from readRequest is invoked once, right away.
     */
    suspend inline fun <reified T> get(path: String): T =
        Gson().fromJson(readRequest(path)(), object : TypeToken<T>() {}.type)

    /**
     * This returns the request as a suspend function instead of its result, so callers such as
     * retryRead receive something they can invoke.
     */
    fun readRequest(path: String): suspend () -> JsonElement = {
        withContext(Dispatchers.IO) { session.request { social.get(path, it) } }
    }

    /**
     * The body defaults to empty, so action routes such as approve or subscription can be posted
     * without fields.
     */
    suspend fun post(path: String, body: Map<String, String> = emptyMap()): JsonElement =
        withContext(Dispatchers.IO) { session.request(block = PostSocialRequest(this@ApiViewModel, path, body)::invoke) }

    suspend fun put(path: String, body: Map<String, Any?>): JsonElement {
        // Null values are dropped and the rest become strings; for example, muted_until 0L is sent
        // as "0".
        val values = body.filterValues { it != null }.mapValues { it.value.toString() }
        return withContext(Dispatchers.IO) { session.request { putWithToken(this@ApiViewModel, path, values, it) } }
    }

    suspend fun upload(path: String, payload: Map<String, String>): JsonElement {
        // The map is sent as a JSON object with the application/json media type.
        val body = Gson().toJson(payload).toRequestBody("application/json".toMediaType())
        return withContext(Dispatchers.IO) { session.request { social.upload(path, it, body) } }
    }

    /** Sends [payload] with the file at [uri] in [field], base64, reporting progress. */
    suspend fun uploadAttachment(path: String, payload: MutableMap<String, String>, field: String, uri: Uri): JsonElement {
        // The limit is 100 × 1024 × 1024 bytes. encode throws IllegalArgumentException carrying
        // the given text when a file exceeds it.
        payload[field] = encode(uri, 104_857_600L, "Вложения — до 100 МБ")
        // Taken before the body is built, this version goes with every progress callback of this
        // upload.
        val version = uploadVersion
        val json = Gson().toJson(payload).toRequestBody("application/json".toMediaType())
        val tracked = UploadBody(json) { updateUploadPercent(this, version, it) }
        return withContext(Dispatchers.IO) { session.request { social.upload(path, it, tracked) } }
    }

    /**
     * The limit is 10 × 1024 × 1024 bytes, and the result is the base64 text of the image.
     */
    suspend fun image(uri: Uri): String = encode(uri, 10_485_760L, "Выберите изображение до 10 МБ")

    private suspend fun encode(uri: Uri, limit: Long, tooLarge: String): String = withContext(Dispatchers.IO) {
        // When openInputStream returns null, requireNotNull throws; use closes the stream on every
        // path.
        val bytes = requireNotNull(application.contentResolver.openInputStream(uri)).use { input ->
            val out = java.io.ByteArrayOutputStream()
            val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
            while (true) {
                val read = input.read(buffer)
                if (read < 0) break
                // The check runs on the running total before each write, so an oversized file
                // fails at the first chunk that would pass the limit: at 10,480,000 bytes, an 8
                // KiB read throws.
                require(out.size() + read <= limit) { tooLarge }
                out.write(buffer, 0, read)
            }
            out.toByteArray()
        }
        // NO_WRAP leaves no line breaks in the string, which is then placed in a JSON field.
        Base64.encodeToString(bytes, Base64.NO_WRAP)
    }
}
