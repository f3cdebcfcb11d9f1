/*
 * Reduces od.b_2 date units to three abstract steps, plusDays, plusMonths and plusYears, which
 * concrete dates implement. plusUnitDate and h both route through addUnit, so every unit addition
 * that reaches this class uses the same switch.
 */
package time.chrono;

import java.io.Serializable;

import org.threeten.bp.DateTimeException;

public abstract class ChronoLocalDateImpl<D extends ChronoLocalDate> extends ChronoLocalDate implements Serializable {

    public ChronoLocalDateImpl<D> addUnit(final long unitsToAdd, final od.k_2 unit) {
        // WEEKS, DECADES, CENTURIES and MILLENNIA pass l_2.j0 of the amount with 7, 10, 100 or
        // 1000 to plusDays or plusYears.
        if (unit instanceof od.b_2) {
            final od.b_2 chronoUnit = (od.b_2) unit;
            switch (chronoUnit) {
                case DAYS:
                    return this.plusDays(unitsToAdd);
                case WEEKS:
                    return this.plusDays(androidx.activity.l_2.j0(unitsToAdd, 7));
                case MONTHS:
                    return this.plusMonths(unitsToAdd);
                case YEARS:
                    return this.plusYears(unitsToAdd);
                case DECADES:
                    return this.plusYears(androidx.activity.l_2.j0(unitsToAdd, 10));
                case CENTURIES:
                    return this.plusYears(androidx.activity.l_2.j0(unitsToAdd, 100));
                case MILLENNIA:
                    return this.plusYears(androidx.activity.l_2.j0(unitsToAdd, 1000));
            }
            // Any other od.b_2 constant, such as NANOS, ends up here and fails with the chronology
            // id in the message.
            throw new DateTimeException(unit + " not valid for chronology " + this.getChronology().getId());
        }
        // A unit outside od.b_2 applies itself through its a method, and the result goes through
        // the chronology's d method before the cast.
        return (ChronoLocalDateImpl<D>) this.getChronology().d(unit.a(this, unitsToAdd));
    }

    public abstract ChronoLocalDateImpl<D> plusYears(long years);

    public abstract ChronoLocalDateImpl<D> plusMonths(long months);

    public abstract ChronoLocalDateImpl<D> plusDays(long days);

    @Override
    public ChronoZonedDateTime<?> atTime(final kd.g_2 localTime) {
        return new ld.d_2<>(this, localTime);
    }

	@Override
	public ChronoLocalDate plusUnitDate(long amountToAdd, od.k_2 unit) {
		return this.addUnit(amountToAdd, unit);
	}

	@Override
	public od.d_2 h(long amountToAdd, od.k_2 unit) {
		return this.addUnit(amountToAdd, unit);
	}
}
