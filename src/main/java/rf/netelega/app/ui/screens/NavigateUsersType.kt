/*
 * Gson type token for parsing a JSON array into List<UserDto>.
 */
package rf.netelega.app.ui.screens

import com.google.gson.reflect.TypeToken

import rf.netelega.app.data.api.v1.UserDto

internal class NavigateUsersType : TypeToken<List<UserDto>>()
