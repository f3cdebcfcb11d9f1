// Stand-in for the Firebase SDK class com.google.firebase.datatransport.TransportRegistrar (firebase-datatransport),
// written for this build because no registry here serves Firebase or Google's datatransport. Only the factory of
// its one component, which the program's merged callback class calls: a transport factory through which nothing
// is sent anywhere.
package com.google.firebase.datatransport;

import com.google.android.datatransport.TransportFactory;
import com.google.firebase.components.ComponentContainer;

public final class TransportRegistrar {

    private TransportRegistrar() {
    }

    public static TransportFactory transportFactory(ComponentContainer container) {
        return new TransportFactory() {
        };
    }
}
