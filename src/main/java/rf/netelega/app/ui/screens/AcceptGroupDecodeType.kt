/*
 * Supplies Gson with the GroupDto type through a TypeToken subclass.
 */
package rf.netelega.app.ui.screens

import com.google.gson.reflect.TypeToken
import rf.netelega.app.data.api.v1.GroupDto

class AcceptGroupDecodeType : TypeToken<GroupDto>()
