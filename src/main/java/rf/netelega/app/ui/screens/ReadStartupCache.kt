package rf.netelega.app.ui.screens

import com.google.gson.Gson

/** Читает снимок кэша стартового экрана (или null при отсутствии/ошибке). */
suspend fun ApiViewModel.readStartupCache(): ApiViewModel.StartupSnapshot? =
    runCatching {
        // A missing entry and malformed JSON both give null, via runCatching.
        startupCache.read()?.let { json ->
            Gson().fromJson(json, ApiViewModel.StartupSnapshot::class.java)
        }
    }.getOrNull()
