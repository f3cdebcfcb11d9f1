/*
 * Exposes one accessor returning an h_2, so callers depend on this interface rather than on its
 * source.
 */
package info;

import cd.h_2;

public interface InformationProvider {

    h_2 getInformation();
}
