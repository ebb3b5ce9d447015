/*
 * Subclassing keeps the full List<MemberDto> type, surviving erasure, for Gson.
 */
package rf.netelega.app.ui.screens

import com.google.gson.reflect.TypeToken

import rf.netelega.app.data.api.v1.MemberDto

class MemberDtoListTypeToken : TypeToken<List<MemberDto>>()
