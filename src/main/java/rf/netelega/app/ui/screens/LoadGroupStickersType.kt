/*
 * Gson type token for parsing a JSON array into List<GroupSticker>.
 */
package rf.netelega.app.ui.screens

import com.google.gson.reflect.TypeToken

import rf.netelega.app.data.api.v1.GroupSticker

internal class LoadGroupStickersType : TypeToken<List<GroupSticker>>()
