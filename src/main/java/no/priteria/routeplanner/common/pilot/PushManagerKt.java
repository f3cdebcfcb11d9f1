/*
 * Holds the default push channels (deviation, info and survey). The list is built once through
 * Kotlin's listOf when the class loads, and it is package-private, so only this package reads it.
 */
package no.priteria.routeplanner.common.pilot;

import kotlin.collections.CollectionsKt;

import java.util.List;

import no.priteria.routeplanner.common.pilot.model.PushChannel;

public final class PushManagerKt {
    static final List<PushChannel> DEFAULT_CHANNELS =
            CollectionsKt.listOf(
                    PushChannel.Companion.getDEVIATION(),
                    PushChannel.Companion.getINFO(),
                    PushChannel.Companion.getSURVEY());
}
