/*
 * Stand-in server's part for the network-diagnosis screen: the detect download file its probes fetch
 * (the code names https://files.example/detect.jpeg, which the setting sends here).
 */
package standin;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

final class DetectApi {

    static void register() {
        // the same plain 16x16 image as the app's placeholder asset sdk_detect_test.jpeg, which the
        // COS probe uploads before it downloads this file
        StandInServer.register("/detect.jpeg", r -> {
            BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < 16; y++) {
                for (int x = 0; x < 16; x++) {
                    image.setRGB(x, y, 0x3AB3F8);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "jpeg", out);
            return StandInServer.bytes("image/jpeg", out.toByteArray());
        });
    }

    private DetectApi() {
    }
}
