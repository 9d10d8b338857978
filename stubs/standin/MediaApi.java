/*
 * Stand-in server's media endpoints, computed plain test data: an HLS playlist
 * (/media/hls/index.m3u8?segments=N&seconds=S[&lost=K], K a segment it lacks) and its segments (seg<i>.ts).
 */
package standin;

import java.nio.charset.StandardCharsets;

public final class MediaApi {

    public static void register() {
        StandInServer.register("/media/hls/", MediaApi::hls);
    }

    private static StandInServer.Reply hls(StandInServer.Request request) {
        String name = request.path.substring("/media/hls/".length());
        if (name.equals("index.m3u8")) {
            int segments = Integer.parseInt(request.params.getOrDefault("segments", "3"));
            int seconds = Integer.parseInt(request.params.getOrDefault("seconds", "2"));
            int lost = Integer.parseInt(request.params.getOrDefault("lost", "-1"));
            StringBuilder sb = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:" + seconds
                    + "\n#EXT-X-MEDIA-SEQUENCE:0\n");
            for (int i = 0; i < segments; i++) {
                sb.append("#EXTINF:").append(seconds).append(".000,\n").append(i == lost ? "lost" : "seg").append(i).append(".ts\n");
            }
            sb.append("#EXT-X-ENDLIST\n");
            return StandInServer.bytes("application/vnd.apple.mpegurl", sb.toString().getBytes(StandardCharsets.UTF_8));
        }
        if (name.matches("seg\\d+\\.ts")) {
            int index = Integer.parseInt(name.substring(3, name.length() - 3));
            // Unlike a real MPEG-TS segment, these four 188-byte packets hold only the 0x47 sync
            // byte at each packet start and filler bytes (index plus offset) after it, with no
            // decodable media.
            byte[] body = new byte[4 * 188];
            for (int i = 0; i < body.length; i++) {
                body[i] = (byte) (i % 188 == 0 ? 0x47 : index + i);
            }
            return StandInServer.bytes("video/mp2t", body);
        }
        return new StandInServer.Reply(404, "text/plain", ("no segment " + name).getBytes(StandardCharsets.UTF_8));
    }

    private MediaApi() {
    }
}
