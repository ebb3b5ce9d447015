/*
 * Keeps the full List<UserDto> type for Gson, which erasure would otherwise lose.
 */
package rf.netelega.app.ui.screens

import com.google.gson.reflect.TypeToken
import rf.netelega.app.data.api.v1.UserDto

class BlockUserGetType : TypeToken<List<UserDto>>()
