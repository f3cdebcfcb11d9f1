/*
 * Merges three groups of medium ids (basic, card and application) behind one enum. Each constant
 * wraps a constant from one nested enum and returns that constant's id. The groups use separate
 * ranges (0 to 4, 10 to 13 and 101 to 106), so every ProductMedium constant has its own id.
 */
package app.model;

import app.json.ProductMediumIdAdapter;
import com.google.gson.annotations.JsonAdapter;

/**
 * ProductMediumIdAdapter converts this enum for Gson.
 */
@JsonAdapter(ProductMediumIdAdapter.class)
public enum ProductMedium implements Identifiable {
    NULL(BasicMedium.NULL),
    PAPER(BasicMedium.PAPER),
    QR(BasicMedium.QR),

    CARD_MIFARE_1(CardMedium.MIFARE_1),
    CARD_MIFARE_DESFIRE(CardMedium.MIFARE_DESFIRE),
    CARD_MIFARE_ULTRALIGHT(CardMedium.MIFARE_ULTRALIGHT),
    CARD_MOBILE_DESFIRE(CardMedium.MOBILE_DESFIRE),

    APPLICATION_QAFCA(ApplicationMedium.QAFCA),
    APPLICATION_RKF(ApplicationMedium.RKF),
    APPLICATION_NSD(ApplicationMedium.NSD),
    APPLICATION_QAFCALIGHT(ApplicationMedium.QAFCALIGHT),
    APPLICATION_RIVA(ApplicationMedium.RIVA),
    APPLICATION_NSD_MOBILE(ApplicationMedium.NSD_MOBILE),
    ;

    @Override
	public final int getId() {
        // Delegates to the wrapped identifier: CARD_MIFARE_DESFIRE wraps CardMedium.MIFARE_DESFIRE
        // and returns 11, while APPLICATION_RKF returns 102.
        return medium.getId();
    }

    ProductMedium(MediumIdentifier medium) {
        this.medium = medium;
    }

    /**
     * Shared contract of the three nested enums, which lets the outer constructor accept a
     * constant from any group.
     */
    public interface MediumIdentifier {
        int getId();
    }

    public enum BasicMedium implements MediumIdentifier {
        NULL(0),
        PAPER(1),
        CARD(2),
        APPLICATION(3),
        QR(4),
        ;

        @Override
        public final int getId() {
            return id;
        }

        BasicMedium(int id) {
            this.id = id;
        }

        public final int id;
    }

    public enum CardMedium implements MediumIdentifier {
        MIFARE_1(10),
        MIFARE_DESFIRE(11),
        MIFARE_ULTRALIGHT(12),
        MOBILE_DESFIRE(13)
        ;

        @Override
        public final int getId() {
            return id;
        }

        CardMedium(int id) {
            this.id = id;
        }

        public final int id;
    }

    public enum ApplicationMedium implements MediumIdentifier {
        QAFCA(101),
        RKF(102),
        NSD(103),
        QAFCALIGHT(104),
        RIVA(105),
        NSD_MOBILE(106),
        ;

        @Override
        public final int getId() {
            return id;
        }

        ApplicationMedium(int id) {
            this.id = id;
        }

        public final int id;
    }

    /**
     * Public and final, so callers can see which group and nested constant lie behind the id.
     */
    public final MediumIdentifier medium;
}
