/*
 * The settings route: the ImgBB API key, read from ImgBbStorageBackend and saved back with a
 * confirmation snackbar, and a button that opens the ImgBB site. Its callbacks are the Settings*
 * classes of this package.
 */
package id.cyvelio.app.ui.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import id.cyvelio.app.data.repository.ImgBbStorageBackend

/**
 * The opt-in covers TopAppBar, which Material 3 marks experimental.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SettingsScreen(onBack: () -> Unit) {
    // The context goes both to reading the stored key and to the save and open-site actions.
    val context = LocalContext.current
    // Coroutines started in this scope end when the screen leaves composition, so work handed to
    // the save action does not outlive the screen.
    val scope = rememberCoroutineScope()
    // One host per screen instance; the Scaffold's SnackbarHost draws whatever is posted to it.
    val snackbar = remember { SnackbarHostState() }
    // The stored key is read once, on first composition. Later recompositions keep the remembered
    // state, so the field then shows only what the user types.
    val apiKey = remember { mutableStateOf(ImgBbStorageBackend.getApiKey(context)) }
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Pengaturan") },
                navigationIcon = {
                    IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Kembali") }
                },
            )
        },
        snackbarHost = { SnackbarHost(snackbar) },
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding).padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            // A new SettingsApiKeyUpdater is built on each recomposition, always around the same
            // remembered apiKey state.
            OutlinedTextField(
                value = apiKey.value,
                onValueChange = SettingsApiKeyUpdater(apiKey),
                label = { Text("ImgBB API key") },
                singleLine = true,
                modifier = Modifier.fillMaxWidth(),
            )
            // The action gets the MutableState itself, not its value, so it can read the text as
            // it stands at the moment of the tap.
            Button(onClick = SettingsSaveApiKeyAction(context, scope, apiKey, snackbar), modifier = Modifier.fillMaxWidth()) { Text("Simpan") }
            // Takes only the context and none of the screen's state, so the key field has no
            // effect on it.
            OutlinedButton(onClick = SettingsOpenImgbbAction(context), modifier = Modifier.fillMaxWidth()) { Text("Buka imgbb.com") }
        }
    }
}
