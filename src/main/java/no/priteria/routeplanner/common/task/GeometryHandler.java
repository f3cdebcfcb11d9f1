package no.priteria.routeplanner.common.task;

import no.priteria.routeplanner.model.GeometryResult;

/**
 * Handler that receives GeometryResults.
 */
public interface GeometryHandler {

    /**
     * Receive a calculated geometry
     *
     * @param geometry The geometry data
     */
    void saveGeometryResult(GeometryResult geometry);

}
