/*
 * Possible outcomes of handling a deep link: a messages subscription, a push subscription, or an
 * error.
 */
package no.priteria.routeplanner.common.pilot;

public enum DeepLinkHandleResponse {
    SUBSCRIBED_TO_MESSAGES,
    SUBSCRIBED_TO_PUSH,
    ERROR
}
