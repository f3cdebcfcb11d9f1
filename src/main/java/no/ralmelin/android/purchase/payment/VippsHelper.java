/*
 * Turns the URI that the payment app sends back into a VippsResponse. extractUri takes the URI
 * from the intent's data, or else from its "data" extra, and rebuilds it as a query when it has no
 * query parameters. parseResponse reads the known keys into an immutable response. VippsException
 * builds its message from a response's status and error text. compareVersion ranks a dotted
 * version string against a fixed one.
 */
package no.ralmelin.android.purchase.payment;

import android.content.Intent;
import android.net.Uri;

import util.JsonBuilder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.Serializable;
import java.util.Locale;

/**
 * Helper class to integrate with Vipps.
 */
public final class VippsHelper {
	public static final Logger logger = LoggerFactory.getLogger(VippsHelper.class);

	public static class VippsException extends Exception {
		public VippsException(VippsResponse response) {
			// The message is the status, a colon and the error text in single quotes; for example
			// status FAIL and text x give "FAIL: 'x'", and a null text gives "FAIL: 'null'".
			super(String.format(Locale.US, "%s: '%s'", response.status, response.errorMessage));
		}
	}

	public static final class VippsResponse implements Serializable {
		public final String status;
		public final String errorMessage;
		public final String transactionId;
		public final String data;
		public final String orderId;

		public VippsResponse(String status, String errorMessage, String transactionId, String data, String orderId) {
			this.status = status;
			this.errorMessage = errorMessage;
			this.transactionId = transactionId;
			this.data = data;
			this.orderId = orderId;
		}

		@Override
		public final String toString() {
			JsonBuilder.Fields fields = JsonBuilder.of(this);
			fields.add(status, "mStatus");
			fields.add(errorMessage, "mErrorMessage");
			fields.add(transactionId, "mTransactionId");
			fields.add(data, "mData");
			fields.add(orderId, "mOrderId");
			return fields.toString();
		}
	}

	public static Uri extractUri(Intent intent) {
		Uri uri;
		// Extract URI from intent. Reassemble as query if it's broken into parts
		if (intent.getData() != null) {
			uri = intent.getData();
		} else {
			uri = intent.getParcelableExtra("data");
		}
		if (uri == null) {
			return null;
		}
		// A URI that already has query parameters is returned as is. Otherwise the whole
		// percent-decoded URI text goes after "?" of a fixed scheme, so key=value pairs that
		// arrived as one encoded part become readable query parameters.
		if (uri.getQueryParameterNames().size() > 0) {
			return uri;
		}
		return Uri.parse("fara://?" + Uri.decode(uri.toString()));
	}

	public static VippsResponse parseResponse(Uri responseUri) {
		String status = null, errorMessage = null, transactionId = null, data = null, orderId = null;
		// Names not matched below are ignored. The match is case sensitive, so the order id is
		// read only from "orderID". For a repeated name, getQueryParameter gives the first value.
		for (String parameterName : responseUri.getQueryParameterNames()) {
			switch (parameterName) {
				case "status":
					status = responseUri.getQueryParameter(parameterName);
					break;
				case "errorMessage":
					errorMessage = responseUri.getQueryParameter(parameterName);
					break;
				case "transactionId":
					transactionId = responseUri.getQueryParameter(parameterName);
					break;
				case "data":
					data = responseUri.getQueryParameter(parameterName);
					break;
				case "orderID":
					orderId = responseUri.getQueryParameter(parameterName);
			}
		}

		// Status is the only required key; the other fields stay null when absent.
		if (status == null) {
			throw new IllegalArgumentException("Invalid Vipps response");
		}
		return new VippsResponse(status, errorMessage, transactionId, data, orderId);
	}

	public static Integer compareVersion(String V) {
		String version1 = V;
		String version2 = "1.4.0";

		String[] v1 = version1.split("\\.");
		String[] v2 = version2.split("\\.");
		int i = 0;
		while (i < v1.length && i < v2.length && v1[i].equals(v2[i])) {
			i++;
		}
		if (i < v1.length && i < v2.length) {
			int diff = Integer.valueOf(v1[i]).compareTo(Integer.valueOf(v2[i]));
			return Integer.signum(diff);
		}
		return Integer.signum(v1.length - v2.length);
	}
}
