/*
 * Gson type token for parsing one JSON object into ApiViewModel.ReadState.
 */
package rf.netelega.app.ui.screens

import com.google.gson.reflect.TypeToken

internal class LoadMessagesReadStateType : TypeToken<ApiViewModel.ReadState>()
