/*
 * Abstract base for a date from getDate paired with a time from getTime; subclasses also supply c,
 * h and atZone. Equality, hashing, ordering, toString and toEpochSecond all derive from that pair.
 * Adjusted results from f and i are passed through the date chronology's e method.
 */
package time.chrono;

public abstract class ChronoZonedDateTime<D extends ChronoLocalDate> extends nd.b_2 implements od.f_2, Comparable<ChronoZonedDateTime<?>>
{
    @Override
    public od.d_2 d(final od.d_2 temporal) {
        // The date is written first as EPOCH_DAY, then the time as NANO_OF_DAY on the object that
        // step returned.
        od.d_2 temporary = temporal.c(this.getDate().toEpochDay(), od.a_2.EPOCH_DAY);
        temporary = temporary.c(this.getTime().D(), od.a_2.NANO_OF_DAY);
        return temporary;
    }

    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof ChronoZonedDateTime) {
            return this.compareTo((ChronoZonedDateTime<?>)obj) == 0;
        }
        return false;
    }

    @Override
    public <R> R j(final od.j_2<R> query) {
        // Matches ChronoLocalDate's query handling, except that it reports NANOS as the unit and
        // returns getTime for query g.
        if (query == od.i_2.b) {
            return (R)this.getDate().getChronology();
        }
        if (query == od.i_2.c) {
            return (R)od.b_2.NANOS;
        }
        if (query == od.i_2.f) {
            return (R)kd.e.G(this.getDate().toEpochDay());
        }
        if (query == od.i_2.g) {
            return (R)this.getTime();
        }
        if (query == od.i_2.d || query == od.i_2.a || query == od.i_2.e_3) {
            return null;
        }
        return super.j(query);
    }

    public int compareTo(final ChronoZonedDateTime<?> other) {
        // Orders by date, then time, then chronology; equals relies on this, so equal objects
        // match on all three.
        int cmp = this.getDate().compareTo(other.getDate());
        if (cmp == 0) {
            cmp = this.getTime().compareTo(other.getTime());
            if (cmp == 0) {
                cmp = this.getDate().getChronology().compareTo(other.getDate().getChronology());
            }
        }
        return cmp;
    }

    public final long toEpochSecond(final kd.q_2 offset) {
        androidx.activity.l_2.e0(offset, "offset");
        // Example: epoch day 1, a getTime().E() of 3600 and an offset.g of 7200 give 86400 + 3600
        // - 7200 = 82800.
        return this.getDate().toEpochDay() * 86400L + this.getTime().E() - offset.g;
    }

    @Override
    public abstract ChronoZonedDateTime c(long newValue, od.h_2 field);

    @Override
    public ChronoZonedDateTime f(final kd.e adjuster) {
        return this.getDate().getChronology().e(adjuster.d(this));
    }

    @Override
    public abstract ChronoZonedDateTime<D> h(long amount, od.k_2 unit);

    /**
     * Passes the superclass result through the date chronology's e method.
     */
    public ChronoZonedDateTime plusUnitTime(final long amountToAdd, final od.b_2 unit) {
        return this.getDate().getChronology().e(super.i(amountToAdd, unit));
    }

    public int hashCode() {
        // XOR of the date and time hashes; values that compare equal share both parts, so their
        // hashes match.
        return this.getDate().hashCode() ^ this.getTime().hashCode();
    }

    public abstract D getDate();

	public abstract kd.g_2 getTime();

    public abstract ld.f_2<D> atZone(kd.p zone);

    public String toString() {
        return this.getDate().toString() + 'T' + this.getTime().toString();
    }

	@Override
	public od.d_2 i(long amountToAdd, od.b_2 unit) {
		return this.plusUnitTime(amountToAdd, unit);
	}
}
