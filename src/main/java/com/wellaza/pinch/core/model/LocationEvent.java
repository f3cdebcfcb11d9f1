/*
 * Holds one location fix and converts it to and from kotlinx.serialization formats. The fix is
 * made of coordinates, a horizontal accuracy, an optional vertical accuracy, the fix time and a
 * permission value, plus a mutable id and provider. Companion.fromLocation builds an event from an
 * Android Location. $serializer writes through write$Self and reads back through the seenMask
 * constructor. The descriptor's element order, the childSerializers slots, the deserialize cases,
 * the write$Self indices and the seenMask bit positions all use the same numbering 0 to 7, so any
 * field change must be made in all five places.
 */
package com.wellaza.pinch.core.model;

import android.location.Location;
import android.os.Build;

import kotlinx.serialization.CompositeDecoder;
import kotlinx.serialization.CompositeEncoder;
import kotlinx.serialization.Decoder;
import kotlinx.serialization.Encoder;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.SerialDescriptor;
import kotlinx.serialization.SerializationConstructorMarker;
import kotlinx.serialization.internal.DoubleSerializer;
import kotlinx.serialization.internal.FloatSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.IntSerializer;
import kotlinx.serialization.internal.LongSerializer;
import kotlinx.serialization.internal.NullableSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.StringSerializer;

import vendor.tools.generated.outline.StringBuilders;
import vendor.sdk.core.internal.consent.ConsentManager;
import vendor.common.app.core.helpers.CoroutineUtils;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.serialization.MissingFieldException;
import kotlinx.serialization.UnknownFieldException;

public final class LocationEvent {
    public static final Companion Companion = new Companion(null);
    public final double latitude;
    public final double longitude;
    public final float horizontalAccuracy;
    /**
     * Nullable: fromLocation leaves it null on devices below API 26, and the serializer writes and
     * reads it as a nullable float.
     */
    public final Float verticalAccuracy;
    public final long timestamp;
    public final int permission;
    /**
     * Not final and not set by the six-value constructor, so it starts at 0 until setId changes
     * it; equals, hashCode and toString ignore it, as they do provider.
     */
    public long id;
    /**
     * Falls back to "DATABASE" in both constructors when no value is decoded. write$Self omits it
     * while it still holds that value, unless the format asks for defaults.
     */
    public String provider;

    /**
     * Reads and writes LocationEvent through the shared descriptor. serialize hands the field
     * writes to write$Self, and deserialize rebuilds the object through the seenMask constructor.
     */
    public static final class $serializer implements GeneratedSerializer<LocationEvent> {
        public static final $serializer INSTANCE = new $serializer();
        public static final SerialDescriptor $$serialDesc;

        static {
            // Two serial names differ from the field names: horizontalAccuracy is "hacc" and
            // verticalAccuracy is "vacc". Only id and provider are marked optional, so the other
            // six must be present in the input; vacc counts as present even when its value is
            // null.
            PluginGeneratedSerialDescriptor classDescriptor = new PluginGeneratedSerialDescriptor("com.wellaza.pinch.core.model.LocationEvent", INSTANCE);
            classDescriptor.addElement("latitude", false);
            classDescriptor.addElement("longitude", false);
            classDescriptor.addElement("hacc", false);
            classDescriptor.addElement("vacc", false);
            classDescriptor.addElement("timestamp", false);
            classDescriptor.addElement("permission", false);
            classDescriptor.addElement("id", true);
            classDescriptor.addElement("provider", true);
            $$serialDesc = classDescriptor;
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            // Slot order must match the descriptor's element indices. Slot 3 wraps the float
            // serializer so vacc can carry null.
            KSerializer<?>[] serializers = new KSerializer[8];
            DoubleSerializer doubleSerializer = DoubleSerializer.INSTANCE;
            serializers[0] = doubleSerializer;
            serializers[1] = doubleSerializer;
            serializers[2] = FloatSerializer.INSTANCE;
            FloatSerializer floatSerializer = FloatSerializer.INSTANCE;
            Intrinsics.checkParameterIsNotNull(floatSerializer, "actualSerializer");
            serializers[3] = new NullableSerializer<>(floatSerializer);
            serializers[4] = LongSerializer.INSTANCE;
            serializers[5] = IntSerializer.INSTANCE;
            serializers[6] = LongSerializer.INSTANCE;
            serializers[7] = StringSerializer.INSTANCE;
            return serializers;
        }

        @Override
        public LocationEvent patch(Decoder decoder, LocationEvent old) {
            Intrinsics.checkParameterIsNotNull(decoder, "decoder");
            Intrinsics.checkParameterIsNotNull(old, "old");
            Intrinsics.checkParameterIsNotNull(decoder, "decoder");
            CoroutineUtils.updateNotSupported(this, decoder);
            // updateNotSupported always throws
            throw null;
        }

        @Override
        public LocationEvent deserialize(Decoder decoder) {
            Intrinsics.checkParameterIsNotNull(decoder, "decoder");
            SerialDescriptor serialDescriptor = $$serialDesc;
            CompositeDecoder input = decoder.beginStructure(serialDescriptor);
            long timestamp = 0L;
            String provider = null;
            double latitude = 0.0d;
            double longitude = 0.0d;
            float horizontalAccuracy = 0.0f;
            // -2 asks for every element in order, so the cases fall through
            boolean readAll = false;
            // Each element read sets bit 1 << index, so all eight present gives 255. The
            // constructor uses the mask to reject missing required elements and to default id and
            // provider.
            int seenMask = 0;
            int permission = 0;
            long id = 0L;
            Float verticalAccuracy = null;
            while (true) {
                // Returns an element index, -1 when the structure is finished, or -2. Any other
                // value reaches default and raises UnknownFieldException.
                int index = input.decodeElementIndex(serialDescriptor);
                switch (index) {
                    case -2:
                        readAll = true;
                    case 0:
                        latitude = input.decodeDoubleElement(serialDescriptor, 0);
                        seenMask |= 1;
                        if (!readAll) {
                            break;
                        }
                    case 1:
                        longitude = input.decodeDoubleElement(serialDescriptor, 1);
                        seenMask |= 2;
                        if (!readAll) {
                            break;
                        }
                    case 2:
                        horizontalAccuracy = input.decodeFloatElement(serialDescriptor, 2);
                        seenMask |= 4;
                        if (!readAll) {
                            break;
                        }
                    case 3: {
                        FloatSerializer floatSerializer = FloatSerializer.INSTANCE;
                        // The first vacc read is a plain nullable decode. A repeated vacc element
                        // goes through the update call with the value read before.
                        verticalAccuracy = (Float) ((seenMask & 8) != 0 ? input.updateNullableSerializableElement(serialDescriptor, 3, floatSerializer, verticalAccuracy) : input.decodeNullableSerializableElement(serialDescriptor, 3, floatSerializer));
                        seenMask |= 8;
                        if (!readAll) {
                            break;
                        }
                    }
                    case 4:
                        timestamp = input.decodeLongElement(serialDescriptor, 4);
                        seenMask |= 16;
                        if (!readAll) {
                            break;
                        }
                    case 5:
                        permission = input.decodeIntElement(serialDescriptor, 5);
                        seenMask |= 32;
                        if (!readAll) {
                            break;
                        }
                    case 6:
                        id = input.decodeLongElement(serialDescriptor, 6);
                        seenMask |= 64;
                        if (!readAll) {
                            break;
                        }
                    case 7:
                        provider = input.decodeStringElement(serialDescriptor, 7);
                        seenMask |= 128;
                        if (!readAll) {
                            break;
                        }
                    // Reached directly at the end of input, or by fall-through after case 7 in
                    // read-all mode. The structure is closed before the object is built, and the
                    // constructor can still throw MissingFieldException.
                    case -1:
                        input.endStructure(serialDescriptor);
                        return new LocationEvent(seenMask, latitude, longitude, horizontalAccuracy, verticalAccuracy, timestamp, permission, id, provider, null);
                    default:
                        throw new UnknownFieldException(index);
                }
            }
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return $$serialDesc;
        }

        @Override
        public void serialize(Encoder encoder, LocationEvent obj) {
            Intrinsics.checkParameterIsNotNull(encoder, "encoder");
            Intrinsics.checkParameterIsNotNull(obj, "obj");
            SerialDescriptor serialDescriptor = $$serialDesc;
            CompositeEncoder output = encoder.beginStructure(serialDescriptor);
            LocationEvent.write$Self(obj, output, serialDescriptor);
            output.endStructure(serialDescriptor);
        }
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final KSerializer<LocationEvent> serializer() {
            return $serializer.INSTANCE;
        }

        /**
         * Copies the fix fields from location and takes permission from
         * ConsentManager.Companion.getInstance() at the time of the call. The resulting event has
         * id 0 and provider "DATABASE".
         */
        public final LocationEvent fromLocation(Location location) {
            Float verticalAccuracy;
            Intrinsics.checkParameterIsNotNull(location, "location");
            // getVerticalAccuracyMeters exists only from API 26, so older devices get a null
            // vertical accuracy instead of a call to a method the platform lacks.
            if (Build.VERSION.SDK_INT >= 26) {
                verticalAccuracy = Float.valueOf(location.getVerticalAccuracyMeters());
            } else {
                verticalAccuracy = null;
            }
            return new LocationEvent(location.getLatitude(), location.getLongitude(), location.getAccuracy(), verticalAccuracy, location.getTime(), ConsentManager.Companion.getInstance().getPermission());
        }
    }

    /**
     * Writes the six required elements unconditionally, in index order. id and provider are
     * skipped while they hold their defaults (0 and "DATABASE"), unless shouldEncodeElementDefault
     * asks for them. The seenMask constructor restores the same defaults on read, so a round trip
     * keeps the values.
     */
    public static final void write$Self(LocationEvent self, CompositeEncoder output, SerialDescriptor serialDesc) {
        Intrinsics.checkParameterIsNotNull(self, "self");
        Intrinsics.checkParameterIsNotNull(output, "output");
        Intrinsics.checkParameterIsNotNull(serialDesc, "serialDesc");
        output.encodeDoubleElement(serialDesc, 0, self.latitude);
        output.encodeDoubleElement(serialDesc, 1, self.longitude);
        output.encodeFloatElement(serialDesc, 2, self.horizontalAccuracy);
        output.encodeNullableSerializableElement(serialDesc, 3, FloatSerializer.INSTANCE, self.verticalAccuracy);
        output.encodeLongElement(serialDesc, 4, self.timestamp);
        output.encodeIntElement(serialDesc, 5, self.permission);
        if (self.id != 0L || output.shouldEncodeElementDefault(serialDesc, 6)) {
            output.encodeLongElement(serialDesc, 6, self.id);
        }
        if (!Intrinsics.areEqual(self.provider, "DATABASE") || output.shouldEncodeElementDefault(serialDesc, 7)) {
            output.encodeStringElement(serialDesc, 7, self.provider);
        }
    }

    public final void setId(long id) {
        this.id = id;
    }

    /**
     * Rejects null through the parameter check, which keeps provider non-null for
     * encodeStringElement in write$Self.
     */
    public final void setProvider(String provider) {
        Intrinsics.checkParameterIsNotNull(provider, "<set-?>");
        this.provider = provider;
    }

    public final long getId() {
        return this.id;
    }

    public final double getLatitude() {
        return this.latitude;
    }

    public final int getPermission() {
        return this.permission;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final Float getVerticalAccuracy() {
        return this.verticalAccuracy;
    }

    public final String getProvider() {
        return this.provider;
    }

    public final double getLongitude() {
        return this.longitude;
    }

    public final float getHorizontalAccuracy() {
        return this.horizontalAccuracy;
    }

    /**
     * Used by deserialize. Bits 1 to 32 are checked in index order, and each missing one throws
     * its MissingFieldException, so the first missing element is the one reported. For example,
     * input without permission gives seenMask 223 (255 minus 32): the latitude through timestamp
     * checks pass and the permission check throws. Bits 64 and 128 only choose between the decoded
     * id and provider and the defaults 0 and "DATABASE".
     */
    public LocationEvent(int seenMask, double latitude, double longitude, float horizontalAccuracy, Float verticalAccuracy, long timestamp, int permission, long id, String provider, SerializationConstructorMarker serializationConstructorMarker) {
        if ((seenMask & 1) == 0) {
            throw new MissingFieldException("latitude");
        }
        this.latitude = latitude;
        if ((seenMask & 2) == 0) {
            throw new MissingFieldException("longitude");
        }
        this.longitude = longitude;
        if ((seenMask & 4) == 0) {
            throw new MissingFieldException("hacc");
        }
        this.horizontalAccuracy = horizontalAccuracy;
        if ((seenMask & 8) == 0) {
            throw new MissingFieldException("vacc");
        }
        this.verticalAccuracy = verticalAccuracy;
        if ((seenMask & 16) == 0) {
            throw new MissingFieldException("timestamp");
        }
        this.timestamp = timestamp;
        if ((seenMask & 32) == 0) {
            throw new MissingFieldException("permission");
        }
        this.permission = permission;
        if ((seenMask & 64) != 0) {
            this.id = id;
        } else {
            this.id = 0L;
        }
        if ((seenMask & 128) != 0) {
            this.provider = provider;
        } else {
            this.provider = "DATABASE";
        }
    }

    /**
     * Leaves id at the Java default 0 and sets provider to "DATABASE", matching the defaults the
     * deserializing constructor applies.
     */
    public LocationEvent(double latitude, double longitude, float horizontalAccuracy, Float verticalAccuracy, long timestamp, int permission) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.horizontalAccuracy = horizontalAccuracy;
        this.verticalAccuracy = verticalAccuracy;
        this.timestamp = timestamp;
        this.permission = permission;
        this.provider = "DATABASE";
    }

    /**
     * Compares the six constructor values only, so two events that differ only in id or provider
     * are equal. Doubles and floats go through compare, which treats NaN as equal to itself and
     * 0.0 as different from -0.0.
     */
    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof LocationEvent) {
                LocationEvent locationEvent = (LocationEvent) obj;
                if (!(Double.compare(this.latitude, locationEvent.latitude) != 0) && !(Double.compare(this.longitude, locationEvent.longitude) != 0) && !(Float.compare(this.horizontalAccuracy, locationEvent.horizontalAccuracy) != 0) && Intrinsics.areEqual(this.verticalAccuracy, locationEvent.verticalAccuracy)) {
                    return this.timestamp == locationEvent.timestamp && this.permission == locationEvent.permission;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Folds the same six values as equals with the multiply-by-31 chain, in the order
        // latitude, longitude, hacc, vacc (0 when null), timestamp, permission.
        int hashCode = Double.hashCode(this.latitude) * 31;
        return ((((((Float.floatToIntBits(this.horizontalAccuracy) + ((hashCode + Double.hashCode(this.longitude)) * 31)) * 31) + (this.verticalAccuracy != null ? this.verticalAccuracy.hashCode() : 0)) * 31) + Long.hashCode(this.timestamp)) * 31) + this.permission;
    }

    @Override
    public String toString() {
        // Uses the serial names hacc and vacc and leaves out id and provider.
        StringBuilder builder = StringBuilders.newBuilder("LocationEvent(latitude=");
        builder.append(this.latitude);
        builder.append(", longitude=");
        builder.append(this.longitude);
        builder.append(", hacc=");
        builder.append(this.horizontalAccuracy);
        builder.append(", vacc=");
        builder.append(this.verticalAccuracy);
        builder.append(", timestamp=");
        builder.append(this.timestamp);
        builder.append(", permission=");
        builder.append(this.permission);
        builder.append(")");
        return builder.toString();
    }
}
