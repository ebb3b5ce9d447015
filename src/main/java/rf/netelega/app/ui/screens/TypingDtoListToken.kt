/*
 * Gson type token for deserializing a JSON array into List<TypingDto>.
 */
package rf.netelega.app.ui.screens

import com.google.gson.reflect.TypeToken
import rf.netelega.app.data.api.v1.TypingDto

internal class TypingDtoListToken : TypeToken<List<TypingDto>>()
