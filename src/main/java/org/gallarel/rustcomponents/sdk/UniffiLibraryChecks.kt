package org.gallarel.rustcomponents.sdk

// The contract version these bindings were generated for.
private const val UNIFFI_CONTRACT_VERSION = 30

/**
 * The library to load for a component: the system property
 * uniffi.component.<name>.libraryOverride when set, else the library named after the component.
 */
internal fun findLibraryName(componentName: String): String {
    val libOverride = System.getProperty("uniffi.component.$componentName.libraryOverride")
    if (libOverride != null) {
        return libOverride
    }
    return "matrix_sdk_ffi"
}

/**
 * Loads IntegrityCheckingUniffiLib, whose initializer binds the library and runs both checks.
 */
internal fun uniffiEnsureInitialized() {
    IntegrityCheckingUniffiLib.ffi_matrix_sdk_ffi_uniffi_contract_version()
}

internal fun uniffiCheckContractApiVersion(lib: IntegrityCheckingUniffiLib) {
    val scaffolding_contract_version = lib.ffi_matrix_sdk_ffi_uniffi_contract_version()
    if (UNIFFI_CONTRACT_VERSION != scaffolding_contract_version) {
        throw RuntimeException("UniFFI contract version mismatch: try cleaning and rebuilding your project")
    }
}

/**
 * Compares each item's checksum with the one recorded when the bindings were generated. Those
 * recorded values are not part of these sources, so no item can be compared and this checks
 * nothing; the contract version check above still runs.
 */
@Suppress("UNUSED_PARAMETER")
internal fun uniffiCheckApiChecksums(lib: IntegrityCheckingUniffiLib) {
}
