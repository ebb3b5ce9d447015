/*
 * Captures the CommunityCommentPage type at runtime so that Gson can deserialize into it.
 */
package rf.netelega.app.ui.screens

import com.google.gson.reflect.TypeToken

private class CommunityCommentPageToken : TypeToken<CommunityCommentPage>()
