/*
 * This token captures List<MemberDto>, so Gson keeps the element type while parsing.
 */
package rf.netelega.app.ui.screens

import com.google.gson.reflect.TypeToken

import rf.netelega.app.data.api.v1.MemberDto

class GoBackMemberListTypeToken : TypeToken<List<MemberDto>>()
