// Stand-in for ExoPlayer 2.x (audio device, no sound): reads a clip's play time from its WAV header, its AMR frames or its MP3 frame header.
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;

/**
 * Reads only the headers and frame sizes needed to get a clip's length, where ExoPlayer parses the
 * whole media with its extractors for playback.
 */
final class AudioDuration {
    private static final int[] AMR_NB_SIZES = {12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0, 0, 0};
    private static final int[] AMR_WB_SIZES = {17, 23, 32, 36, 40, 46, 50, 58, 60, 5, 0, 0, 0, 0, 0, 0};
    private static final int[] MP3_V1_KBPS = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 0};
    private static final int[] MP3_V2_KBPS = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160, 0};

    private final DataSource in;
    private final byte[] buf = new byte[8192];
    private int pos;
    private int end;
    private long consumed;

    private AudioDuration(DataSource in) {
        this.in = in;
    }

    /** Returns the play time in ms, or -1 when the format is not one of these. */
    static long readMs(DataSource in, long length) throws IOException {
        AudioDuration r = new AudioDuration(in);
        r.fill(12);
        if (r.startsWith("RIFF") && r.end >= 12 && new String(r.buf, 8, 4, "ISO-8859-1").equals("WAVE")) {
            return r.wav(length);
        }
        if (r.startsWith("#!AMR-WB\n")) {
            return r.amr(9, AMR_WB_SIZES);
        }
        if (r.startsWith("#!AMR\n")) {
            return r.amr(6, AMR_NB_SIZES);
        }
        return r.mp3(length);
    }

    private long wav(long length) throws IOException {
        skip(12);
        long byteRate = 0;
        while (fill(8) >= 8) {
            String id = new String(buf, pos, 4, "ISO-8859-1");
            long size = le32(pos + 4);
            skip(8);
            if (id.equals("fmt ") && fill(12) >= 12) {
                byteRate = le32(pos + 8);
            } else if (id.equals("data")) {
                if ((size == 0 || size == 0xFFFFFFFFL) && length > 0) {
                    size = length - consumed;
                }
                return byteRate > 0 ? size * 1000 / byteRate : -1;
            }
            skip(size + (size & 1));
        }
        return -1;
    }

    private long amr(int headerSize, int[] frameSizes) throws IOException {
        skip(headerSize);
        long frames = 0;
        while (fill(1) >= 1) {
            int toc = buf[pos] & 0xFF;
            int size = frameSizes[(toc >> 3) & 0x0F];
            skip(1);
            if (skip(size) < size) {
                break;
            }
            frames++;
        }
        return frames * 20;
    }

    private long mp3(long length) throws IOException {
        if (startsWith("ID3") && fill(10) >= 10) {
            long tagSize = ((buf[pos + 6] & 0x7F) << 21) | ((buf[pos + 7] & 0x7F) << 14) | ((buf[pos + 8] & 0x7F) << 7) | (buf[pos + 9] & 0x7F);
            skip(10 + tagSize);
        }
        for (int scanned = 0; scanned < 65536 && fill(3) >= 3; scanned++) {
            int b1 = buf[pos + 1] & 0xFF;
            int b2 = buf[pos + 2] & 0xFF;
            int version = (b1 >> 3) & 3;
            int layer = (b1 >> 1) & 3;
            if ((buf[pos] & 0xFF) == 0xFF && (b1 & 0xE0) == 0xE0 && version != 1 && layer == 1) {
                int kbps = (version == 3 ? MP3_V1_KBPS : MP3_V2_KBPS)[(b2 >> 4) & 0x0F];
                if (kbps == 0) {
                    return -1;
                }
                // The length assumes a constant bitrate taken from the first frame header; a Xing
                // or VBRI header, which ExoPlayer's MP3 extractor reads for variable-bitrate
                // files, is ignored.
                long audioBytes = length > 0 ? length - consumed : skip(Long.MAX_VALUE);
                return audioBytes * 8 / kbps;
            }
            skip(1);
        }
        return -1;
    }

    private boolean startsWith(String magic) throws IOException {
        byte[] m = magic.getBytes("ISO-8859-1");
        if (fill(m.length) < m.length) {
            return false;
        }
        for (int i = 0; i < m.length; i++) {
            if (buf[pos + i] != m[i]) {
                return false;
            }
        }
        return true;
    }

    /** Makes at least n bytes available from pos where the stream has them; returns how many are. */
    private int fill(int n) throws IOException {
        if (end - pos >= n) {
            return end - pos;
        }
        System.arraycopy(buf, pos, buf, 0, end - pos);
        end -= pos;
        pos = 0;
        while (end < n) {
            int r = in.read(buf, end, buf.length - end);
            if (r < 0) {
                break;
            }
            end += r;
        }
        return end;
    }

    /** Skips n bytes; returns how many there were. */
    private long skip(long n) throws IOException {
        long done = 0;
        while (done < n) {
            if (pos == end && fill(1) == 0) {
                break;
            }
            int step = (int) Math.min(n - done, end - pos);
            pos += step;
            done += step;
        }
        consumed += done;
        return done;
    }

    private long le32(int at) {
        return (buf[at] & 0xFFL) | (buf[at + 1] & 0xFFL) << 8 | (buf[at + 2] & 0xFFL) << 16 | (buf[at + 3] & 0xFFL) << 24;
    }
}
