package rf.netelega.app.ui.screens

/** Forgets the signed-in account's community state. */
fun ApiViewModel.clearCommunityAccountState() {
}
