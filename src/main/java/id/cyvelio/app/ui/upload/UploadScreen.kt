/*
 * Shows a form for picking one cosplay photo, entering character, series and caption, and posting
 * them through UploadViewModel. The three text values live in this composable, while the chosen
 * image URI and the upload status come from view model flows. The picker result goes to
 * setImageUri, and the Posting button calls upload with the current strings. uiState then drives
 * the error text and the button's loading flag. When it reaches Success, the screen clears
 * everything before handing off.
 */
package id.cyvelio.app.ui.upload

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import id.cyvelio.app.ui.components.LoadingButton

/**
 * Form upload foto cosplay. Parameter [onUploadSuccess] dipanggil setelah upload
 * berhasil; form dibersihkan sebelum callback dipanggil.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun UploadScreen(
    onUploadSuccess: () -> Unit,
    viewModel: UploadViewModel = viewModel()
) {
    // These are plain remember states rather than rememberSaveable, so typed text is lost if the
    // activity is recreated (for example on rotation), while the image URI stays in the view
    // model.
    var caption by remember { mutableStateOf("") }
    var character by remember { mutableStateOf("") }
    var series by remember { mutableStateOf("") }
    // collectAsStateWithLifecycle stops collecting while the screen is below STARTED and resumes
    // with the latest value.
    val imageUri by viewModel.imageUri.collectAsStateWithLifecycle()
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()

    // GetContent yields null when the user backs out of the picker, and that null is passed to
    // setImageUri unchanged.
    val pickImage = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.GetContent()
    ) { uri: Uri? ->
        viewModel.setImageUri(uri)
    }

    // The effect restarts on every uiState change, but only a Success value acts. resetState runs
    // before onUploadSuccess, so whatever state it sets is in place before the callback fires.
    LaunchedEffect(uiState) {
        if (uiState is UploadUiState.Success) {
            caption = ""
            character = ""
            series = ""
            viewModel.setImageUri(null)
            viewModel.resetState()
            onUploadSuccess()
        }
    }

    Scaffold(
        topBar = { TopAppBar(title = { Text("Upload Cosplay") }) }
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Pratinjau foto
            if (imageUri != null) {
                // The square (aspectRatio 1f) box with Crop scaling keeps a tall or wide photo the
                // same on-screen size by trimming its edges.
                AsyncImage(
                    model = imageUri,
                    contentDescription = "Pratinjau foto cosplay",
                    modifier = Modifier
                        .fillMaxWidth()
                        .aspectRatio(1f),
                    contentScale = ContentScale.Crop
                )
                OutlinedButton(onClick = { pickImage.launch("image/*") }) {
                    Text("Ganti Foto")
                }
            } else {
                // This placeholder uses the same full-width square as the preview, so the fields
                // below do not shift when a photo is chosen.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .aspectRatio(1f),
                    contentAlignment = Alignment.Center
                ) {
                    OutlinedButton(onClick = { pickImage.launch("image/*") }) {
                        Text("Pilih Foto Cosplay")
                    }
                }
            }

            OutlinedTextField(
                value = character,
                onValueChange = { character = it },
                label = { Text("Karakter (contoh: Eula)") },
                modifier = Modifier.fillMaxWidth(),
                singleLine = true
            )
            OutlinedTextField(
                value = series,
                onValueChange = { series = it },
                label = { Text("Series (contoh: Genshin Impact)") },
                modifier = Modifier.fillMaxWidth(),
                singleLine = true
            )
            // The caption grows from 3 to 6 visible lines, then scrolls inside the field.
            OutlinedTextField(
                value = caption,
                onValueChange = { caption = it },
                label = { Text("Caption / Deskripsi") },
                modifier = Modifier.fillMaxWidth(),
                minLines = 3,
                maxLines = 6
            )

            // uiState is a delegated property, so Kotlin cannot smart-cast it after the is check;
            // hence the explicit cast on the next line.
            if (uiState is UploadUiState.Error) {
                Text(
                    text = (uiState as UploadUiState.Error).message,
                    color = MaterialTheme.colorScheme.error,
                    style = MaterialTheme.typography.bodySmall
                )
            }

            // The strings are passed as typed, untrimmed, and this screen does no validation of
            // its own. isLoading is true only during Uploading.
            LoadingButton(
                text = "Posting",
                onClick = { viewModel.upload(caption, character, series) },
                modifier = Modifier.fillMaxWidth(),
                isLoading = uiState is UploadUiState.Uploading
            )
        }
    }
}
