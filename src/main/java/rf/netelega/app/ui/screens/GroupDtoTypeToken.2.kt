package rf.netelega.app.ui.screens

import com.google.gson.reflect.TypeToken

import rf.netelega.app.data.api.v1.GroupDto

/**
 * Subclass keeps GroupDto as a reified generic type for Gson.
 */
class GroupDtoTypeToken : TypeToken<GroupDto>()
