package org.gallarel.rustcomponents.sdk

/**
 * Marks the constructor that wraps a handle the Rust side returned.
 */
object UniffiWithHandle
