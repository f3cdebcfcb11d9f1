/*
 * Gson factory that gives TravelCardProduct and TravelCardGeography polymorphic JSON. Each value
 * is written as an object with a single key naming its concrete subtype, for example
 * {"storedValueRight": {...}} for a PurseProduct. The two holder classes define those keys through
 * their annotated fields, and PolymorphicAdapter converts between a value and its holder. Only the
 * two exact base types are matched, so the subtypes keep Gson's ordinary adapters.
 */
package app.json;

import com.google.gson.reflect.TypeToken;
import no.ralmelin.android.network2.sales.model.travelcard.TravelCardProduct;
import no.ralmelin.android.network2.sales.model.travelcard.TravelCardProduct.TravelCardGeography;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.annotations.SerializedName;

public final class TravelCardAdapterFactory implements TypeAdapterFactory {
    @SuppressWarnings("unchecked")
    @Override
    public <T> TypeAdapter<T> create(Gson converter, TypeToken<T> typeToken) {
        Class<? super T> raw = typeToken.getRawType();

        // Identity comparison against the exact class: a token for PeriodProduct or any other
        // subtype does not match. This keeps the holders' own fields from being routed back into
        // PolymorphicAdapter.
        if (raw == TravelCardProduct.class) {
            return (TypeAdapter<T>) new PolymorphicAdapter<>(converter, TravelRightsHolder.class);

        } else if (raw == TravelCardProduct.TravelCardGeography.class) {
            return (TypeAdapter<T>) new PolymorphicAdapter<>(converter, ZoneRightsHolder.class);

        } else {
            // Null lets Gson's other factories handle every other type.
            return null;
        }
    }

    /**
     * Holder for geography values. Its five keys are alternatives; one object normally carries
     * just one of them.
     */
    public static final class ZoneRightsHolder implements
            PolymorphicAdapter.ValueHolder<TravelCardGeography> {
        @SerializedName("coreZone")
        private TravelCardProduct.TravelCardGeography.OriginDistanceGeography coreZone;

        @SerializedName("fromZoneToZone")
        private TravelCardProduct.TravelCardGeography.ZonePairGeography fromZoneToZone;

        @SerializedName("viaZone")
        private TravelCardProduct.TravelCardGeography.ViaZoneGeography viaZone;

        @SerializedName("zoneIntervalList")
        private TravelCardProduct.TravelCardGeography.ZoneIntervalListGeography zoneIntervalList;

        @SerializedName("zoneList")
        private TravelCardProduct.TravelCardGeography.ZoneListGeography zoneList;

        @Override
        public final TravelCardProduct.TravelCardGeography getValue() {
            // If more than one key is present, the first in this order wins: coreZone,
            // fromZoneToZone, viaZone, zoneIntervalList, then zoneList. An object with none of
            // them yields null.
            if (coreZone != null) {
                return coreZone;
            } else if (fromZoneToZone != null) {
                return fromZoneToZone;
            } else if (viaZone != null) {
                return viaZone;
            } else if (zoneIntervalList != null) {
                return zoneIntervalList;
            } else if (zoneList != null) {
                return zoneList;
            } else {
                return null;
            }
        }

        @Override
        public final void setValue(TravelCardProduct.TravelCardGeography value) {
            // These are separate if statements, not else-if, so a value that is an instance of
            // several listed types fills each matching field. A null value, or one of no listed
            // type, leaves every field null and the holder carries no value.
            if (value instanceof TravelCardProduct.TravelCardGeography.OriginDistanceGeography) {
                coreZone = (TravelCardProduct.TravelCardGeography.OriginDistanceGeography) value;
            }
            if (value instanceof TravelCardProduct.TravelCardGeography.ZonePairGeography) {
                fromZoneToZone = (TravelCardProduct.TravelCardGeography.ZonePairGeography) value;
            }
            if (value instanceof TravelCardProduct.TravelCardGeography.ViaZoneGeography) {
                viaZone = (TravelCardProduct.TravelCardGeography.ViaZoneGeography) value;
            }
            if (value instanceof TravelCardProduct.TravelCardGeography.ZoneIntervalListGeography) {
                zoneIntervalList = (TravelCardProduct.TravelCardGeography.ZoneIntervalListGeography) value;
            }
            if (value instanceof TravelCardProduct.TravelCardGeography.ZoneListGeography) {
                zoneList = (TravelCardProduct.TravelCardGeography.ZoneListGeography) value;
            }
        }
    }

    /**
     * Holder for products, with four alternative keys for PeriodProduct, PurseProduct,
     * BestPriceProduct and AccountProduct.
     */
    public static final class TravelRightsHolder implements
            PolymorphicAdapter.ValueHolder<TravelCardProduct> {
        @SerializedName("storedTravelRight")
        private TravelCardProduct.PeriodProduct storedTravelRight;

        @SerializedName("storedValueRight")
        private TravelCardProduct.PurseProduct storedValueRight;

        @SerializedName("customerEntitlement")
        private TravelCardProduct.BestPriceProduct customerEntitlement;

        @SerializedName("chargeToAccount")
        private TravelCardProduct.AccountProduct chargeToAccount;

        @Override
        public final TravelCardProduct getValue() {
            // Order of precedence on read: storedTravelRight, storedValueRight,
            // customerEntitlement, then chargeToAccount. If none is present, the result is null.
            if (storedTravelRight != null) {
                return storedTravelRight;
            } else if (storedValueRight != null) {
                return storedValueRight;
            } else if (customerEntitlement != null) {
                return customerEntitlement;
            } else if (chargeToAccount != null) {
                return chargeToAccount;
            } else {
                return null;
            }
        }

        @Override
        public final void setValue(TravelCardProduct value) {
            // Every instanceof check runs. For example, writing an AccountProduct that is none of
            // the other three types sets only chargeToAccount, so it is written under the key
            // "chargeToAccount". A null value sets no field.
            if (value instanceof TravelCardProduct.PeriodProduct) {
                storedTravelRight = (TravelCardProduct.PeriodProduct) value;
            }
            if (value instanceof TravelCardProduct.PurseProduct) {
                storedValueRight = (TravelCardProduct.PurseProduct) value;
            }
            if (value instanceof TravelCardProduct.BestPriceProduct) {
                customerEntitlement = (TravelCardProduct.BestPriceProduct) value;
            }
            if (value instanceof TravelCardProduct.AccountProduct) {
                chargeToAccount = (TravelCardProduct.AccountProduct) value;
            }
        }
    }
}
