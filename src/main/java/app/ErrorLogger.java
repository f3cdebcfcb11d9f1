package app;

import androidx.activity.l_2;
import crashreporting.ErrorReporting;
import app.functional.ValueConsumer;

// Error handler that passes each received Throwable on to l_2.X.
public final class ErrorLogger implements ValueConsumer
{
	/**
	 * The cast throws ClassCastException if anything other than a Throwable is passed in.
	 */
	@Override
	public void accept(final Object throwable)
	{
		final Throwable t = (Throwable)throwable;
		ErrorReporting.report(t);
	}

	/**
	 * A null argument is appended as the text "null" and does not throw.
	 */
	public static String concat3(final String p1, final String p2, final String p3)
	{
		return (new StringBuilder(p1).append(p2).append(p3)).toString();
	}
}
