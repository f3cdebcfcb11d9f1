// Stand-in for the Firebase SDK class com.google.firebase.platforminfo.LibraryVersionComponent (firebase-common),
// written for this build because no registry here serves Firebase. Only the members the program calls: the
// extractor that reads a library version (device type, target SDK ...) from the app's context.
package com.google.firebase.platforminfo;

public final class LibraryVersionComponent {

    private LibraryVersionComponent() {
    }

    public interface VersionExtractor<T> {

        String extract(T context);
    }
}
