/*
 * Loads a UserDto with api.me, passing the argument supplied by session.request.
 */
package rf.netelega.app.ui.screens

import rf.netelega.app.data.api.v1.UserDto

internal suspend fun ApiViewModel.loadFirstUser(): UserDto = session.request { api.me(it) }
