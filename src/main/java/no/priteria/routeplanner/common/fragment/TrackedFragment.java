/*
 * A fixed screen name returned by fragments that log their screen to analytics.
 */
package no.priteria.routeplanner.common.fragment;

public interface TrackedFragment {
    public String getScreenName();
}
