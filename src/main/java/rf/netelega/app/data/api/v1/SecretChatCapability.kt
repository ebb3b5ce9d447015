/*
 * Capability status body whose constructor defaults are false and 0.
 */
package rf.netelega.app.data.api.v1

data class SecretChatCapability(
    val secret_chats: Boolean = false,
    val protocol_version: Int = 0,
)
