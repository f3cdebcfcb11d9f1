package app.callbacks;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.util.Base64;
import android.util.JsonReader;

import com.google.android.datatransport.runtime.synchronization.SynchronizationException;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore;
import com.google.android.datatransport.runtime.util.PriorityMapping;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.components.ComponentRegistrarProcessor;
import com.google.firebase.concurrent.ExecutorsRegistrar;
import com.google.firebase.concurrent.UiExecutor;
import com.google.firebase.crashlytics.internal.model.CrashlyticsReport;
import com.google.firebase.crashlytics.internal.model.ImmutableList;
import com.google.firebase.crashlytics.internal.model.serialization.CrashlyticsReportJsonTransform;
import com.google.firebase.datatransport.TransportRegistrar;
import com.google.firebase.installations.FirebaseInstallationsRegistrar;
import com.google.firebase.platforminfo.LibraryVersionComponent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

import app.functional.ItemPredicate;
import app.functional.ValueConsumer;
import app.pinch.CredentialsProvider;
import app.buy.PurchaseHistoryFragment;
import no.ralmelin.android.activity.InitActivity;
import args.ArgumentKey;
import no.ralmelin.android.activity.TicketsActivity;
import helpers.StringBuilderUtil;

/**
 * Dispatches callbacks based on {@link #kind}
 */
public final class CallbackDispatcher
	implements ValueConsumer, SQLiteEventStore.Function, LibraryVersionComponent.VersionExtractor<Context>, ComponentFactory, CrashlyticsReportJsonTransform.ObjectParser, Continuation, ItemPredicate, ComponentRegistrarProcessor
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
				TicketsActivity.Companion.getLOG7().warn("Unable to check if realtime is enabled", error);
				break;
			case 1:
				error = (Throwable) value;
				InitActivity.logger.error("Error completing fragment", error);
				break;
			case 2:
				error = (Throwable) value;
				PurchaseHistoryFragment.LOG.error("Error finding selected product group", error);
				break;
			default:
				error = (Throwable) value;
				org.slf4j.LoggerFactory.getLogger(CredentialsProvider.class).warn("GoogleApiClient connection failed", error);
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
				return SQLiteEventStore.tryWithCursor(
						db.rawQuery(
								"SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id",
								new String[0]
						),
						cursor -> {
							// One context per row: backend name, stored priority and the Base64 extras, if any.
							List<TransportContext> contexts = new ArrayList<>();
							while (cursor.moveToNext()) {
								String extras = cursor.getString(3);
								contexts.add(TransportContext.builder().setBackendName(cursor.getString(1)).setPriority(PriorityMapping.valueOf(cursor.getInt(2)))
										.setExtras(extras == null ? null : Base64.decode(extras, Base64.DEFAULT)).build());
							}
							return contexts;
						}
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
	public Object create(ComponentContainer container)
	{
		switch (kind) {
			case 0:
				return (ScheduledExecutorService) ExecutorsRegistrar.BLOCKING_EXECUTOR.get();
			case 1:
				return UiExecutor.INSTANCE;
			case 2:
				return TransportRegistrar.transportFactory(container);
			default:
				return FirebaseInstallationsRegistrar.firebaseInstallations(container);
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
				return CrashlyticsReportJsonTransform.parseEventFrame(reader);
			case 8:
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
				return new CrashlyticsReport.FilesPayload.File(filename, contents);
			case 9:
				return CrashlyticsReportJsonTransform.readItem(reader);
			case 10:
				String name = null;
				Integer importance = null;
				ImmutableList frames = null;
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
							frames = CrashlyticsReportJsonTransform.parseArray(reader, new CallbackDispatcher(11));
							break;
						default:
							reader.skipValue();
					}
				}
				reader.endObject();
				missing = "";
				if (name        == null) { missing = " name"; }
				if (importance  == null) { missing += " importance"; }
				if (frames      == null) { missing = StringBuilderUtil.withSuffix(missing, " frames"); }
				if (!missing.isEmpty())  { throw new IllegalStateException("Missing required properties:" + missing); }
				// This unboxing cannot fail here, since a null importance has already triggered
				// the missing-properties exception.
				return new CrashlyticsReport.Session.Event.Application.Execution.Thread(name, importance.intValue(), frames);
		}
	}

	@Override
	public Object then(Task request)
	{
		return 403;
	}

	@Override
	public List processRegistrar(ComponentRegistrar registrar)
	{
		return registrar.getComponents();
	}

	@Override
	public boolean test(Object arg)
	{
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

	public CallbackDispatcher(int kind)
	{
		this.kind = kind;
	}
}
