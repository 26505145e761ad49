/*
 * The CHATS tab, with Sagiri AI first and then the user's threads, and the chat route: messages,
 * the user's own on the right, a field and send, and in AI mode Sagiri AI's suggestions as chips.
 */
package id.cyvelio.app.ui.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SuggestionChip
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import id.cyvelio.app.data.ai.SagiriAI
import id.cyvelio.app.ui.util.toDisplayString

@Composable
fun ChatsScreen(onChatClick: (chatId: String) -> Unit, viewModel: ChatsViewModel = viewModel()) {
    // The threads and the error come from this state; the Sagiri AI row is drawn whatever the
    // state holds.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // The users offered in the new-chat dialog.
    val users by viewModel.otherUsers.collectAsStateWithLifecycle()
    // Plain remember, so the dialog closes after a configuration change.
    var picking by remember { mutableStateOf(false) }
    // me falls back to an empty string when myUid is null.
    val me = viewModel.myUid.orEmpty()
    Box(Modifier.fillMaxSize()) {
        LazyColumn(Modifier.fillMaxSize()) {
            // The assistant entry is always the first row and opens the chat with SAGIRI_CHAT_ID,
            // apart from the threads below it.
            item {
                ListItem(
                    headlineContent = { Text(SagiriAI.displayName) },
                    supportingContent = { Text("AI Assistant • online") },
                    modifier = Modifier.clickable { onChatClick(SAGIRI_CHAT_ID) },
                )
                HorizontalDivider()
            }
            // An error adds one row above the threads instead of replacing them.
            uiState.error?.let { item { Text(it, color = MaterialTheme.colorScheme.error, modifier = Modifier.padding(16.dp)) } }
            // Keyed by thread ID, so rows keep their state when the list reorders; IDs must be
            // unique within the list.
            items(uiState.threads, key = { it.id }) { thread ->
                val other = thread.participants.firstOrNull { it != me }.orEmpty()
                // The count under my own uid in the unread map; a missing entry counts as 0.
                val unread = thread.unread[me] ?: 0L
                ListItem(
                    leadingContent = { Avatar(thread.participantPhotos[other].orEmpty()) },
                    headlineContent = { Text(thread.participantNames[other].orEmpty()) },
                    supportingContent = { Text(thread.lastText, maxLines = 1) },
                    trailingContent = {
                        Column(horizontalAlignment = Alignment.End) {
                            Text(thread.lastCreatedAt.toDisplayString(), style = MaterialTheme.typography.labelSmall)
                            // The badge appears only for a positive count; for example, unread 3
                            // shows "3" in a primary-coloured pill.
                            if (unread > 0) Text("$unread", color = MaterialTheme.colorScheme.onPrimary,
                                modifier = Modifier.clip(CircleShape).background(MaterialTheme.colorScheme.primary).padding(horizontal = 6.dp))
                        }
                    },
                    modifier = Modifier.clickable { onChatClick(thread.id) },
                )
            }
        }
        // Opens the picker; the dialog below is drawn outside the Box whenever picking is true.
        FloatingActionButton(onClick = { picking = true }, modifier = Modifier.align(Alignment.BottomEnd).padding(16.dp)) {
            Icon(Icons.Default.Add, contentDescription = "Chat baru")
        }
    }
    if (picking) {
        AlertDialog(
            onDismissRequest = { picking = false },
            title = { Text("Chat baru") },
            text = {
                LazyColumn {
                    // A user with a blank displayName is listed by username. Picking closes the
                    // dialog first, then hands the user and onChatClick to startChat, which
                    // decides when to navigate.
                    items(users, key = { it.uid }) { user ->
                        ListItem(
                            headlineContent = { Text(user.displayName.ifBlank { user.username }) },
                            supportingContent = { Text("@" + user.username) },
                            modifier = Modifier.clickable { picking = false; viewModel.startChat(user, onChatClick) },
                        )
                    }
                }
            },
            confirmButton = { TextButton(onClick = { picking = false }) { Text("Tutup") } },
        )
    }
}

@Composable
private fun Avatar(url: String) {
    // Crop fills the 40 dp circle; the secondaryContainer background shows behind it until or
    // unless the image loads.
    AsyncImage(model = url, contentDescription = null, contentScale = ContentScale.Crop,
        modifier = Modifier.size(40.dp).clip(CircleShape).background(MaterialTheme.colorScheme.secondaryContainer))
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ChatScreen(chatId: String, otherName: String, onBack: () -> Unit) {
    // Keyed by chatId, so each chat gets its own ChatViewModel built with that ID, and returning
    // to a chat reuses the one already made for it.
    val viewModel: ChatViewModel = viewModel(key = chatId) { ChatViewModel(chatId) }
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // The draft survives configuration changes.
    var text by rememberSaveable { mutableStateOf("") }
    // Passes the title only when the route gave a name, and again whenever that name changes.
    LaunchedEffect(otherName) { if (otherName.isNotBlank()) viewModel.setTitle(otherName) }
    // Read once for this screen and reused for every bubble's own check.
    val myUid = remember { viewModel.getMyUid() }
    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Column {
                        Text(uiState.title)
                        // A second line appears only when the state holds a subtitle.
                        if (uiState.subtitle.isNotBlank()) Text(uiState.subtitle, style = MaterialTheme.typography.labelSmall)
                    }
                },
                navigationIcon = {
                    IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Kembali") }
                },
            )
        },
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            uiState.error?.let { Text(it, color = MaterialTheme.colorScheme.error, modifier = Modifier.padding(8.dp)) }
            // The list jumps to the newest message whenever the count changes, so it also opens at
            // the bottom.
            LazyColumn(Modifier.weight(1f).fillMaxWidth().padding(horizontal = 8.dp), state = rememberNewestShown(uiState.messages.size)) {
                // Keyed by message ID; LazyColumn does not allow two messages with the same ID in
                // one list.
                items(uiState.messages, key = { it.id }) { message ->
                    MessageBubble(message.senderName, message.text, own = message.senderId == myUid)
                }
            }
            // Suggestion chips appear only in AI mode. A tap sends the suggestion as it is and
            // leaves the typed draft alone.
            if (uiState.isAiMode) {
                LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp), modifier = Modifier.padding(horizontal = 8.dp)) {
                    items(SagiriAI.suggestions) { suggestion ->
                        SuggestionChip(onClick = { viewModel.send(suggestion) }, label = { Text(suggestion) })
                    }
                }
            }
            // The field is cleared as soon as its text is handed to send.
            MessageInput(text, { text = it }) { viewModel.send(text); text = "" }
        }
    }
}

/** A message, the user's own on the right; others carry the sender's name. */
@Composable
internal fun MessageBubble(senderName: String, text: String, own: Boolean) {
    // own moves the bubble to the end edge and switches to the primary container colours; others'
    // bubbles stay at the start.
    Box(Modifier.fillMaxWidth().padding(vertical = 4.dp), contentAlignment = if (own) Alignment.CenterEnd else Alignment.CenterStart) {
        Column(
            Modifier.clip(RoundedCornerShape(12.dp))
                .background(if (own) MaterialTheme.colorScheme.primaryContainer else MaterialTheme.colorScheme.surfaceVariant)
                .padding(10.dp),
        ) {
            // The sender's name heads only others' messages; the user's own carry none.
            if (!own) Text(senderName, style = MaterialTheme.typography.labelMedium, color = MaterialTheme.colorScheme.primary)
            Text(text, color = if (own) MaterialTheme.colorScheme.onPrimaryContainer else MaterialTheme.colorScheme.onSurfaceVariant)
        }
    }
}

/** A message list's state that scrolls to the newest of [count] messages when one arrives. */
@Composable
internal fun rememberNewestShown(count: Int): LazyListState {
    val state = rememberLazyListState()
    // Keyed on the count, so it runs on first composition and on each change. With 5 messages it
    // scrolls to index 4; with none it does nothing.
    LaunchedEffect(count) { if (count > 0) state.animateScrollToItem(count - 1) }
    return state
}

/** A message field with its send button. */
@Composable
internal fun MessageInput(text: String, onTextChange: (String) -> Unit, onSend: () -> Unit) {
    Row(Modifier.fillMaxWidth().padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
        // weight(1f) gives the field all the width that the send button doesn't take.
        OutlinedTextField(value = text, onValueChange = onTextChange, label = { Text("Tulis pesan") }, modifier = Modifier.weight(1f))
        IconButton(onClick = onSend) { Icon(Icons.AutoMirrored.Filled.Send, contentDescription = "Kirim") }
    }
}
