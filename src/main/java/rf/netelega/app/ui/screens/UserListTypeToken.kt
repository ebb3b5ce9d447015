/*
 * Keeps the UserDto element type of a list visible to Gson despite erasure.
 */
package rf.netelega.app.ui.screens

import com.google.gson.reflect.TypeToken

import rf.netelega.app.data.api.v1.UserDto

class UserListTypeToken : TypeToken<List<UserDto>>()
