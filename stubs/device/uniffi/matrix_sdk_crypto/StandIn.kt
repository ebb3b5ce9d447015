// Stand-in for the native matrix_sdk_ffi library: the types of this component that the binding
// fragments name without giving their shape, with converters that throw.
package uniffi.matrix_sdk_crypto

import org.gallarel.rustcomponents.sdk.StandInConverter

class UtdCause private constructor()

object FfiConverterTypeUtdCause : StandInConverter<UtdCause>()
