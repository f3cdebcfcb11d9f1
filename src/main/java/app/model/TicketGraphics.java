package app.model;

import app.json.ByteArrayAdapter;
import app.format.JsonBuilder.JsonBuilderBody;
import app.json.FieldAdapter;
import app.json.JsonFieldName;

/**
 * Appends its own fields to the parent's description builder, after the inherited entries.
 */
public final class TicketGraphics extends Sale {
    @Override
    public final JsonBuilderBody toStringHelper() {
        final JsonBuilderBody bld = super.toStringHelper();
        bld.add(qrCodeImageMediaType, "qrCodeImageMediaType");
        bld.add(qrCodeImage, "qrCodeImage");
        bld.add(visualInspectionAnimationMediaType, "visualInspectionAnimationMediaType");
        bld.add(visualInspectionAnimation, "visualInspectionAnimation");
        return bld;
    }

    public final byte[] getQrCodeImage() {
        // The getters return copies so callers cannot change the stored bytes, and they throw when
        // the array is null.
        return qrCodeImage.clone();
    }

    public final byte[] getVisualInspectionAnimation() {
        return visualInspectionAnimation.clone();
    }

    @JsonFieldName("qrCodeImageMediaType") private String qrCodeImageMediaType;
    @FieldAdapter(ByteArrayAdapter.class)
    @JsonFieldName("qrCodeImage") private byte[] qrCodeImage;
    @JsonFieldName("visualInspectionAnimationMediaType") private String visualInspectionAnimationMediaType;
    @FieldAdapter(ByteArrayAdapter.class)
    @JsonFieldName("visualInspectionAnimation") private byte[] visualInspectionAnimation;
}
