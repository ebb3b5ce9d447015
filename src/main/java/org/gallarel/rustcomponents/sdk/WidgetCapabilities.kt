/*
 * What a widget may do: the event filters it may read and send, plus five mutable boolean flags.
 */
package org.gallarel.rustcomponents.sdk

data class WidgetCapabilities(
    var `read`: List<WidgetEventFilter>,
    var `send`: List<WidgetEventFilter>,
    var `requiresClient`: kotlin.Boolean,
    var `updateDelayedEvent`: kotlin.Boolean,
    var `sendDelayedEvent`: kotlin.Boolean,
    var `downloadFiles`: kotlin.Boolean,
    var `rtcTransports`: kotlin.Boolean,
)
