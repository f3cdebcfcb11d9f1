/*
 * Web view client that tracks load errors and hands PDF links to an outside app. A received error
 * sets hasError and tags the message view with true, which InfoChromeClient reads to stop writing
 * progress. onPageFinished then shows either the page or the offline message. Both URL-loading
 * callbacks route through openPdf.
 */
package app.info;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import no.lornerix.android.R;

public final class InfoWebViewClient extends WebViewClient
{
	public static final Logger logger = LoggerFactory.getLogger (InfoWebViewClient.class);

	public final TextView messageView;
	public final ProgressBar progressBar;

	/**
	 * Set by onReceivedError and read by onPageFinished.
	 */
	public boolean hasError = false;

	public InfoWebViewClient (ProgressBar progressBar, TextView messageView)
	{
		this.progressBar = progressBar;
		this.messageView = messageView;
	}

	@Override
	public final void onPageFinished (WebView view, String url)
	{
		super.onPageFinished (view, url);

		if (this.hasError)
		{
			view.setVisibility (View.GONE);
			this.progressBar.setVisibility (View.INVISIBLE);
			this.messageView.setText (R.string.information_requires_internet);
			this.messageView.setVisibility (View.VISIBLE);
		}
		else
		{
			view.setVisibility (View.VISIBLE);
			this.progressBar.setVisibility (View.GONE);
			this.messageView.setVisibility (View.GONE);
		}
	}

	@Override
	public final void onReceivedError (WebView view, int errorCode, String description, String failingUrl)
	{
		super.onReceivedError (view, errorCode, description, failingUrl);

		this.hasError = true;
		this.messageView.setTag (true);
	}

	@Override
	public final boolean shouldOverrideUrlLoading (WebView view, WebResourceRequest request)
	{
		Uri uri = request.getUrl ();
		// Returning true stops the web view from loading a URL already sent to a PDF viewer, while
		// false lets it load normally.
		return openPdf (view, uri);
	}

	@Override
	public final boolean shouldOverrideUrlLoading (WebView view, String url)
	{
		Uri uri = Uri.parse (url);
		return openPdf (view, uri);
	}

	public static boolean openPdf (WebView view, Uri uri)
	{
		// The extension is taken from the URL text; a path ending in report.pdf gives "pdf", which
		// the MIME map resolves to application/pdf.
		String extension = MimeTypeMap.getFileExtensionFromUrl (uri.toString ());
		boolean isPdf;
		if (extension == null)
		{
			isPdf = false;
		}
		else
		{
			String mimeType = MimeTypeMap.getSingleton ().getMimeTypeFromExtension (extension);
			isPdf = "application/pdf".equals (mimeType);
		}

		if (isPdf)
		{
			try
			{
				Intent pdfIntent = new Intent (Intent.ACTION_VIEW, uri);
				view.getContext ().startActivity (pdfIntent);
			}
			catch (ActivityNotFoundException e)
			{
				logger.error ("Can't open PDF because no app can handle intent", e);
				// If no app can view the PDF, the result becomes false and the web view loads the
				// URL itself.
				isPdf = false;
			}
		}

		return isPdf;
	}
}
