package rf.netelega.app.data.api.v1

/** Тело запроса входа. */
class LoginRequest(val username: String, val password: String)
