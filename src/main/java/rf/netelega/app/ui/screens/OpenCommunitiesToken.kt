/*
 * Gson type token for CommunityPage, giving fromJson the full target type.
 */
package rf.netelega.app.ui.screens

import com.google.gson.reflect.TypeToken

class OpenCommunitiesToken : TypeToken<CommunityPage>()
