/*
 * Supplies Gson with the CommunityDto type through a TypeToken subclass.
 */
package rf.netelega.app.ui.screens

import com.google.gson.reflect.TypeToken

class CommunityImageDecodeType : TypeToken<CommunityDto>()
