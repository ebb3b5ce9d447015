/*
 * A type token for Any, so Gson reads JSON into generic maps, lists and values.
 */
package rf.netelega.app.ui.screens

import com.google.gson.reflect.TypeToken

class GetDecodeTypeToken : TypeToken<Any>()
