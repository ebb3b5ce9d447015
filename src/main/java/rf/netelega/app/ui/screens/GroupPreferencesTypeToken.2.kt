package rf.netelega.app.ui.screens

import com.google.gson.reflect.TypeToken

import rf.netelega.app.data.api.v1.GroupPreferences

/** Gson type token for [GroupPreferences]. */
class GroupPreferencesTypeToken : TypeToken<GroupPreferences>()
