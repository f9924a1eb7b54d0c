/*
 * Holds a continent and country pair, with checks for whether the location is missing and whether
 * the country is "AE".
 */
package im.yzer.chat.data.model.feature

data class UserLocation(val continent: String?, val country: String?) {
    companion object {
        const val UNKNOWN = "UNKNOWN"
        fun isEmpty(
            continent: String?,
            country: String?
        ): Boolean {
            // One missing part is enough: ("EU", "UNKNOWN"), (null, "AE") and (" ", "FR") all
            // count as empty.
            return continent.isNullOrBlank() || country.isNullOrBlank() || continent == UNKNOWN || country == UNKNOWN
        }
    }

    val isEmpty: Boolean get() = isEmpty(continent, country)

    val isUAE: Boolean get() = country == "AE"
}
