/*
 * Fills message-list rows from PushMessage objects. createView inflates a row and attaches a
 * MessageRowHolder as its tag. bindView reads that holder back to set the message text, the
 * formatted received date and styling that depends on the read flag. Unread messages get the
 * accent colour, the roboto_black font and their own icon, while read ones get muted styles and a
 * different icon.
 */
package app.calendar;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.pinch.FontLoader;
import app.push.PushMessage;
import app.push.PushMessageDao;

import androidx.core.content.ContextCompat;

import no.lornerix.android.R;

public final class MessageRowAdapter extends BindingAdapter<PushMessage, View> {



    @Override
    public final View createView(LayoutInflater inflater, ViewGroup parent) {
        final View view = inflater.inflate(R.layout.view_message_row, parent, false);
        // The holder caches the child views, so each bind reads them from the tag instead of
        // looking them up by id again.
        view.setTag(new MessageRowHolder(view));
        return view;
    }

    @Override
    public final void bindView(View view, PushMessage item) {
        final PushMessage message = (PushMessage) item;
        final Context context = view.getContext();
        final MessageRowHolder holder = (MessageRowHolder) view.getTag();

        holder.contentText.setText(message.message);

        final String date = PushMessageDao.DATE_FORMATTER.print(message.received);
        holder.dateText.setText(date);
        final TextView text = holder.contentText;
        final ImageView icon = holder.icon;
        // Each branch applies a text appearance to both texts and sets the icon's tint and image,
        // replacing whatever an earlier bind applied.
        if (message.read) {
            text.setTextAppearance(context, R.style.Fara_TextAppearance_Message_Read);
            holder.dateText.setTextAppearance(context, R.style.Fara_TextAppearance_Message_Read);
            // SRC_ATOP tints the icon's background drawable grey.
            icon.getBackground().setColorFilter(ContextCompat.getColor(context, R.color.md_grey_500_primary), PorterDuff.Mode.SRC_ATOP);
            icon.setImageResource(R.drawable.ic_drafts_white_24dp);
        } else {
            text.setTextAppearance(context, R.style.Fara_TextAppearance_Message_Unread);
            holder.dateText.setTextAppearance(context, R.style.Fara_TextAppearance_Message_Unread);
            // This is set after the appearance so that the accent colour overrides the colour the
            // style applied.
            holder.dateText.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
            icon.getBackground().setColorFilter(ContextCompat.getColor(context, R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
            icon.setImageResource(R.drawable.ic_email_white_24dp);

            // The fonts are loaded after the appearance calls, so they are the last typeface
            // applied to these texts.
            FontLoader.loadFontInto(holder.dateText, R.font.roboto_black);
            FontLoader.loadFontInto(text, R.font.roboto_black);

        }
    }

    /**
     * Holds the row's content text, date text and icon, found once by id when the row is created.
     */
    public static final class MessageRowHolder {
        public final TextView contentText;
        public final TextView dateText;
        public final ImageView icon;

        public MessageRowHolder(View view) {
            this.contentText = (TextView) view.findViewById(R.id.vmr_content);
            this.dateText = (TextView) view.findViewById(R.id.vmr_date);
            this.icon = (ImageView) view.findViewById(R.id.vmr_icon);
        }
    }
}
