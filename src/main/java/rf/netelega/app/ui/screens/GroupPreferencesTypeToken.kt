/*
 * Subclassing TypeToken keeps GroupPreferences as a runtime type for Gson parsing.
 */
package rf.netelega.app.ui.screens

import com.google.gson.reflect.TypeToken

import rf.netelega.app.data.api.v1.GroupPreferences

class GroupPreferencesTypeToken : TypeToken<GroupPreferences>()
