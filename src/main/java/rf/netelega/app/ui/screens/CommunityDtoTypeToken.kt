/*
 * Captures the CommunityDto type as a Gson type token for parsing.
 */
package rf.netelega.app.ui.screens

import com.google.gson.reflect.TypeToken

class CommunityDtoTypeToken : TypeToken<CommunityDto>()
