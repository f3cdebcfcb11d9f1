/*
 * Shows one push message. The view is inflated from a layout, and once it is created the fragment
 * reads the PushMessage passed as an argument and fills a date label and a text label.
 */
package app.payment2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import args.ArgumentKey;
import app.push.PushMessage;
import app.push.PushMessageDao;

import no.ralmelin.android.support.bundle.Fragment;
import no.lornerix.android.R;

public final class MessageDetailsFragment extends Fragment {

    /**
     * Key under which the caller stores the PushMessage to display; onViewCreated reads it back.
     */
    public static final ArgumentKey messageArgKey =
            new ArgumentKey("ARG_MESSAGE");

    public static final org.slf4j.Logger log = org.slf4j.LoggerFactory.getLogger(
            MessageDetailsFragment.class
    );

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(
                R.layout.fragment_message_details, container, false
        );
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);

        PushMessage message = (PushMessage) getArgument(messageArgKey);

        // Without a message the fragment only logs a warning, and the views keep whatever the
        // layout gives them.
        if (message == null) {
            log.warn("Fragment opened with no arguments");
            return;
        }

        TextView amdDate = (TextView) view.findViewById(R.id.amd_date);
        TextView amdText = (TextView) view.findViewById(R.id.amd_text);

        // The received timestamp uses the formatter that PushMessageDao exposes, so dates here
        // look the same as wherever that formatter is used.
        amdDate.setText(PushMessageDao.DATE_FORMATTER.print(message.received));

        amdText.setText(message.message);
    }
}
