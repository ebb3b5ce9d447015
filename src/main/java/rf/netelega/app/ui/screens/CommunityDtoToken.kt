/*
 * Gson type token that lets generic parsing target CommunityDto at runtime.
 */
package rf.netelega.app.ui.screens

import com.google.gson.reflect.TypeToken

internal class CommunityDtoToken : TypeToken<CommunityDto>()
