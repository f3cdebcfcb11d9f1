/*
 * Serializable bundle of an order, the chosen product option, the user name and the product group,
 * which toOrderRequest turns into a PurchaseRequest. Only STR_PERIOD products get a start time and
 * a duration. Route stops and zones are copied when they are present, and the flow type is always
 * CAPTURE_PICKUP.
 */
package app.order.ui;

import app.model.FlowType;
import app.model.Identifiable;
import app.model.PaymentMethod;
import app.model.ProductCode;
import app.model.ProductMedium;
import app.model.PurchaseRequest;
import app.model.TravelRoute;
import app.order.Order;
import app.order.ProductGroup;
import app.order.ProductOption;

import com.google.common.collect.Lists;

import java.io.Serializable;

import no.ralmelin.android.utils.TrustedTime;

import org.joda.time.DateTime;

/**
 * Class that bundles the data required to create a purchase request.
 */
public final class OrderRequestData implements Serializable {
    public final Order purchaseDetails;
    public final Integer productId;
    public final String productCode;
    public final String productName;
    public final String username;
    public final ProductGroup sellerInfo;

    public OrderRequestData(
            Order purchaseDetails,
            ProductOption productConfiguration,
            String username,
            ProductGroup sellerInfo) {
        this.purchaseDetails = purchaseDetails;
        // The option's fields are copied as written: productCode takes the option's group, and
        // productName takes its code.
        this.productId = productConfiguration.id;
        this.productCode = productConfiguration.group;
        this.productName = productConfiguration.code;
        this.username = username;
        this.sellerInfo = sellerInfo;
    }

    public final PurchaseRequest toOrderRequest() {
        ProductCode productCode = (ProductCode) Identifiable.Lookup.fromId(ProductCode.class, this.purchaseDetails.validityType);
        Long liveDuration = null;
        DateTime startTime = null;
        // Start time and duration are sent only for STR_PERIOD; every other code leaves both null.
        if (productCode == ProductCode.STR_PERIOD) {
            liveDuration = (long) this.purchaseDetails.validityDuration;
            // A start no more than 30 seconds after the trusted current time counts as immediate.
            // Example: a start at now plus 20 s gives a null startTime, while now plus 60 s keeps
            // it.
            DateTime TOLERANCE = TrustedTime.now().plusSeconds(30);
            DateTime time = new DateTime(this.purchaseDetails.startValidity);
            if (! time.isAfter(TOLERANCE)) {
                time = null;
            }
            startTime = time;
        }

        // The route may be null, and so may each stop or zone inside it, so every id is read
        // behind its own null check.
        TravelRoute zones = this.purchaseDetails.getTravelZones();
        // Payment method and medium are mapped from their ids to enums, and the product ids are
        // copied into a new list. productId is unboxed, so a null productId throws
        // NullPointerException here.
        return new PurchaseRequest(
            (PaymentMethod) Identifiable.Lookup.fromId(PaymentMethod.class, this.purchaseDetails.paymentMethod.type.id),
            (ProductMedium) Identifiable.Lookup.fromId(ProductMedium.class, this.purchaseDetails.productMedium.id),
            Lists.newArrayList(this.purchaseDetails.getProductIds()),
            this.username,
            null,
            (zones != null && zones.getFromStop() != null) ? zones.getFromStop().getId() : null,
            (zones != null && zones.getToStop() != null) ? zones.getToStop().getId() : null,
            (zones != null && zones.getFromZone() != null) ? zones.getFromZone().getId() : null,
            (zones != null && zones.getToZone() != null) ? zones.getToZone().getId() : null,
            startTime,
            liveDuration,
            (long) this.productId.intValue(),
            this.purchaseDetails.isDelayedActivation(),
            /* concessionCategoryId */ null,
            /* months */ null,
            FlowType.CAPTURE_PICKUP
        );
    }
}
