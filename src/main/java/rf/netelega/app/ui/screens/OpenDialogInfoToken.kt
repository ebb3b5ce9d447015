/*
 * Gson type token for DialogInfo, giving fromJson the full target type.
 */
package rf.netelega.app.ui.screens

import com.google.gson.reflect.TypeToken

class OpenDialogInfoToken : TypeToken<DialogInfo>()
