package androidx.activity;

import android.database.Cursor;

import crashreporting.ErrorReporting;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Currency;

import okhttp3.ResponseBody;
import org.json.JSONException;
import org.json.JSONObject;
import retrofit2.HttpException;

/**
 * The program's own static helpers that the code calls under this one name (not an AndroidX class):
 * error reporting, API error codes, money, cursor and argument checks.
 */
public final class l_2 {

    private l_2() {
    }

    /** Reports a non-fatal error. */
    public static void X(Throwable throwable) {
        ErrorReporting.report(throwable);
    }

    /** True if the throwable is an HTTP error whose body carries the given error code. */
    public static boolean O(String code, Throwable throwable) {
        return code.equals(errorCode(throwable));
    }

    /** True if the throwable is an HTTP error with the given status whose body carries the given error code. */
    public static boolean N(int status, String code, Throwable throwable) {
        return throwable instanceof HttpException && ((HttpException) throwable).code() == status && O(code, throwable);
    }

    /** The "code" of an HTTP error's JSON body, or null. The body is read without being consumed. */
    private static String errorCode(Throwable throwable) {
        if (throwable instanceof HttpException) {
            retrofit2.Response<?> response = ((HttpException) throwable).response();
            ResponseBody body = response == null ? null : response.errorBody();
            if (body == null) {
                return null;
            }
            try {
                body.source().request(Long.MAX_VALUE);
                String json = body.source().getBuffer().clone().readUtf8();
                JSONObject error = new JSONObject(json);
                return error.isNull("code") ? null : error.getString("code");
            } catch (IOException | JSONException | IllegalStateException e) {
                return null;
            }
        }
        return null;
    }

    /** An amount in the currency's minor unit (øre) as a decimal amount: 1250 NOK gives 12.50. */
    public static BigDecimal D(int amount, String currency) {
        return new BigDecimal(amount).movePointLeft(Currency.getInstance(currency).getDefaultFractionDigits());
    }

    /** The column's text, or null for SQL NULL. */
    public static String L(Cursor cursor, int columnIndex) {
        return cursor.isNull(columnIndex) ? null : cursor.getString(columnIndex);
    }

    /** Map entries may hold neither a null key nor a null value. */
    public static void n(Object key, Object value) {
        if (key == null) {
            throw new NullPointerException("null key in entry: null=" + value);
        }
        if (value == null) {
            throw new NullPointerException("null value in entry: " + key + "=null");
        }
    }

    /** Throws NullPointerException naming the parameter if the value is null. */
    public static <T> T e0(T value, String name) {
        if (value == null) {
            throw new NullPointerException(name + " must not be null");
        }
        return value;
    }

    /**
     * The exception for a failed HTTP status: the server's error body when it parses as an error
     * response, otherwise an error built from the status alone.
     */
    public static no.ralmelin.android.exception.ResponseStatusException w(int status, org.apache.http.Header[] headers,
            java.io.InputStream body) {
        if (body != null) {
            try {
                return new no.ralmelin.android.exception.ResponseStatusException(status, headers,
                        app.order.ErrorResponse.parse(new java.io.InputStreamReader(body, "UTF-8")));
            } catch (IOException | RuntimeException e) {
                // Not an error body; fall back to the status.
            } finally {
                // Closing the body hands the connection back to the client for its next request (a retry).
                try {
                    body.close();
                } catch (IOException e) {
                    // already gone
                }
            }
        }
        return new no.ralmelin.android.exception.ResponseStatusException(status, headers, "Status code: " + status);
    }

    /** The extra stored in the intent under the key, or null (also for a null intent). */
    public static Object F(android.content.Intent intent, args.ArgumentKey<?> key) {
        return intent == null ? null : intent.getSerializableExtra(key.key);
    }

    /** The value stored in the bundle under the key, or null (also for a null bundle). */
    public static Object G(android.os.Bundle bundle, args.ArgumentKey<?> key) {
        return bundle == null ? null : bundle.getSerializable(key.key);
    }

    /** Puts the pair's value into the bundle under its key. */
    public static void d0(android.os.Bundle bundle, keyvalue.ArgumentPair<?> pair) {
        bundle.putSerializable(pair.key.key, (java.io.Serializable) pair.value);
    }

    /**
     * Wraps a native DESFire command (command byte, then its data) in an ISO 7816-4 APDU:
     * 90 cmd 00 00 [Lc data] 00.
     */
    public static byte[] I0(byte[] command) {
        int dataLength = command.length - 1;
        byte[] apdu = new byte[dataLength > 0 ? dataLength + 6 : 5];
        apdu[0] = (byte) 0x90;
        apdu[1] = command[0];
        if (dataLength > 0) {
            apdu[4] = (byte) dataLength;
            System.arraycopy(command, 1, apdu, 5, dataLength);
        }
        return apdu;
    }

    /** The same wall-clock date and time as a Joda-Time LocalDateTime (trip times come as ThreeTen values). */
    public static org.joda.time.LocalDateTime E0(org.threeten.bp.LocalDateTime dateTime) {
        return new org.joda.time.LocalDateTime(dateTime.getYear(), dateTime.getMonthValue(), dateTime.getDayOfMonth(),
                dateTime.getHour(), dateTime.getMinute(), dateTime.getSecond(), dateTime.getNano() / 1_000_000);
    }
}
