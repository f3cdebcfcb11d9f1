/*
 * Parses a JSON array of product medium objects into a list of ProductMedium. It reads four fields
 * by name and skips null values and unknown keys.
 */
package app.api;

import android.util.JsonReader;
import android.util.JsonToken;

import app.order.ProductMedium;

import java.io.IOException;
import java.util.ArrayList;

import org.slf4j.Logger;

import app.database.AppSettings;

/**
 * Raw-typed, so parseJson returns Object, and callers must cast the result to a list of
 * ProductMedium.
 */
public final class ProductMediumParser extends ApiClient.JsonResponseParser
{
	@Override
	public final Object parseJson(final JsonReader reader) throws IOException
	{
		Logger logger = ProductMedium.LOG;
		final ArrayList<ProductMedium> list = new ArrayList<>();
		reader.beginArray();
		while (reader.hasNext())
		{
			reader.beginObject();
			// Defaults for missing or null fields: an empty object {} still adds ProductMedium(-1,
			// null, null, null).
			int id = -1;
			String mediumType = null;
			String cardType = null;
			String cardApplication = null;
			while (reader.hasNext())
			{
				final String name = reader.nextName();
				final JsonToken peek = reader.peek();
				final JsonToken token = JsonToken.NULL;
				logger = ProductMedium.LOG;
				// Nulls are tested before the field name, so nextInt or nextString is never called
				// on a JSON null, which JsonReader rejects with an exception.
				if (peek == token)
				{
					logger.getClass();
					reader.skipValue();
				}
				else if (name.equals("productMediumId"))
				{
					id = reader.nextInt();
				}
				else if (name.equals("mediumType"))
				{
					mediumType = reader.nextString();
				}
				else if (name.equals("cardType"))
				{
					cardType = reader.nextString();
				}
				else if (name.equals("cardApplication"))
				{
					cardApplication = reader.nextString();
				}
				else
				{
					// Unknown keys are skipped, so extra fields in an object do not stop parsing.
					logger.getClass();
					reader.skipValue();
				}
			}
			reader.endObject();
			final ProductMedium productMedium = new ProductMedium(id, mediumType, cardType, cardApplication);
			list.add(productMedium);
		}
		reader.endArray();
		final Logger log2 = ApiClient.LOG;
		log2.getClass();

		return list;
	}

	public ProductMediumParser(final AppSettings appSettings)
	{
		super(appSettings);
	}
}
