/*
 * What to upload: a file by name, or bytes in memory.
 */
package org.gallarel.rustcomponents.sdk

sealed class UploadSource {
    data class File(val `filename`: kotlin.String) : UploadSource()
    /**
     * Because this is a data class, equality compares the bytes by array reference, not by
     * content.
     */
    data class Data(
        val `bytes`: kotlin.ByteArray,
        val `filename`: kotlin.String,
    ) : UploadSource()
}
