/*
 * Gives Gson the DialogPrefs type through a TypeToken subclass for parsing.
 */
package rf.netelega.app.ui.screens

import com.google.gson.reflect.TypeToken

class DialogPrefsTypeToken : TypeToken<DialogPrefs>()
