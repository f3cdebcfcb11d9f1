package no.ralmelin.android.network2.sales.model.travelcard;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.joda.time.DateTime;

import annotation.FieldAdapter;
import annotation.JsonFieldName;
import app.json.BigDecimalAdapter;
import app.json.DateTimeAdapter;
import app.json.TravelCardAdapterFactory;
import app.model.ProductCode;

/**
 * Abstract, so the adapter factory named here has to choose a concrete subclass when the JSON is
 * read.
 */
@FieldAdapter(TravelCardAdapterFactory.class)
public abstract class TravelCardProduct implements Serializable {

    /**
     * Each constant maps to the status string of the same name. Any other value has no constant to
     * map to.
     */
    public enum TravelCardProductStatus {
        @JsonFieldName("OK")
        OK,
        @JsonFieldName("PENDING")
        PENDING,
        @JsonFieldName("DISABLED")
        DISABLED,
        @JsonFieldName("BLOCKED")
        BLOCKED
    }

    /**
     * A passenger category with its count. For example, count 2 with a categoryName means two
     * passengers of that category.
     */
    public static final class TravelCardProductCategory implements Serializable {
        @JsonFieldName("categoryId")
        private int categoryId;
        @JsonFieldName("categoryName")
        private String categoryName;
        @JsonFieldName("count")
        private int count;

        public final String getCategoryName() {
            return this.categoryName;
        }

        public final int getCount() {
            return this.count;
        }
    }

    @JsonFieldName("productModel")
    private String productModel;

    @JsonFieldName("productClass")
    private ProductCode productClass;

    @JsonFieldName("productInstanceSerialNumber")
    private long productInstanceSerialNumber;

    @JsonFieldName("internalTemplateNumber")
    private long internalTemplateNumber;

    @JsonFieldName("displayNameExtraShort")
    private String displayNameExtraShort;

    @JsonFieldName("displayNameShort")
    private String displayNameShort;

    @JsonFieldName("displayNameLong")
    private String displayNameLong;

    @JsonFieldName("displayNameCommercial")
    private String displayNameCommercial;

    @JsonFieldName("exampleDisplayTextCompact")
    private String exampleDisplayTextCompact;

    @JsonFieldName("exampleDisplayTextVerbose")
    private String exampleDisplayTextVerbose;

    @JsonFieldName("compositeCompanyId")
    private long compositeCompanyId;

    @JsonFieldName("companyNo")
    private int companyNo;

    @JsonFieldName("productStatus")
    private TravelCardProductStatus productStatus;

    @FieldAdapter(DateTimeAdapter.class)
    @JsonFieldName("notValidBeforeTime")
    private DateTime notValidBeforeTime;

    @FieldAdapter(DateTimeAdapter.class)
    @JsonFieldName("notValidAfterTime")
    private DateTime notValidAfterTime;

    @FieldAdapter(DateTimeAdapter.class)
    @JsonFieldName("expireTime")
    private DateTime expireTime;

    @JsonFieldName("isValidForUseNowOrFuture")
    private boolean isValidForUseNowOrFuture;

    @JsonFieldName("isValidForUseNow")
    private boolean isValidForUseNow;

    /**
     * Boolean rather than boolean, so "not supplied" can stay null instead of reading as false.
     */
    @JsonFieldName("isValidForUseNowAtGivenGeography")
    private Boolean isValidForUseNowAtGivenGeography;

    /**
     * Nullable for the same reason as the field above.
     */
    @JsonFieldName("isValidableTicketNowAtGivenGeography")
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

    /**
     * Primitive field, so a missing value reads as false.
     */
    public final boolean isValidForUseNowOrFuture() {
        return this.isValidForUseNowOrFuture;
    }

    /**
     * A period product. The duration and availability counts are Integer and may be null when
     * absent. The travelsDone counts are int and default to 0.
     */
    public static final class TravelCardProductPeriod extends TravelCardProduct {

        /**
         * Used together with durationUnitId and durationUnitText. For example, duration 7 with a
         * day unit gives seven days.
         */
        @JsonFieldName("duration")
        private Integer duration;

        @JsonFieldName("durationUnitId")
        private Integer durationUnitId;

        @JsonFieldName("durationUnitText")
        private String durationUnitText;

        /**
         * The total and the per-day allowances are separate nullable fields. A null here does not
         * mean zero.
         */
        @JsonFieldName("travelsAvailableTotal")
        private Integer travelsAvailableTotal;

        @JsonFieldName("travelsAvailableMonday")
        private Integer travelsAvailableMonday;

        @JsonFieldName("travelsAvailableTuesday")
        private Integer travelsAvailableTuesday;

        @JsonFieldName("travelsAvailableWednesday")
        private Integer travelsAvailableWednesday;

        @JsonFieldName("travelsAvailableThursday")
        private Integer travelsAvailableThursday;

        @JsonFieldName("travelsAvailableFriday")
        private Integer travelsAvailableFriday;

        @JsonFieldName("travelsAvailableSaturday")
        private Integer travelsAvailableSaturday;

        @JsonFieldName("travelsAvailableSunday")
        private Integer travelsAvailableSunday;

        /**
         * Primitive, so a missing value reads as 0.
         */
        @JsonFieldName("travelsDoneToday")
        private int travelsDoneToday;

        @JsonFieldName("travelsDoneTotal")
        private int travelsDoneTotal;

        @JsonFieldName("geography")
        private TravelCardGeography geography;

        @FieldAdapter(DateTimeAdapter.class)
        @JsonFieldName("startUseBeforeTime")
        private DateTime startUseBeforeTime;

        @JsonFieldName("passengersList")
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

        /**
         * Read-only view. It throws NullPointerException if passengersList was never filled.
         */
        public final List<TravelCardProductCategory> getPassengersList() {
            return Collections.unmodifiableList(this.passengersList);
        }

        public final DateTime getStartUseBeforeTime() {
            return this.startUseBeforeTime;
        }

        /**
         * May return null; callers must check before unboxing to int.
         */
        public final Integer getTravelsAvailableTotal() {
            return this.travelsAvailableTotal;
        }

        public final int getTravelsDoneTotal() {
            return this.travelsDoneTotal;
        }
    }

    /**
     * Abstract with its own adapter factory, so the JSON decides which geography subclass is
     * built.
     */
    @FieldAdapter(TravelCardAdapterFactory.class)
    public static abstract class TravelCardGeography implements Serializable {

        public static final class TravelCardZone implements Serializable {
            @JsonFieldName("zoneId")
            private int zoneId;

            @JsonFieldName("zoneName")
            private String zoneName;

            public final int getZoneId() {
                return this.zoneId;
            }

            public final String getZoneName() {
                return this.zoneName;
            }
        }

        /**
         * One interval given by a start zone and an end zone. ZoneIntervalListGeography holds a
         * list of these.
         */
        public static final class TravelCardZoneInterval implements Serializable {
            @JsonFieldName("startZone")
            private TravelCardZone startZone;

            @JsonFieldName("endZone")
            private TravelCardZone endZone;

            public final TravelCardZone getEndZone() {
                return this.endZone;
            }

            public final TravelCardZone getStartZone() {
                return this.startZone;
            }
        }

        /**
         * Geography given by an origin zone and a distance.
         */
        public static final class OriginDistanceGeography extends TravelCardGeography {
            @JsonFieldName("originZone")
            private TravelCardZone originZone;

            @JsonFieldName("distance")
            private int distance;
        }

        public static final class ZonePairGeography extends TravelCardGeography {
            @JsonFieldName("startZone")
            private TravelCardZone startZone;

            @JsonFieldName("endZone")
            private TravelCardZone endZone;

            public final TravelCardZone getEndZone() {
                return this.endZone;
            }

            public final TravelCardZone getStartZone() {
                return this.startZone;
            }
        }

        /**
         * Geography with start and end zones plus a list of via zones.
         */
        public static final class ViaZoneGeography extends TravelCardGeography {
            @JsonFieldName("startZone")
            private TravelCardZone startZone;

            @JsonFieldName("endZone")
            private TravelCardZone endZone;

            @JsonFieldName("viaZoneList")
            private ArrayList<TravelCardZone> viaZoneList;
        }

        public static final class ZoneIntervalListGeography extends TravelCardGeography {
            @JsonFieldName("zoneIntervalList")
            private ArrayList<TravelCardZoneInterval> zoneIntervalList;

            /**
             * Read-only view. It throws NullPointerException if zoneIntervalList was never filled.
             */
            public final List<TravelCardZoneInterval> getZoneIntervalList() {
                return Collections.unmodifiableList(this.zoneIntervalList);
            }
        }

        public static final class ZoneListGeography extends TravelCardGeography {
            @JsonFieldName("zoneList")
            private ArrayList<TravelCardZone> zoneList;
        }
    }

    /**
     * A stored-value product. Its balance is read as a BigDecimal through BigDecimalAdapter, so
     * the decimal digits are kept as sent.
     */
    public static final class PurseProduct extends TravelCardProduct {
        @FieldAdapter(BigDecimalAdapter.class)
        @JsonFieldName("purseBalance")
        private BigDecimal purseBalance;

        public final BigDecimal getPurseBalance() {
            return this.purseBalance;
        }
    }

    /**
     * Read with BigDecimalAdapter, the same way as purseBalance.
     */
    public static final class BestPriceProduct extends TravelCardProduct {
        @FieldAdapter(BigDecimalAdapter.class)
        @JsonFieldName("bestPriceAverageLevel")
        private BigDecimal bestPriceAverageLevel;
    }

    public static final class AccountProduct extends TravelCardProduct {
        @JsonFieldName("accountNumber")
        private String accountNumber;
    }
}
