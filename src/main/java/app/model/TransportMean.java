package app.model;

/**
 * One transport mean of an authority, as listed by PtaService.getTransportMeans (read by Gson).
 */
public final class TransportMean {
}
