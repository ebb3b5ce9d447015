/*
 * Wraps the view model's subscription toggle as a no-argument function object.
 */
package rf.netelega.app.ui.screens

private class SubscribeCommunityReference(private val model: ApiViewModel) : () -> Unit {
    override fun invoke() {
        model.toggleCommunitySubscription()
    }
}
