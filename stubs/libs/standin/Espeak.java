/*
 * Helper of the TTS stand-ins in stubs/libs (com.baidu.tts, com.iflytek.aisound); no library's class.
 * Working replacement: hands text on to Debian's espeak-ng and gives the 16 kHz mono 16-bit PCM the
 * app's TTS code expects. Where espeak-ng can't run (it isn't installed), synthesize throws.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public final class Espeak {

    public static final int SAMPLE_RATE = 16000;
    private static final int ESPEAK_RATE = 22050;
    private static final int WAV_HEADER = 44;

    private Espeak() {
    }

    public static boolean isAvailable() {
        try {
            Process p = new ProcessBuilder("espeak-ng", "--version").redirectErrorStream(true).start();
            p.getInputStream().readAllBytes();
            return p.waitFor() == 0;
        } catch (IOException e) {
            return false;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }

    /**
     * wordsPerMinute 80..450 (175 normal), pitch 0..99 (50 normal), amplitude 0..200 (100 normal).
     */
    public static byte[] synthesize(String text, int wordsPerMinute, int pitch, int amplitude) throws IOException {
        Process p = new ProcessBuilder("espeak-ng", "-v", "cmn", "--stdout",
                "-s", String.valueOf(clamp(wordsPerMinute, 80, 450)),
                "-p", String.valueOf(clamp(pitch, 0, 99)),
                "-a", String.valueOf(clamp(amplitude, 0, 200))).start();
        try (OutputStream stdin = p.getOutputStream()) {
            stdin.write(text.getBytes(StandardCharsets.UTF_8));
        }
        byte[] wav;
        try (InputStream stdout = p.getInputStream()) {
            wav = stdout.readAllBytes();
        }
        try {
            if (p.waitFor() != 0 || wav.length < WAV_HEADER) {
                throw new IOException("espeak-ng failed: " + new String(p.getErrorStream().readAllBytes()));
            }
        } catch (InterruptedException e) {
            p.destroy();
            Thread.currentThread().interrupt();
            throw new IOException("interrupted");
        }
        return resample(wav);
    }

    /** espeak-ng writes 22050 Hz; linear interpolation down to 16 kHz. */
    private static byte[] resample(byte[] wav) {
        int inSamples = (wav.length - WAV_HEADER) / 2;
        int outSamples = (int) ((long) inSamples * SAMPLE_RATE / ESPEAK_RATE);
        ByteArrayOutputStream out = new ByteArrayOutputStream(outSamples * 2);
        for (int i = 0; i < outSamples; i++) {
            double pos = (double) i * ESPEAK_RATE / SAMPLE_RATE;
            int a = (int) pos;
            int b = Math.min(a + 1, inSamples - 1);
            double f = pos - a;
            int v = (int) Math.round(sample(wav, a) * (1 - f) + sample(wav, b) * f);
            out.write(v & 0xff);
            out.write((v >> 8) & 0xff);
        }
        return out.toByteArray();
    }

    private static short sample(byte[] wav, int i) {
        int o = WAV_HEADER + i * 2;
        return (short) ((wav[o] & 0xff) | (wav[o + 1] << 8));
    }

    private static int clamp(int v, int lo, int hi) {
        return Math.max(lo, Math.min(hi, v));
    }
}
