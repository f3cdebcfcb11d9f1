/*
 * Base for era objects whose only field is ERA, read from the subclass cast to PaymentService.
 * get, getLong, isSupported and query override the inherited versions, so ERA is the only
 * supported ChronoField, precision is ERAS and the other standard queries give null. adjustInto
 * writes the era value into another temporal. A subclass that is not a PaymentService makes every
 * ERA access throw ClassCastException.
 */
package app.temporal;

import messages.ErrorMessages;

import temporal.ChronoField;
import temporal.ChronoUnit;
import temporal.Temporal;
import temporal.TemporalField;
import temporal.TemporalQuery;
import temporal.TemporalQueries;
import temporal.ValueRange;

import org.threeten.bp.temporal.UnsupportedTemporalTypeException;

import chrono.ChronoTemporal;
import chrono.PaymentService;

public abstract class ChronoEraBase extends AbstractTemporalFields implements ChronoTemporal {

    @Override
    public final int get(final TemporalField fieldObj) {
        // ERA is answered directly, skipping the range check of the general path.
        if(fieldObj == ChronoField.ERA){
            return ((PaymentService)this).value;
        }
        // Any other ChronoField makes range throw, because isSupported rejects it.
        ValueRange valuetypeObj = range(fieldObj);
        long fieldValue = getLong(fieldObj);
        return valuetypeObj.checkValidIntValue(fieldValue, fieldObj);
    }

    @Override
    public final <R> R query(final TemporalQuery<R> queryobj) {
        R rValue = null;
        // Of the standard queries listed, only PRECISION gets a non-null answer.
        if(queryobj == TemporalQueries.PRECISION){
            return (R) ChronoUnit.ERAS;
        }else if(queryobj == TemporalQueries.LOCAL_DATE){
            return rValue;
        }else if(queryobj == TemporalQueries.ZONE_ID){
            return rValue;
        }else if(queryobj == TemporalQueries.CHRONOLOGY){
            return rValue;
        }else if(queryobj == TemporalQueries.LOCAL_TIME){
            return rValue;
        }else if(queryobj == TemporalQueries.OFFSET){
            return rValue;
        }else if(queryobj == TemporalQueries.ZONE){
            return rValue;
        }
        // Queries not listed, including custom ones, run against this object through the query
        // itself.
        return queryobj.queryFrom(this);
    }

    @Override
    public final boolean isSupported(final TemporalField fieldObj) {
        boolean is_Supported=false;
        // Among ChronoFields only ERA is supported; another field counts as supported only when it
        // reports so itself, and null yields false.
        if(fieldObj instanceof ChronoField){
            if(fieldObj == ChronoField.ERA){
                is_Supported=true;
            }
            return is_Supported;
        }
        if(fieldObj == null || !fieldObj.isSupportedBy(this)){
            return is_Supported;
        }
        return true;
    }

    @Override
    public final long getLong(final TemporalField fieldObj) {
        if (fieldObj == ChronoField.ERA) {
            return ((PaymentService) this).value;
        } else if (fieldObj instanceof ChronoField) {
            throw new UnsupportedTemporalTypeException(ErrorMessages.format("Unsupported field: ", fieldObj));
        }
        return fieldObj.getFrom(this);
    }

    @Override
    public final Temporal adjustInto(final Temporal temporalObj) {
        // The target's with call decides whether this era value is valid for it.
        return temporalObj.with(((PaymentService) this).value, ChronoField.ERA);
    }


}
