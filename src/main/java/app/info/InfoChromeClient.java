/*
 * Chrome client that writes page-load progress into a text view and swallows console messages. It
 * shares that text view with InfoWebViewClient, which tags it with Boolean true after a load
 * error. While that tag is set, progress updates stop, so the error text is not overwritten.
 */
package app.info;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.Locale;

public final class InfoChromeClient extends WebChromeClient
{
	public static final Logger logger = LoggerFactory.getLogger (InfoChromeClient.class);

	public final TextView progressText;

	public InfoChromeClient (TextView progressText)
	{
		super();

		this.progressText = progressText;
	}

	@Override
	public final boolean onConsoleMessage (ConsoleMessage consoleMessage)
	{
		// Console messages are consumed without being shown.
		return true;
	}

	@Override
	public final void onProgressChanged (WebView view, int newProgress)
	{
		// The tag stays null until an error has been reported.
		Boolean showingErrorMessage = (Boolean) this.progressText.getTag ();
		if (showingErrorMessage == null || !showingErrorMessage)
		{
			// Only update progress text if we're not already replacing it with an error.
			String progressString = String.format (Locale.ROOT, "%d %%", newProgress);
			// Locale.ROOT keeps the digits ASCII, so a progress of 42 gives "42 %".
			this.progressText.setText (progressString);
		}

		super.onProgressChanged (view, newProgress);
	}
}
