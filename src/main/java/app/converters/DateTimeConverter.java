package app.converters;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;
import org.simpleframework.xml.convert.Converter;
import org.simpleframework.xml.stream.InputNode;
import org.simpleframework.xml.stream.OutputNode;

/**
 * Reads and writes SIRI timestamps (ISO 8601, e.g. 2020-01-02T03:04:05.678+01:00) as element text.
 * The offset given in the feed is kept on the parsed value.
 */
public final class DateTimeConverter implements Converter<DateTime> {

    private static final DateTimeFormatter PARSER = ISODateTimeFormat.dateTimeParser().withOffsetParsed();
    private static final DateTimeFormatter PRINTER = ISODateTimeFormat.dateTime();

    @Override
    public DateTime read(InputNode node) throws Exception {
        String value = node.getValue();
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        return PARSER.parseDateTime(value.trim());
    }

    @Override
    public void write(OutputNode node, DateTime value) throws Exception {
        node.setValue(value == null ? null : PRINTER.print(value));
    }
}
