/*
 * A Gson type token that lets Gson read JSON into a single DialogInfo.
 */
package rf.netelega.app.ui.screens

import com.google.gson.reflect.TypeToken

class GoBackDialogInfoTypeToken : TypeToken<DialogInfo>()
