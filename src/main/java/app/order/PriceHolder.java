/*
 * Collects the four price fields of a JSON object in the reader's own fields and gives the holder
 * a Price once all four are known. newInstance clears those fields, so nothing carries over
 * between objects.
 */
package app.order;

import android.util.JsonReader;

import java.io.IOException;

public final class PriceHolder {
    public Price price;

    public static final class PriceReader extends JsonObjectReader<PriceHolder> {
        /**
         * -1 and null mean not read yet, so a value of exactly -1 also counts as missing.
         */
        public double amount = -1;
        public String currency = null;
        public double vatAmount = -1;
        public double vatPercentage = -1;

        @Override
        public final PriceHolder newInstance() {
            amount = -1;
            currency = null;
            vatAmount = -1;
            vatPercentage = -1;
            return new PriceHolder();
        }

        @Override
        public final void readField(PriceHolder price, String name, JsonReader reader)
            throws IOException {

            switch(name) {
                case "priceAmount" : {
                    amount = reader.nextDouble();
                    // Called after each of the four fields, so the Price appears as soon as the
                    // last one arrives, in any order; while any is missing, price stays null.
                    buildPrice(price);
                    break;
                }
                case "priceCurrency" : {
                    currency = reader.nextString();
                    buildPrice(price);
                    break;
                }
                case "priceVatAmount" : {
                    vatAmount = reader.nextDouble();
                    buildPrice(price);
                    break;
                }
                case "priceVatPercentage" : {
                    vatPercentage = reader.nextDouble();
                    buildPrice(price);
                    break;
                }
                // These product fields are read and dropped.
                case "productId" : {
                    reader.nextString();
                    break;
                }
                case "productGroup" : {
                    reader.nextString();
                    break;
                }
                case "productClass" : {
                    reader.nextString();
                    break;
                }
                default: super.readField(price, name, reader); break;
            }
        }

        public final void buildPrice(PriceHolder price) {
            if(amount != -1 && currency != null && vatAmount != -1 && vatPercentage != -1)
                price.price = new Price(amount, currency, vatAmount, vatPercentage);
        }
    }
}
