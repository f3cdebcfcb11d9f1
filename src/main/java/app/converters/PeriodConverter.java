package app.converters;

import org.joda.time.Period;
import org.joda.time.format.ISOPeriodFormat;
import org.joda.time.format.PeriodFormatter;
import org.simpleframework.xml.convert.Converter;
import org.simpleframework.xml.stream.InputNode;
import org.simpleframework.xml.stream.OutputNode;

/**
 * Reads and writes SIRI delays (ISO 8601 durations such as PT1M30S) as element text. A leading
 * minus sign, used for vehicles ahead of schedule, gives a negated period.
 */
public final class PeriodConverter implements Converter<Period> {

    private static final PeriodFormatter FORMAT = ISOPeriodFormat.standard();

    @Override
    public Period read(InputNode node) throws Exception {
        String value = node.getValue();
        if (value == null || value.trim().isEmpty()) {
            return Period.ZERO;
        }
        value = value.trim();
        if (value.startsWith("-")) {
            return FORMAT.parsePeriod(value.substring(1)).negated();
        }
        return FORMAT.parsePeriod(value);
    }

    @Override
    public void write(OutputNode node, Period value) throws Exception {
        node.setValue(value == null ? null : FORMAT.print(value));
    }
}
