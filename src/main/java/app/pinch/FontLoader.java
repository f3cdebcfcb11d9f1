/*
 * Requests a font resource through ResourcesCompat with a callback. The callback runs on a shared
 * background thread and posts the retrieved typeface back to the view before applying it. A
 * failure is logged with the view's class, the font's resource name and the reason code with its
 * label.
 */
package app.pinch;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Loads a downloadable font into a text view asynchronously.
 */
public final class FontLoader {

    public static final Logger LOG =
            LoggerFactory.getLogger(FontLoader.class);

    /**
     * Created on the first call and reused by every later call, so all font requests share one
     * background thread.
     */
    public static Handler sHandler;

    public static void loadFontInto(final TextView textView, int fontResId) {
        final String viewClassName = textView.getClass().getName();
        final Context context = textView.getContext();
        // Resolved eagerly for the failure log. An unknown id throws Resources.NotFoundException
        // here, before any request is made.
        final String resourceName = context.getResources().getResourceEntryName(fontResId);

        ResourcesCompat.FontCallback callback = new ResourcesCompat.FontCallback() {
            @Override
            public void onFontRetrieved(final Typeface typeface) {
                Runnable updateTextViewTask = new Runnable() {
                    @Override
                    public void run() {
                        textView.setTypeface(typeface);
                    }
                };
                // The callback runs on sHandler's thread, so setTypeface is posted to the view to
                // run on the view's UI thread.
                textView.post(updateTextViewTask);
            }

            @Override
            public void onFontRetrievalFailed(int reason) {
                StringBuilder builder = new StringBuilder();
                builder.append(reason);

                // Codes outside the listed cases are logged as the bare number.
                switch (reason) {
                    case 1:
                        builder.append(" (font not found)");
                        break;
                    case 2:
                        builder.append(" (font unavailable)");
                        break;
                    case 3:
                        builder.append(" (malformed query)");
                        break;
                    case -1:
                        builder.append(" (provider not found)");
                        break;
                    case -4:
                        builder.append(" (security violation)");
                        break;
                    case -2:
                        builder.append(" (wrong certificates)");
                        break;
                    case -3:
                        builder.append(" (font load error)");
                        break;
                }

                String reasonDescription = builder.toString();

                LOG.error(viewClassName, resourceName, reasonDescription);
            }
        };

        if (sHandler == null) {
            HandlerThread handlerThread = new HandlerThread("downloadable_font_fetching");
            handlerThread.start();
            Looper looper = handlerThread.getLooper();
            // Passing a Handler bound to this thread's looper to getFont makes callbacks arrive on
            // this thread, not on the main thread.
            sHandler = new Handler(looper);
        }
        ResourcesCompat.getFont(context, fontResId, callback, sHandler);
    }
}
