/*
 * Builds a Smack XMPP TCP connection from the stored chat id and token, then connects and logs in.
 * Each step is mirrored into RoosterConnectionService.sConnectionState so other threads can poll
 * it. connect blocks, so it must run off the main thread. RoosterConnectionService calls it on its
 * own thread, and calls disconnect only after that thread ends. Apart from connect, only the
 * listener callbacks and disconnect write the state.
 */
package com.welrotor.conference2018;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.net.InetAddress;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;

/** The chat connection: logs in to the chat server as the user's chat id (chatIDComplete) with the user's API key. */
public class RoosterConnection implements ConnectionListener {

    public enum ConnectionState {
        CONNECTED, AUTHENTICATED, CONNECTING, DISCONNECTING, DISCONNECTED
    }

    private final Context context;
    private XMPPTCPConnection connection;

    public RoosterConnection(Context context) {
        this.context = context;
    }

    public void connect() throws Exception {
        SharedPreferences settings = context.getSharedPreferences("releaseInfo", Context.MODE_PRIVATE);
        // "name@host" splits into user "name" and domain "host". A value without '@' throws
        // ArrayIndexOutOfBoundsException before any state changes.
        String[] chatID = settings.getString("chatIDComplete", "").split("@");
        XMPPTCPConnectionConfiguration config = XMPPTCPConnectionConfiguration.builder()
                .setXmppDomain(chatID[1])
                .setHostAddress(InetAddress.getByName(context.getString(R.string.chat_host)))
                .setPort(5222)
                .setUsernameAndPassword(chatID[0], settings.getString("bcToken", ""))
                .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
                .build();
        connection = new XMPPTCPConnection(config);
        // Registered before connect so the CONNECTED and AUTHENTICATED callbacks are not missed.
        connection.addConnectionListener(this);
        RoosterConnectionService.sConnectionState = ConnectionState.CONNECTING;
        try {
            connection.connect();
            connection.login();
        } catch (Exception e) {
            disconnect();
            throw e;
        }
    }

    public void disconnect() {
        // A connection that was never built, or is already closed, skips straight to DISCONNECTED.
        if (connection != null && connection.isConnected()) {
            RoosterConnectionService.sConnectionState = ConnectionState.DISCONNECTING;
            connection.disconnect();
        }
        RoosterConnectionService.sConnectionState = ConnectionState.DISCONNECTED;
    }

    @Override
    public void connected(XMPPConnection connection) {
        RoosterConnectionService.sConnectionState = ConnectionState.CONNECTED;
    }

    @Override
    public void authenticated(XMPPConnection connection, boolean resumed) {
        RoosterConnectionService.sConnectionState = ConnectionState.AUTHENTICATED;
    }

    @Override
    public void connectionClosed() {
        RoosterConnectionService.sConnectionState = ConnectionState.DISCONNECTED;
    }

    @Override
    public void connectionClosedOnError(Exception e) {
        Log.w("RoosterConnection", "chat connection lost", e);
        RoosterConnectionService.sConnectionState = ConnectionState.DISCONNECTED;
    }
}
