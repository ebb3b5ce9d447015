/*
 * A Gson type token that lets Gson read JSON into a single GroupDto.
 */
package rf.netelega.app.ui.screens

import com.google.gson.reflect.TypeToken

import rf.netelega.app.data.api.v1.GroupDto

class JoinGroupLinkGroupTypeToken : TypeToken<GroupDto>()
