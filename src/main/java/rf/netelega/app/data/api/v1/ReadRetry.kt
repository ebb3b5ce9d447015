/*
 * Retries a suspend read on temporary connection failures, deciding per exception whether to wait
 * and try again or rethrow.
 */
package rf.netelega.app.data.api.v1

import java.io.IOException
import java.io.InterruptedIOException
import java.net.SocketTimeoutException
import javax.net.ssl.SSLException

import kotlinx.coroutines.delay

import retrofit2.HttpException

/** Повторяет чтение до двух раз при временных сбоях соединения (пауза 1 с, затем 3 с). */
internal suspend fun <T> retryRead(action: suspend () -> T): T {
    var attempt = 0
    while (true) {
        try {
            return action()
        } catch (e: Exception) {
            // This allows three calls in all: failures at attempts 0 and 1 are retried, and a
            // failure at attempt 2 is rethrown.
            if (!temporaryConnectionFailure(e) || attempt >= 2) throw e
            delay(if (attempt == 0) 1_000L else 3_000L)
            attempt += 1
        }
    }
}

/**
 * The order matters because SocketTimeoutException extends InterruptedIOException, which extends
 * IOException, so timeouts are retried but other interruptions are not.
 */
internal fun temporaryConnectionFailure(error: Exception): Boolean = when (error) {
    is SSLException, is SocketTimeoutException -> true
    is InterruptedIOException -> false
    is IOException -> true
    is HttpException -> error.code() in setOf(408, 502, 503, 504)
    else -> false
}
