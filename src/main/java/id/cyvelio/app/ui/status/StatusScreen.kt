/*
 * The STATUS tab: the user's own status with a field to add one, then the other users' statuses
 * of the last 24 hours, newest first, as StatusViewModel gives them.
 */
package id.cyvelio.app.ui.status

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import id.cyvelio.app.data.model.UserStatus
import id.cyvelio.app.ui.util.toDisplayString

/**
 * Everything above the other users' list sits in one lazy item, so the heading, field, messages
 * and second heading scroll as one block ahead of the cards.
 */
@Composable
fun StatusScreen(viewModel: StatusViewModel = viewModel()) {
    // collectAsStateWithLifecycle stops collecting while the lifecycle is below STARTED, so the
    // list does not update in the background.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // The draft lives only in this composition, not in the view model, so it is lost when the
    // screen leaves composition.
    var text by remember { mutableStateOf("") }
    // Holds the last reply from addStatus. When it is null, uiState.error is shown in its place.
    var message by remember { mutableStateOf<String?>(null) }
    LazyColumn(Modifier.fillMaxSize().padding(8.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        item {
            Text("Status saya", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
            // With no own status, only the heading is drawn above the field.
            uiState.myStatus?.let { StatusCard(it) }
            Row(verticalAlignment = Alignment.CenterVertically) {
                OutlinedTextField(value = text, onValueChange = { text = it }, label = { Text("Tulis status") }, modifier = Modifier.weight(1f))
                // The semicolon ends the if. message = error runs on success and failure alike,
                // while the field is cleared only when ok is true.
                Button(onClick = {
                    viewModel.addStatus(text) { ok, error -> if (ok) text = ""; message = error }
                }, modifier = Modifier.padding(start = 8.dp)) { Text("Kirim") }
            }
            (message ?: uiState.error)?.let { Text(it, color = MaterialTheme.colorScheme.error) }
            Text("Terbaru", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold,
                modifier = Modifier.padding(top = 8.dp))
        }
        // Items are keyed by the owner's uid, so uids in recent must be unique, because LazyColumn
        // rejects a repeated key. Each user gets one card.
        items(uiState.recent, key = { it.uid }) { StatusCard(it) }
    }
}

/**
 * Draws one user: the display name, then each item's text with its formatted creation time beneath
 * it, in the order of status.items.
 */
@Composable
private fun StatusCard(status: UserStatus) {
    Card(Modifier.fillMaxWidth()) {
        Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text(status.displayName, fontWeight = FontWeight.Bold)
            status.items.forEach { item ->
                Text(item.text)
                Text(item.createdAt.toDisplayString(), style = MaterialTheme.typography.labelSmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
        }
    }
}
