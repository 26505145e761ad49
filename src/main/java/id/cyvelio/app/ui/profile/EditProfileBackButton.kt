package id.cyvelio.app.ui.profile

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

// Back button shown in the top bar.
internal fun editProfileBackButton(onBack: () -> Unit): @Composable () -> Unit = {
    IconButton(
        onClick = onBack,
        content = { Icon(Icons.Default.ArrowBack, contentDescription = null) },
    )
}
