package org.gallarel.rustcomponents.sdk

/**
 * A value that holds Rust objects and must release them. destroy frees what this value owns;
 * using it afterwards fails.
 */
public interface Disposable {
    fun destroy()

    companion object {
        /**
         * Destroys every argument that owns Rust objects, looking into lists and maps.
         * Anything else is skipped, so records can pass all their fields.
         */
        fun destroy(vararg args: Any?) {
            for (arg in args) {
                when (arg) {
                    is Disposable -> arg.destroy()
                    is Map<*, *> -> {
                        for (element in arg.values) {
                            if (element is Disposable) {
                                element.destroy()
                            }
                        }
                    }
                    is Iterable<*> -> {
                        for (element in arg) {
                            if (element is Disposable) {
                                element.destroy()
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Runs block with this value and destroys it afterwards, also when block throws.
 */
inline fun <T : Disposable?, R> T.use(block: (T) -> R) =
    try {
        block(this)
    } finally {
        try {
            // A failure to destroy must not hide the block's own exception.
            this?.destroy()
        } catch (e: Throwable) {
            // swallow
        }
    }
