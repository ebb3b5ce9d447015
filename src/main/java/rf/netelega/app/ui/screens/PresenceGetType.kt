/*
 * Supplies Gson with the OnlineState type through a TypeToken subclass.
 */
package rf.netelega.app.ui.screens

import com.google.gson.reflect.TypeToken

class PresenceGetType : TypeToken<OnlineState>()
