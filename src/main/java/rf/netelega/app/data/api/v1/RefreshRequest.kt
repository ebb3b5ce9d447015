package rf.netelega.app.data.api.v1

/** Тело запроса с refresh-токеном. */
class RefreshRequest(val refresh_token: String)
