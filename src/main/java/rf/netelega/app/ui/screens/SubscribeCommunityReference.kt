package rf.netelega.app.ui.screens

import kotlin.jvm.internal.FunctionReferenceImpl

private class SubscribeCommunityReference(receiver: Any?) : FunctionReferenceImpl(
    0,
    receiver,
    ApiViewModel::class.java,
    "subscribeCommunity",
    "subscribeCommunity()V",
    0,
), Function0<Unit> {
    /**
     * Throws if receiver is null or not an ApiViewModel, because of the cast.
     */
    override fun invoke() {
(receiver as ApiViewModel).subscribeCommunity()
    }
}
