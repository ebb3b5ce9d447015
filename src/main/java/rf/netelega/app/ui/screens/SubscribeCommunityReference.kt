package rf.netelega.app.ui.screens

private class SubscribeCommunityReference(private val receiver: Any?) : () -> Unit {
    /**
     * Throws if receiver is null or not an ApiViewModel, because of the cast.
     */
    override fun invoke() {
(receiver as ApiViewModel).toggleCommunitySubscription()
    }
}
