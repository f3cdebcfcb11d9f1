// Stand-in for the SDK interface com.google.android.datatransport.TransportFactory (transport-api), written for
// this build because no registry here serves Google's datatransport. The program calls none of its members; it is
// only the type that the datatransport registrar's factory hands out.
package com.google.android.datatransport;

public interface TransportFactory {
}
