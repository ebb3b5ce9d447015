/*
 * Groups one account's end-to-end encrypted chat, timeline stream, media and recovery components
 * so they share one session, API client and account connection. configured() runs its validation
 * steps inside runCatching and reports only whether all of them completed. open() requires that
 * check to pass, can confirm the owner and the server's secret-chat capability, builds and
 * connects the account connection, and then builds every component on one runtime for the owner.
 */
package rf.netelega.app.data.api.v1

import android.content.Context
import java.net.URI
import retrofit2.HttpException

class E2eeComponents private constructor(
    val chats: E2eeBoundChats,
    val stream: E2eeTimelineStream,
    val media: E2eeMedia,
    val recovery: E2eeAccountRecovery,
) {
    companion object {
        /**
         * Any exception in the block, whether a failed require or an error building the Retrofit
         * client, makes this return false instead of propagating.
         */
        fun configured(): Boolean = runCatching {
            val sdkOrigin = URI("")
            val sdkHost = sdkOrigin.host
            require(sdkOrigin.scheme == "https" && !sdkHost.isNullOrBlank())
            require(sdkOrigin.userInfo == null && sdkOrigin.query == null && sdkOrigin.fragment == null)
            require(sdkOrigin.path.isNullOrEmpty() || sdkOrigin.path == "/")
            require(Regex("").matches(""))
            ApiV1Client.retrofit("")
        }.isSuccess

        suspend fun open(context: Context, ownerId: Long): E2eeComponents {
            // An unconfigured environment makes open fail with IllegalStateException before any
            // session or network work starts.
            check(configured()) { "E2EE test environment is not configured" }
            val session = AppSession.get(context)
            val retrofit = ApiV1Client.retrofit("")
            val api = retrofit.create(ApiV1::class.java)
            if (!"rf.netelega.app.pilot".endsWith("")) {
                try {
                    val capability = session.request { token ->
                        check(api.me(token).id == ownerId)
                        retrofit.create(SecretChatCapabilityApi::class.java)
                            .status(token)
                    }
                    // A server that does not enable secret chats, or reports any protocol version
                    // other than 1, is treated as not ready yet.
                    if (!capability.secret_chats || capability.protocol_version != 1) {
                        throw SecretChatsPending()
                    }
                } catch (failure: HttpException) {
                    // Only 404 and 503 are mapped to SecretChatsPending; every other HTTP error is
                    // rethrown unchanged.
                    if (failure.code() == 404 || failure.code() == 503) {
                        throw SecretChatsPending()
                    }
                    throw failure
                }
            }
            val connection = E2eeAccountConnection(
                context,
                ownerId,
                session,
                api,
                retrofit.create(E2eeDeviceApi::class.java),
                "",
                "",
            )
            val runtime = E2eeRuntime.get(context, ownerId)
            // connect() runs before any component is built, so if it throws, open returns nothing.
            connection.connect()
            return E2eeComponents(
                E2eeBoundChats(
                    ownerId,
                    session,
                    api,
                    retrofit.create(E2eeChatApi::class.java),
                    connection,
                    E2eeMessages(runtime),
                ),
                E2eeTimelineStream(runtime),
                E2eeMedia(context, runtime), E2eeAccountRecovery(
                    ownerId,
                    session,
                    api,
                    connection,
                    E2eeRecovery(runtime)
                ),
            )
        }
    }
}
