/*
 * Exception type with no message, recognised by its class.
 */
package rf.netelega.app.data.api.v1

class SecretChatsPending : Exception()
