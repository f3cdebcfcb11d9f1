/*
 * Represents one log record and moves it through kotlinx.serialization. A record holds a
 * timestamp, a numeric level and three nullable strings for source, message and extra. Companion
 * maps StoredLogEvent values into LogEvent, one at a time or as a list, always with log level 4.
 * $serializer writes the five elements through write$Self and reads them into the seenMask
 * constructor. All five elements are required in the input, even though source, message and extra
 * may hold null.
 */
package com.wellaza.pinch.core.model;

import kotlinx.serialization.CompositeDecoder;
import kotlinx.serialization.CompositeEncoder;
import kotlinx.serialization.Decoder;
import kotlinx.serialization.Encoder;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.SerialDescriptor;
import kotlinx.serialization.SerializationConstructorMarker;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.IntSerializer;
import kotlinx.serialization.internal.LongSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.StringSerializer;

import java.util.ArrayList;
import java.util.List;

import vendor.tools.generated.outline.StringBuilders;
import vendor.common.app.core.helpers.CoroutineUtils;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.serialization.MissingFieldException;
import kotlinx.serialization.UnknownFieldException;

public final class LogEvent {
    public static final Companion Companion = new Companion(null);
    public final long timestamp;
    public final int logLevel;
    /**
     * source, message and extra may be null; the serializer and both constructors accept null for
     * all three.
     */
    public final String source;
    public final String message;
    public final String extra;

    public static final class $serializer implements GeneratedSerializer<LogEvent> {
        public static final $serializer INSTANCE = new $serializer();
        public static final SerialDescriptor $$serialDesc;

        static {
            // Every element is marked non-optional, so decoding input that lacks any of the five
            // keys ends in MissingFieldException. A key that is present with a null value still
            // counts.
            PluginGeneratedSerialDescriptor classDescriptor = new PluginGeneratedSerialDescriptor("com.wellaza.pinch.core.model.LogEvent", INSTANCE);
            classDescriptor.addElement("timestamp", false);
            classDescriptor.addElement("logLevel", false);
            classDescriptor.addElement("source", false);
            classDescriptor.addElement("message", false);
            classDescriptor.addElement("extra", false);
            $$serialDesc = classDescriptor;
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            // Long and int serializers for timestamp and logLevel, then three nullable string
            // serializers for indices 2 to 4; the order must match the descriptor.
            return new KSerializer[]{LongSerializer.INSTANCE, IntSerializer.INSTANCE, StringBuilders.checkedNullable(StringSerializer.INSTANCE, "actualSerializer", StringSerializer.INSTANCE), StringBuilders.checkedNullable(StringSerializer.INSTANCE, "actualSerializer", StringSerializer.INSTANCE), StringBuilders.checkedNullable(StringSerializer.INSTANCE, "actualSerializer", StringSerializer.INSTANCE)};
        }

        @Override
        public LogEvent patch(Decoder decoder, LogEvent old) {
            Intrinsics.checkParameterIsNotNull(decoder, "decoder");
            Intrinsics.checkParameterIsNotNull(old, "old");
            Intrinsics.checkParameterIsNotNull(decoder, "decoder");
            CoroutineUtils.updateNotSupported(this, decoder);
            // updateNotSupported always throws
            throw null;
        }

        @Override
        public LogEvent deserialize(Decoder decoder) {
            Intrinsics.checkParameterIsNotNull(decoder, "decoder");
            SerialDescriptor serialDescriptor = $$serialDesc;
            CompositeDecoder input = decoder.beginStructure(serialDescriptor);
            String source = null;
            long timestamp = 0L;
            // -2 asks for every element in order, so the cases fall through
            boolean readAll = false;
            // Each element read sets bit 1 << index. All five present gives 31, the only mask the
            // constructor accepts without throwing.
            int seenMask = 0;
            int logLevel = 0;
            String message = null;
            String extra = null;
            while (true) {
                // A continue in the cases below comes back here for the next index. A break leaves
                // the switch for the return after it, which happens only on -1 or after case 4 in
                // read-all mode.
                int index = input.decodeElementIndex(serialDescriptor);
                switch (index) {
                    case -2:
                        readAll = true;
                    case 0:
                        timestamp = input.decodeLongElement(serialDescriptor, 0);
                        seenMask |= 1;
                        if (!readAll) {
                            continue;
                        }
                    case 1:
                        logLevel = input.decodeIntElement(serialDescriptor, 1);
                        seenMask |= 2;
                        if (!readAll) {
                            continue;
                        }
                    case 2: {
                        StringSerializer stringSerializer = StringSerializer.INSTANCE;
                        // The first read of source is a plain nullable decode, and a repeat of the
                        // same key goes through the update call with the earlier value. Message
                        // and extra below follow the same pattern.
                        source = (String) ((seenMask & 4) != 0 ? input.updateNullableSerializableElement(serialDescriptor, 2, stringSerializer, source) : input.decodeNullableSerializableElement(serialDescriptor, 2, stringSerializer));
                        seenMask |= 4;
                        if (!readAll) {
                            continue;
                        }
                    }
                    case 3: {
                        StringSerializer stringSerializer = StringSerializer.INSTANCE;
                        message = (String) ((seenMask & 8) != 0 ? input.updateNullableSerializableElement(serialDescriptor, 3, stringSerializer, message) : input.decodeNullableSerializableElement(serialDescriptor, 3, stringSerializer));
                        seenMask |= 8;
                        if (!readAll) {
                            continue;
                        }
                    }
                    case 4: {
                        StringSerializer stringSerializer = StringSerializer.INSTANCE;
                        extra = (String) ((seenMask & 16) != 0 ? input.updateNullableSerializableElement(serialDescriptor, 4, stringSerializer, extra) : input.decodeNullableSerializableElement(serialDescriptor, 4, stringSerializer));
                        seenMask |= 16;
                        if (!readAll) {
                            continue;
                        }
                        // In read-all mode all five elements have now been read in order, so
                        // leaving the switch finishes the structure.
                        break;
                    }
                    case -1:
                        break;
                    default:
                        // Any index outside -2 to 4 fails here instead of being skipped.
                        throw new UnknownFieldException(index);
                }
                input.endStructure(serialDescriptor);
                return new LogEvent(seenMask, timestamp, logLevel, source, message, extra, null);
            }
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return $$serialDesc;
        }

        @Override
        public void serialize(Encoder encoder, LogEvent obj) {
            Intrinsics.checkParameterIsNotNull(encoder, "encoder");
            Intrinsics.checkParameterIsNotNull(obj, "obj");
            SerialDescriptor serialDescriptor = $$serialDesc;
            CompositeEncoder output = encoder.beginStructure(serialDescriptor);
            LogEvent.write$Self(obj, output, serialDescriptor);
            output.endStructure(serialDescriptor);
        }
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final KSerializer<LogEvent> serializer() {
            return $serializer.INSTANCE;
        }

        /**
         * Copies timestamp, source, message and extra from the stored event and sets logLevel to
         * the fixed value 4.
         */
        public final LogEvent fromException(StoredLogEvent sdkException) {
            Intrinsics.checkParameterIsNotNull(sdkException, "sdkException");
            return new LogEvent(sdkException.getTimestamp(), 4, sdkException.getSource(), sdkException.getMessage(), sdkException.getExtra());
        }

        /**
         * Maps each stored event through fromException in list order into a new ArrayList; an
         * empty input gives an empty list.
         */
        public final List<LogEvent> fromExceptions(List<StoredLogEvent> sdkExceptions) {
            Intrinsics.checkParameterIsNotNull(sdkExceptions, "sdkExceptions");
            ArrayList<LogEvent> arrayList = new ArrayList<>(CoroutineUtils.collectionSizeOrDefault(sdkExceptions, 10));
            for (StoredLogEvent storedLogEvent : sdkExceptions) {
                arrayList.add(fromException(storedLogEvent));
            }
            return arrayList;
        }
    }

    /**
     * Writes all five elements in index order with no default skipping, so null strings are passed
     * to the format as nulls on every call.
     */
    public static final void write$Self(LogEvent self, CompositeEncoder output, SerialDescriptor serialDesc) {
        Intrinsics.checkParameterIsNotNull(self, "self");
        Intrinsics.checkParameterIsNotNull(output, "output");
        Intrinsics.checkParameterIsNotNull(serialDesc, "serialDesc");
        output.encodeLongElement(serialDesc, 0, self.timestamp);
        output.encodeIntElement(serialDesc, 1, self.logLevel);
        output.encodeNullableSerializableElement(serialDesc, 2, StringSerializer.INSTANCE, self.source);
        output.encodeNullableSerializableElement(serialDesc, 3, StringSerializer.INSTANCE, self.message);
        output.encodeNullableSerializableElement(serialDesc, 4, StringSerializer.INSTANCE, self.extra);
    }

    /**
     * Reached from deserialize. Bits 1, 2, 4, 8 and 16 are checked in index order, and the first
     * missing one throws MissingFieldException naming that element. For example, input with only
     * timestamp and logLevel gives seenMask 3, so the check for bit 4 throws for source.
     */
    public LogEvent(int seenMask, long timestamp, int logLevel, String source, String message, String extra, SerializationConstructorMarker serializationConstructorMarker) {
        if ((seenMask & 1) == 0) {
            throw new MissingFieldException("timestamp");
        }
        this.timestamp = timestamp;
        if ((seenMask & 2) == 0) {
            throw new MissingFieldException("logLevel");
        }
        this.logLevel = logLevel;
        if ((seenMask & 4) == 0) {
            throw new MissingFieldException("source");
        }
        this.source = source;
        if ((seenMask & 8) == 0) {
            throw new MissingFieldException("message");
        }
        this.message = message;
        if ((seenMask & 16) == 0) {
            throw new MissingFieldException("extra");
        }
        this.extra = extra;
    }

    /**
     * Stores the values as given, nulls included, with no checks.
     */
    public LogEvent(long timestamp, int logLevel, String source, String message, String extra) {
        this.timestamp = timestamp;
        this.logLevel = logLevel;
        this.source = source;
        this.message = message;
        this.extra = extra;
    }

    /**
     * Equal only when all five fields match, with a null string equal only to null.
     */
    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof LogEvent) {
                LogEvent logEvent = (LogEvent) obj;
                if (!(this.timestamp != logEvent.timestamp) && !(this.logLevel != logEvent.logLevel) && Intrinsics.areEqual(this.source, logEvent.source) && Intrinsics.areEqual(this.message, logEvent.message) && Intrinsics.areEqual(this.extra, logEvent.extra)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Folds timestamp, logLevel, source, message and extra with the multiply-by-31 chain; each
        // null string adds 0.
        int hashCode = ((Long.hashCode(this.timestamp) * 31) + this.logLevel) * 31;
        String source = this.source;
        int extraHash = 0;
        int hashCode2 = (hashCode + (source != null ? source.hashCode() : 0)) * 31;
        String message = this.message;
        int hashCode3 = (hashCode2 + (message != null ? message.hashCode() : 0)) * 31;
        String extra = this.extra;
        if (extra != null) {
            extraHash = extra.hashCode();
        }
        return hashCode3 + extraHash;
    }

    @Override
    public String toString() {
        // Lists all five fields; null source or message print as "null" through
        // StringBuilder.append.
        StringBuilder builder = StringBuilders.newBuilder("LogEvent(timestamp=");
        builder.append(this.timestamp);
        builder.append(", logLevel=");
        builder.append(this.logLevel);
        builder.append(", source=");
        builder.append(this.source);
        builder.append(", message=");
        builder.append(this.message);
        builder.append(", extra=");
        return StringBuilders.appendStringAndBuild(builder, this.extra, ")");
    }
}
