package org.gallarel.rustcomponents.sdk

/**
 * Runs a cleanup task once its object has become unreachable, or earlier when clean is called.
 * Objects register the task that frees their Rust object here.
 */
interface UniffiCleaner {
    interface Cleanable {
        fun clean()
    }

    fun register(value: Any, cleanUpTask: Runnable): UniffiCleaner.Cleanable

    companion object {
        // JNA's cleaner works on every Android version, unlike java.lang.ref.Cleaner (API 33).
        fun create(): UniffiCleaner = UniffiJnaCleaner()
    }
}

private class UniffiJnaCleaner : UniffiCleaner {
    private val cleaner = com.sun.jna.internal.Cleaner.getCleaner()

    override fun register(value: Any, cleanUpTask: Runnable): UniffiCleaner.Cleanable =
        UniffiJnaCleanable(cleaner.register(value, cleanUpTask))
}

private class UniffiJnaCleanable(
    private val cleanable: com.sun.jna.internal.Cleaner.Cleanable,
) : UniffiCleaner.Cleanable {
    // JNA runs the task at most once, whether from clean or from the cleaner thread.
    override fun clean() = cleanable.clean()
}
