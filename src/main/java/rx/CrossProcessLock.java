/*
 * Holds two untyped fields whose meaning depends on the constructor used. acquire fills them with
 * a FileChannel and an exclusive FileLock on generatefid.lock in the app's files directory, so
 * processes sharing that directory serialize the work between acquire and release. Other
 * constructors store a location request with a task source for f and d, a listener key with a
 * LocationRequest for accept, or the response-or-error pair built by ResponseWrapperObservable.
 * Each method casts the fields to the types it needs, so it works only on instances built for it.
 */
package rx;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.location.LocationRequest;

import app.location.m_2;
import app.location.s_2;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;

import app.gac.i_2;
import app.gac.o_2;

import u3.k_2;

public final class CrossProcessLock implements o_2, m_2 {
    // Depending on the constructor: file channel and file lock, listener key and
    // location request, request and task source, or response and error.
    public final Object channel;
    public final Object lock;
    public CrossProcessLock(Object channel, Object lock) {
        this.channel = channel;
        this.lock = lock;
    }
    // Errors while creating or acquiring the lock are logged and yield null.
    public static CrossProcessLock acquire(Context context) {
        FileChannel fileChannel = null;
        FileLock fileLock = null;
        try {
            File lockFile = new File(context.getFilesDir(), "generatefid.lock");
            fileChannel = new RandomAccessFile(lockFile, "rw").getChannel();
            // FileChannel.lock blocks until no other process holds the lock. If this JVM already
            // holds an overlapping lock, for example from a second acquire before release, it
            // throws OverlappingFileLockException, which is caught below, so acquire returns null
            // instead of waiting.
            fileLock = fileChannel.lock();
            return new CrossProcessLock(fileChannel, fileLock);
        } catch (Error | IOException | OverlappingFileLockException e) {
            Log.e("CrossProcessLock", "encountered error while creating and acquiring the lock, ignoring", e);
            if (fileLock != null) {
                try {
                    fileLock.release();
                } catch (IOException ignored) {
                }
            }
            if (fileChannel != null) {
                try {
                    fileChannel.close();
                    return null;
                } catch (IOException ignored) {
                    return null;
                }
            }
            return null;
        }
    }
    /**
     * The casts assume an instance returned by acquire; on any other instance they throw
     * ClassCastException, which is not caught here. Release happens before close so the lock is
     * freed even if closing the channel then fails.
     */
    public final void release() {
        try {
            FileLock fileLock = (FileLock) this.lock;
            fileLock.release();
            ((FileChannel) this.channel).close();
        } catch (IOException e) {
            Log.e("CrossProcessLock", "encountered error while releasing, ignoring", e);
        }
    }
    public CrossProcessLock() {
        throw null;
    }
    /**
     * Keeps the request in channel, where f returns it, and the task source in lock, where d uses
     * it.
     */
    public CrossProcessLock(i_2 locationRequest, k_2 taskCompletionSource) {
        channel = locationRequest;
        lock = taskCompletionSource;
    }
    @Override
    public final i_2 f() {
        return (i_2) channel;
    }
    @Override
    public final void e(i_2 request) {

        throw new IllegalStateException();
    }

    @Override
    public final void d() {
        ((k_2) lock).d(null);
    }

    /**
     * Expects channel to hold a j3.e key and lock a LocationRequest; the client and task source
     * arrive as arguments, and all of them are passed together to client.L.
     */
    @Override
    public final void accept(Object clientObject, Object taskSourceObject) {
        j3.e listenerKey = (j3.e) channel;
        LocationRequest request = (LocationRequest) lock;
        s_2 client = (s_2) clientObject;
        k_2 taskCompletionSource = (k_2) taskSourceObject;
        com.google.android.gms.common.api.a_2 api = j3.f_2.j;

        client.L(listenerKey, request, taskCompletionSource);

    }
}
