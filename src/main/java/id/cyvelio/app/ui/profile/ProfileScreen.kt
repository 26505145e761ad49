/*
 * The profile route: the signed-in user's photo, names and bio, buttons to edit the profile and to
 * open settings, and a grid of the user's own posts. The top bar actions, the grid and the About
 * dialog's buttons are the ProfileTopBarActions, ProfilePostGridContent, ProfileOpenInstagramAction
 * and ProfileCloseAboutAction classes of this package.
 */
package id.cyvelio.app.ui.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ProfileScreen(
    onBack: () -> Unit,
    onPostClick: (String) -> Unit,
    onEditProfile: () -> Unit,
    onSettings: () -> Unit,
    onLogout: () -> Unit,
    viewModel: ProfileViewModel = viewModel(),
) {
    val uiState = viewModel.uiState.collectAsState()
    val showAbout = remember { mutableStateOf(false) }
    val context = LocalContext.current
    val actions = remember(viewModel) { ProfileTopBarActions(showAbout, viewModel, onLogout) }
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Profil") },
                navigationIcon = {
                    IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Kembali") }
                },
                actions = { actions(this) },
            )
        },
    ) { padding ->
        val state = uiState.value
        Column(Modifier.fillMaxSize().padding(padding)) {
            when {
                state.isLoading -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
                state.error != null -> Text(state.error, color = MaterialTheme.colorScheme.error, modifier = Modifier.padding(16.dp))
                else -> {
                    Row(Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
                        AsyncImage(
                            model = state.user?.photoUrl,
                            contentDescription = "Foto profil",
                            contentScale = ContentScale.Crop,
                            modifier = Modifier.size(72.dp).clip(CircleShape),
                        )
                        Column(Modifier.padding(start = 16.dp)) {
                            Text(state.user?.displayName.orEmpty(), style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
                            Text("@" + state.user?.username.orEmpty(), color = MaterialTheme.colorScheme.onSurfaceVariant)
                        }
                    }
                    if (!state.user?.bio.isNullOrBlank()) Text(state.user?.bio.orEmpty(), modifier = Modifier.padding(horizontal = 16.dp))
                    Row(Modifier.fillMaxWidth().padding(16.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        OutlinedButton(onClick = onEditProfile, modifier = Modifier.weight(1f)) { Text("Edit profil") }
                        OutlinedButton(onClick = onSettings, modifier = Modifier.weight(1f)) { Text("Pengaturan") }
                    }
                    LazyVerticalGrid(
                        columns = GridCells.Fixed(3),
                        modifier = Modifier.fillMaxSize(),
                        content = ProfilePostGridContent(uiState, onPostClick),
                    )
                }
            }
        }
    }
    if (showAbout.value) {
        AlertDialog(
            onDismissRequest = ProfileCloseAboutAction(showAbout),
            title = { Text("Tentang CyveLio") },
            text = { Text("CyveLio — komunitas cosplay.") },
            confirmButton = { TextButton(onClick = ProfileOpenInstagramAction(context, showAbout)) { Text("Instagram") } },
            dismissButton = { TextButton(onClick = ProfileCloseAboutAction(showAbout)) { Text("Tutup") } },
        )
    }
}
