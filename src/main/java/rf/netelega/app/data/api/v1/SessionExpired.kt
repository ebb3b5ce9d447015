/*
 * Exception with the fixed message "Session expired" and no cause.
 */
package rf.netelega.app.data.api.v1

class SessionExpired : Exception("Session expired")
