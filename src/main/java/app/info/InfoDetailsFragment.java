/*
 * Fragment that shows one content element in a WebView, with a progress bar and text until the
 * page finishes. onViewCreated finds the views and installs InfoWebViewClient and
 * InfoChromeClient, which share the progress text. onStart then hides the web view and loads the
 * element passed under elementArg. Content of the custom URL media type is loaded as an address,
 * and any other content is loaded as inline data with its own type and charset. Pause, resume and
 * destroy are forwarded to the web view.
 */
package app.info;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.common.base.Charsets;

import args.ArgumentKey;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.google.common.net.MediaType;

import java.nio.charset.Charset;

import no.lornerix.android.R;

import app.model.ContentElement;

import app.pinch.BaseFragment;

public final class InfoDetailsFragment extends BaseFragment
{
	public static final ArgumentKey elementArg = new ArgumentKey ("ARG_ELEMENT");
	public static final Logger logger = LoggerFactory.getLogger (InfoDetailsFragment.class);
	/**
	 * Media type marking element content as a URL; it has no parameters, so matching depends only
	 * on type and subtype.
	 */
	public static final MediaType defaultType;

	static
	{
		MediaType type = MediaType.create ("text", "vnd.no.fara.url");
		type = type.withoutParameters ();
		defaultType = type;
	}

	public TextView progressText;
	public ProgressBar progressBar;
	public WebView webView;

	@Override
	public final View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView (inflater, container, savedInstanceState);

		View v = inflater.inflate (R.layout.fragment_info_details, container, false);
		return v;
	}

	@Override
	public final void onDestroyView ()
	{
		// This relies on onViewCreated having run, since webView is only assigned there.
		this.webView.destroy ();
		super.onDestroyView ();
	}

	@Override
	public final void onPause ()
	{
		this.webView.onPause ();
		super.onPause ();
	}

	@Override
	public final void onResume ()
	{
		super.onResume ();
		this.webView.onResume ();
	}

	@SuppressLint ("SetJavaScriptEnabled")
	@Override
	public final void onViewCreated (View view, Bundle savedInstanceState)
	{
		super.onViewCreated (view, savedInstanceState);
		this.progressBar = view.findViewById (R.id.fid_progress);
		this.progressText = view.findViewById (R.id.fid_progress_text);
		this.webView = view.findViewById (R.id.fid_webview);

		WebSettings ws = this.webView.getSettings ();
		ws.setJavaScriptEnabled (true);

		this.webView.setWebViewClient (new InfoWebViewClient (this.progressBar, this.progressText));
		this.webView.setWebChromeClient (new InfoChromeClient (this.progressText));
	}

	@Override
	public final void onStart ()
	{
		super.onStart();
		this.progressBar.setVisibility(View.VISIBLE);
		this.progressText.setVisibility(View.VISIBLE);
		// The web view stays hidden until InfoWebViewClient.onPageFinished shows either it or the
		// error message.
		this.webView.setVisibility(View.GONE);

		ContentElement o = (ContentElement) getArgument (elementArg);

		// A missing argument is treated as empty type and empty content.
		String contentType = o == null ? "" : o.getContentType ();
		String elementContent = o == null ? "" : o.getElementContent ();

		MediaType given;
		// An empty or malformed type, including the empty string used when no element is given,
		// fails parsing and falls back to HTML in UTF-8.
		try
		{
			given = MediaType.parse (contentType);
		}
		catch (IllegalArgumentException err)
		{
			given = MediaType.HTML_UTF_8;
		}

		// Determine if we have special handling for this MIME type
		final boolean useUrl;
		{
			MediaType type = defaultType;

			// defaultType holds no wildcard, so a match needs type "text" and the exact custom
			// subtype. Parameters on the given type, such as a charset, never block a match,
			// because defaultType has none to require.
			final boolean typeMatches = type.type ().equals ("*") || type.type ().equals (given.type ());
			final boolean subTypeMatches = type.subtype ().equals ("*") || type.subtype ().equals (given.subtype ());
			final boolean hasSpecialHandling = typeMatches && subTypeMatches && given.parameters ().entries ().containsAll (type.parameters ().entries ());
			useUrl = hasSpecialHandling;
		}

		if (useUrl)
		{
			// For the URL type, the element content itself is the address to load.
			this.webView.loadUrl (elementContent);
		}
		else
		{
			// Fall back to UTF-8 unless the content type names a charset
			MediaType replacedType = given;

			// For example, "text/html; charset=ISO-8859-1" yields ISO-8859-1, while a plain
			// "text/plain" yields UTF-8.
			final Charset charset = (Charset) replacedType.charset ().or (Charsets.UTF_8);
			final String charsetString = charset.name();

			// Drop the parameters from the type; the charset is passed separately
			if (given.parameters ().size () != 0)
			{
				// Continuing the example, the type handed to the web view becomes "text/html".
				replacedType = MediaType.create (given.type (), given.subtype ());
				replacedType = replacedType.withoutParameters ();
			}

			final String replacedTypeString = replacedType.toString ();

			this.webView.loadDataWithBaseURL ("http://www.infoapp.example", elementContent, replacedTypeString, charsetString, null);
		}
	}
}
