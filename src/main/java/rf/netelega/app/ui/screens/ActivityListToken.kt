/*
 * Gson type token for List<ActivityDto>, so parsed arrays hold typed elements.
 */
package rf.netelega.app.ui.screens

import com.google.gson.reflect.TypeToken
import rf.netelega.app.data.api.v1.ActivityDto

class ActivityListToken : TypeToken<List<ActivityDto>>()
