/*
 * A Gson type token that lets Gson read JSON into a single UserDto.
 */
package rf.netelega.app.ui.screens

import com.google.gson.reflect.TypeToken

import rf.netelega.app.data.api.v1.UserDto

class GoBackUserTypeToken : TypeToken<UserDto>()
