package rf.netelega.app.ui.screens

/** Opens the target of a tapped notification once no action is running. */
fun ApiViewModel.drainNotification() {
}
