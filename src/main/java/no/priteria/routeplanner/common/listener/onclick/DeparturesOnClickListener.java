/*
 * Base class for click listeners that act on either one Station or one StationGroup. Each public
 * constructor stores one target and sets group, so subclasses and getObject know which field holds
 * it.
 */
package no.priteria.routeplanner.common.listener.onclick;

import android.content.Context;
import android.view.View;

import no.priteria.routeplanner.model.Station;
import no.priteria.routeplanner.model.StationGroup;

public abstract class DeparturesOnClickListener implements View.OnClickListener{

    protected Context context;
    protected StationGroup stationGroup;
    protected Station station;
    protected boolean group;

    /**
     * Private, so every instance is built through a public constructor that also sets group.
     */
    private DeparturesOnClickListener(Context context){
        this.context = context;
    }

    public DeparturesOnClickListener(Context context, StationGroup stationGroup) {
        this(context);
        this.stationGroup = stationGroup;
        group = true;
    }

    public DeparturesOnClickListener(Context context, Station station) {
        this(context);
        this.station = station;
        group = false;
    }

    /**
     * For example, a listener built with a StationGroup returns that group and never the unset
     * station field.
     */
    public Object getObject(){
        if (group) return stationGroup;
        return station;
    }
}
