/*
 * Holds a suspend function value that returns the negation of its flag.
 */
package rf.netelega.app.ui.screens

internal val invertFlag: suspend (Boolean) -> Boolean = { flag -> !flag }
