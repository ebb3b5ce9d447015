/*
 * Subclasses Gson's TypeToken over this class's own type parameter T.
 */
package rf.netelega.app.ui.screens

import com.google.gson.reflect.TypeToken

class ApiViewModelDecodeType<T> : TypeToken<T>()
