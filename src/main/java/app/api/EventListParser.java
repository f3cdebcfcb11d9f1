/*
 * Parses a JSON array of payment methods into a list and stores the response's ETag header in the
 * static PaymentMethod.defaultName.
 */
package app.api;

import android.util.JsonReader;

import app.order.PaymentMethod;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;

import app.payment.PaymentMethodType;

import app.database.AppSettings;

public final class EventListParser extends ApiClient.JsonResponseParser<List<PaymentMethod>>
{
	@Override
	public List<PaymentMethod> parseJson(final JsonReader reader) throws IOException
	{
		final PaymentMethodType[] supportedTypes = PaymentMethod.supportedTypes;
		final ArrayList<PaymentMethod> paymentMethods = new ArrayList<PaymentMethod>();
		reader.beginArray();
		while (reader.hasNext())
		{
			try
			{
				// An element that fromJson rejects with IllegalArgumentException is dropped, and
				// the loop goes on to the next element.
				paymentMethods.add(PaymentMethod.fromJson(reader));
			}
			catch (final IllegalArgumentException ex)
			{
				final Logger log = PaymentMethod.LOG;
				log.getClass();
			}
		}
		reader.endArray();
		// Runs only after the whole array has been read, and overwrites the static field on each
		// successful parse.
		PaymentMethod.defaultName = ApiClient.getHeaderValue(headers, "ETag");
		final Logger log2 = ApiClient.LOG;
		log2.getClass();
		return paymentMethods;
	}

	public EventListParser(final AppSettings aSettings)
	{
		super(aSettings);
	}
}
