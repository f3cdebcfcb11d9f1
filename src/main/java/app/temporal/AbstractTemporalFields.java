/*
 * Base TemporalAccessor that derives get and range from the isSupported and getLong of subclasses,
 * and answers zone, chronology and precision queries with null.
 */
package app.temporal;

import messages.ErrorMessages;

import temporal.ChronoField;
import temporal.TemporalAccessor;
import temporal.TemporalField;
import temporal.TemporalQuery;
import temporal.TemporalQueries;
import temporal.ValueRange;

import org.threeten.bp.temporal.UnsupportedTemporalTypeException;

public abstract class AbstractTemporalFields implements TemporalAccessor {

    @Override
    public int get(final TemporalField fieldObj) {
        // range runs first, so an unsupported ChronoField throws before getLong is reached.
        ValueRange rangeObj = range(fieldObj);
        long fieldValue = getLong(fieldObj);
        return  rangeObj.checkValidIntValue(fieldValue, fieldObj);
    }

    @Override
    public ValueRange range(final TemporalField fieldObj) {
        // A ChronoField uses its own fixed range once it is supported; any other field refines its
        // range against this object.
        if(fieldObj instanceof ChronoField){
            if(!isSupported(fieldObj)){
                throw new UnsupportedTemporalTypeException(ErrorMessages.format("Unsupported field: ", fieldObj));
            }
           return fieldObj.range();
        }
        return fieldObj.rangeRefinedBy(this);
    }

    @Override
    public <R> R query(final TemporalQuery<R> queryobj) {
        R rObj=null;
        if(queryobj == TemporalQueries.ZONE_ID){
            return rObj;
        }else if(queryobj == TemporalQueries.CHRONOLOGY){
            return rObj;
        }else if (queryobj == TemporalQueries.PRECISION) {
            return rObj;
        }
        // Every other query, including local date and time, is handed to the query to run against
        // this object.
        return queryobj.queryFrom(this);
    }
}
