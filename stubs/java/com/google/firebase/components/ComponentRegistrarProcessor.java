// Stand-in for the Firebase SDK interface com.google.firebase.components.ComponentRegistrarProcessor
// (firebase-components), written for this build because no registry here serves Firebase. Only the members the
// program calls.
package com.google.firebase.components;

import java.util.List;

public interface ComponentRegistrarProcessor {

    List<Component<?>> processRegistrar(ComponentRegistrar registrar);
}
