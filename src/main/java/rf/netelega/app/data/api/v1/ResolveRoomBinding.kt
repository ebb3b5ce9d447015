package rf.netelega.app.data.api.v1

import retrofit2.HttpException

/** При конфликте 409 возвращает результат, прочитанный через readWinner. */
internal suspend fun <T> resolveRoomBinding(bind: suspend () -> T, readWinner: suspend () -> T): T {
    return try {
        bind()
    } catch (e: HttpException) {
        // Only a 409 is absorbed. Other HTTP errors, non-HTTP errors and failures inside
        // readWinner propagate.
        if (e.code() != 409) throw e
        readWinner()
    }
}
