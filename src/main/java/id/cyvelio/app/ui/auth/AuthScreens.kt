/*
 * The login and registration forms. Both run on AuthViewModel: the button shows loading while its
 * state is Loading, the error text of AuthUiState.Error shows under the fields, and Success moves
 * on through the given callback.
 */
package id.cyvelio.app.ui.auth

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import id.cyvelio.app.ui.components.LoadingButton

@Composable
fun LoginScreen(
    onLoginSuccess: () -> Unit,
    onNavigateToRegister: () -> Unit,
    viewModel: AuthViewModel = viewModel(),
) {
    // Collected with lifecycle awareness, so the state stops being gathered while the screen is
    // stopped.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // rememberSaveable keeps the typed values across configuration changes such as rotation.
    var email by rememberSaveable { mutableStateOf("") }
    var password by rememberSaveable { mutableStateOf("") }
    AuthSuccessEffect(uiState, viewModel, onLoginSuccess)

    AuthForm(title = "Masuk") {
        AuthField("Email", email, { email = it })
        AuthField("Kata sandi", password, { password = it }, secret = true)
        AuthError(uiState)
        // The button gets the loading flag only for Loading; any other state leaves it normal.
        LoadingButton("Masuk", { viewModel.login(email, password) }, Modifier.fillMaxWidth(), uiState is AuthUiState.Loading)
        // The state is reset before navigating, so an error shown here is cleared before the
        // screen is left.
        TextButton(onClick = { viewModel.resetState(); onNavigateToRegister() }) { Text("Belum punya akun? Daftar") }
    }
}

@Composable
fun RegisterScreen(
    onRegisterSuccess: () -> Unit,
    onNavigateToLogin: () -> Unit,
    viewModel: AuthViewModel = viewModel(),
) {
    // Five saveable fields, one per register parameter, in the same order that register takes
    // them.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    var username by rememberSaveable { mutableStateOf("") }
    var displayName by rememberSaveable { mutableStateOf("") }
    var email by rememberSaveable { mutableStateOf("") }
    var password by rememberSaveable { mutableStateOf("") }
    // The confirmation is passed to register along with the password; this screen doesn't compare
    // the two itself.
    var confirm by rememberSaveable { mutableStateOf("") }
    AuthSuccessEffect(uiState, viewModel, onRegisterSuccess)

    AuthForm(title = "Daftar") {
        AuthField("Username", username, { username = it })
        AuthField("Nama tampilan", displayName, { displayName = it })
        AuthField("Email", email, { email = it })
        AuthField("Kata sandi", password, { password = it }, secret = true)
        AuthField("Konfirmasi kata sandi", confirm, { confirm = it }, secret = true)
        AuthError(uiState)
        LoadingButton(
            "Daftar",
            { viewModel.register(username, displayName, email, password, confirm) },
            Modifier.fillMaxWidth(),
            uiState is AuthUiState.Loading,
        )
        // Like the login link, this clears the state before going to the login form.
        TextButton(onClick = { viewModel.resetState(); onNavigateToLogin() }) { Text("Sudah punya akun? Masuk") }
    }
}

/**
 * The effect restarts on each new uiState. On Success it resets the state before calling
 * onSuccess; a state left at Success would send this screen's next composition straight to
 * onSuccess again.
 */
@Composable
private fun AuthSuccessEffect(uiState: AuthUiState, viewModel: AuthViewModel, onSuccess: () -> Unit) {
    LaunchedEffect(uiState) {
        if (uiState is AuthUiState.Success) {
            viewModel.resetState()
            onSuccess()
        }
    }
}

@Composable
private fun AuthForm(title: String, content: @Composable () -> Unit) {
    // verticalScroll comes before padding, so the padding scrolls with the content. With spacedBy
    // and CenterVertically, the fields sit centred when they fit and scroll when they don't, for
    // example with the keyboard open.
    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text("CyveLio", style = MaterialTheme.typography.headlineLarge, fontWeight = FontWeight.Bold,
            color = MaterialTheme.colorScheme.primary)
        Text(title, style = MaterialTheme.typography.titleMedium)
        // content is the caller's fields, error line and buttons, placed under the app name and
        // the title.
        content()
    }
}

@Composable
private fun AuthField(label: String, value: String, onValueChange: (String) -> Unit, secret: Boolean = false) {
    // singleLine stops Enter from adding line breaks. With secret set, only the display is masked;
    // the value passed to onValueChange stays plain text.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        label = { Text(label) },
        singleLine = true,
        visualTransformation = if (secret) PasswordVisualTransformation() else androidx.compose.ui.text.input.VisualTransformation.None,
        modifier = Modifier.fillMaxWidth(),
    )
}

@Composable
private fun AuthError(uiState: AuthUiState) {
    // Only the Error state shows text; every other state renders nothing here, so no space is kept
    // for the message.
    if (uiState is AuthUiState.Error) {
        Text(uiState.message, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall)
    }
}
