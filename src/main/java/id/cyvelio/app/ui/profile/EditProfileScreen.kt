/*
 * The editProfile route: the user's name and bio filled in, a photo picked through GetContent, and
 * Save, which runs ProfileViewModel.updateProfile. Saving shows progress, Error its message, and
 * Done resets the state and goes back. The parts are the editProfileBackButton function and the
 * EditProfile…Action and …Updater classes of this package.
 */
package id.cyvelio.app.ui.profile

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import id.cyvelio.app.ui.components.LoadingButton

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun EditProfileScreen(onBack: () -> Unit, viewModel: ProfileViewModel = viewModel()) {
    val uiState by viewModel.uiState.collectAsState()
    val editState by viewModel.editState.collectAsState()
    val displayName = remember { mutableStateOf("") }
    val bio = remember { mutableStateOf("") }
    val newPhotoUri = remember { mutableStateOf<Uri?>(null) }
    val pickImage = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { newPhotoUri.value = it }
    // The fields are filled once, when the profile first arrives.
    LaunchedEffect(uiState.user?.uid) {
        uiState.user?.let { displayName.value = it.displayName; bio.value = it.bio }
    }
    LaunchedEffect(editState) {
        if (editState is EditProfileState.Done) {
            viewModel.resetEditState()
            onBack()
        }
    }
    Scaffold(
        topBar = { TopAppBar(title = { Text("Edit profil") }, navigationIcon = editProfileBackButton(onBack)) },
    ) { padding ->
        Column(
            Modifier.fillMaxSize().padding(padding).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            AsyncImage(
                model = newPhotoUri.value ?: uiState.user?.photoUrl,
                contentDescription = "Foto profil",
                contentScale = ContentScale.Crop,
                modifier = Modifier.size(96.dp).clip(CircleShape),
            )
            OutlinedButton(onClick = EditProfilePickPhotoAction(pickImage)) { Text("Ganti foto") }
            OutlinedTextField(
                value = displayName.value,
                onValueChange = EditProfileDisplayNameUpdater(displayName),
                label = { Text("Nama tampilan") },
                modifier = Modifier.fillMaxWidth(),
            )
            OutlinedTextField(
                value = bio.value,
                onValueChange = EditProfileBioUpdater(bio),
                label = { Text("Bio") },
                modifier = Modifier.fillMaxWidth(),
            )
            (editState as? EditProfileState.Error)?.let { Text(it.message, color = MaterialTheme.colorScheme.error) }
            LoadingButton(
                "Simpan",
                EditProfileSaveAction(viewModel, displayName, bio, newPhotoUri),
                Modifier.fillMaxWidth(),
                editState is EditProfileState.Saving,
            )
        }
    }
}
