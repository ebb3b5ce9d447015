/*
 * Gson type token for parsing a single CommunityPage object, not a list.
 */
package rf.netelega.app.ui.screens

import com.google.gson.reflect.TypeToken

internal class MoreCommunitiesType : TypeToken<CommunityPage>()
