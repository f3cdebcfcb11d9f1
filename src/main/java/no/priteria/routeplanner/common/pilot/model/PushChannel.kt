/*
 * Identifies a push channel by id and maps the three known channel ids to localized name
 * resources.
 */
package no.priteria.routeplanner.common.pilot.model

import androidx.annotation.StringRes

import no.priteria.routeplanner.common.R

data class PushChannel(
    val id: String,
    val name: String,
    @StringRes val stringResId: Int? = 0
) {

    companion object {

        /**
         * These constants carry an empty name and stringResId 0. Data-class equality compares
         * every field, so a channel with the same id but a different name is not equal to them,
         * though its titleResId still matches.
         */
        val DEVIATION = PushChannel(id = "e37affab-254c-403b-9964-0e928b574cb6", name = "", stringResId = 0)
        val SURVEY = PushChannel(id = "65115226-d864-4207-907e-a8e3686e1f7d", name = "", stringResId = 0)
        val INFO = PushChannel(id = "047ed9ec-1054-4f08-8d63-1d0aca0b1a97", name = "", stringResId = 0)

        @StringRes
        private fun stringResById(id: String): Int? {
            return when (id) {
                DEVIATION.id -> R.string.notification_channel_name_deviations
                SURVEY.id -> R.string.notification_channel_name_surveys
                INFO.id -> R.string.notification_channel_name_info
                else -> null
            }
        }

    }

    @get:StringRes
    val titleResId: Int?
        get() = stringResById(id)

}
