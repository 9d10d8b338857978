/*
 * Runs the system ping command against a given address on a new single-thread executor and streams
 * its output to a callback. Each line is passed to print with a newline added, an IOException's
 * message is printed the same way, and finish is called afterwards in both cases.
 */
package com.zenritec.sdk.lib.network.detect.ping;

import com.zenritec.sdk.lib.utils.L;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PingManager {

    public interface IPingCallback {
        void print(String str);

        void finish();
    }

    /**
     * 开始ping操作
     *
     * @param ip 需要ping的ip
     */
    public static void start(final String ip, final IPingCallback callback) {
        // A fresh executor per call, so simultaneous calls run in parallel.
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.execute(() -> {
            Process process;
            BufferedReader bufferedReader = null;
            try {
                Runtime runtime = Runtime.getRuntime();
                // Sends 10 echo requests; the address is appended to the command string, which
                // exec splits on whitespace.
                process = runtime.exec("/system/bin/ping -c 10 " + ip);
                bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                StringBuilder stringBuilder = new StringBuilder();
                // readLine returns null once the process closes its output, ending the loop after
                // ping exits.
                String str = bufferedReader.readLine();
                while (str != null) {
                    stringBuilder.append(str).append("\n");
                    callback.print(str + "\n");
                    str = bufferedReader.readLine();
                }
            } catch (IOException e) {
                callback.print(e.getLocalizedMessage() + "\n");
            } finally {
                // Close failures are only logged, so finish is still reached.
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (Exception e) {
                        L.e(e.getMessage());
                    }
                }
            }
            // Called on the executor thread after both a normal end and an IOException.
            callback.finish();
        });
        executorService.shutdown();
    }

}
