/*
 * Turns a failed request into Russian text for the user, checked in order: session expiry, then
 * HTTP codes 401, 429, 400/413/415/422, 403 and 404, then an argument error's own message, and
 * otherwise a generic connection hint.
 */
package rf.netelega.app

import retrofit2.HttpException
import rf.netelega.app.data.api.v1.SessionExpired

/** The user-visible text for a failed request; null when the failure carries none. */
object ApiErrors {
    fun message(e: Throwable): String? = when {
        e is SessionExpired -> "Сессия завершена. Войдите снова."
        e is HttpException && e.code() == 401 -> "Проверьте логин и пароль."
        e is HttpException && e.code() == 429 -> "Слишком много запросов. Попробуйте позже."
        e is HttpException && e.code() in listOf(400, 413, 415, 422) -> "Проверьте данные. Вложения в постах и чатах — до 100 МБ; аватарки и истории — до 10 МБ; видео MP4 (H.264/AAC) — до 3 минут, голосовое — до 2 минут."
        e is HttpException && e.code() == 403 -> "Недостаточно прав для этого действия."
        e is HttpException && e.code() == 404 -> "Запись удалена или недоступна. Обновите страницу."
        // Only this branch can yield null, when the exception carries no message.
        e is IllegalArgumentException -> e.message
        else -> "Не удалось выполнить запрос. Проверьте соединение и повторите."
    }
}
