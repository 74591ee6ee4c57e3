// Backend stand-in (the app's own server can't be had): makes the placeholder media the seed names —
// solid-colour PNGs and silent WAVs — into a directory that Backend serves under /media/.
package moyubackend;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

class Media {

    private static final int WAV_RATE = 8000;

    /** spec: "#rrggbb" or "#rrggbb WxH" for a .png; a number of seconds for a .wav. */
    static void generate(File dir, Map<String, String> specs) throws IOException {
        for (Map.Entry<String, String> e : specs.entrySet()) {
            String name = e.getKey();
            String spec = e.getValue().trim();
            File f = new File(dir, name);
            if (name.endsWith(".png")) {
                String[] parts = spec.split("\\s+");
                int w = 256;
                int h = 256;
                if (parts.length > 1) {
                    String[] wh = parts[1].split("x");
                    w = Integer.parseInt(wh[0]);
                    h = Integer.parseInt(wh[1]);
                }
                png(f, Color.decode(parts[0]), w, h);
            } else if (name.endsWith(".wav")) {
                Files.write(f.toPath(), silentWav(Double.parseDouble(spec)));
            } else {
                throw new IOException("seed media: unknown kind " + name);
            }
            f.deleteOnExit();
        }
    }

    private static void png(File f, Color c, int w, int h) throws IOException {
        if (System.getProperty("java.awt.headless") == null) {
            System.setProperty("java.awt.headless", "true");
        }
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int rgb = c.getRGB();
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ImageIO.write(img, "png", f);
    }

    /** 8 kHz, 8-bit mono PCM of silence. */
    static byte[] silentWav(double seconds) {
        int n = (int) Math.round(seconds * WAV_RATE);
        ByteArrayOutputStream out = new ByteArrayOutputStream(44 + n);
        ascii(out, "RIFF");
        le32(out, 36 + n);
        ascii(out, "WAVEfmt ");
        le32(out, 16);
        le16(out, 1);
        le16(out, 1);
        le32(out, WAV_RATE);
        le32(out, WAV_RATE);
        le16(out, 1);
        le16(out, 8);
        ascii(out, "data");
        le32(out, n);
        for (int i = 0; i < n; i++) {
            out.write(0x80);
        }
        return out.toByteArray();
    }

    private static void ascii(ByteArrayOutputStream out, String s) {
        byte[] b = s.getBytes(StandardCharsets.US_ASCII);
        out.write(b, 0, b.length);
    }

    private static void le32(ByteArrayOutputStream out, int v) {
        le16(out, v & 0xffff);
        le16(out, (v >>> 16) & 0xffff);
    }

    private static void le16(ByteArrayOutputStream out, int v) {
        out.write(v & 0xff);
        out.write((v >>> 8) & 0xff);
    }
}
