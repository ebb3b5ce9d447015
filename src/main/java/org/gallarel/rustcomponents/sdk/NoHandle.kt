package org.gallarel.rustcomponents.sdk

/**
 * Marks the constructor of an object with no Rust object behind it, used by fakes in tests.
 */
object NoHandle
