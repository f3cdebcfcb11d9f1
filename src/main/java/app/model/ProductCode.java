/*
 * Product classes, each tied to a numeric id from 11 to 33, with 12 left unassigned.
 */
package app.model;

import app.json.ProductClassIdAdapter;
import com.google.gson.annotations.JsonAdapter;

@JsonAdapter(ProductClassIdAdapter.class)
public enum ProductCode implements Identifiable {
    STR_SINGLE(11),

    STR_PUNCH(13),

    STR_PERIOD(14),

    STR_SCHOOL(15),

    STR_SPECIAL(16),

    SVR_STANDARD(17),

    CTA_STANDARD(18),

    CUE_PROFILE(19),

    CUE_PRIVILEGE(20),

    OPS_STANDARD(21),

    STR_SINGLE_AUTO_SVR(22),

    STR_SINGLE_AUTO_CTA(23),

    OPS_FEE(24),

    OPS_DEPOSIT(25),

    MED_CARD(26),

    MED_APPLICATION(27),

    CTA_CORRECTION(28),

    CUE_BESTPRICE(29),

    STR_SEMI_AUTO_SVR(30),

    STR_SEMI_AUTO_CTA(31),

    STR_GROUP(32),

    UNK_UNKNOWN(33),
    ;

    @Override
    public final int getId() {
        return id;
    }

    /**
     * Ordinal and id differ, for example STR_PUNCH has ordinal 1 but id 13, so store and compare
     * ids, not ordinals.
     */
    ProductCode(int id) {
        this.id = id;
    }

    public final int id;
}
