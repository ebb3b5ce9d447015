package rf.netelega.app.notifications

import android.content.Context

/** The user this device's push token is registered for; pushes addressed to anyone else are dropped. */
object PushBinding {
    private fun prefs(ctx: Context) = ctx.getSharedPreferences("push_binding", Context.MODE_PRIVATE)

    fun user(ctx: Context): String? = prefs(ctx).getString("user_id", null)

    fun bind(ctx: Context, userId: Long) = prefs(ctx).edit().putString("user_id", userId.toString()).apply()

    fun clear(ctx: Context) = prefs(ctx).edit().remove("user_id").apply()
}
