/*
 * Gson type token capturing List<MemberDto> so the generic list deserializes intact.
 */
package rf.netelega.app.ui.screens

import com.google.gson.reflect.TypeToken
import rf.netelega.app.data.api.v1.MemberDto

class OpenGroupMembersToken : TypeToken<List<MemberDto>>()
