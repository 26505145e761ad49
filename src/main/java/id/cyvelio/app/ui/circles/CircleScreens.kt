/*
 * The CIRCLES tab, with search, join or leave, and a dialog that creates a circle, and the circle
 * chat route: the circle's messages with their senders, send, and leave, which goes back.
 */
package id.cyvelio.app.ui.circles

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import id.cyvelio.app.ui.chat.MessageBubble
import id.cyvelio.app.ui.chat.MessageInput
import id.cyvelio.app.ui.chat.rememberNewestShown

@Composable
fun CirclesScreen(onCircleClick: (circleId: String, circleName: String) -> Unit, viewModel: CirclesViewModel = viewModel()) {
    // The query and the error are read from this state.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // filteredCircles reads the ViewModel's current state, so it runs again on each new uiState.
    val circles = remember(uiState) { viewModel.filteredCircles() }
    // Whether the create form is shown; plain remember, so a configuration change hides it.
    var creating by remember { mutableStateOf(false) }
    Box(Modifier.fillMaxSize()) {
        LazyColumn(Modifier.fillMaxSize()) {
            item {
                // The field shows the ViewModel's query and sends each edit to setQuery, so the
                // filtered list follows the typing.
                OutlinedTextField(value = uiState.query, onValueChange = viewModel::setQuery, label = { Text("Cari circle") },
                    singleLine = true, modifier = Modifier.fillMaxWidth().padding(8.dp))
                uiState.error?.let { Text(it, color = MaterialTheme.colorScheme.error, modifier = Modifier.padding(8.dp)) }
                // The create form sits in the first list item, above the circles, and scrolls with
                // them.
                if (creating) CreateCircleForm(viewModel) { creating = false }
            }
            // Keyed by circle ID, so rows keep their identity as the filter removes or adds
            // circles.
            items(circles, key = { it.id }) { circle ->
                val member = viewModel.myUid in circle.members
                ListItem(
                    headlineContent = { Text(circle.name) },
                    supportingContent = { Text("${circle.members.size} anggota" + if (circle.description.isBlank()) "" else " • ${circle.description}") },
                    trailingContent = {
                        OutlinedButton(onClick = { viewModel.toggleJoin(circle) }) { Text(if (member) "Keluar" else "Gabung") }
                    },
                    modifier = Modifier.clickable { onCircleClick(circle.id, circle.name) },
                )
            }
        }
        // Only shows the form; pressing it while the form is open changes nothing.
        FloatingActionButton(onClick = { creating = true }, modifier = Modifier.align(Alignment.BottomEnd).padding(16.dp)) {
            Icon(Icons.Default.Add, contentDescription = "Buat circle")
        }
    }
}

/** The form that the add button opens above the list: a circle's name and description. */
@Composable
private fun CreateCircleForm(viewModel: CirclesViewModel, onClose: () -> Unit) {
    // The fields use plain remember inside the form, and closing removes the form from
    // composition, so they start empty each time it opens.
    var name by remember { mutableStateOf("") }
    var description by remember { mutableStateOf("") }
    // Holds the message from a failed create; it stays until the form closes or another failure
    // replaces it.
    var error by remember { mutableStateOf<String?>(null) }
    Card(Modifier.fillMaxWidth().padding(8.dp)) {
        Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text("Buat circle", style = MaterialTheme.typography.titleMedium)
            OutlinedTextField(value = name, onValueChange = { name = it }, label = { Text("Nama circle") }, modifier = Modifier.fillMaxWidth())
            OutlinedTextField(value = description, onValueChange = { description = it }, label = { Text("Deskripsi") }, modifier = Modifier.fillMaxWidth())
            error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
            Row(Modifier.align(Alignment.End)) {
                TextButton(onClick = onClose) { Text("Batal") }
                // The form closes only when createCircle reports success; on failure it stays open
                // with the input and shows the message.
                TextButton(onClick = { viewModel.createCircle(name, description) { ok, message -> if (ok) onClose() else error = message } }) { Text("Buat") }
            }
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CircleChatScreen(circleId: String, circleName: String, onBack: () -> Unit) {
    // Keyed by circleId, so each circle's chat gets its own CircleChatViewModel built with that
    // ID.
    val viewModel: CircleChatViewModel = viewModel(key = circleId) { CircleChatViewModel(circleId) }
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    var text by rememberSaveable { mutableStateOf("") }
    // Read once and compared with each message's sender to put the user's own bubbles on the
    // right.
    val myUid = remember { viewModel.getMyUid() }
    // The title uses the loaded circle's name and falls back to the route's name until the circle
    // is in the state. Keluar circle hands onBack to leave, so going back is left to the
    // ViewModel's callback.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(uiState.circle?.name ?: circleName) },
                navigationIcon = {
                    IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Kembali") }
                },
                actions = { TextButton(onClick = { viewModel.leave(onBack) }) { Text("Keluar circle") } },
            )
        },
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            // Errors show above the messages and leave the list in place.
            uiState.error?.let { Text(it, color = MaterialTheme.colorScheme.error, modifier = Modifier.padding(8.dp)) }
            // As in the private chat, the list follows the newest message whenever the count
            // changes.
            LazyColumn(Modifier.weight(1f).fillMaxWidth().padding(horizontal = 8.dp), state = rememberNewestShown(uiState.messages.size)) {
                // No key here, so items are tracked by their position in the list.
                items(uiState.messages) { message ->
                    MessageBubble(message.senderName, message.text, own = message.senderId == myUid)
                }
            }
            // Sends the draft and empties the field at once, as in the private chat.
            MessageInput(text, { text = it }) { viewModel.send(text); text = "" }
        }
    }
}
