/*
 * Owns one RoosterConnection per service instance. onStartCommand starts a connect thread on the
 * first start only. onDestroy waits for that thread on a second thread and then disconnects, so
 * disconnect never runs during a connect in progress or on the main thread.
 */
package com.welrotor.conference2018;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/** Runs the chat connection on a thread of its own while the service is started. */
public class RoosterConnectionService extends Service {
    /**
     * Written by connection threads and read by others through getState. volatile makes each write
     * visible to those readers.
     */
    static volatile RoosterConnection.ConnectionState sConnectionState = RoosterConnection.ConnectionState.DISCONNECTED;
    private RoosterConnection connection;
    Thread thread;

    public static RoosterConnection.ConnectionState getState() {
        return sConnectionState;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service can be started but not bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Later start commands find the thread already set and start nothing new.
        if (thread == null) {
            connection = new RoosterConnection(this);
            thread = new Thread("RoosterConnection") {
                public void run() {
                    try {
                        connection.connect();
                    } catch (Exception e) {
                        Log.w("RoosterConnection", "could not log in to the chat server", e);
                    }
                }
            };
            thread.start();
        }
        // Asks the system to restart the service after it is killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        final Thread running = thread;
        if (running == null) {
            return;
        }
        new Thread("RoosterDisconnect") {
            public void run() {
                try {
                    running.join();
                } catch (InterruptedException e) {
                    // An interrupted wait ends without disconnecting.
                    return;
                }
                connection.disconnect();
            }
        }.start();
    }
}
