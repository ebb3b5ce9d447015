/*
 * Gson type token for AuthorityDto, used to parse a single JSON object.
 */
package rf.netelega.app.ui.screens

import com.google.gson.reflect.TypeToken
import rf.netelega.app.data.api.v1.AuthorityDto

class AuthorityToken : TypeToken<AuthorityDto>()
