/*
 * Builds signed HTTP requests for a ticketing API, runs them and parses the JSON replies into
 * product groups, products, tickets and transport authorities. Every request passes through
 * prepareRequest, which adds fixed and per-call headers, an MD5 digest of the body and an HMAC
 * signature. The request then runs on the calling thread through execute, or in an AsyncTask
 * through executeAsync. Parsers are wrapped in DeprecationAwareParser, and asynchronous callbacks
 * in ResultCallback and ErrorHandlingCallback; on network errors these set pendingSync on the
 * shared AppSettings. fetchProducts asks for groups once per payment method and medium pair,
 * merges groups that share an id, then fetches each group's products. Ticket image downloads retry
 * through TicketImageCallback using the delay tables in RetryDelayPolicy.
 */
package app.api;

import android.app.Application;
import android.content.SharedPreferences;

import k9.DatasetType;
import no.ralmelin.android.dataset.DatasetIntentService;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Base64;
import android.util.JsonReader;
import android.util.JsonToken;

import app.cache.Codec;
import app.database.AppSettings;
import app.order.JsonObjectReader;
import app.order.OrderDetails;
import app.order.PaymentMethod;
import app.order.Product;
import app.order.ProductGroup;
import app.order.ProductMedium;
import app.order.ProductOption;
import app.order.Ticket;
import app.order.TransportAuthority;

import com.google.common.base.Charsets;
import com.google.common.base.Joiner;

import ca.Callback;
import ca.ErrorCallback;
import bus.DefaultEventBus;
import app.auth.HmacSigner;
import event.ConnectivityEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import kb.Broadcaster;
import sales.DayConstraint;
import sales.Period2;
import sales.TimeConstraint;
import app.payment.PaymentMethodType;
import okhttp3.CacheControl;
import okhttp3.Headers;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.URI;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import no.ralmelin.android.exception.DeprecatedClientException;
import no.ralmelin.android.exception.OutdatedClientException;
import no.ralmelin.android.exception.ResponseStatusException;
import no.ralmelin.android.utils.TrustedTime;

import org.apache.http.Header;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.joda.time.DateTime;
import org.joda.time.LocalTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client for the ticketing API: builds, signs and executes requests
 * and parses the responses.
 */
public final class ApiClient {
	public static final Logger LOG = LoggerFactory.getLogger(ApiClient.class);

	public final AppSettings session;
	public final String baseUrl;
	public final String apiKey;
	public final String signingSecret;
	public final CustomHttpClient httpClient;
	public final Broadcaster broadcaster;
	public final Codec keys;
	/**
	 * Filled once by the constructor with five client identity headers, then copied onto every
	 * request at the end of prepareRequest.
	 */
	public final HashMap<String, String> defaultHeaders;

	/**
	 * Progress value passed to the ticket image callback when a premium SMS download restarts on
	 * the long delay policy, so the caller can tell that switch apart from an attempt number.
	 */
	public static final String SMS_RETRY_DELAY_KEY = "SMS_RETRY_ADDITIONAL_DELAY";

	/**
	 * Sets up the HTTP client with UTF-8 content and a user agent before any request is made. All
	 * requests share this client, the Broadcaster and the header map.
	 */
	public ApiClient(Application context, AppSettings session,
					  String api_baseUrl, String api_key, String api_signingSecret,
					  String clientApp, String clientAppVersion, Codec keys) {
		super();

		this.session = session;
		this.baseUrl = api_baseUrl;
		this.apiKey = api_key;
		this.signingSecret = api_signingSecret;
		this.httpClient = new CustomHttpClient(context);

		this.broadcaster = new Broadcaster(context, session);

		this.keys = keys;

		// A fixed product token, not a version number; the package's real version name is appended
		// after a slash.
		final String versionName = "Application";
		String userAgent = System.getProperty("http.agent");
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo appInfo = pm.getPackageInfo(context.getPackageName(), 0);
			// For a version name of 2.1, for example, " Application/2.1" is appended to the system
			// agent. If the package lookup fails, the plain system agent is kept.
			userAgent += " " + versionName + "/" + appInfo.versionName;
		} catch (PackageManager.NameNotFoundException exn) { exn.printStackTrace(); }
		HttpParams httpParams = httpClient.getParams();
		HttpProtocolParams.setContentCharset(httpParams, Charsets.UTF_8.name());
		HttpProtocolParams.setUserAgent(httpParams, userAgent);
		httpClient.setParams(httpParams);

		// These five values are sent unchanged with every request and are added after signing.
		this.defaultHeaders = new HashMap<String, String>(5);
		defaultHeaders.put("X-Fara-ClientOS", "Android");
		defaultHeaders.put("X-Fara-ClientOSVersion", Build.VERSION.RELEASE);
		defaultHeaders.put("X-Fara-ClientModel", Build.MANUFACTURER + " " + Build.MODEL);
		defaultHeaders.put("X-Fara-ClientAppId", clientApp);
		defaultHeaders.put("X-Fara-ClientVersion", clientAppVersion);
	}

	/**
	 * Date & time formatter used for the <code>Date</code> request header.
	 */
	public static final DateTimeFormatter httpDateFormat =
			DateTimeFormat.forPattern("EEE, dd MMM yyyy HH:mm:ss 'GMT'")
										.withZoneUTC()
										.withLocale(Locale.US);

	/**
	 * Converts Apache headers into an OkHttp Headers object so that CacheControl.parse can read
	 * them. A null array gives empty headers and null entries are skipped. Repeated names stay as
	 * separate entries.
	 */
	public static Headers toHeaders(Header[] headers) {
		Headers.Builder headersBuilder = new Headers.Builder();
		if (headers == null)
			return headersBuilder.build();
		for (Header header : headers) {
			if (header == null)
				continue;
			headersBuilder.add(header.getName(), header.getValue());
		}
		return headersBuilder.build();
	}

	/**
	 * Returns the value of the first header whose name matches, ignoring case. Returns null when
	 * the array is null or no header matches.
	 */
	public static String
	getHeaderValue(Header[] headers, String name) {
		if (headers != null) {
			for (Header header : headers) {
				if (name.equalsIgnoreCase(header.getName())) {
					return header.getValue();
				}
			}
		}
		return null;
	}

	/**
	 * Reached on paths where the server answered or a non-network error occurred. If the session
	 * was flagged pendingSync, resetState is called.
	 */
	public static void disconnectIfNeeded(AppSettings session) {
		if (session.pendingSync) {
			session.resetState();
		}
	}

	/**
	 * Fetches the product groups of a PTA for every payment method and product medium,
	 * merges groups sharing the same id and loads the products of each group.
	 * If both zones are supplied the products are constrained to them.
	 */
	public final ArrayList<ProductGroup>
	fetchProducts(String pta,
								Iterable<?> productClasses,
								ArrayList<PaymentMethod> staticPaymentMethods,
								List<ProductMedium> productMediums,
								Integer fromZone, Integer toZone,
								ProductOption price)
			throws SocketException, UnknownHostException, ResponseStatusException {
		ArrayList<ProductGroup> allProducts = new ArrayList<ProductGroup>();

		// Group requests are made once per pair, so 2 payment methods and 3 mediums give 6
		// requests. Each reply is tagged with its own pair.
		for (PaymentMethod paymentMethod : staticPaymentMethods) {
			for (ProductMedium productMedium : productMediums) {
				// Zones take effect only when both are given; a single zone is ignored here, in
				// the products query and in the parser.
				String priceUrlComponent =
						(fromZone != null && toZone != null)
									? "&fromZone=" + fromZone
									  + "&toZone=" + toZone
									: "";
				// Elements are joined by their toString, so classes 1 and 2 give
				// "&productClasses=1,2".
				String productClassComponent =
						"&productClasses=" + Joiner.on(",").join(productClasses);
				RequestParams urlBuilder =
						new RequestParams();
				urlBuilder.url = baseUrl
										  + "/api/v1.0"
										  + "/ptas/" + pta
										  + "/productGroups/"
										  + "?paymentMethod=" + paymentMethod.id
										  + "&productMedium=" + productMedium.id
										  + priceUrlComponent
										  + productClassComponent
										  + "&features=" + "AUTO_INCLUDE,SALE_CALENDAR,GROUP_DISCOUNT,TIME_DIFFERENTIATED_PRICING";
				// The option's group and code go out as username and password headers on both the
				// group and the product requests.
				urlBuilder.addHeader("X-Fara-Username", price.group);
				urlBuilder.addHeader("X-Fara-Pwd", price.code);

				JsonResponseParser<List<ProductGroup>> parser =
						new ProductGroupParser(session, pta, paymentMethod, productMedium, fromZone, toZone);
				// execute returns null only when the client is reported outdated, so that pair
				// adds nothing to the list.
				Object fetchedGroups = execute(urlBuilder, parser, "no.ralmelin.android.DATA_SET_PRODUCT");
				if (fetchedGroups != null) {
					allProducts.addAll((Collection) fetchedGroups);
				}
			}
		}
		// merge product groups with the same id returned for different payment methods and product mediums
		for (int i = 0; i < allProducts.size(); i++) {
			for (int j = i + 1; j < allProducts.size(); j++) {
				if (i != j && allProducts.get(i).groupId == allProducts.get(j).groupId) {
					// The other group's sets are merged into group i's; equal values are kept once.
					allProducts.get(i).paymentMethods.addAll(new HashSet<PaymentMethod>(allProducts.get(j).paymentMethods));
					allProducts.get(i).productMediums.addAll(new HashSet<ProductMedium>(allProducts.get(j).productMediums));
					allProducts.get(i).sequenceNumber = Math.max(allProducts.get(i).sequenceNumber,
																													allProducts.get(j).sequenceNumber);
					allProducts.remove(j);
					// After the removal the next group shifts down into index j. Stepping back
					// makes the loop test it instead of skipping it.
					j--;
				}
			}
		}
		// Second pass: each merged group gets one products request for every payment method and
		// medium it collected. This loops over copies of its sets.
		for (ProductGroup group : allProducts) {
			for (PaymentMethod paymentMethod : new HashSet<PaymentMethod>(group.paymentMethods)) {
				for (ProductMedium productMedium : new HashSet<ProductMedium>(group.productMediums)) {
					// populating query string for the products resource
					StringBuilder urlBuilder = new StringBuilder(group.pta
														   + "/productGroups/" + group.groupId
														   + "/products/"
														   + "?paymentMethod=" + paymentMethod.id
														   + "&productMedium=" + productMedium.id);
					// Zone-constrained queries also record the zones on the group, so its products
					// are known to be priced for that span.
					if (fromZone != null && toZone != null) {
						urlBuilder.append("&fromZone=" + fromZone + "&toZone=" + toZone);
						group.fromZoneId = fromZone;
						group.toZoneId = toZone;
					}
					urlBuilder.append("&features=" + "AUTO_INCLUDE,SALE_CALENDAR,GROUP_DISCOUNT,TIME_DIFFERENTIATED_PRICING");

					// newGetRequest prefixes the path with baseUrl, "/api/v1.0" and "/ptas/". A
					// null eTag means no If-None-Match header is sent.
					RequestParams urlBuilder2 =
							newGetRequest(urlBuilder.toString(), null);
					urlBuilder2.addHeader("X-Fara-Username", price.group);
					urlBuilder2.addHeader("X-Fara-Pwd", price.code);

					JsonResponseParser<List<Product>> parser =
							new TicketProductParser(pta, paymentMethod, productMedium, session);
					// populate product group with the products resource
					Object fetchedProducts = execute(urlBuilder2, parser, "no.ralmelin.android.DATA_SET_PRODUCT");
					if (fetchedProducts != null) {
						// Products from every pair are added to the same group, one call to
						// addProducts per reply.
						group.addProducts((List) fetchedProducts);
					}
				}
			}
		}
		return allProducts;
	}

	/**
	 * Sends the receipt address as {"emailAddress": ...} with method 2 (PUT) and no delay. The
	 * reply body is discarded, and the callback gets null on success.
	 */
	public final void
	sendReceiptEmail(String pta, String ticketId, String emailAddress,
									 ErrorCallback callback) {
		RequestParams r = new RequestParams();
		r.url = baseUrl + "/api/v1.0" + "/ptas/" + pta + "/singleTicketOrders/" + ticketId;
		r.addHeader("Content-Type", "application/vnd.fara.order.request.email.receipt+json;ver=1");
		JSONObject b = new JSONObject();
		try {
			b.put("emailAddress", emailAddress);
		} catch (JSONException e) {
			LOG.error("Hardcoded JSON fail", e);
			callback.onError(e);
			return;
		}
		r.body = b.toString();
		DiscardingParser parser = new DiscardingParser(session);
		executeAsync(r, (Callback) callback, parser, 2, 0);
	}

	/**
	 * Requests a square PNG of dim by dim pixels from the ticket's pickup URL. trail is the
	 * 1-based attempt number and indexes the policy's delays at trail - 1, so it must lie between
	 * 1 and the table length.
	 */
	public final void
	downloadTicketImage(final Ticket.TicketDetails t,
												final int dim,
									  		final Callback<Ticket, String> callback,
									  		final RetryDelayPolicy pt,
									  		final int trail,
									  		boolean impatient) {
		RequestParams r = new RequestParams();
		r.url = t.pickupUrl +
							"?doReturnVisualInspectionAnimation=true" +
							"&fileFormat=png" + "&widthAsPixelCount=" + dim +
							"&heightAsPixelCount=" + dim +
							"&errorCorrectionLevel=Low";

		final TicketImageCallback imageDownloadCallback =
				new TicketImageCallback(dim, trail, pt, this, callback, t);

		final TicketJsonParser parser = new TicketJsonParser(t, session);

		// the first attempt starts immediately, later attempts wait for the policy's delay
		if (trail == 1 && !impatient) {
			executeAsync(r, imageDownloadCallback, parser, 0, 0);
			return;
		}

		// With TICKET_DOWNLOAD_RETRY_DELAY, an impatient first try waits delaySeconds[0] = 7 s,
		// and attempt 4 waits delaySeconds[3] = 10 s. Method 0 makes this a GET.
		executeAsync(r, imageDownloadCallback, parser, 0, pt.delaySeconds[trail - 1]);
	}

	/**
	 * Passing an eTag makes the request conditional through If-None-Match. execute treats a 304
	 * reply as a ResponseStatusException.
	 */
	public final RequestParams
	newGetRequest(String urlSubComponent, String eTag) {
		RequestParams r = new RequestParams();
		r.url = baseUrl + "/api/v1.0" + "/ptas/" + urlSubComponent;
		if (eTag != null) {
			r.addHeader("If-None-Match", (String) eTag);
		}
		return r;
	}

	/**
	 * Mutate request with
	 * generic (same for all requests) headers and pre-compute data such as digest
	 */
	public final void
	prepareRequest(final RequestParams r, int method) {

		// allow and support gzipped responses
		r.addHeader("Accept-Encoding", "gzip");
		// Method codes: 1 is POST, 2 is PUT, 3 is DELETE, and 0 or any other value is GET. The
		// name is needed both for the Content-Type rule and as input to the signature.
		String httpMethod;
		switch (method) {
			case 1:
				httpMethod = "POST";
				break;
			case 2:
				httpMethod = "PUT";
				break;
			case 3:
				httpMethod = "DELETE";
				break;
			default:
				httpMethod = "GET";
		}

		// A language already set by the caller is kept; otherwise the app's language_code string
		// resource is used.
		if (r.getHeader("Accept-Language") == null) {
			r.addHeader("Accept-Language", session.application.getString(no.lornerix.android.R.string.language_code));
		}
		r.addHeader("Accept-Charset", Charsets.UTF_8.name());

		// Date must be in r.headers before signing because it is one of the signed headers. It is
		// printed in UTC with a US locale, e.g. "Tue, 03 Mar 2015 10:15:00 GMT".
		r.addHeader("Date", httpDateFormat.print(DateTime.now()));
		r.addHeader("X-Fara-Dataset-Base-Version", session.getBaseDatasetVersion());
		r.addHeader("X-Fara-Dataset-Geo-Version", session.getGeoDatasetVersion());
		r.addHeader("X-Fara-Dataset-Product-Version", session.getProductDatasetVersion());

		// Only POST and PUT get the JSON default, and only if no type is set, so the vendor type
		// set by sendReceiptEmail survives.
		if (!(httpMethod.equals("GET") || httpMethod.equals("DELETE"))
				&& r.getHeader("Content-Type") == null) {
			r.addHeader("Content-Type", "application/json;charset=UTF-8");
		}
		// r.body must not be null here, since only the two checked exceptions are caught. The
		// 16-byte MD5 becomes 22 URL-safe Base64 characters once padding and line breaks are
		// dropped.
		try {
			final MessageDigest md5 = MessageDigest.getInstance("MD5");
			Charset utf8 = Charset.forName(Charsets.UTF_8.name());
			byte[] digest = md5.digest(r.body.getBytes(utf8.name()));
			String base64Encoding = Base64.encodeToString(digest, Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE);
			r.addHeader("Content-MD5", base64Encoding);
		} catch (NoSuchAlgorithmException exn) {
			exn.printStackTrace();
		} catch (UnsupportedEncodingException exn) {
			exn.printStackTrace();
		}

		// generate headers based on HMAC scheme
		HashSet<String> h = new HashSet<String>();
		h.add("Date");
		h.add("Content-MD5");
		h.add("X-Fara-ApiKey");
		HmacSigner signer = new HmacSigner(h, "/api/v1.0", keys);
		r.addHeader("X-Fara-ApiKey", apiKey);
		try {
			r.addHeader("X-Fara-Signature", signer.sign(httpMethod, new URI(r.url), r.headers, signingSecret));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// set headers presently constant throughout the client experience
		for (Map.Entry<String, String> entry : defaultHeaders.entrySet()) {
			r.addHeader(entry.getKey(), entry.getValue());
		}
	}

	/**
	 * Executes the request on the calling thread and returns the parsed response,
	 * or null when the client is outdated.
	 */
	public final Object execute(RequestParams r, JsonResponseParser parser, String dataSet)
			throws SocketException, UnknownHostException, ResponseStatusException {
		// Always sends a GET. The dataSet name decides which dataset version header and preference
		// flag a failed reply updates.
		try {
			prepareRequest(r, 0);
			Object result;
			try {
				result = RequestTask.executeRequest(session, httpClient, r,
						new DeprecationAwareParser(session, parser, broadcaster), dataSet);
			} catch (OutdatedClientException exn) {
				// An outdated client is broadcast as an error and yields null instead of throwing,
				// which callers such as fetchProducts check for.
				disconnectIfNeeded(session);
				LOG.warn("Outdated client!");
				broadcaster.send("no.ralmelin.android.ERROR_BROADCAST", exn);
				result = null;
			} catch (ResponseStatusException exn) {
				disconnectIfNeeded(session);
				Header[] headers = exn.getHeaders();
				// For a 304 or any reply with headers, the dataset's version is taken from its
				// status header before rethrowing. For example, DATA_SET_PRODUCT with
				// "X-Fara-Dataset-Status-Product: 42" calls setProductVersion(42) and clears
				// dataset_product_flag. A non-numeric value throws NumberFormatException.
				if (exn.statusCode == 304 || headers != null) {
					SharedPreferences preferences = session.preferences;
					if ("no.ralmelin.android.DATA_SET_BASE".equals(dataSet)) {
						String status = getHeaderValue(headers, "X-Fara-Dataset-Status-Base");
						if (status != null) {
							session.setBaseVersion(Integer.parseInt(status));
						}
						preferences.edit().putBoolean("dataset_base_flag", false).apply();
					} else if ("no.ralmelin.android.DATA_SET_PRODUCT".equals(dataSet)) {
						String status = getHeaderValue(headers, "X-Fara-Dataset-Status-Product");
						if (status != null) {
							session.setProductVersion(Integer.parseInt(status));
						}
						preferences.edit().putBoolean("dataset_product_flag", false).apply();
					}
				}
				throw exn;
			} catch (SocketException | UnknownHostException exn) {
				// network failures mark the session offline
				if (!session.pendingSync) {
					session.pendingSync = true;
					DefaultEventBus.instance.post(new ConnectivityEvent(true));
				}
				throw exn;
			}
			return result;
		} catch (Throwable thrown) {
			// Rethrows whatever was caught unchanged, including runtime errors from parsers,
			// without wrapping it in another exception type.
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Prepares the request on the calling thread, then runs it in a RequestTask with the given
	 * method and delay. The caller's callback is reached through ResultCallback wrapped in
	 * ErrorHandlingCallback, and the parser is wrapped in DeprecationAwareParser.
	 */
	public final <T> void executeAsync(RequestParams r, Callback<T, ?> callback, BaseResponseParser<T> parser,
									   int method, int delaySeconds) {
		RequestParams[] requests = {r};
		ResultCallback<T> resultCallback = new ResultCallback<>(callback);
		AsyncTask task = new RequestTask(session, httpClient,
				new ErrorHandlingCallback(session, resultCallback, broadcaster),
				new DeprecationAwareParser<>(session, parser, broadcaster), method, delaySeconds);
		RequestParams prepared = requests[0];
		prepareRequest(prepared, method);
		requests[0] = prepared;
		task.execute(requests);
	}

	/**
	 * Erasure turns the cast to E into a no-op, so any Throwable, checked or not, is thrown as is.
	 * The RuntimeException return type only lets callers write "throw sneakyThrow(x)"; the method
	 * never returns.
	 */
	@SuppressWarnings("unchecked")
	private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
		throw (E) thrown;
	}

	/**
	 * Forwards progress and success to the wrapped callback unchanged, leaving onError to
	 * subclasses. It is an inner class, so instances are created through an ApiClient.
	 */
	public abstract class ForwardingCallback<T, P> extends Callback<T, P> {
		public final Callback<T, P> callback;

		public ForwardingCallback(Callback callback) {
			this.callback = callback;
		}

		@Override
		public final void onProgress(P progress) {
			callback.onProgress(progress);
		}

		@Override
		public final void
		onSuccess(T value) {
			callback.onSuccess(value);
		}
	}

	/**
	 * Carries the state needed to start the next download attempt from inside onError.
	 */
	public final class TicketImageCallback extends ForwardingCallback<Ticket, String> {

		public final ApiClient apiClient;
		public final Ticket.TicketDetails ticket;
		/**
		 * Number of the attempt that just failed. It is raised before the retry's progress value
		 * is sent.
		 */
		public int retry;
		public final int dim;
		public final RetryDelayPolicy pt;

		public
		TicketImageCallback(int dim, int retry, RetryDelayPolicy pt, ApiClient apiClient,
												Callback callback, Ticket.TicketDetails t) {
			super(callback);
			this.apiClient = apiClient;
			this.ticket = t;
			this.retry = retry;
			this.dim = dim;
			this.pt = pt;
		}

		/**
		 * Status 403, 404 or 410, or running out of attempts, ends this policy. Other status codes
		 * retry with the next attempt. With TICKET_DOWNLOAD_RETRY_DELAY (6 entries), a 500 on
		 * attempt 3 starts attempt 4 after 10 s and reports progress "4"; a failure on attempt 6
		 * is final.
		 */
		@Override
		public final void
		onError(Throwable throwable) {
			final int length = retry;
			if (throwable instanceof ResponseStatusException) {
				ResponseStatusException exn = (ResponseStatusException) throwable;
				int t = exn.statusCode;
				if (length == pt.delaySeconds.length
						|| t == 403
						|| t == 410
						|| t == 404) {
					// premium SMS tickets get another round of attempts with the long delay policy
					if (ticket.paymentMethod.type == PaymentMethodType.PREMIUM_SMS
							&& pt != RetryDelayPolicy.TICKET_DOWNLOAD_LONG_SMS_DELAY
							&& exn.statusCode != 403) {
						apiClient.downloadTicketImage(ticket, dim, callback,
								RetryDelayPolicy.TICKET_DOWNLOAD_LONG_SMS_DELAY, 1,
								false);
						callback.onProgress(SMS_RETRY_DELAY_KEY);
						return;
					}

					callback.onError(throwable);
					return;
				}

				// continue attempting to get the image
				apiClient.downloadTicketImage(ticket, dim, callback,
						pt, retry = length + 1, false);
				callback.onProgress(Integer.toString(retry));
				return;
			}
			// ConnectException, a SocketException, still arrives here because
			// ErrorHandlingCallback passes network errors on after flagging pendingSync. It is
			// retried until the table runs out, whatever the ticket type.
			if (throwable instanceof ConnectException) {
				if (length == pt.delaySeconds.length) {
					// out of attempts
					callback.onError(throwable);
					return;
				}
				apiClient.downloadTicketImage(ticket, dim, callback,
						pt, retry = length + 1, false);
				callback.onProgress(Integer.toString(retry));
				return;
			}
			callback.onError(throwable);
		}
	}

	/**
	 * Wraps every parser used by execute and executeAsync so each successful reply is checked for
	 * the deprecation header before the body is parsed.
	 */
	public static final class DeprecationAwareParser<T> extends BaseResponseParser<T> {

		public final BaseResponseParser<T> delegate;
		public final Broadcaster broadcaster;

		public DeprecationAwareParser(AppSettings s, BaseResponseParser<T> delegate, Broadcaster broadcaster) {
			super(s);
			this.delegate = delegate;
			this.broadcaster = broadcaster;
		}

		/**
		 * The delegate's parseStream is called directly rather than through parseWithHeaders, so
		 * the wrapper copies its etag and headers across first. A "true"
		 * X-Fara-ClientVersionDeprecated value (any case) only broadcasts
		 * DeprecatedClientException; parsing still goes on, and the search stops at the first
		 * header of that name.
		 */
		@Override
		public T parseStream(InputStream stream) {
			delegate.etag = etag;
			disconnectIfNeeded(session);

			if (headers != null) {
				for (Header h : headers) {
					if (h.getName() != null && h.getName().equalsIgnoreCase("X-Fara-ClientVersionDeprecated")) {
						if (h.getValue() != null && h.getValue().toLowerCase(Locale.US).equals(Boolean.toString(true))) {
							Throwable exn = new DeprecatedClientException();
							broadcaster.send("no.ralmelin.android.ERROR_BROADCAST", exn);
						}
						break;
					}
				}
			}

			delegate.headers = headers;
			return delegate.parseStream(stream);
		}
	}

	/**
	 * Sits between RequestTask and the caller's callback to record connectivity and filter
	 * outdated-client errors. Progress and success pass straight through.
	 */
	public static final class ErrorHandlingCallback<R, P> extends Callback<R, P> {
		public final AppSettings session;
		public final Callback<R, P> callback;
		public final Broadcaster broadcaster;

		public ErrorHandlingCallback(AppSettings session, ResultCallback callback,
									Broadcaster broadcaster) {
			this.session = session;
			this.callback = callback;
			this.broadcaster = broadcaster;
		}

		/**
		 * Network errors set pendingSync, and the labelled break skips disconnectIfNeeded for
		 * them. All other errors call it. OutdatedClientException is broadcast and never reaches
		 * the wrapped callback; every other error, network ones included, is passed on.
		 */
		@Override
		public final void
		onError(Throwable throwable) {
			verify: {
				// network failures mark the session offline
				if (throwable instanceof SocketException || throwable instanceof UnknownHostException) {
					if (!session.pendingSync) {
						session.pendingSync = true;
						DefaultEventBus.instance.post(new ConnectivityEvent(true));
					}
					break verify;
				}
				disconnectIfNeeded(session);
			}

			if (throwable instanceof OutdatedClientException) {
				broadcaster.send("no.ralmelin.android.ERROR_BROADCAST", throwable);
				return;
			}

			callback.onError(throwable);
		}

		@Override
		public final void onProgress(P progress) {
			callback.onProgress(progress);
		}

		@Override
		public final void
		onSuccess(R value) {
			callback.onSuccess(value);
		}
	}

	/**
	 * Holds the headers and etag of the reply being parsed, which parseStream implementations
	 * read. Each parseWithHeaders call overwrites them.
	 */
	public abstract static class BaseResponseParser<T> implements ResponseParser<T> {
		public Header[] headers;
		public String etag;
		public final AppSettings session;

		public
		BaseResponseParser(AppSettings s) {
			super();
			session = s;
		}

		/**
		 * Fields are set before parseStream runs because implementations such as
		 * ProductGroupParser and OrganisationParser read them while parsing.
		 */
		public final T parseWithHeaders(InputStream stream, Header[] headers, String etag) {
			this.headers = headers;
			this.etag = etag;
			return parseStream(stream);
		}

		/**
		 * Same as parseWithHeaders with no etag, so ProductGroupParser skips its expiry update.
		 */
		public final T parse(InputStream stream, Header[] headers) {
			return parseWithHeaders(stream, headers, null);
		}

		public abstract T parseStream(InputStream stream);
	}

	/**
	 * Used where only the status matters. The body is never read and the result is always null.
	 */
	public static final class DiscardingParser extends BaseResponseParser<Void> {
		public
		DiscardingParser(AppSettings session) {
			super(session);
		}

		@Override
		public final Void parseStream(InputStream stream) {
			return null;
		}
	}

	public abstract static class JsonResponseParser<T> extends BaseResponseParser<T> {
		/**
		 * Reads the body as UTF-8 JSON. Closing the reader also closes the stream. An IOException
		 * is rethrown as is through sneakyThrow, although this method declares no checked
		 * exceptions.
		 */
		@Override
		public final T
		parseStream(InputStream stream) {
			try (JsonReader json = new JsonReader(
					new InputStreamReader(stream, Charsets.UTF_8.name()))) {
				return parseJson(json);
			} catch (IOException exn) {
				throw sneakyThrow(exn);
			}
		}

		public JsonResponseParser(AppSettings session) {
			super(session);
		}

		public abstract T parseJson(JsonReader json) throws IOException;
	}

	/**
	 * Turns a ticket reply into a Ticket. It combines the reply with the authority, payment
	 * reference and pickup URL carried by the TicketDetails being downloaded.
	 */
	public static final class TicketJsonParser extends JsonResponseParser<Ticket> {
		public final Ticket.TicketDetails ticket;

		public TicketJsonParser(Ticket.TicketDetails ticket, AppSettings session) {
			super(session);
			this.ticket = ticket;
		}

		@Override
		public final Ticket
		parseJson(JsonReader reader) throws IOException {
			// Trusted time is taken before parsing and stored on the Ticket as the moment the
			// reply was received.
			DateTime rtt = TrustedTime.now();

			ArrayList<Product> products = new ArrayList<Product>();
			JsonObjectReader<Product> propertyParser =
					new Product.ProductAdapter(ticket.authority.id, ticket.paymentMethod, ticket.medium);
			reader.beginObject();
			double priceAmount = 0;
			double vatPercentage = 0;
			double vatAmount = 0;
			long __validFromBones = 0;
			long __validUntilBones = 0;
			String salesOrderId = null;
			String travelDocumentId = null;
			String cc = null;
			byte[] qrCodeImage = null;
			byte[] visualInspectionAnimation = null;
			String taxPayerName = null;
			String taxPayerNumber = null;
			while (reader.hasNext()) {
				String nextAuthority = reader.nextName();
				// JSON nulls are skipped, so those fields keep their defaults: 0 for amounts and
				// validity times, null for strings and images.
				if (reader.peek() == JsonToken.NULL) {
					reader.skipValue();
					continue;
				}
				if (nextAuthority.equals("salesOrderId")) {
					salesOrderId = reader.nextString();
				} else if (nextAuthority.equals("travelDocumentId")) {
					travelDocumentId = reader.nextString();
				} else if (nextAuthority.equals("currency")) {
					cc = reader.nextString();
				} else if (nextAuthority.equals("priceAmount")) {
					priceAmount = reader.nextDouble();
				} else if (nextAuthority.equals("vatPercentage")) {
					vatPercentage = reader.nextDouble();
				} else if (nextAuthority.equals("vatAmount")) {
					vatAmount = reader.nextDouble();
				} else if (nextAuthority.equals("products")) {
					// Products are read with an adapter bound to the ticket's authority id,
					// payment method and medium, so they carry the same context as products
					// fetched from the catalogue.
					products = propertyParser.readArray(reader);
				} else if (nextAuthority.equals("qrCodeImage")) {
					qrCodeImage = Base64.decode(reader.nextString(), Base64.DEFAULT);
				} else if (nextAuthority.equals("visualInspectionAnimation")) {
					visualInspectionAnimation = Base64.decode(reader.nextString(), Base64.DEFAULT);
				} else if (nextAuthority.equals("usageValidFromTime")) {
					__validFromBones = reader.nextLong();
				} else if (nextAuthority.equals("usageValidUntilTime")) {
					__validUntilBones = reader.nextLong();
				} else if (nextAuthority.equals("taxPayer")) {
					// The nested taxPayer object supplies only name and number; its other keys are
					// skipped. Each occurrence resets both values.
					reader.beginObject();
					taxPayerName = null;
					taxPayerNumber = null;
					while (reader.hasNext()) {
						String taxPayerKey = reader.nextName();
						if (taxPayerKey.equals("name")) {
							taxPayerName = reader.nextString();
						} else if (taxPayerKey.equals("number")) {
							taxPayerNumber = reader.nextString();
						} else {
							reader.skipValue();
						}
					}
					reader.endObject();
				} else {
					reader.skipValue();
				}
			}
			reader.endObject();

			// Validity times are boxed as read, so a missing usageValidFromTime or
			// usageValidUntilTime reaches the Ticket as 0.
			return new Ticket(
					salesOrderId,
					travelDocumentId, cc, priceAmount, vatPercentage, vatAmount, products, qrCodeImage,
					visualInspectionAnimation, Long.valueOf(__validFromBones), Long.valueOf(__validUntilBones),
					rtt, ticket.authority, ticket.paymentReference, ticket.pickupUrl, taxPayerName, taxPayerNumber);
		}
	}

	/**
	 * Stamps the order reader with trusted current time, then lets it read the object; the raw
	 * type returns whatever readObject yields.
	 */
	public static final class TimeSyncParser extends JsonResponseParser {
		public final OrderDetails.OrderDetailsReader orderReader;

		public TimeSyncParser(Ticket.TicketDetails.TicketDetailsReader parser, AppSettings session) {
			super(session);
			orderReader = parser;
		}

		@Override
		public final Object parseJson(JsonReader json) {
			orderReader.orderTime = TrustedTime.currentTimeMillis();
			return orderReader.readObject(json);
		}
	}

	/**
	 * Reads a products array with an adapter bound to the pta, payment method and medium of the
	 * request, so each Product carries them.
	 */
	public static final class TicketProductParser
			extends JsonResponseParser<List<Product>> {

		public final Product.ProductAdapter r;

		public TicketProductParser(String pta, PaymentMethod useOperation, ProductMedium o, AppSettings session) {
			super(session);
			r = new Product.ProductAdapter(pta, useOperation, o);
		}

		@Override
		public final List<Product>
		parseJson(JsonReader reader) throws IOException {
			return r.readArray(reader);
		}
	}

	/**
	 * Parses one product group reply for a single payment method and medium pair. It also updates
	 * the product dataset expiry, version and flag in the shared preferences.
	 */
	public static final class ProductGroupParser
			extends JsonResponseParser<List<ProductGroup>> {
		public final AppSettings session2;
		public final String ptaId;
		public final PaymentMethod paymentMethod;
		public final ProductMedium productMedium;
		public final Integer fromZone;
		public final Integer toZone;

		public ProductGroupParser(
				AppSettings session, String ptaId, PaymentMethod paymentMethod, ProductMedium productMedium,
				Integer fromZone, Integer toZone
		) {
			super(session);
			this.session2 = session;
			this.ptaId = ptaId;
			this.paymentMethod = paymentMethod;
			this.productMedium = productMedium;
			this.fromZone = fromZone;
			this.toZone = toZone;
		}

		@Override
		public List<ProductGroup>
		parseJson(JsonReader reader) throws IOException {
			Headers h = ApiClient.toHeaders(headers);
			AppSettings settings = session2;
			// Expiry is written only when the reply carries an etag.
			if (etag != null) {
				DateTime expires;
				if (h.get("Cache-Control") != null) {
					CacheControl cache = CacheControl.parse(h);
					// cache for at least one minute
					int seconds;
					// max-age is raised to at least 60 s: max-age=30 gives 60, max-age=300 gives
					// 300. A Cache-Control header without max-age reports -1, which also gives 60.
					if (cache.maxAgeSeconds() >= 60)
						seconds = cache.maxAgeSeconds();
					else
						seconds = 60;
					expires = TrustedTime.now().plusSeconds(seconds);
				} else {
					expires = null;
				}

				// only queries without zone constraints update the product dataset expiry
				if (!(fromZone != null && toZone != null)) {
					// Stored as epoch milliseconds in dataset_product_expires. Without
					// Cache-Control the expiry is 12 hours from trusted now.
					long period;
					if (expires != null) {
						period = expires.getMillis();
					} else
						period = TrustedTime.now().plusHours(12).getMillis();
					settings.preferences.edit()
							.putLong("dataset_product_expires", period).apply();
				}
			}

			String pta = ptaId;
			PaymentMethod p = paymentMethod;
			ProductMedium productMedium = this.productMedium;

			// One timestamp is shared by every group in the reply, and count gives each group its
			// position in the reply.
			Date now = TrustedTime.now().toDate();

			ArrayList<ProductGroup> groups = new ArrayList<ProductGroup>();
			reader.beginArray();
			int count = 0;
			while (reader.hasNext()) {
				reader.beginObject();

				int __productGroupId = -1;
				String __name = null;
				String __description = null;
				String __customerContractText = null;
				boolean __quantitySupported = false;
				boolean __multipleProductsSupported = false;
				String __periodUnit = null;
				int[] __periodDurationConstraint = null;
				int[] __periodDurationValueSet = null;
				int[] __travelsAllowedConstraint = null;
				int[] __travelsAllowedValueSet = null;
				boolean __groupDiscount = false;
				sales.Product __saleCalendar = null;
				boolean __timeDifferentiatedPricing = false;
				DateTime predefinedValidityStartTime = null;

				// Unknown keys and JSON nulls are skipped, so absent fields keep their defaults,
				// such as -1 for productGroupId and false for flags.
				while (reader.hasNext()) {
					String name = reader.nextName();
					if (reader.peek() == JsonToken.NULL) {
						reader.skipValue();
					} else if (name.equals("productGroupId")) {
						__productGroupId = reader.nextInt();
					} else if (name.equals("name")) {
						__name = reader.nextString();
					} else if (name.equals("description")) {
						__description = reader.nextString();
					} else if (name.equals("customerContractText")) {
						__customerContractText = reader.nextString();
					} else if (name.equals("quantitySupported")) {
						__quantitySupported = reader.nextBoolean();
					} else if (name.equals("multipleProductsSupported")) {
						__multipleProductsSupported = reader.nextBoolean();
					} else if (name.equals("periodUnit")) {
						__periodUnit = reader.nextString();
					} else if (name.equals("periodDurationConstraint")) {
						__periodDurationConstraint = ProductGroup.parseRange(reader);
					} else if (name.equals("periodDurationValueSet")) {
						__periodDurationValueSet = ProductGroup.parseIntList(reader);
					} else if (name.equals("travelsAllowedConstraint")) {
						__travelsAllowedConstraint = ProductGroup.parseRange(reader);
					} else if (name.equals("travelsAllowedValueSet")) {
						__travelsAllowedValueSet = ProductGroup.parseIntList(reader);
					} else if (name.equals("groupDiscount")) {
						__groupDiscount = reader.nextBoolean();
					} else if (name.equals("saleCalendar")) {
						// Expected shape: {productId, name, startDate, endDate, periods: [{name,
						// startDate, endDate, dayConstraints: [{dayId, timeConstraints:
						// [{startTime, endTime}]}]}]}. Dates are parsed as DateTime and times as
						// LocalTime.
						JsonToken token = reader.peek();
						if (token != JsonToken.BEGIN_OBJECT) {
							__saleCalendar = null;
							continue;
						}

						reader.beginObject();
						String productId = null;
						String a = null;
						ArrayList<Period2> periods = null;
						DateTime startDate = null;
						DateTime endDate = null;
						while (reader.hasNext()) {
							String nextPeriodComponent = reader.nextName();
							if (reader.peek() == JsonToken.NULL) {
								reader.skipValue();
								continue;
							}
							switch (nextPeriodComponent) {
								case "startDate":
									startDate = DateTime.parse(reader.nextString());
									break;
								case "endDate":
									endDate = DateTime.parse(reader.nextString());
									break;
								case "productId":
									productId = reader.nextString();
									break;
								case "periods":
									periods = new ArrayList<>();
									token = reader.peek();
									if (token == JsonToken.BEGIN_ARRAY) {
										reader.beginArray();
										while (reader.hasNext()) {
											reader.beginObject();
											ArrayList<DayConstraint> dayConstraints = null;
											String periodName = null;
											DateTime periodStart = null;
											DateTime periodEnd = null;
											while (reader.hasNext()) {
												String periodKey = reader.nextName();
												if (reader.peek() == JsonToken.NULL) {
													reader.skipValue();
													continue;
												}
												switch (periodKey) {
													case "startDate":
														periodStart = DateTime.parse(reader.nextString());
														break;
													case "endDate":
														periodEnd = DateTime.parse(reader.nextString());
														break;
													case "name":
														periodName = reader.nextString();
														break;
													case "dayConstraints":
														dayConstraints = new ArrayList<>();
														if (reader.peek() == JsonToken.BEGIN_ARRAY) {
															reader.beginArray();
															while (reader.hasNext()) {
																reader.beginObject();
																Integer dayId = null;
																ArrayList<TimeConstraint> timeConstraints = null;
																while (reader.hasNext()) {
																	String dayKey = reader.nextName();
																	if (reader.peek() == JsonToken.NULL) {
																		reader.skipValue();
																	} else if (dayKey.equals("timeConstraints")) {
																		timeConstraints = new ArrayList<>();
																		if (reader.peek() == JsonToken.BEGIN_ARRAY) {
																			reader.beginArray();
																			while (reader.hasNext()) {
																				reader.beginObject();
																				LocalTime startTime = null;
																				LocalTime endTime = null;
																				while (reader.hasNext()) {
																					String timeKey = reader.nextName();
																					if (reader.peek() == JsonToken.NULL) {
																						reader.skipValue();
																					} else if (timeKey.equals("startTime")) {
																						startTime = LocalTime.parse(reader.nextString());
																					} else if (timeKey.equals("endTime")) {
																						endTime = LocalTime.parse(reader.nextString());
																					} else {
																						reader.skipValue();
																					}
																				}
																				reader.endObject();
																				timeConstraints.add(new TimeConstraint(startTime, endTime));
																			}
																			reader.endArray();
																		}
																	} else if (dayKey.equals("dayId")) {
																		dayId = reader.nextInt();
																	} else {
																		reader.skipValue();
																	}
																}
																reader.endObject();
																// A day constraint without dayId gets -1.
																// timeConstraints stays null if the key is absent.
																dayConstraints.add(new DayConstraint(dayId == null
																		? (short) -1 : dayId.shortValue(),
																		timeConstraints));
															}
															reader.endArray();
														}
														break;
													default:
														reader.skipValue();
												}
											}
											reader.endObject();
											// Missing dayConstraints become an empty list, so a
											// Period2 never gets null days.
											periods.add(new Period2(periodName, periodStart, periodEnd,
													dayConstraints != null ? dayConstraints : new ArrayList<DayConstraint>()));
										}
										reader.endArray();
									}
									break;
								case "name":
									a = reader.nextString();
									break;
								default:
									reader.skipValue();
							}
						}
						reader.endObject();
						// Missing periods become an empty list. The calendar's name is the value
						// read into a.
						__saleCalendar =
								new sales.Product(productId,
										a,
										startDate, endDate,
										(periods != null) ? periods : new ArrayList<Period2>());
					} else if (name.equals("timeDifferentiatedPricing")) {
						__timeDifferentiatedPricing = reader.nextBoolean();
					} else if (name.equals("predefinedValidityStartTime")) {
						// The offset in the string is kept on the DateTime instead of being
						// converted to the default zone. An unparsable value is logged and left
						// null.
						final DateTimeFormatter formatter = ISODateTimeFormat.dateTimeParser().withOffsetParsed();
						final String value = reader.nextString();
						try {
							predefinedValidityStartTime = formatter.parseDateTime(value);
						} catch (Exception e) {
							ProductGroup.LOG.info("Unable to parse predefinedValidityStartTime", e);
						}
					} else {
						reader.skipValue();
					}
				}
				reader.endObject();

				// The group's sets start with this request's pair. fetchProducts relies on them
				// when merging groups and choosing which product requests to make.
				ProductGroup pg = new ProductGroup(
						pta,
						__productGroupId,
						__name, __description, __customerContractText, __quantitySupported,
						__multipleProductsSupported, p, productMedium, now, __periodUnit,
						__periodDurationConstraint, __periodDurationValueSet, count++, predefinedValidityStartTime);
				pg.paymentMethods.add(p);
				pg.productMediums.add(productMedium);
				pg.travelsAllowedConstraint = __travelsAllowedConstraint;
				pg.travelsAllowedValueSet = __travelsAllowedValueSet;
				pg.groupDiscount = __groupDiscount;
				pg.saleCalendar = __saleCalendar;
				pg.timeDifferentiatedPricing = __timeDifferentiatedPricing;
				if (fromZone != null && toZone != null) {
					pg.fromZoneId = fromZone;
					pg.toZoneId = toZone;
				}

				groups.add(pg);
			}
			reader.endArray();
			// After a successful parse the product dataset version comes from the status header,
			// if present, and dataset_product_flag is cleared.
			String status = ApiClient.getHeaderValue(headers, "X-Fara-Dataset-Status-Product");
			if (status != null) {
				settings.setProductVersion(Integer.parseInt(status));
			}
			settings.preferences.edit().putBoolean("dataset_product_flag", false).apply();
			return groups;
		}
	}

	/**
	 * Turns the caller's callback into one whose progress type matches the result type, as
	 * ErrorHandlingCallback expects. Only error and success are overridden.
	 */
	public static final class ResultCallback<T> extends Callback<T, T> {
		public final Callback<T, ?> callback;

		public ResultCallback(Callback<T, ?> callback) {
			this.callback = callback;
		}

		@Override
		public final void onError(Throwable throwable) {
			callback.onError(throwable);
		}

		@Override
		public final void onSuccess(T value) {
			callback.onSuccess(value);
		}
	}

	/**
	 * Parses a transport authority reply. Its headers set the authority's etag and the static
	 * currentAuthorityName, and can start geo and product dataset downloads.
	 */
	public static final class OrganisationParser extends JsonResponseParser<TransportAuthority> {
		@Override
		public TransportAuthority
		parseJson(JsonReader reader) throws IOException {
			reader.beginObject();
			int deviceGroup = -1;
			String pid = null;
			String chiefOwner = null;
			byte[] logo = null;
			byte[] bwRev = null;
			String nameWide = "";
			String currencyCode = "";
			String b = "";
			int mi = -1;
			int mode = -1;
			while (reader.hasNext()) {
				String name = reader.nextName();
				if (reader.peek() == JsonToken.NULL) {
					reader.skipValue();
				} else if (name.equals("ptaId")) {
					pid = reader.nextString();
				} else if (name.equals("name")) {
					chiefOwner = reader.nextString();
				} else if (name.equals("countryCode")) {
					deviceGroup = reader.nextInt();
				} else if (name.equals("networkNo")) {
					mi = reader.nextInt();
				} else if (name.equals("companyNo")) {
					mode = reader.nextInt();
				} else if (name.equals("organisationNumber")) {
					nameWide = reader.nextString();
				} else if (name.equals("logo")) {
					logo = TransportAuthority.readBytes(reader);
				} else if (name.equals("cardGraphics")) {
					bwRev = TransportAuthority.readBytes(reader);
				} else if (name.equals("profileColor")) {
					currencyCode = reader.nextString();
				} else if (name.equals("information")) {
					b = reader.nextString();
				} else {
					reader.skipValue();
				}
			}
			reader.endObject();
			// Each number is zero-padded to three digits: countryCode 47, networkNo 1 and
			// companyNo 23 give "047001023". A missing value stays -1 and prints as "-01".
			String transportMode = String.format(Locale.US, "%03d%03d%03d", deviceGroup, mi, mode);
			TransportAuthority a = new TransportAuthority(pid, chiefOwner, transportMode, nameWide, logo, bwRev, currencyCode, b);
			a.etag = ApiClient.getHeaderValue(headers, "ETag");
			// Static, so each organisation reply overwrites the value for the whole process.
			TransportAuthority.currentAuthorityName = ApiClient.getHeaderValue(headers, "X-Fara-Dataset-Status-Base");
			// Geo and product datasets are checked separately against the versions stored in the
			// session.
			startDatasetIfChanged(DatasetType.GEO, getHeaderValue(headers, "X-Fara-Dataset-Status-Geo"), session.getGeoDatasetVersion());
			startDatasetIfChanged(DatasetType.PRODUCT, getHeaderValue(headers, "X-Fara-Dataset-Status-Product"), session.getProductDatasetVersion());

			return a;
		}

		/** Has DatasetIntentService download a dataset whose version on the server is not the stored one. */
		public final void startDatasetIfChanged(DatasetType type, String serverVersion, String storedVersion) {
			// Starts no download when the header is absent, matches the stored version, or the
			// service already has that type pending. A non-numeric server version throws
			// NumberFormatException.
			if (serverVersion != null && !serverVersion.equals(storedVersion) && !DatasetIntentService.isPending(type.name())) {
				session.application.startService(new android.content.Intent(session.application, DatasetIntentService.class)
						.setAction(type.name()).putExtra(DatasetIntentService.DATASET_VERSION_ARG.key, Integer.valueOf(serverVersion)));
			}
		}

		public OrganisationParser(AppSettings session) {
			super(session);
		}
	}

	/**
	 * Delay tables for ticket image downloads. Entry trail - 1 is the wait before attempt trail,
	 * and the table length is the number of attempts.
	 */
	public enum RetryDelayPolicy {
		/**
		 * Ten attempts 30 s apart. Its first entry is used only for impatient first tries.
		 */
		TICKET_DOWNLOAD_LONG_SMS_DELAY(new int[] {30, 30, 30, 30, 30, 30, 30, 30, 30, 30}),
		TICKET_DOWNLOAD_RETRY_DELAY(new int[] {7, 2, 2, 10, 15, 20});

		/**
		 * The arrays are shared by every user of the constant.
		 */
		public final int[] delaySeconds;

		RetryDelayPolicy(final int[] times) {
			this.delaySeconds = times;
		}
	}
}
