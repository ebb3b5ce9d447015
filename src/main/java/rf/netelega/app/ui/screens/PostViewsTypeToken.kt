/*
 * Subclassing TypeToken keeps PostViews as a runtime type for Gson parsing.
 */
package rf.netelega.app.ui.screens

import com.google.gson.reflect.TypeToken

import rf.netelega.app.data.api.v1.PostViews

class PostViewsTypeToken : TypeToken<PostViews>()
