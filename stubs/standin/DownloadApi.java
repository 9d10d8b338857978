/*
 * Stand-in server's files for downloads: /download/<name> answers the bytes it holds under that name
 * (404 for a name it doesn't hold), after delay=<ms> if the request gives one (a slow server). It holds a few files made at start (pseudo-random bytes of a fixed
 * seed); copy() is its copy, to check a downloaded file against.
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public final class DownloadApi {

    private static final Map<String, byte[]> FILES = new ConcurrentHashMap<>();

    public static void register() {
        made("small.bin", 64 * 1024);
        made("medium.bin", 512 * 1024);
        made("large.bin", 2 * 1024 * 1024);
        StandInServer.register("/download/", DownloadApi::file);
    }

    private static void made(String name, int size) {
        byte[] body = new byte[size];
        new Random(name.hashCode()).nextBytes(body);
        FILES.put(name, body);
    }

    public static byte[] copy(String name) {
        return FILES.get(name);
    }

    private static StandInServer.Reply file(StandInServer.Request request) throws InterruptedException {
        Thread.sleep(Long.parseLong(request.params.getOrDefault("delay", "0")));
        String name = request.path.substring("/download/".length());
        byte[] body = FILES.get(name);
        if (body == null) {
            return new StandInServer.Reply(404, "text/plain", ("no file " + name).getBytes(StandardCharsets.UTF_8));
        }
        return StandInServer.bytes("application/octet-stream", body);
    }

    private DownloadApi() {
    }
}
