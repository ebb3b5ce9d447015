/*
 * Supplies the AuthorityDto type that ApiViewModelPresenceSync passes to Gson for the
 * authority/sync reply.
 */
package rf.netelega.app.ui.screens

import com.google.gson.reflect.TypeToken
import rf.netelega.app.data.api.v1.AuthorityDto

class AuthoritySyncDecodeType : TypeToken<AuthorityDto>()
