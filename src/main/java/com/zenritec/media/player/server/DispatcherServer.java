/*
 * Loopback HTTP server that parses each request's header block and hands it to a handler chosen by
 * URL path. run binds an ephemeral port and publishes its address in HttpCons.PROXY_URL, which the
 * proxy links are built from. It then loops on accept until stop clears the flag and closes the
 * socket. Each connection is served to completion on this thread before the next accept, so a slow
 * upstream fetch delays every other request.
 */
package com.zenritec.media.player.server;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class DispatcherServer extends Server {

    private static final String TAG = "DispatcherServer";

    private static final Map<String, Class<? extends ClientServer>> SERVER_MAP = new HashMap<>();

    static {
        SERVER_MAP.put("/redirect", RedirectServer.class);
        SERVER_MAP.put("/key", KeyServer.class);
    }

    private volatile boolean mIsRunning = false;

    private volatile ServerSocket mServerSocket = null;

    @Override
    public void run() {
        mIsRunning = false;
        ServerSocket serverSocket;
        try {
            mServerSocket = serverSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        mIsRunning = true;
        HttpCons.PROXY_URL = "http://127.0.0.1:" + serverSocket.getLocalPort();
        // The local socket, not the field: after a restart the field holds the new server's socket,
        // and this loop ends once stop has closed its own.
        while (mIsRunning && !serverSocket.isClosed()) {
            try {
                // accept blocks until a client connects, and it throws once stop closes the
                // socket. The catch below absorbs that, as it does any failure while handling one
                // connection, so the loop condition alone decides when serving ends.
                Socket socket = serverSocket.accept();
                accept(socket);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        if (!serverSocket.isClosed()) {
            try {
                serverSocket.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void stop() {
        mIsRunning = false;
        // Read once into a local so the null check and the close act on the same socket even if
        // the field changes in between.
        ServerSocket serverSocket = mServerSocket;
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void accept(Socket socket) throws Exception {
        InputStream is = null;
        InputStreamReader isr = null;
        BufferedReader br = null;
        try {
            socket.setKeepAlive(true);
            is = socket.getInputStream();
            isr = new InputStreamReader(is);
            br = new BufferedReader(isr);
            String str;

            List<String> request = new ArrayList<>(8);

            int n = 0;
            // Reads lines up to the blank line that ends the HTTP header block, or up to end of
            // stream. A request body, if any, is never read.
            while ((str = br.readLine()) != null && !TextUtils.isEmpty(str)) {
                Log.i(TAG, "line " + n++ + " = " + str);
                request.add(str);
            }

            HttpRequest httpRequest = parseRequest(request);
            httpRequest.outputStream = socket.getOutputStream();

            String path = Uri.parse(httpRequest.url).getPath();

            Server clientServer;

            // Example: the request line "GET /key?key=abc HTTP/1.1" yields the path /key and a
            // KeyServer. Any other path gets a 404 from NotFoundServer.
            switch (path) {
                case "/redirect":
                    clientServer = new RedirectServer(httpRequest);
                    break;
                case "/key":
                    clientServer = new KeyServer(httpRequest);
                    break;
                default:
                    clientServer = new NotFoundServer(httpRequest);
            }

            clientServer.run();
        } finally {
            closeStream(br);
            closeStream(isr);
            closeStream(is);
        }
    }

    private HttpRequest parseRequest(List<String> request) {
        // Expects the request line as "METHOD target VERSION". An empty header block, or fewer
        // than three space-separated parts, throws an index exception that the accept loop
        // catches.
        String str = request.get(0);
        String[] info = str.split(" ");

        HttpRequest httpRequest = new HttpRequest();
        httpRequest.method = info[0];
        // The target is a path plus query, so prefixing the proxy address gives an absolute URL
        // that Uri can parse.
        httpRequest.url = HttpCons.PROXY_URL + info[1];
        httpRequest.version = info[2];
        httpRequest.header = new ArrayList<>(request.size() - 1);

        for (int i = 1; i < request.size(); i++) {
            String item = request.get(i);
            httpRequest.header.add(item);
        }
        return httpRequest;
    }

}
