// Stand-in for the platform hook shipped with the native matrix_sdk_ffi library. With no native
// library there is nothing to set up.
package org.gallarel.rustsdk

import android.content.Context

object Android {
    @Suppress("UNUSED_PARAMETER")
    fun init(context: Context) = Unit
}
