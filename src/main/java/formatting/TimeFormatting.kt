package formatting

import app.database.AppSettings
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

/** Date and time of this instant as shown to the user (short style, in the app's time zone). */
fun DateTime.formatTime(settings: AppSettings): String =
    DateTimeFormat.shortDateTime().withZone(settings.getTimeZone()).print(this)
