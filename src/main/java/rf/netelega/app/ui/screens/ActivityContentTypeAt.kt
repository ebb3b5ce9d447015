/*
 * Adapts a per-item content-type function to an index lookup; an out-of-range index throws.
 */
package rf.netelega.app.ui.screens

import rf.netelega.app.data.api.v1.ActivityDto

class ActivityContentTypeAt(private val contentType: (ActivityDto) -> Any?, private val items: List<ActivityDto>) : (Int) -> Any? { override fun invoke(index: Int): Any? = contentType(items[index]) }
