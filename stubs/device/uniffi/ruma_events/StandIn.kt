// Stand-in for the native matrix_sdk_ffi library: the types of this component that the binding
// fragments name without giving their shape, with converters that throw.
package uniffi.ruma_events

import org.gallarel.rustcomponents.sdk.StandInConverter

class PrivateString private constructor()

object FfiConverterTypePrivateString : StandInConverter<PrivateString>()
