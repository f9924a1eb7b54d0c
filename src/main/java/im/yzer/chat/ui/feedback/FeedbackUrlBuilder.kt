/*
 * Builds an HTTPS feedback URL whose query string carries device, OS, app and user metadata. The
 * two public entry points share one private builder, and the GDRP variant adds fixed reason and
 * description values on top of the common parameters.
 */
package im.yzer.chat.ui.feedback

import android.net.Uri
import android.os.Build

/**
 * Generate URL for feedback, and multiple metadata with it.
 */
object FeedbackUrlBuilder {

    fun buildGenericForm(userId: Long?, phone: Long) = build(userId, phone)

    /**
     * Same as the generic form, plus reason=other and description=GDRP-export as extra query
     * parameters.
     */
    fun buildGdrpExportForm(userId: Long?, phone: Long) = build(
        userId,
        phone,
        "reason" to "other",
        "description" to "GDRP-export"
    )

    private fun build(userId: Long?, phone: Long, vararg args: Pair<String, String>): Uri {
        val builder = Uri.Builder().scheme("https").authority("messenger.example").appendPath("feedback")

        val params = mutableMapOf<String, Any>(
            "os_name" to "Android ${Build.DISPLAY}",
            "os_version" to "${Build.VERSION.RELEASE} sdk: ${Build.VERSION.SDK_INT}",
            "app_version" to "0.0.0-1",
            "app_type" to "release",
            "device" to "${Build.BRAND} ${Build.MODEL}",
            "phone_number" to phone
        )

        // When there is no user ID, the user_id parameter is left out entirely rather than sent as
        // an empty value.
        if (userId != null) {
            params["user_id"] = userId
        }

        // Extra pairs are applied last, so an extra with the same key as a default entry replaces
        // that default.
        args.forEach {
            params[it.first] = it.second
        }

        params.forEach {
            builder.appendQueryParameter(it.key, it.value.toString())
        }

        return builder.build()
    }

}
