/*
 * Gson model for a single product on a travel card. The abstract base holds the fields that every
 * product shares, such as names, company, status, validity times and validity flags. Concrete
 * subclasses add kind-specific data: PeriodProduct has duration, trip counts, passengers and a
 * geography, PurseProduct has a balance, BestPriceProduct has a price level and AccountProduct has
 * an account number. Because the base type and TravelCardGeography are both abstract,
 * TravelCardAdapterFactory must pick the concrete class while parsing. Every class is
 * Serializable, so the whole product graph can be stored or passed between components.
 */
package no.ralmelin.android.network2.sales.model.travelcard;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.joda.time.DateTime;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import app.json.BigDecimalAdapter;
import app.json.DateTimeAdapter;
import app.json.TravelCardAdapterFactory;
import app.model.ProductCode;

@JsonAdapter(TravelCardAdapterFactory.class)
public abstract class TravelCardProduct implements Serializable {

    /**
     * Each status string in the JSON maps to the constant whose SerializedName matches it exactly,
     * for example "PENDING" to PENDING.
     */
    public enum TravelCardProductStatus {
        @SerializedName("OK")
        OK,
        @SerializedName("PENDING")
        PENDING,
        @SerializedName("DISABLED")
        DISABLED,
        @SerializedName("BLOCKED")
        BLOCKED
    }

    /**
     * Counts passengers of one category for a period product; for example, categoryName "Adult"
     * with count 2 means two adult passengers. categoryId is parsed but has no getter.
     */
    public static final class TravelCardProductCategory implements Serializable {
        @SerializedName("categoryId")
        private int categoryId;
        @SerializedName("categoryName")
        private String categoryName;
        @SerializedName("count")
        private int count;

        public final String getCategoryName() {
            return this.categoryName;
        }

        public final int getCount() {
            return this.count;
        }
    }

    @SerializedName("productModel")
    private String productModel;

    @SerializedName("productClass")
    private ProductCode productClass;

    /**
     * This is a primitive, so if the key is absent it reads as 0 instead of null. The same is true
     * of internalTemplateNumber, compositeCompanyId and companyNo.
     */
    @SerializedName("productInstanceSerialNumber")
    private long productInstanceSerialNumber;

    @SerializedName("internalTemplateNumber")
    private long internalTemplateNumber;

    @SerializedName("displayNameExtraShort")
    private String displayNameExtraShort;

    @SerializedName("displayNameShort")
    private String displayNameShort;

    @SerializedName("displayNameLong")
    private String displayNameLong;

    @SerializedName("displayNameCommercial")
    private String displayNameCommercial;

    @SerializedName("exampleDisplayTextCompact")
    private String exampleDisplayTextCompact;

    @SerializedName("exampleDisplayTextVerbose")
    private String exampleDisplayTextVerbose;

    @SerializedName("compositeCompanyId")
    private long compositeCompanyId;

    @SerializedName("companyNo")
    private int companyNo;

    @SerializedName("productStatus")
    private TravelCardProductStatus productStatus;

    /**
     * All three validity timestamps are parsed by DateTimeAdapter and stay null when their key is
     * absent.
     */
    @JsonAdapter(DateTimeAdapter.class)
    @SerializedName("notValidBeforeTime")
    private DateTime notValidBeforeTime;

    @JsonAdapter(DateTimeAdapter.class)
    @SerializedName("notValidAfterTime")
    private DateTime notValidAfterTime;

    @JsonAdapter(DateTimeAdapter.class)
    @SerializedName("expireTime")
    private DateTime expireTime;

    /**
     * These two flags are primitives, so a missing key reads as false and cannot be told apart
     * from an explicit false.
     */
    @SerializedName("isValidForUseNowOrFuture")
    private boolean isValidForUseNowOrFuture;

    @SerializedName("isValidForUseNow")
    private boolean isValidForUseNow;

    /**
     * These two flags are boxed, so null means the server did not evaluate them, which is
     * different from false.
     */
    @SerializedName("isValidForUseNowAtGivenGeography")
    private Boolean isValidForUseNowAtGivenGeography;

    @SerializedName("isValidableTicketNowAtGivenGeography")
    private Boolean isValidableTicketNowAtGivenGeography;

    public final String getDisplayNameLong() {
        return this.displayNameLong;
    }

    public final DateTime getNotValidAfterTime() {
        return this.notValidAfterTime;
    }

    public final DateTime getNotValidBeforeTime() {
        return this.notValidBeforeTime;
    }

    public final ProductCode getProductClass() {
        return this.productClass;
    }

    public final TravelCardProductStatus getProductStatus() {
        return this.productStatus;
    }

    public final boolean isValidForUseNowOrFuture() {
        return this.isValidForUseNowOrFuture;
    }

    /**
     * Time- or trip-limited product. The boxed Integer fields are null when absent, while the two
     * travelsDone counts fall back to 0.
     */
    public static final class PeriodProduct extends TravelCardProduct {

        @SerializedName("duration")
        private Integer duration;

        @SerializedName("durationUnitId")
        private Integer durationUnitId;

        @SerializedName("durationUnitText")
        private String durationUnitText;

        @SerializedName("travelsAvailableTotal")
        private Integer travelsAvailableTotal;

        @SerializedName("travelsAvailableMonday")
        private Integer travelsAvailableMonday;

        @SerializedName("travelsAvailableTuesday")
        private Integer travelsAvailableTuesday;

        @SerializedName("travelsAvailableWednesday")
        private Integer travelsAvailableWednesday;

        @SerializedName("travelsAvailableThursday")
        private Integer travelsAvailableThursday;

        @SerializedName("travelsAvailableFriday")
        private Integer travelsAvailableFriday;

        @SerializedName("travelsAvailableSaturday")
        private Integer travelsAvailableSaturday;

        @SerializedName("travelsAvailableSunday")
        private Integer travelsAvailableSunday;

        @SerializedName("travelsDoneToday")
        private int travelsDoneToday;

        @SerializedName("travelsDoneTotal")
        private int travelsDoneTotal;

        /**
         * Concrete class is chosen by the adapter factory on TravelCardGeography, so it may be any
         * of the five geography subtypes.
         */
        @SerializedName("geography")
        private TravelCardGeography geography;

        @JsonAdapter(DateTimeAdapter.class)
        @SerializedName("startUseBeforeTime")
        private DateTime startUseBeforeTime;

        @SerializedName("passengersList")
        private ArrayList<TravelCardProductCategory> passengersList;

        public final Integer getDuration() {
            return this.duration;
        }

        public final Integer getDurationUnitId() {
            return this.durationUnitId;
        }

        public final String getDurationUnitText() {
            return this.durationUnitText;
        }

        public final TravelCardGeography getGeography() {
            return this.geography;
        }

        public final List<TravelCardProductCategory> getPassengersList() {
            // Read-only view of the stored list. It throws NullPointerException when
            // passengersList was missing from the JSON.
            return Collections.unmodifiableList(this.passengersList);
        }

        public final DateTime getStartUseBeforeTime() {
            return this.startUseBeforeTime;
        }

        public final Integer getTravelsAvailableTotal() {
            return this.travelsAvailableTotal;
        }

        public final int getTravelsDoneTotal() {
            return this.travelsDoneTotal;
        }
    }

    /**
     * Abstract area of validity for a period product. It has no fields of its own, and each
     * subtype describes the area differently: an origin plus a distance, a start and end zone
     * pair, start and end with via zones, a list of zone intervals, or a plain list of zones.
     */
    @JsonAdapter(TravelCardAdapterFactory.class)
    public static abstract class TravelCardGeography implements Serializable {

        public static final class TravelCardZone implements Serializable {
            @SerializedName("zoneId")
            private int zoneId;

            @SerializedName("zoneName")
            private String zoneName;

            public final int getZoneId() {
                return this.zoneId;
            }

            public final String getZoneName() {
                return this.zoneName;
            }
        }

        /**
         * Start and end zone pair that is not itself a geography. It appears only as an element of
         * ZoneIntervalListGeography, even though its JSON keys match those of ZonePairGeography.
         */
        public static final class TravelCardZoneInterval implements Serializable {
            @SerializedName("startZone")
            private TravelCardZone startZone;

            @SerializedName("endZone")
            private TravelCardZone endZone;

            public final TravelCardZone getEndZone() {
                return this.endZone;
            }

            public final TravelCardZone getStartZone() {
                return this.startZone;
            }
        }

        /**
         * Area made of an origin zone and a distance from it; neither value has a getter.
         */
        public static final class OriginDistanceGeography extends TravelCardGeography {
            @SerializedName("originZone")
            private TravelCardZone originZone;

            @SerializedName("distance")
            private int distance;
        }

        public static final class ZonePairGeography extends TravelCardGeography {
            @SerializedName("startZone")
            private TravelCardZone startZone;

            @SerializedName("endZone")
            private TravelCardZone endZone;

            public final TravelCardZone getEndZone() {
                return this.endZone;
            }

            public final TravelCardZone getStartZone() {
                return this.startZone;
            }
        }

        /**
         * Area from a start zone to an end zone through the listed via zones; none of these has a
         * getter.
         */
        public static final class ViaZoneGeography extends TravelCardGeography {
            @SerializedName("startZone")
            private TravelCardZone startZone;

            @SerializedName("endZone")
            private TravelCardZone endZone;

            @SerializedName("viaZoneList")
            private ArrayList<TravelCardZone> viaZoneList;
        }

        public static final class ZoneIntervalListGeography extends TravelCardGeography {
            @SerializedName("zoneIntervalList")
            private ArrayList<TravelCardZoneInterval> zoneIntervalList;

            public final List<TravelCardZoneInterval> getZoneIntervalList() {
                // Read-only view of the stored list. It throws NullPointerException when
                // zoneIntervalList was absent.
                return Collections.unmodifiableList(this.zoneIntervalList);
            }
        }

        /**
         * Area given as a flat list of zones, with no getter.
         */
        public static final class ZoneListGeography extends TravelCardGeography {
            @SerializedName("zoneList")
            private ArrayList<TravelCardZone> zoneList;
        }
    }

    public static final class PurseProduct extends TravelCardProduct {
        /**
         * Parsed by BigDecimalAdapter, so the balance keeps exact decimal digits and avoids binary
         * floating-point rounding.
         */
        @JsonAdapter(BigDecimalAdapter.class)
        @SerializedName("purseBalance")
        private BigDecimal purseBalance;

        public final BigDecimal getPurseBalance() {
            return this.purseBalance;
        }
    }

    public static final class BestPriceProduct extends TravelCardProduct {
        /**
         * Parsed as BigDecimal like the purse balance; it has no getter.
         */
        @JsonAdapter(BigDecimalAdapter.class)
        @SerializedName("bestPriceAverageLevel")
        private BigDecimal bestPriceAverageLevel;
    }

    public static final class AccountProduct extends TravelCardProduct {
        @SerializedName("accountNumber")
        private String accountNumber;
    }
}
