/*
 * Loads a further batch of departures starting from a given time and reports it through
 * showMoreDepartures together with the day of month of that start time.
 */
package no.priteria.routeplanner.common.task;

import java.util.Calendar;
import java.util.Date;

import no.priteria.routeplanner.common.activity.AbstractDeparturesActivity;
import no.priteria.routeplanner.model.DepartureResult;

public class FetchingMoreDeparturesTask extends FetchingDeparturesTask {
	
	private int departuresToDisplayCount;
	private TaskCallback callback;
	private int day;
	private AbstractDeparturesActivity activity;
	
	/**
	 * currentEarliest is read directly by getDayOfMonth, so this constructor needs it non-null,
	 * although the superclass would replace null with now.
	 */
	public FetchingMoreDeparturesTask(AbstractDeparturesActivity activity, int departuresToDisplayCount, Date currentEarliest, TaskCallback callback, FetchingDeparturesListener listener) {
		super(departuresToDisplayCount, currentEarliest, listener);
		this.activity = activity;
		this.departuresToDisplayCount = departuresToDisplayCount;
		this.callback = callback;
		this.day = getDayOfMonth(currentEarliest);
		// Set after super, so the inherited doInBackground passes false to getDepartures.
		searchNow = false;
	}
	
	@Override
	public void onPreExecute() { }
	
	@Override
	public void onPostExecute(DepartureResult result) {
		// A cancelled task shows nothing and sends no finish notification.
		if (isCancelled()) {
			return;
		}
		listener.showMoreDepartures(result, departuresToDisplayCount, day);
	}
	
	/**
	 * Uses the default calendar and time zone; for example, 23:30 local time on the 14th gives 14.
	 */
	public int getDayOfMonth(Date d) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(d);
		return cal.get(Calendar.DAY_OF_MONTH);
	}
}
