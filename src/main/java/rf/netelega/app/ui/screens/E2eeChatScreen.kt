/*
 * Shows one end-to-end encrypted chat and lets the user read, page back and send in it. A
 * retry-keyed effect prepares the chat, accepts its invitation and collects timeline rows from
 * chats.observe. A second effect reports the newest fully visible incoming message as read, but
 * only while the screen is resumed and nothing covers the timeline. startSend sends the typed text
 * or the single pending attachment, which the file picker, the input field, voice recording and
 * the circle recorder all write to. e2eeTime formats the row timestamps.
 */
package rf.netelega.app.ui.screens

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Card
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import rf.netelega.app.data.api.v1.E2eeBoundChats
import rf.netelega.app.data.api.v1.E2eeChatRow
import rf.netelega.app.data.api.v1.E2eeHistoryPaging
import rf.netelega.app.data.api.v1.E2eeMedia
import rf.netelega.app.data.api.v1.E2eePickedAttachment
import rf.netelega.app.data.api.v1.E2eeTimelineStream

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun E2eeChatScreen(chats: E2eeBoundChats, stream: E2eeTimelineStream, media: E2eeMedia, kind: String, target: Long, title: String, onBack: () -> Unit, onAction: (() -> Unit)? = null, coveredByDialog: Boolean = false) {
    // All state below is remembered inside this key, so switching chats, kind or target starts
    // from a fresh state.
    key(chats, kind, target) {
    var rows by remember { mutableStateOf(emptyList<E2eeChatRow>()) }
    var ready by remember { mutableStateOf(false) }
    // Incrementing retry restarts the load effect and recreates every value remembered with retry
    // as its key.
    var error by remember { mutableStateOf<String?>(null) }; var retry by remember { mutableIntStateOf(0) }
    // The same paging object goes to observe and to the older-history button, so previous() widens
    // the flow that is already being collected.
    val history = remember { E2eeHistoryPaging() }
    // requestedOlder is keyed on retry, so the older-history button comes back after a reload.
    var pagingBusy by remember { mutableStateOf(false) }; var requestedOlder by remember(retry) { mutableStateOf(false) }; var mediaError by remember { mutableStateOf<String?>(null) }
    val context = LocalContext.current
    // This is the one attachment slot; a newer pick replaces an older one.
    val pendingAttachment = remember { mutableStateOf<Uri?>(null) }
    // A cancelled pick returns null and leaves any earlier attachment in place.
    val attach = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { value -> if (value != null) pendingAttachment.value = value }
    var input by remember { mutableStateOf("") }
    var sending by remember { mutableStateOf(false) }
    // The job is kept so the Stop button can cancel it; stopRequested disables Stop after the
    // first tap.
    val sendJob = remember { mutableStateOf<Job?>(null) }; var sendingAttachment by remember { mutableStateOf(false) }; var stopRequested by remember { mutableStateOf(false) }
    var sendError by remember { mutableStateOf<String?>(null) }; val selectedReply = remember { mutableStateOf<E2eeChatRow?>(null) }
    val actionsTarget = remember { mutableStateOf<E2eeChatRow?>(null) }
    val previewTarget = remember { mutableStateOf<E2eeChatRow?>(null) }
    // Collected as state so that the read effect restarts when the screen resumes or pauses.
    val lifecycle by LocalLifecycleOwner.current.lifecycle.currentStateFlow.collectAsState()
    val scope = rememberCoroutineScope()
    val timeline = rememberLazyListState()
    var initialPositionRestored by remember(retry) { mutableStateOf(false) }
    // Each run clears rows and overlays first, so no row from an earlier attempt survives a retry.
    // The order is prepare, then acceptInvitation, then observe.
    LaunchedEffect(retry) {
        ready = false
        rows = emptyList()
        previewTarget.value = null
        actionsTarget.value = null
        try {
            chats.prepare(kind, target)
            chats.acceptInvitation(kind, target)
            // The first emission marks the screen ready and clears any earlier load error.
            // Collection runs until the flow completes or fails; either way the retry is offered.
            chats.observe(kind, target, stream, history).collect { value -> rows = value; ready = true; error = null }
            // Reached only when the flow completes without failing; this is treated as a load
            // failure.
            ready = false
            rows = emptyList()
            previewTarget.value = null
            actionsTarget.value = null
            error = "Защищённый диалог пока недоступен. Попробуйте ещё раз."
        } catch (cause: CancellationException) {
            // Cancellation happens on retry or when the screen leaves composition; state is
            // cleared and the exception rethrown so the coroutine ends as cancelled.
            ready = false
            rows = emptyList()
            previewTarget.value = null
            actionsTarget.value = null
            throw cause
        } catch (_: Exception) {
            ready = false
            rows = emptyList()
            previewTarget.value = null
            actionsTarget.value = null
            error = "Защищённый диалог пока недоступен. Попробуйте ещё раз."
        }
    }
    // Opens the timeline at the read marker, or at the newest row when there is none.
    LaunchedEffect(rows.size, ready) { if (ready && rows.isNotEmpty() && !initialPositionRestored) { timeline.scrollToItem(rows.indexOfFirst { row -> row.kind == E2eeChatRow.Kind.READ_MARKER }.takeIf { row -> row >= 0 } ?: rows.lastIndex); initialPositionRestored = true } }
    // Any change in these keys cancels the running collection and re-checks the guard, so
    // reporting pauses while paging, while a dialog, preview or action sheet is open, or while the
    // screen is below RESUMED.
    LaunchedEffect(
        ready,
        initialPositionRestored,
        lifecycle,
        previewTarget.value,
        actionsTarget.value,
        pagingBusy,
        coveredByDialog,
    ) {
        if (
            coveredByDialog ||
            !ready ||
            !initialPositionRestored ||
            pagingBusy ||
            previewTarget.value != null ||
            actionsTarget.value != null ||
            !lifecycle.isAtLeast(Lifecycle.State.RESUMED)
        ) {
            return@LaunchedEffect
        }
        // Tracks the newest fully visible incoming message to report it as read.
        snapshotFlow {
            // Reading layoutInfo inside snapshotFlow makes every scroll or layout change re-run
            // this block.
            val layout = timeline.layoutInfo
            // Only fully visible items count. For example, with a viewport of 0..1000, an item at
            // offset 950 with size 100 ends at 1050 and is left out.
            val visible = layout.visibleItemsInfo
                .filter { item ->
                    item.offset >= layout.viewportStartOffset &&
                        item.offset + item.size <= layout.viewportEndOffset
                }
                .mapTo(mutableSetOf()) { item -> item.key }
            // Own rows, rows without an eventId and kinds other than TEXT and ATTACHMENT never
            // count. When none qualifies, null is emitted and ReadMarker marks nothing. The
            // distinct filter reports each change only once.
            rows.lastOrNull { row ->
                row.key in visible && !row.own && row.eventId != null &&
                    row.kind in setOf(E2eeChatRow.Kind.TEXT, E2eeChatRow.Kind.ATTACHMENT)
            }?.eventId
        }
            .distinctUntilChanged()
            .collect(ReadMarker(chats, kind, target))
    }
    // The guard stops a second send while one is running. Input, reply and attachment are read
    // before the launch, so edits made during the send do not change what is sent.
    fun startSend() {
        if (!ready || sending) return
        val body = input
        val replyEventId = selectedReply.value?.eventId
        val uri = pendingAttachment.value
        sending = true
        // Only attachment sends offer the Stop button.
        sendingAttachment = uri != null
        stopRequested = false
        sendError = null
        sendJob.value = scope.launch {
            try {
                if (uri != null) {
                    // The pending attachment is cleared only after consume returns, so a failed or
                    // stopped send keeps it for another try.
                    E2eePickedAttachment.consume(context, uri, E2eeAttachmentSender(chats, kind, target, body, replyEventId))
                    pendingAttachment.value = null
                } else if (body.isNotBlank()) {
                    chats.sendText(kind, target, body, replyEventId)
                }
                // Reached only on success; on error or Stop the text and reply stay for a retry.
                input = ""
                selectedReply.value = null
            } catch (cause: CancellationException) {
                throw cause
            } catch (cause: Exception) {
                sendError = if (uri != null) "Вложение не отправлено. Проверьте файл и попробуйте снова." else "Сообщение не отправлено. Попробуйте еще раз."
            } finally {
                // The finally block runs on success, error and cancellation alike, so the controls
                // always unlock and the stale job reference is dropped.
                sending = false
                sendingAttachment = false
                stopRequested = false
                sendJob.value = null
            }
        }
    }
    val recorder = rememberCircleCapture()
    // A finished voice recording becomes the pending attachment and is sent at once.
    val voice = rememberSecretVoice { uri -> pendingAttachment.value = uri; startSend() }
    // recordHeld decides whether the record button's callbacks drive the circle recorder or the
    // voice recorder.
    var recordHeld by remember { mutableStateOf(false) }
    Box(Modifier.fillMaxSize()) {
        Column(Modifier.fillMaxSize().imePadding()) {
            Row(Modifier.fillMaxWidth().padding(8.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) { TextButton(onClick = onBack) { Text("‹ Назад") }; Text(title, style = MaterialTheme.typography.titleMedium, modifier = Modifier.weight(1f), maxLines = 2); onAction?.let { action -> TextButton(onClick = action) { Text("Опции") } } }
            // The retry button appears only while not ready; an error alone does not hide the
            // timeline once rows exist.
            if (error != null) { Text(error!!, color = MaterialTheme.colorScheme.error, modifier = Modifier.padding(12.dp)); if (!ready) TextButton(onClick = { retry++ }) { Text("Повторить") } }
            if (!ready && error == null) LinearProgressIndicator(Modifier.fillMaxWidth())
            // One successful load sets requestedOlder and hides the button until a retry.
            // pagingBusy disables the button during the load and also pauses read reporting.
            if (ready && !requestedOlder) TextButton(enabled = !pagingBusy, onClick = { pagingBusy = true; mediaError = null; scope.launch { try { history.previous(); requestedOlder = true } catch (cause: CancellationException) { throw cause } catch (_: Exception) { mediaError = "Не удалось загрузить предыдущие сообщения." } finally { pagingBusy = false } } }) { Text(if (pagingBusy) "Загружаем..." else "Показать предыдущие") }
            mediaError?.let { failure -> Text(failure, color = MaterialTheme.colorScheme.error, modifier = Modifier.padding(8.dp)) }
            // row.key identifies LazyColumn items and is also the key the read tracker matches
            // against visible items, so it must be unique within rows.
            LazyColumn(Modifier.weight(1f).fillMaxWidth(), timeline, contentPadding = PaddingValues(12.dp)) { items(rows, key = { row -> row.key }) { row ->
                if (row.kind == E2eeChatRow.Kind.READ_MARKER) Text("Новые сообщения", color = MaterialTheme.colorScheme.primary, modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp).testTag("e2ee_unread_marker")) else Row(Modifier.fillMaxWidth(), horizontalArrangement = if (row.own) Arrangement.End else Arrangement.Start) { when (row.kind) { E2eeChatRow.Kind.PHOTO, E2eeChatRow.Kind.VIDEO -> E2eeMediaMessage(chats, media, kind, target, row, { mediaError = it }, { actionsTarget.value = it }, { selectedReply.value = it }) { previewTarget.value = it }; E2eeChatRow.Kind.ATTACHMENT -> {
                    // Rows with an embedded thumbnail use the bound card. Other attachments open a
                    // preview only when they have an eventId, because the viewer requires one.
                    if (row.hasEmbeddedThumbnail) {
                        E2eeBoundAttachmentCard(chats = chats, media = media, kind = kind, target = target, row = row, onFailure = { mediaError = it }, onPreview = { previewTarget.value = it })
                    } else {
                        AttachmentMessageCard(row.text, { if (row.eventId != null) previewTarget.value = row }, modifier = Modifier.fillMaxWidth(0.82f).combinedClickable(onLongClick = { actionsTarget.value = row }, onClick = {}).testTag("e2ee_attachment_${row.eventId}"))
                    }
                }; else -> {
                if (row.replyTo != null) Text(row.replyTo, style = MaterialTheme.typography.labelSmall, fontWeight = FontWeight.Bold, modifier = Modifier.fillMaxWidth(0.82f).padding(bottom = 1.dp), maxLines = 2)
                // The time line is left out when e2eeTime returns blank, for example when the
                // timestamp is null.
                Card(Modifier.fillMaxWidth(0.82f).combinedClickable(onLongClick = { actionsTarget.value = row }, onClick = {}).testTag("e2ee_message_${row.eventId}")) { Column(Modifier.padding(10.dp)) { Text(row.text.orEmpty()); e2eeTime(row.timestamp, "HH:mm").takeIf { it.isNotBlank() }?.let { Text(it, style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant) } } } } } } } }
            // Stop cancels the send job; the cancellation path in startSend then resets the flags.
            if (sending) { LinearProgressIndicator(Modifier.fillMaxWidth()); Row(Modifier.fillMaxWidth().padding(horizontal = 8.dp), verticalAlignment = Alignment.CenterVertically) { Text(if (stopRequested) "Останавливаем отправку…" else "Отправка…", modifier = Modifier.weight(1f)); if (sendingAttachment) TextButton(enabled = !stopRequested, onClick = { stopRequested = true; sendJob.value?.cancel() }) { Text("Стоп") } } }
            if (voice.recording) Row(verticalAlignment = Alignment.Top) { Text("Запись голосового…"); TextButton(onClick = { voice.cancel() }) { Text("Отмена") }; TextButton(onClick = { voice.finish() }) { Text("Готово") } }
            sendError?.let { failure -> Text(failure, color = MaterialTheme.colorScheme.error, modifier = Modifier.padding(8.dp)) }
            // Tapping this button clears the pending attachment. It is disabled while a send is in
            // progress.
            pendingAttachment.value?.let {
                TextButton(
                    onClick = { pendingAttachment.value = null },
                    enabled = !sending,
                ) { Text("Отправить вложение") }
            }
            selectedReply.value?.let { TextButton(onClick = { selectedReply.value = null }) { Text("Ответ — убрать") } }
            Row(Modifier.fillMaxWidth().padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
                val inputEnabled = ready && !sending
                TextButton(onClick = { attach.launch("*/*") }, enabled = inputEnabled) { Text("📎") }
                AttachmentMessageInput(
                    text = input,
                    onTextChange = { input = it },
                    onPickFile = { pendingAttachment.value = it },
                    modifier = Modifier.weight(1f),
                    enabled = inputEnabled,
                )
                // Shown only when there is no text and no attachment. A tap finishes an active
                // voice recording; otherwise it toggles between circle and voice mode, unless the
                // circle recorder is already open.
                if (input.isBlank() && pendingAttachment.value == null) HoldRecordButton(recordHeld, inputEnabled && !sending, { if (voice.recording) voice.finish() else if (!recorder.opened) recordHeld = !recordHeld }, { if (recordHeld) recorder.requestStart() else voice.start() }, { if (recordHeld) recorder.finish() else voice.finish() }, { if (recordHeld) recorder.cancel() else voice.cancel() }, { if (recordHeld) recorder.lock() })
                // Either non-blank text or a pending attachment is enough to enable sending.
                TextButton(enabled = inputEnabled && (input.isNotBlank() || pendingAttachment.value != null), onClick = {
                    startSend()
                }) { Text("Отправить") }
            }
        }
        // The bottom padding of 76.dp keeps the recorder overlay clear of the input row. Each
        // recording is sent as soon as it is finished.
        CircleRecorderLayer(
            state = recorder,
            modifier = Modifier.fillMaxSize().padding(bottom = 76.dp),
            onRecorded = { uri ->
                pendingAttachment.value = uri
                startSend()
            },
        )
    }
    // The action sheet is hidden while the chat is not ready, and the load effect also resets
    // actionsTarget on every attempt.
    actionsTarget.value?.takeIf { ready }?.let { row ->
        E2eeMessageActions(chats = chats, kind = kind, target = target, row = row, onClose = { actionsTarget.value = null })
    }
    // requireNotNull throws if a row without an eventId is ever set as the preview target.
    previewTarget.value?.let { row ->
        E2eeMediaViewer(chats, media, kind, target, requireNotNull(row.eventId), row.mime.orEmpty(), row.videoNote, { previewTarget.value = null })
    }
    }
}

/**
 * Returns "" for a null timestamp, a value above Long.MAX_VALUE, or any formatting failure, such
 * as a bad pattern. For example, 0 with "HH:mm" in a UTC zone gives "00:00".
 */
internal fun e2eeTime(value: ULong?, pattern: String): String {
    // Values above Long.MAX_VALUE would wrap to a negative number in toLong, so they are rejected
    // first.
    if (value == null || value > Long.MAX_VALUE.toULong()) return ""
    return runCatching {
        Instant.ofEpochMilli(value.toLong()).atZone(ZoneId.systemDefault())
            .format(DateTimeFormatter.ofPattern(pattern))
    }.getOrDefault("")
}
