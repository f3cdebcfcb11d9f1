/*
 * Abstract base for a date in some chronology. Equality, hashing and ordering all derive from
 * toEpochDay together with getChronology. The inherited entry points h, f and i delegate to
 * plusUnitDate, with and plusUnitDays, and each adjusted result is passed through the chronology's
 * d method. Subclasses supply getChronology, c and plusUnitDate, and toString reads year of era,
 * month and day through m.
 */
package time.chrono;

public abstract class ChronoLocalDate extends nd.b_2 implements od.f_2, Comparable<ChronoLocalDate>
{
    public abstract ld.h_2 getChronology();

    
    public ld.i_2 getEra() {
        return this.getChronology().g(this.g(od.a_2.ERA));
    }

    @Override
    public boolean k(final od.h_2 field) {
        // A field of type od.a_2 is supported exactly when it is date-based; any other field
        // decides through its own e method, and null is unsupported.
        if (!(field instanceof od.a_2)) {
            return field != null && field.e(this);
        }
        return field.isDateBased();
    }

    
    public ChronoLocalDate with(final kd.e adjuster) {
        return this.getChronology().d(adjuster.d(this));
    }

    @Override
    public abstract ChronoLocalDate c(final long newValue, final od.h_2 field);

    
    public ChronoLocalDate transform(final kd.l_2 adjuster) {
        return this.getChronology().d(adjuster.a(this));
    }

    public abstract ChronoLocalDate plusUnitDate(final long amountToAdd, final od.k_2 unit);

    @Override
    public od.d_2 h(final long amountToAdd, final od.k_2 unit) {
        return this.plusUnitDate(amountToAdd, unit);
    }

    @Override
    public od.d_2 f(final kd.e adjuster) {
        return this.with(adjuster);
    }

    @Override
    public od.d_2 i(final long amountToAdd, final od.b_2 unit) {
        return this.plusUnitDays(amountToAdd, unit);
    }

    
    public ChronoLocalDate plusUnitDays(final long amountToAdd, final od.b_2 unit) {
        return this.getChronology().d(super.i(amountToAdd, unit));
    }

    public long toEpochDay() {
        return this.m(od.a_2.EPOCH_DAY);
    }

    
    /**
     * Equality follows compareTo, so two dates on the same epoch day differ whenever their
     * chronologies compare unequal.
     */
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof ChronoLocalDate) {
            return this.compareTo((ChronoLocalDate)obj) == 0;
        }
        return false;
    }

    public int hashCode() {
        // Folds the 64-bit epoch day into 32 bits by XOR-ing its two halves. Example: epoch day 1
        // gives 1, which is then XOR-ed with the chronology's hash.
        final long epochDay = this.toEpochDay();
        return this.getChronology().hashCode() ^ (int)(epochDay ^ epochDay >>> 32);
    }

    @Override
    public <R> R j(final od.j_2<R> query) {
        // Answers with the chronology, DAYS as the unit, and kd.e.G of the epoch day for query f;
        // four other queries return null, and any remaining query goes to the superclass.
        if (query == od.i_2.b) {
            return (R)this.getChronology();
        }
        if (query == od.i_2.c) {
            return (R)od.b_2.DAYS;
        }
        if (query == od.i_2.f) {
            return (R)kd.e.G(this.toEpochDay());
        }
        if (query == od.i_2.g || query == od.i_2.d || query == od.i_2.a || query == od.i_2.e_3) {
            return null;
        }
        return super.j(query);
    }

    public ChronoZonedDateTime<?> atTime(final kd.g_2 localTime) {
        return new ld.d_2<>(this, localTime);
    }

    @Override
    public od.d_2 d(final od.d_2 temporal) {
        // Copies this date onto temporal by setting only its EPOCH_DAY field through temporal's c
        // method.
        return temporal.c(this.toEpochDay(), od.a_2.EPOCH_DAY);
    }

    public int compareTo(final ChronoLocalDate otherDate) {
        // Orders by epoch day through l_2.s, then by chronology, so a tie on the day alone does
        // not make two dates equal.
        int result = androidx.activity.l_2.s(this.toEpochDay(), otherDate.toEpochDay());
        if (result == 0) {
            result = this.getChronology().compareTo(otherDate.getChronology());
        }
        return result;
    }

    /**
     * Example: month 3 and day 5 append "-03-05", while month 11 appends "-11". The year follows
     * the chronology id and era without padding.
     */
    public String toString() {
        final long yearValue = this.m(od.a_2.YEAR_OF_ERA);
        final long moyValue = this.m(od.a_2.MONTH_OF_YEAR);
        final long domValue = this.m(od.a_2.DAY_OF_MONTH);
        final StringBuilder sb = new StringBuilder(30);
        sb.append(this.getChronology().getId());
        sb.append(" ");
        sb.append(this.getEra());
        sb.append(" ");
        sb.append(yearValue);
        sb.append((moyValue < 10L) ? "-0" : "-");
        sb.append(moyValue);
        sb.append((domValue < 10L) ? "-0" : "-");
        sb.append(domValue);
        return sb.toString();
    }
}
