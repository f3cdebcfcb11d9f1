package tasks;

import java.util.concurrent.Callable;

import org.joda.time.DateTime;

import app.pinch.DayStartCalculator;

import no.ralmelin.android.utils.TrustedTime;

/**
 * The start of the current ticket day (see DayStartCalculator), by trusted time; tickets
 * downloaded before it are downloaded again. The kind is the only one the callers use.
 */
public final class DayStartSource implements Callable<DateTime> {

    public final int kind;
    public final DayStartCalculator calculator;

    public DayStartSource(final int kind, final DayStartCalculator calculator) {
        this.kind = kind;
        this.calculator = calculator;
    }

    @Override
    public DateTime call() {
        return calculator.applyDayOffset(TrustedTime.now());
    }
}
