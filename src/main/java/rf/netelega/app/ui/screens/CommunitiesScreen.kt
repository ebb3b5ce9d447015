/*
 * Renders the communities screen, which either lists communities or, when model.community is set,
 * shows that community's header, posts and management actions. Nearly all data, busy and error
 * state lives in ApiViewModel. Local saveable flags decide which dialog is open and hold the text
 * and attachments typed into it. Each dialog's confirm button calls a model action and passes a
 * callback that closes the dialog and clears its drafts. The comments dialog and the per-post
 * photos are drawn by separate private composables that read the same model.
 */
package rf.netelega.app.ui.screens

import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import rf.netelega.app.R

@Composable
fun CommunitiesScreen(model: ApiViewModel) {
    // CommunityComments returns early and draws nothing unless a comment post is set, so its
    // dialog can overlay either mode of the screen.
    CommunityComments(model)
    val community = model.community
    // Which community image the picked file replaces
    val imageKind = rememberSaveable { mutableStateOf("avatar") }
    // imageKind and imagePicker are passed to CommunityItemContent at 107; the result goes to
    // whatever kind is stored when it arrives, and a cancelled pick (null uri) does nothing.
    val imagePicker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri -> uri?.let { model.communityImage(imageKind.value, it) } }
    var creating by rememberSaveable { mutableStateOf(false) }
    // Keying on community?.id resets the edit and compose drafts and attachments whenever a
    // different community is opened or closed; the create-dialog fields at 57-58 are not keyed and
    // carry over.
    var editing by rememberSaveable(community?.id) { mutableStateOf(false) }
    var editName by rememberSaveable(community?.id) { mutableStateOf("") }
    var editDescription by rememberSaveable(community?.id) { mutableStateOf("") }
    // The MutableState object is kept as well as the delegate so CommunityItemContent can receive
    // it and open the compose dialog.
    val composingState = rememberSaveable(community?.id) { mutableStateOf(false) }
    var composing by composingState
    var title by rememberSaveable { mutableStateOf("") }
    var description by rememberSaveable { mutableStateOf("") }
    var text by rememberSaveable(community?.id) { mutableStateOf("") }
    // Attachments are held as URI strings so rememberSaveable can store them; they are turned back
    // into Uri only when publishing.
    var photo by rememberSaveable(community?.id) { mutableStateOf<String?>(null) }
    var video by rememberSaveable(community?.id) { mutableStateOf<String?>(null) }
    // A post carries either a photo or a video, never both
    val postPicker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { it?.let { photo = it.toString(); video = null } }
    val videoPicker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { it?.let { video = it.toString(); photo = null } }
    // Unlike the other flags this one uses plain remember, so the sent-for-review notice is not
    // restored if the activity is recreated.
    var submitted by remember { mutableStateOf(false) }
    // Back closes the open community instead of leaving the screen; with no community open, back
    // is not intercepted here.
    BackHandler(community != null) { model.closeCommunity() }
    // Shown only to managers. Dismissing is ignored while busy, and the dialog closes only when
    // updateCommunity invokes its callback. Input past a cap is dropped whole, so a paste that
    // would make the name 81 characters leaves it unchanged.
    if (editing && community != null && community.can_manage) AlertDialog(
        onDismissRequest = { if (!model.busy) editing = false },
        confirmButton = { TextButton({ model.updateCommunity(editName.trim(), editDescription.trim()) { editing = false } }, enabled = !model.busy && editName.isNotBlank()) { Text(stringResource(R.string.save)) } },
        dismissButton = { TextButton({ editing = false }, enabled = !model.busy) { Text(stringResource(R.string.cancel)) } },
        title = { Text(stringResource(R.string.community_edit_title)) },
        text = { Column { OutlinedTextField(editName, { if (it.length <= 80) editName = it }, enabled = !model.busy, label = { Text(stringResource(R.string.community_name)) }, keyboardOptions = KeyboardOptions(capitalization = KeyboardCapitalization.Sentences)); OutlinedTextField(editDescription, { if (it.length <= 2000) editDescription = it }, enabled = !model.busy, label = { Text(stringResource(R.string.community_description)) }, keyboardOptions = KeyboardOptions(capitalization = KeyboardCapitalization.Sentences)); model.error?.let { Text(it, color = MaterialTheme.colorScheme.error) } } }
    )
    // Unlike the edit dialog, this one can be dismissed and edited while busy. Its success
    // callback clears the title and description for the next creation.
    if (creating) AlertDialog(
        onDismissRequest = { creating = false },
        confirmButton = { TextButton({ model.createCommunity(title.trim(), description.trim()) { creating = false; title = ""; description = "" } }, enabled = !model.busy && title.isNotBlank()) { Text(stringResource(R.string.community_create)) } },
        dismissButton = { TextButton({ creating = false }) { Text(stringResource(R.string.cancel)) } },
        title = { Text(stringResource(R.string.community_create_title)) },
        text = { Column { OutlinedTextField(title, { if (it.length <= 80) title = it }, label = { Text(stringResource(R.string.community_name)) }, keyboardOptions = KeyboardOptions(capitalization = KeyboardCapitalization.Sentences)); OutlinedTextField(description, { if (it.length <= 2000) description = it }, label = { Text(stringResource(R.string.community_description)) }, keyboardOptions = KeyboardOptions(capitalization = KeyboardCapitalization.Sentences)) } }
    )
    // Publish is enabled if any of text, photo or video is present. After success a non-manager
    // also gets the sent-for-review notice, because their post is a proposal.
    if (composing) AlertDialog(
        onDismissRequest = { if (!model.busy) composing = false },
        confirmButton = { TextButton({ model.publishCommunityPost(text.trim(), photo?.let(Uri::parse), video?.let(Uri::parse)) { composing = false; text = ""; photo = null; video = null; if (community?.can_manage != true) submitted = true } }, enabled = !model.busy && (text.isNotBlank() || photo != null || video != null)) { Text(stringResource(R.string.community_publish_submit)) } },
        dismissButton = { TextButton({ composing = false }, enabled = !model.busy) { Text(stringResource(R.string.cancel)) } },
        title = { Text(if (community?.can_manage == true) "Публикация сообщества" else "Предложить публикацию") },
        text = { Column {
            // Capped at 10,000 characters with the same whole-change rejection as the other
            // fields.
            OutlinedTextField(text, { if (it.length <= 10_000) text = it }, Modifier.fillMaxWidth(), enabled = !model.busy, keyboardOptions = KeyboardOptions(capitalization = KeyboardCapitalization.Sentences), minLines = 4)
            // Only a photo gets a preview; a video is shown just as a text note.
            photo?.let { AsyncImage(Uri.parse(it), "Фото публикации", Modifier.fillMaxWidth().height(120.dp), contentScale = ContentScale.Fit) }
            if (video != null) Text("Видео прикреплено · до 100 МБ и 3 минут")
            Row {
                TextButton({ postPicker.launch("image/*") }, enabled = !model.busy) { Text(stringResource(R.string.community_attach_photo)) }
                TextButton({ videoPicker.launch("video/mp4") }, enabled = !model.busy) { Text(stringResource(R.string.community_attach_video)) }
            }
            if (photo != null || video != null) TextButton({ photo = null; video = null }, enabled = !model.busy) { Text(stringResource(R.string.community_attachment_drop)) }
            // A null uploadPercent hides this line, a negative value shows the preparation text,
            // and 42 shows "Загрузка: 42%".
            model.uploadPercent?.let { Text(if (it < 0) "Подготовка видео…" else "Загрузка: $it%") }
            model.error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
        } }
    )
    if (submitted) AlertDialog(onDismissRequest = { submitted = false }, confirmButton = { TextButton({ submitted = false }) { Text(stringResource(R.string.login_ok)) } }, title = { Text(stringResource(R.string.community_publish_sent)) }, text = { Text(stringResource(R.string.community_publish_review)) })
    // Keys are item ids so rows keep their state when pages are appended.
    LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(12.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        if (community == null) {
            item { TextButton({ creating = true }, enabled = !model.busy) { Text(stringResource(R.string.community_create)) } }
            if (model.communities.isEmpty()) item { Text(stringResource(R.string.community_empty)) }
            items(model.communities, { it.id }) { TextButton({ model.openCommunity(it) }) { Text(it.title) } }
            // A non-null communityNext means another page exists, so the load-more row is shown.
            if (model.communityNext != null) item { TextButton({ model.loadMoreCommunities() }, enabled = !model.busy) { Text(stringResource(R.string.load_more)) } }
        } else {
            item { CommunityItemContent(community, model, composingState, imageKind, imagePicker) }
            // The drafts are filled from the current community just before the dialog opens, so
            // earlier unsaved edits are discarded.
            if (community.can_manage) item { TextButton({ editName = community.title; editDescription = community.description; editing = true }, enabled = !model.busy) { Text(stringResource(R.string.community_edit)) } }
            if (community.can_manage) item { TextButton({ model.openCommunityProposals() }, enabled = !model.busy) { Text(stringResource(R.string.community_proposals)) } }
            // The empty text is hidden while busy so it does not show during the first load.
            if (model.communityPosts.isEmpty()) item { if (!model.busy) Text(stringResource(R.string.community_empty_posts)) }
            items(model.communityPosts, { it.id }) { post -> Column(Modifier.fillMaxWidth()) { CommunityPostCardContent(community, post, model) } }
            if (model.communityPostNext != null) item { TextButton({ model.loadMoreCommunityPosts() }, enabled = !model.busy) { Text(stringResource(R.string.load_more)) } }
        }
    }
}

/**
 * Draws one post's text, media, comment and report actions. Delete, approve and reject are shown
 * only when the community's can_manage is true, and approve and reject only for posts whose state
 * is "pending". OpenCommunityVideo, OpenCommunityReport, ApproveCommunityPost and
 * RejectCommunityPost are called during composition, and the value each returns is used as a
 * button's click handler.
 */
@Composable
internal fun CommunityPostCardContent(selected: CommunityDto, post: CommunityPostDto, model: ApiViewModel) {
    Text(post.text)
    if (post.has_photo) CommunityPhoto(model, selected.id, post.id)
    if (post.has_video) TextButton(OpenCommunityVideo(model, selected, post), enabled = !model.busy) { Text("Смотреть видео") }
    Row {
        TextButton({ model.openCommunityComments(post.id) }) { Text(stringResource(R.string.community_comments)) }
        TextButton(OpenCommunityReport(model, post)) { Text("Пожаловаться") }
        if (selected.can_manage) TextButton({ model.deleteCommunityPost(post.id) }, enabled = !model.busy) { Text(stringResource(R.string.community_delete)) }
    }
    // Proposals await a manager's decision.
    if (selected.can_manage && post.state == "pending") Row {
        TextButton(ApproveCommunityPost(model, post), enabled = !model.busy) { Text("Одобрить") }
        TextButton(RejectCommunityPost(model, post), enabled = !model.busy) { Text("Отклонить") }
    }
}

/**
 * Shows the comments dialog for model.communityCommentPost and nothing when it is null. Listing,
 * paging, deleting and sending all go through the model. Both dismissing and cancelling call
 * closeCommunityComments.
 */
@Composable private fun CommunityComments(model: ApiViewModel) {
    val post = model.communityCommentPost ?: return
    // Keyed on the post, so opening comments for another post starts with an empty draft.
    var draft by rememberSaveable(post) { mutableStateOf("") }
    AlertDialog(onDismissRequest = model::closeCommunityComments, title = { Text(stringResource(R.string.community_comments)) }, text = {
        Column {
            // The list is capped at 300 dp so the draft field and error text below it stay in
            // view.
            LazyColumn(Modifier.fillMaxWidth().heightIn(max = 300.dp)) {
                if (model.communityComments.isEmpty()) item { Text(stringResource(R.string.community_empty_comments)) }
                // Delete appears only on comments whose can_delete_community flag is set.
                items(model.communityComments, { it.id }) { comment -> Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) { Text("${comment.username}: ${comment.text}", Modifier.weight(1f)); if (comment.can_delete_community) TextButton({ model.deleteCommunityComment(comment.id) }, enabled = !model.busy) { Text(stringResource(R.string.community_delete)) } } }
                if (model.communityCommentNext != null) item { TextButton({ model.loadMoreCommunityComments() }, enabled = !model.busy) { Text(stringResource(R.string.load_more)) } }
            }
            // The send button trims the draft and clears it only when sendCommunityComment invokes
            // its callback.
            OutlinedTextField(draft, { if (it.length <= 10_000) draft = it }, label = { Text(stringResource(R.string.community_comment_label)) }, keyboardOptions = KeyboardOptions(capitalization = KeyboardCapitalization.Sentences))
            model.error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
        }
    }, confirmButton = { TextButton({ model.sendCommunityComment(draft.trim()) { draft = "" } }, enabled = !model.busy && draft.isNotBlank()) { Text(stringResource(R.string.community_comment_send)) } }, dismissButton = { TextButton(model::closeCommunityComments, enabled = !model.busy) { Text(stringResource(R.string.cancel)) } })
}

/**
 * Loads a post's photo URI through model.communityPhoto inside a LaunchedEffect keyed on the ids
 * and a retry counter. A non-null URI shows a square image that opens showCommunityPhoto when
 * tapped. A null URI shows a progress bar while loading and a retry button afterwards. For
 * example, if the first load returns null, the retry button appears; tapping it makes retry 1, and
 * the effect restarts with loading set back to true.
 */
@Composable private fun CommunityPhoto(model: ApiViewModel, cid: Long, pid: Long) { var uri by remember(cid, pid) { mutableStateOf<Uri?>(null) }; var loading by remember(cid, pid) { mutableStateOf(true) }; var retry by remember { mutableIntStateOf(0) }; LaunchedEffect(cid, pid, retry) { loading = true; uri = model.communityPhoto(cid, pid); loading = false }; uri?.let { AsyncImage(it, "Изображение публикации", Modifier.fillMaxWidth().aspectRatio(1f).clickable { model.showCommunityPhoto(it) }, contentScale = ContentScale.Fit) } ?: if (loading) LinearProgressIndicator(Modifier.fillMaxWidth()) else TextButton({ retry++ }) { Text(stringResource(R.string.community_retry)) } }
