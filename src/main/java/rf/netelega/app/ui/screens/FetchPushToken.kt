/*
 * Suspends on Firebase Messaging's token task and returns the resulting token.
 */
package rf.netelega.app.ui.screens

import com.google.firebase.messaging.FirebaseMessaging

import kotlinx.coroutines.tasks.await

internal suspend fun fetchPushToken(): String {
    return FirebaseMessaging.getInstance().token.await()
}
