/*
 * Draws community cards for a lazy list in two forms. The first overload shows one selected
 * community in full, with its actions calling ApiViewModel or setting caller-owned MutableState
 * values. The second wraps a list entry in a card that opens that community on click, with the
 * body supplied by the caller. Most actions are disabled while model.busy is true.
 */
package rf.netelega.app.ui.screens

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage

@Composable
internal fun LazyItemScope.CommunityItemContent(selected: CommunityDto, model: ApiViewModel, composing: MutableState<Boolean>, imageKind: MutableState<String>, imagePicker: ManagedActivityResultLauncher<String, Uri?>) {
  Card(Modifier.fillMaxWidth()) {
    Column(Modifier.padding(18.dp)) {
      // Cover and avatar are drawn only when their URL is non-null; a null URL leaves no empty
      // space.
      selected.cover_url?.let { AsyncImage(model = it, contentDescription = "Обложка сообщества", contentScale = ContentScale.Crop, modifier = Modifier.fillMaxWidth().height(150.dp)) }
      selected.avatar_url?.let { AsyncImage(model = it, contentDescription = "Аватар сообщества", contentScale = ContentScale.Crop, modifier = Modifier.size(80.dp).clip(CircleShape)) }
      // Only managers get the image buttons; each one writes imageKind before launching the image
      // picker, so the kind is already set when a picked Uri comes back.
      if (selected.can_manage) Row {
        TextButton(onClick = { imageKind.value = "avatar"; imagePicker.launch("image/*") }, enabled = !model.busy) { Text("АВАТАР") }
        TextButton(onClick = { imageKind.value = "cover"; imagePicker.launch("image/*") }, enabled = !model.busy) { Text("ОБЛОЖКА") }
      }
      Text(selected.title, fontWeight = FontWeight.Bold, fontSize = 24.sp)
      Text(selected.description)
      TextButton(onClick = { model.openReport("community", selected.id) }) { Text("ПОЖАЛОВАТЬСЯ") }
      TextButton(onClick = { model.openCommunitySubscribers(selected) }, enabled = !model.busy) { Text("ПОКАЗАТЬ ПОДПИСЧИКОВ ${selected.subscribers_count}") }
      // The label follows selected.subscribed, so it changes once the model supplies an updated
      // CommunityDto.
      Button(onClick = model::toggleCommunitySubscription, enabled = !model.busy) { Text(if (selected.subscribed) "ОТПИСАТЬСЯ" else "ПОДПИСАТЬСЯ") }
      TextButton(onClick = { composing.value = true }, enabled = !model.busy) { Text("НОВОЕ СООБЩЕНИЕ") }
    }
  }
}

@Composable
internal fun LazyItemScope.CommunityItemContent(
  items: List<CommunityDto>,
  index: Int,
  model: ApiViewModel,
  content: @Composable ColumnScope.(CommunityDto) -> Unit,
) {
  // An index outside items throws IndexOutOfBoundsException, so callers must pass an index from
  // the same list.
  val c: CommunityDto = items[index]
  Card(
    modifier =
      Modifier.fillMaxWidth().clickable(enabled = !model.busy) { model.openCommunity(c) }
  ) {
    // The same entry reaches both content and the click handler; index 2 hands items[2] to each.
    content(c)
  }
}
