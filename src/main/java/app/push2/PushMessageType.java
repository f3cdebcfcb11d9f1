/*
 * Lists push message kinds, each with a scope name, a level, a notification channel id and a title
 * string resource.
 */
package app.push2;

import no.lornerix.android.R;

public enum PushMessageType {
        /**
         * FARA is the only constant, with global scope, level 0 and the messages navigation title.
         */
        FARA ("global", 0, "fara_notifications_messages", R.string.item_nav_messages);

        public final String scope;
        public final int level;
        public final String channelId;
        public final int titleRes;

        PushMessageType(final String scope, final int level, final String channelId, final int titleRes) {
            this.scope = scope;
            this.level = level;
            this.channelId = channelId;
            this.titleRes = titleRes;
        }
    }
