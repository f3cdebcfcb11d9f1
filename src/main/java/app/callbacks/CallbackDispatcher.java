package app.callbacks;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.util.Base64;
import android.util.JsonReader;

import com.google.android.datatransport.runtime.synchronization.SynchronizationException;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.concurrent.ExecutorsRegistrar;
import com.google.firebase.datatransport.TransportRegistrar;
import com.google.firebase.installations.FirebaseInstallationsRegistrar;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

import app.functional.ItemPredicate;
import app.functional.ValueConsumer;
import app.location.LocationTracker;
import app.products.ProductGroupsFragment;
import app.wizard.WizardActivity;
import args.ArgumentKeys;
import args.ArgumentKey;
import no.ralmelin.android.activity.TicketsActivity;
import strings.StringBuilderUtil;

/**
 * Dispatches callbacks based on {@link #kind}
 */
public final class CallbackDispatcher
	implements ValueConsumer, persistence.EventStore.Function, versions.LibraryVersions.Extractor, components.ComponentFactory, ratelimit.RateLimiting.Callback, reportjson.ReportJsonParser.ObjectParser, tasks.Continuation, ItemPredicate, components.RegistrarProcessor
{
	/**
	 * Selects which behaviour every interface method runs; it is fixed at construction, and any
	 * value without its own case falls through to the default branch.
	 */
	public final int kind;

	@Override
	public void accept(Object value)
	{
		switch (kind) {
			case 0:
				Throwable error = (Throwable) value;
				TicketsActivity.LOG.warn("Unable to check if realtime is enabled", error);
				break;
			case 1:
				error = (Throwable) value;
				WizardActivity.LOG.error("Error completing fragment", error);
				break;
			case 2:
				error = (Throwable) value;
				ProductGroupsFragment.LOG.error("Error finding selected product group", error);
				break;
			default:
				error = (Throwable) value;
				LocationTracker.LOG.warn("GoogleApiClient connection failed", error);
				break;
		}
	}

	/**
	 * Each kind expects a different argument type, so passing the wrong object fails with a
	 * ClassCastException at the cast.
	 */
	@Override
	public Object apply(Object obj)
	{
		switch (kind) {
			case 0:
				SQLiteDatabase db = (SQLiteDatabase) obj;
				// Only contexts that still have at least one event are returned, because the join
				// with events drops the rest and distinct removes duplicate rows.
				return persistence.EventStore.withCursor(
						db.rawQuery(
								"SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id",
								new String[0]
						),
						new runtime.CursorFunctions(4)
				);
			case 1:
				Throwable e = (Throwable) obj;
				throw new SynchronizationException("Timed out while trying to open db.", e);
			case 2:
				return ((Cursor) obj).getCount() > 0;
			default:
				Cursor cursor = (Cursor) obj;
				// Reads the first column of the next row, and returns null once the cursor is
				// exhausted or empty.
				return !cursor.moveToNext() ? null : Long.valueOf(cursor.getLong(0));
		}
	}

	@Override
	public Object create(components.ComponentContainer container)
	{
		switch (kind) {
			case 0:
				return (ScheduledExecutorService) ExecutorsRegistrar.c.get();
			case 1:
				components.Lazy<ScheduledExecutorService> unused = ExecutorsRegistrar.a;
				return executors.DefaultExecutor.INSTANCE;
			case 2:
				return TransportRegistrar.a(container);
			default:
				return FirebaseInstallationsRegistrar.a(container);
		}
	}

	/**
	 * Kind 8 reads a report file and kind 10 reads a thread; kind 9 and every other value are
	 * passed on to the shared reader helpers.
	 */
	@Override
	public Object parse(JsonReader reader)
		throws IOException
	{
		String filename = null;
		switch (kind) {
			default:
				return reportjson.ReportJsonParser.readFrame(reader);
			case 8:
				encoders.DataEncoder __ = reportjson.ReportJsonParser.ENCODER;
				reader.beginObject();
				byte[] contents = null;
				while (reader.hasNext()) {
					String name = reader.nextName();
					name.getClass();
					if (name.equals("filename")) {
						filename = reader.nextString();
						if (filename == null) {
							throw new NullPointerException("Null filename");
						}
					} else if (name.equals("contents")) {
						// Flag 2 is Base64.NO_WRAP, so the contents string must be a single
						// unbroken line.
						contents = Base64.decode(reader.nextString(), 2);
						if (contents == null) {
							throw new NullPointerException("Null contents");
						}
					} else {
						reader.skipValue();
					}
				}
				reader.endObject();
				// Every absent field is collected first, so the exception lists all of them at
				// once, for example " filename contents" when the object is empty.
				String missing = "";
				if (filename == null)   { missing = " filename"; }
				if (contents == null)   { missing += " contents"; }
				if (!missing.isEmpty()) { throw new IllegalStateException("Missing required properties:" + missing); }
				return new reportmodel.ReportFile(filename, contents);
			case 9:
				return reportjson.ReportJsonParser.readItem(reader);
			case 10:
				__ = reportjson.ReportJsonParser.ENCODER;
				String name = null;
				Integer importance = null;
				reportmodel.ItemList frames = null;
				reader.beginObject();
				while (reader.hasNext()) {
					String value = reader.nextName();
					value.getClass();
					switch (value) {
						case "name":
							name = reader.nextString();
							if (name == null) {
								throw new NullPointerException("Null name");
							}
							break;
						case "importance":
							importance = reader.nextInt();
							break;
						case "frames":
							// Frames are parsed by a fresh dispatcher with kind 11, which reaches
							// the default branch.
							frames = reportjson.ReportJsonParser.readArray(reader, new CallbackDispatcher(11));
							break;
						default:
							reader.skipValue();
					}
				}
				reader.endObject();
				missing = "";
				if (name        == null) { missing = " name"; }
				if (importance  == null) { missing += " importance"; }
				if (frames      == null) { missing = StringBuilderUtil.concat(missing, " frames"); }
				if (!missing.isEmpty())  { throw new IllegalStateException("Missing required properties:" + missing); }
				// This unboxing cannot fail here, since a null importance has already triggered
				// the missing-properties exception.
				return new reportmodel.ThreadReport(name, importance.intValue(), frames);
		}
	}

	@Override
	public Object then(tasks.Task request)
	{
		Object unused = com.google.firebase.messaging.l_2.c;
		return 403;
	}

	@Override
	public List process(ComponentRegistrar registrar)
	{
		return registrar.getComponents();
	}

	@Override
	public boolean test(Object arg)
	{
		ArgumentKey unusedKey = ArgumentKeys.KEY;
		return (Boolean) arg;
	}

	@Override
	public String extract(Context context)
	{
		// Kind 4 reports the target SDK version; every other kind reports the device type.
		switch (kind) {
			default:
				int version = Build.VERSION.SDK_INT;
				String type = "";
				// Television is checked first and wins on devices that report several features;
				// the SDK gates follow the API levels that introduced each later feature name. An
				// empty string means no special type.
				if (context.getPackageManager().hasSystemFeature("android.hardware.type.television")) {
					type = "tv";
				} else if (version >= 20 && context.getPackageManager().hasSystemFeature("android.hardware.type.watch")) {
					type = "watch";
				} else if (version >= 23 && context.getPackageManager().hasSystemFeature("android.hardware.type.automotive")) {
					type = "auto";
				} else if (version >= 26 && context.getPackageManager().hasSystemFeature("android.hardware.type.embedded")) {
					type = "embedded";
				}
				return type;
			case 4:
				ApplicationInfo applicationInfo = context.getApplicationInfo();
				// The result is an empty string rather than null when there is no application
				// info.
				return applicationInfo != null ? String.valueOf(applicationInfo.targetSdkVersion) : "";
		}
	}

	@Override
	public void onRateLimiter(ratelimit.RateLimiter rateLimiter)
	{}

	public CallbackDispatcher(int kind)
	{
		this.kind = kind;
	}
}
