// Stand-in for the Firebase SDK model com.google.firebase.crashlytics.internal.model.CrashlyticsReport
// (firebase-crashlytics), written for this build because no registry here serves Firebase. Only the parts the
// program's merged callback class builds when it reads a stored report: a file of the files payload, and a thread
// of an event's execution with its stack frames. Plain value classes.
package com.google.firebase.crashlytics.internal.model;

public final class CrashlyticsReport {

    private CrashlyticsReport() {
    }

    public static final class FilesPayload {

        private FilesPayload() {
        }

        public static final class File {

            public final String filename;
            public final byte[] contents;

            public File(String filename, byte[] contents) {
                this.filename = filename;
                this.contents = contents;
            }

            public String getFilename() {
                return filename;
            }

            public byte[] getContents() {
                return contents;
            }
        }
    }

    public static final class Session {

        private Session() {
        }

        public static final class Event {

            private Event() {
            }

            public static final class Application {

                private Application() {
                }

                public static final class Execution {

                    private Execution() {
                    }

                    public static final class Thread {

                        public final String name;
                        public final int importance;
                        public final ImmutableList<Frame> frames;

                        public Thread(String name, int importance, ImmutableList<Frame> frames) {
                            this.name = name;
                            this.importance = importance;
                            this.frames = frames;
                        }

                        public String getName() {
                            return name;
                        }

                        public int getImportance() {
                            return importance;
                        }

                        public ImmutableList<Frame> getFrames() {
                            return frames;
                        }

                        public static final class Frame {

                            public final long pc;
                            public final String symbol;
                            public final String file;
                            public final long offset;
                            public final int importance;

                            public Frame(long pc, String symbol, String file, long offset, int importance) {
                                this.pc = pc;
                                this.symbol = symbol;
                                this.file = file;
                                this.offset = offset;
                                this.importance = importance;
                            }
                        }
                    }
                }
            }
        }
    }
}
