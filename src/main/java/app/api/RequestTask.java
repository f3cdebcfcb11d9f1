/*
 * Runs HTTP requests on an AsyncTask background thread and hands the parsed result to a Callback
 * on the main thread. executeWithRetry builds a GET, POST, PUT or DELETE from RequestParams. It
 * retries on IOException every two seconds while the device is online, syncs trusted time from the
 * Date header, and throws for any non-2xx status. getResponseStream unwraps gzip, and the parser
 * turns the stream into T. doInBackground writes result and error, which onProgressUpdate and
 * onPostExecute read later. executeRequest runs the same path synchronously, always as GET.
 */
package app.api;

import android.os.AsyncTask;
import android.os.SystemClock;

import androidx.activity.l_2;

import app.RoutePlannerApplication;

import ca.Callback;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.DateParseException;
import org.apache.http.impl.cookie.DateUtils;

import app.database.AppSettings;

import com.google.common.io.ByteSource;

public final class RequestTask<T> extends AsyncTask<RequestParams, Void, T>
{
	public static final Logger log;
	/**
	 * Indexed by methodIndex: 0 GET, 1 POST, 2 PUT, 3 DELETE; an index outside 0 to 3 throws
	 * ArrayIndexOutOfBoundsException before any request is built.
	 */
	public static final String methods[];
	public final AppSettings session;
	public final CustomHttpClient params;
	public final Callback<T, T> callback;
	public final ResponseParser<T> parser;
	/**
	 * Passed to executeWithRetry as methodIndex, so it picks the HTTP method from methods.
	 */
	public final int retries;
	public final int delaySeconds;
	/**
	 * Written in doInBackground on the background thread and read afterwards on the main thread by
	 * the progress and post-execute callbacks.
	 */
	public T result;
	public Exception error;

	public RequestTask(final AppSettings session, final CustomHttpClient params, final Callback callback, final ResponseParser<T> parser, final int retries, final int delaySeconds)
	{
		super();
		result = null;
		this.session = session;
		this.params = params;
		this.callback = callback;
		this.parser = parser;
		this.retries = retries;
		this.delaySeconds = delaySeconds;
	}

	/**
	 * Always uses method index 0 (GET) and the tag-aware parse, and throws failures to the caller
	 * instead of reporting them to a callback.
	 */
	public static Object executeRequest(final AppSettings session, final CustomHttpClient params, final RequestParams request, final ApiClient.BaseResponseParser parser, final String tag) throws Exception
	{
		final HttpResponse response = executeWithRetry(session, params, request, 0);
		return parser.parseWithHeaders(getResponseStream(response), response.getAllHeaders(), tag);
	}

	public static InputStream getResponseStream(final HttpResponse response) throws IOException
	{
		final HttpEntity entity = response.getEntity();
		InputStream result;
		// A response with no entity gives an empty stream, not null, so parsers always receive a
		// stream.
		if (entity == null)
		{
			ByteSource.empty();
			InputStream inputStream = ByteSource.empty().openStream();
			result = inputStream;
		}
		else
		{
			result = entity.getContent();
			Header first = response.getFirstHeader("Content-Encoding");
			// Content-Encoding is matched without regard to case; only gzip is unwrapped, and any
			// other encoding is returned as is.
			if (first == null || !first.getValue().equalsIgnoreCase("gzip"))
			{
				return result;
			}
			final GZIPInputStream gzipInputStream = new GZIPInputStream(result);
			result = gzipInputStream;
		}
		return result;
	}

	public static HttpResponse executeWithRetry(final AppSettings session, final CustomHttpClient params, final RequestParams request, final int methodIndex) throws Exception
	{
		final String name = RequestTask.methods[methodIndex];
		final String url = request.getUrl();
		final Logger logger = RequestTask.log;
		logger.getClass();
		final Iterator<Map.Entry<String, String>> iterator = request.headers.entrySet().iterator();
		while (true)
		{
			final boolean hasNext = iterator.hasNext();
			if (!hasNext)
			{
				break;
			}
			final Map.Entry<String, String> entry = iterator.next();
			entry.getKey();
			entry.getValue();
		}
		if (methodIndex != 0 && methodIndex != 3)
		{
			final String[] arr = request.body.split("\\r?\\n");
			final int length = arr.length;
			int i = 0;
			while (i < length)
			{
				final String line = arr[i];
				++i;
			}
		}
		HttpUriRequest get;
		switch (methodIndex)
		{
			case 1:
			{
				final HttpPost post = new HttpPost(request.getUrl());
				get = post;
				get.setHeaders(request.toHeaderArray());
				post.setEntity(request.toEntity());
				break;
			}
			case 2:
			{
				final HttpPut put = new HttpPut(request.getUrl());
				get = put;
				get.setHeaders(request.toHeaderArray());
				put.setEntity(request.toEntity());
				break;
			}
			case 3:
			{
				get = new HttpDelete(request.getUrl());
				get.setHeaders(request.toHeaderArray());
				break;
			}
			default:
			{
				get = new HttpGet(request.getUrl());
				get.setHeaders(request.toHeaderArray());
				break;
			}
		}
		final int timeoutSeconds = params.getTimeoutSeconds();
		// One attempt every two seconds until the timeout is used up.
		final int iterations = timeoutSeconds * 1000 / 2000;
		HttpResponse response = null;
		IOException ioException = null;
		int j = 0;
		while (true)
		{
			Block_13:
			{
				if (j >= iterations)
				{
					break Block_13;
				}
				// The first attempt runs at once; each later attempt waits 2000 ms first.
				if (j > 0)
				{
					SystemClock.sleep(2000L);
				}
				try
				{
					// The client is cast to DefaultHttpClient, so a CustomHttpClient of any other
					// type throws ClassCastException.
					response = ((DefaultHttpClient) params).execute(get);
					break Block_13;
				}
				catch (final IOException ex)
				{
					ioException = ex;
					// Retries only while the session reports online; when offline, the first
					// IOException ends the loop and is rethrown below.
					if (session.isOnline())
					{
						ex.getMessage();
						RequestTask.log.getClass();
						++j;
						continue;
					}
					RequestTask.log.warn("No internet connection found, failing fast.");
					break Block_13;
				}
			}
			// Reached with no response only when every attempt failed, and then the last
			// IOException is thrown.
			if (response == null)
			{
				throw ioException;
			}
			try
			{
				final Header first = response.getFirstHeader("Date");
				// A parsable Date header updates trusted time through the application; a parse
				// failure is only logged, and the request still succeeds.
				if (first != null)
				{
					final String value = first.getValue();
					Date parseDate = DateUtils.parseDate(value);
					long time = parseDate.getTime();
					RoutePlannerApplication.syncTrustedTime(time);
				}
			}
			catch (final DateParseException e3)
			{
				final String message1 = e3.getMessage();
				RequestTask.log.error("Unable to parse date from server '{}'", message1);
			}
			final StatusLine statusLine = response.getStatusLine();
			statusLine.getStatusCode();
			RequestTask.log.getClass();
			final Header[] headers = response.getAllHeaders();
			for (final Header h : headers)
			{
				final String name2 = h.getName();
				final String value2 = h.getValue();
			}
			final StatusLine statusLine2 = response.getStatusLine();
			final int statusCode = statusLine2.getStatusCode();
			InputStream inputStream;
			// A 2xx response is returned still open for the caller to read; any other status
			// throws what l_2.w returns, given the status code, all headers and the error body
			// stream (null if there is no entity).
			if (statusCode >= 200 && statusCode < 300)
			{
				inputStream = null;
			}
			else
			{
				HttpEntity entity;
				if (response.getEntity() != null)
				{
					entity = response.getEntity();
					inputStream = entity.getContent();
				}
				else
				{
					inputStream = null;
				}
				final Header[] allHeaders = response.getAllHeaders();
				throw l_2.w(statusCode, allHeaders, inputStream);
			}
			break;
		}
		return response;
	}

	@SuppressWarnings("unchecked")
	@Override
	public final T doInBackground(final RequestParams... requests)
	{
		int tasks = requests.length;

		// Sleeps before the first request: a delaySeconds of 5 waits 5000 ms.
		if (delaySeconds != 0)
		{
			log.getClass();
			SystemClock.sleep(delaySeconds * 1000);
		}
		try
		{
			// Requests run in order with the same method index and parser; result keeps only the
			// last parsed value, and the first exception skips the rest.
			for (RequestParams task : requests)
			{
				final HttpResponse response = executeWithRetry(session, this.params, task, retries);
				result = (T) ((ApiClient.BaseResponseParser<T>) parser).parse(getResponseStream(response), response.getAllHeaders());
				// Progress is published after every request but the last: with three requests,
				// tasks is 3, 2, 1, so two updates fire. Each update reads result when it runs on
				// the main thread, and by then result may already hold a later value.
				if (tasks != 1)
				{
					this.publishProgress(new Void[0]);
				}
				--tasks;
			}
		}
		catch (final Exception e)
		{
			error = e;
		}
		return result;
	}

	@Override
	public final void onPostExecute(final T result)
	{
		// A stored error takes precedence: onError is called even when an earlier request
		// succeeded and result is non-null.
		if (error == null)
		{
			callback.onSuccess(result);
		}
		else
		{
			callback.onError(error);
		}
	}

	@Override
	public final void onProgressUpdate(final Void... data)
	{
		callback.onProgress(result);
	}

	static
	{
		methods = (new String[] { "GET", "POST", "PUT", "DELETE" });
		log = LoggerFactory.getLogger(RequestTask.class);
	}
}
