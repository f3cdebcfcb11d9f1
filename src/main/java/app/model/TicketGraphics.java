/*
 * Extends Sale with a QR code image and a visual inspection animation, each stored as bytes next
 * to its media type string, and adds all four to Sale's description.
 */
package app.model;

import app.json.ByteArrayAdapter;
import util.JsonBuilder.JsonBuilderBody;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

public final class TicketGraphics extends Sale {
    @Override
    public final JsonBuilderBody toStringHelper() {
        // Starts from Sale's builder, so these entries follow the inherited ones.
        final JsonBuilderBody bld = super.toStringHelper();
        bld.add(qrCodeImageMediaType, "qrCodeImageMediaType");
        bld.add(qrCodeImage, "qrCodeImage");
        bld.add(visualInspectionAnimationMediaType, "visualInspectionAnimationMediaType");
        bld.add(visualInspectionAnimation, "visualInspectionAnimation");
        return bld;
    }

    public final byte[] getQrCodeImage() {
        // Returns a copy, so callers cannot change the stored image; a null image makes clone
        // throw NullPointerException.
        return qrCodeImage.clone();
    }

    public final byte[] getVisualInspectionAnimation() {
        return visualInspectionAnimation.clone();
    }

    @SerializedName("qrCodeImageMediaType") private String qrCodeImageMediaType;
    /**
     * Gson reads and writes these bytes through ByteArrayAdapter.
     */
    @JsonAdapter(ByteArrayAdapter.class)
    @SerializedName("qrCodeImage") private byte[] qrCodeImage;
    @SerializedName("visualInspectionAnimationMediaType") private String visualInspectionAnimationMediaType;
    @JsonAdapter(ByteArrayAdapter.class)
    @SerializedName("visualInspectionAnimation") private byte[] visualInspectionAnimation;
}
