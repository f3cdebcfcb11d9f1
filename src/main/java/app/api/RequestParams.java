/*
 * Holds one HTTP request's URL, body and headers, and turns them into Apache HttpClient headers
 * and a UTF-8 string entity. RequestTask reads the URL and header map, and calls toHeaderArray and
 * toEntity when it builds the request.
 */
package app.api;

import com.google.common.base.Charsets;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;

public final class RequestParams
{
	/**
	 * Keys are compared exactly, so adding one name in two cases keeps both entries; getHeader
	 * matches without regard to case and returns the first match in HashMap iteration order.
	 */
	public final HashMap<String, String> headers;
	public String url;
	public String body;

	public RequestParams()
	{
		super();
		headers = new HashMap<>();
		// Body and URL start as empty strings, not null, so a request with nothing set still
		// splits and encodes an empty body.
		body = "";
		url = "";
	}

	public final void addHeader(final String key, final String value)
	{
		headers.put(key, value);
	}

	public final String getHeader(final String name)
	{
		final Iterator<Map.Entry<String, String>> iterator = headers.entrySet().iterator();
		while (iterator.hasNext())
		{
			final Map.Entry<String, String> entry = iterator.next();
			if (entry.getKey().equalsIgnoreCase(name))
			{
				return entry.getValue();
			}
		}
		return null;
	}

	public final String getUrl()
	{
		return url;
	}

	public final Header[] toHeaderArray()
	{
		// The array has one slot per map entry, filled in HashMap iteration order, so the header
		// order can differ from the order of addHeader calls.
		final Header[] headersarr = new Header[headers.size()];
		int index = 0;
		final Iterator<Map.Entry<String, String>> iterator = headers.entrySet().iterator();
		while (true)
		{
			final boolean hasNext = iterator.hasNext();
			if (!hasNext)
			{
				return headersarr;
			}
			final Map.Entry<String, String> entry = iterator.next();
			headersarr[index] = new BasicHeader(entry.getKey(), entry.getValue());
			++index;
		}
	}

	public final HttpEntity toEntity()
	{
		StringEntity entity;
		try
		{
			final String name = body;
			final Charset charset = Charsets.UTF_8;
			final String charsetName = charset.name();
			// The body is encoded as UTF-8; if UnsupportedCharsetException is thrown, the trace is
			// printed and null is returned.
			entity = new StringEntity(name, charsetName);
		}
		catch (final java.nio.charset.UnsupportedCharsetException e)
		{
			e.printStackTrace();
			entity = null;
		}
		return entity;
	}
}
