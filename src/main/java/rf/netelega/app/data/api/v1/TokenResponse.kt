package rf.netelega.app.data.api.v1

/** Пара токенов из auth/login и auth/refresh. */
class TokenResponse(val access_token: String, val refresh_token: String, val token_type: String)
