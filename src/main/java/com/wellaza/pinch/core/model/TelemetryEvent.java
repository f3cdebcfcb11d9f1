/*
 * Holds one telemetry sample (wall-clock timestamp, temperature and battery millivolts) and
 * converts it to and from kotlinx.serialization formats. Companion.fromSensorEvent turns a
 * TelemetryReading, timed in elapsed-realtime nanoseconds, into an event with a wall-clock
 * millisecond timestamp. Every element is optional, with the defaults 0, -128.0 and 0. Those same
 * defaults appear in write$Self, the seenMask constructor and the defaults-mask constructor, so
 * changing one means changing it in all three places.
 */
package com.wellaza.pinch.core.model;

import android.os.SystemClock;

import kotlinx.serialization.CompositeDecoder;
import kotlinx.serialization.CompositeEncoder;
import kotlinx.serialization.Decoder;
import kotlinx.serialization.Encoder;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.SerialDescriptor;
import kotlinx.serialization.SerializationConstructorMarker;
import kotlinx.serialization.internal.FloatSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.IntSerializer;
import kotlinx.serialization.internal.LongSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;

import vendor.tools.generated.outline.StringBuilders;
import vendor.common.app.core.helpers.CoroutineUtils;
import vendor.sdk.core.internal.device.sensors.reading.TelemetryReading;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.serialization.UnknownFieldException;

public final class TelemetryEvent {
    public static final Companion Companion = new Companion(null);
    public final long timestamp;
    public final float temperature;
    public final int batteryMilliVolts;

    public static final class $serializer implements GeneratedSerializer<TelemetryEvent> {
        public static final $serializer INSTANCE = new $serializer();
        public static final SerialDescriptor $$serialDesc;

        static {
            // All three elements are optional, so even an empty object decodes, giving an event
            // that holds only the defaults.
            PluginGeneratedSerialDescriptor classDescriptor = new PluginGeneratedSerialDescriptor("com.wellaza.pinch.core.model.TelemetryEvent", INSTANCE);
            classDescriptor.addElement("timestamp", true);
            classDescriptor.addElement("temperature", true);
            classDescriptor.addElement("batteryMilliVolts", true);
            $$serialDesc = classDescriptor;
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            return new KSerializer[]{LongSerializer.INSTANCE, FloatSerializer.INSTANCE, IntSerializer.INSTANCE};
        }

        @Override
        public TelemetryEvent patch(Decoder decoder, TelemetryEvent old) {
            Intrinsics.checkParameterIsNotNull(decoder, "decoder");
            Intrinsics.checkParameterIsNotNull(old, "old");
            Intrinsics.checkParameterIsNotNull(decoder, "decoder");
            CoroutineUtils.updateNotSupported(this, decoder);
            // updateNotSupported always throws
            throw null;
        }

        @Override
        public TelemetryEvent deserialize(Decoder decoder) {
            Intrinsics.checkParameterIsNotNull(decoder, "decoder");
            SerialDescriptor serialDescriptor = $$serialDesc;
            CompositeDecoder input = decoder.beginStructure(serialDescriptor);
            long timestamp = 0L;
            float temperature = 0.0f;
            // -2 asks for every element in order, so the cases fall through
            boolean readAll = false;
            // Each element read sets bit 1 << index. A missing bit tells the constructor to use
            // the default, never to throw.
            int seenMask = 0;
            int batteryMilliVolts = 0;
            while (true) {
                int index = input.decodeElementIndex(serialDescriptor);
                // -1 leaves the loop before the switch, so the switch only sees -2 or a real
                // index.
                if (index == -1) {
                    break;
                }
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
                        temperature = input.decodeFloatElement(serialDescriptor, 1);
                        seenMask |= 2;
                        if (!readAll) {
                            continue;
                        }
                    // Last element. In read-all mode the check after the switch leaves the loop;
                    // otherwise the loop asks for the next index.
                    case 2:
                        batteryMilliVolts = input.decodeIntElement(serialDescriptor, 2);
                        seenMask |= 4;
                        break;
                    default:
                        throw new UnknownFieldException(index);
                }
                if (readAll) {
                    break;
                }
            }
            input.endStructure(serialDescriptor);
            return new TelemetryEvent(seenMask, timestamp, temperature, batteryMilliVolts, null);
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return $$serialDesc;
        }

        @Override
        public void serialize(Encoder encoder, TelemetryEvent obj) {
            Intrinsics.checkParameterIsNotNull(encoder, "encoder");
            Intrinsics.checkParameterIsNotNull(obj, "obj");
            SerialDescriptor serialDescriptor = $$serialDesc;
            CompositeEncoder output = encoder.beginStructure(serialDescriptor);
            TelemetryEvent.write$Self(obj, output, serialDescriptor);
            output.endStructure(serialDescriptor);
        }
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final KSerializer<TelemetryEvent> serializer() {
            return $serializer.INSTANCE;
        }

        /**
         * Returns null for a null reading instead of throwing. The timestamp adds the boot-to-now
         * offset to the reading time. For example, a reading at 5,000,000,000 ns since boot with
         * an offset B (currentTimeMillis minus elapsedRealtime) gives timestamp B + 5000. The
         * integer division drops any fraction below one millisecond.
         */
        public final TelemetryEvent fromSensorEvent(TelemetryReading sensorEvent) {
            if (sensorEvent == null) {
                return null;
            }
            // elapsed-realtime nanoseconds shifted to wall-clock milliseconds
            return new TelemetryEvent((sensorEvent.elapsedRealtimeNanos / 1000000) + (System.currentTimeMillis() - SystemClock.elapsedRealtime()), sensorEvent.temperature, sensorEvent.batteryMilliVolts);
        }
    }

    /**
     * Skips each element that equals its default unless shouldEncodeElementDefault asks for it. A
     * default-constructed event can therefore be written as an empty object, and decoding that
     * gives back the same defaults.
     */
    public static final void write$Self(TelemetryEvent self, CompositeEncoder output, SerialDescriptor serialDesc) {
        Intrinsics.checkParameterIsNotNull(self, "self");
        Intrinsics.checkParameterIsNotNull(output, "output");
        Intrinsics.checkParameterIsNotNull(serialDesc, "serialDesc");
        if (self.timestamp != 0L || output.shouldEncodeElementDefault(serialDesc, 0)) {
            output.encodeLongElement(serialDesc, 0, self.timestamp);
        }
        // The != check on a float means only an exact -128.0 counts as the default; NaN never
        // matches, so it is always written.
        if (self.temperature != -128.0f || output.shouldEncodeElementDefault(serialDesc, 1)) {
            output.encodeFloatElement(serialDesc, 1, self.temperature);
        }
        if (self.batteryMilliVolts != 0 || output.shouldEncodeElementDefault(serialDesc, 2)) {
            output.encodeIntElement(serialDesc, 2, self.batteryMilliVolts);
        }
    }

    /**
     * Each cleared bit substitutes the default instead of throwing. For example, seenMask 5 keeps
     * the decoded timestamp and battery value and sets temperature to -128.0.
     */
    public TelemetryEvent(int seenMask, long timestamp, float temperature, int batteryMilliVolts, SerializationConstructorMarker serializationConstructorMarker) {
        if ((seenMask & 1) == 0) {
            this.timestamp = 0L;
        } else {
            this.timestamp = timestamp;
        }
        if ((seenMask & 2) != 0) {
            this.temperature = temperature;
        } else {
            this.temperature = -128.0f;
        }
        if ((seenMask & 4) != 0) {
            this.batteryMilliVolts = batteryMilliVolts;
        } else {
            this.batteryMilliVolts = 0;
        }
    }

    /**
     * Applies no defaults and stores the values as given.
     */
    public TelemetryEvent(long timestamp, float temperature, int batteryMilliVolts) {
        this.timestamp = timestamp;
        this.temperature = temperature;
        this.batteryMilliVolts = batteryMilliVolts;
    }

    /**
     * Temperature goes through Float.compare, so NaN equals NaN and 0.0 differs from -0.0.
     */
    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof TelemetryEvent) {
                TelemetryEvent telemetryEvent = (TelemetryEvent) obj;
                if (this.timestamp != telemetryEvent.timestamp) {
                    return false;
                }
                return !(Float.compare(this.temperature, telemetryEvent.temperature) != 0) && this.batteryMilliVolts == telemetryEvent.batteryMilliVolts;
            }
            return false;
        }
        return true;
    }

    public final int getBatteryMilliVolts() {
        return this.batteryMilliVolts;
    }

    public final float getTemperature() {
        return this.temperature;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    @Override
    public int hashCode() {
        // Folds the same three fields as equals with the multiply-by-31 chain; floatToIntBits
        // keeps the hash consistent with the Float.compare used in equals.
        return (((Long.hashCode(this.timestamp) * 31) + Float.floatToIntBits(this.temperature)) * 31) + this.batteryMilliVolts;
    }

    @Override
    public String toString() {
        StringBuilder builder = StringBuilders.newBuilder("TelemetryEvent(timestamp=");
        builder.append(this.timestamp);
        builder.append(", temperature=");
        builder.append(this.temperature);
        builder.append(", batteryMilliVolts=");
        return StringBuilders.appendIntAndBuild(builder, this.batteryMilliVolts, ")");
    }

    /**
     * Mask 7 sets all three default bits, so the 0.0 passed for temperature is replaced and the
     * event holds 0, -128.0 and 0.
     */
    public TelemetryEvent() {
        this(0L, 0.0f, 0, 7, null);
    }

    /**
     * Bits 1, 2 and 4 of defaultsMask replace timestamp, temperature and battery with their
     * defaults. For example, mask 2 keeps the given timestamp and battery and sets temperature to
     * -128.0.
     */
    public TelemetryEvent(long timestamp, float temperature, int batteryMilliVolts, int defaultsMask, DefaultConstructorMarker defaultConstructorMarker) {
        this((defaultsMask & 1) != 0 ? 0L : timestamp, (defaultsMask & 2) != 0 ? -128.0f : temperature, (defaultsMask & 4) != 0 ? 0 : batteryMilliVolts);
    }
}
