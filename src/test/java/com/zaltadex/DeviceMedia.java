package com.zaltadex;

import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

/**
 * The device's media hosts, as Robolectric shadows (registered with @Config(shadows = ...) on
 * LaunchApp's Run and the tests that need them): the player plays what the app gives it, the
 * metadata retriever reads a file's length, and the recorder records what the microphone hears.
 * What a source holds is read as the device reads it: a file, a content or resource URI, or an http
 * address (anywhere; one that can't be had is a source that can't be read).
 */
public final class DeviceMedia {
    private DeviceMedia() {
    }

    /**
     * MediaPlayer: prepared with the length the source's header tells (MediaFormats), then progress
     * on the Android clock and completion after that length; a source that can't be read or is no
     * media ends in onError(MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_IO) (prepareAsync) or an IOException
     * (prepare), as on a device. A MediaInfo a test gave the source itself still comes first.
     */
    @Implements(MediaPlayer.class)
    public static class Player extends ShadowMediaPlayer {
        private String source;

        @Override
        public void doSetDataSource(DataSource dataSource) {
            if (getMediaInfo(dataSource) != null) {
                source = null;
                super.doSetDataSource(dataSource);
                return;
            }
            source = ReflectionHelpers.getField(dataSource, "dataSource");
            // its length is known once prepared; until then prepareAsync completes nothing by itself
            length(null);
            ReflectionHelpers.setField(ShadowMediaPlayer.class, this, "dataSource", dataSource);
        }

        @Implementation
        @Override
        protected void prepare() {
            if (source != null) {
                long[] media = read(source);
                if (media == null) {
                    System.out.println("player: " + source + " can't be read: IOException");
                    throw unchecked(new IOException("Prepare failed.: status=0x1"));
                }
                length(media);
            }
            super.prepare();
        }

        @Implementation
        @Override
        protected void prepareAsync() {
            super.prepareAsync();
            final String reading = source;
            if (reading == null) return;
            final Handler handler = getHandler();
            new Thread(() -> {
                long[] media = read(reading);
                handler.post(() -> {
                    if (getState() != State.PREPARING || !reading.equals(source)) return;
                    if (media == null) {
                        System.out.println("player: " + reading + " can't be read: onError");
                        invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
                    } else {
                        length(media);
                        invokePreparedListener();
                    }
                });
            }, "media player").start();
        }

        @Override
        public void invokeCompletionListener() {
            if (source != null) System.out.println("player: " + source + ": onCompletion");
            super.invokeCompletionListener();
        }

        private void length(long[] media) {
            if (media != null) System.out.println("player: " + source + " prepared, " + media[0] + " ms");
            ReflectionHelpers.setField(ShadowMediaPlayer.class, this, "mediaInfo",
                    media == null ? new MediaInfo(0, -1) : new MediaInfo((int) media[0], 0));
        }
    }

    /** MediaMetadataRetriever: the length (and a video's frame size) from the source's header. */
    @Implements(MediaMetadataRetriever.class)
    public static class Retriever extends ShadowMediaMetadataRetriever {
        private String source;

        @Override
        public void setDataSource(DataSource dataSource) {
            super.setDataSource(dataSource);
            source = ReflectionHelpers.getField(dataSource, "dataSource");
        }

        @Implementation
        @Override
        protected String extractMetadata(int keyCode) {
            String given = super.extractMetadata(keyCode);
            int at = Arrays.asList(MediaMetadataRetriever.METADATA_KEY_DURATION, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH,
                    MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT).indexOf(keyCode);
            if (given != null || at < 0 || source == null) return given;
            long[] media = read(source);
            return media == null || (at > 0 && media[at] == 0) ? null : String.valueOf(media[at]);
        }
    }

    /**
     * MediaRecorder: the microphone hears the file given to hear() (LaunchApp's mic=file), else
     * silence, for as long as the recorder records on the Android clock (pauses left out); stop()
     * leaves it in the output file in the format asked for. This device's encoder writes AAC in ADTS
     * (what the app asks for); prepare() refuses other formats. getMaxAmplitude() is the loudest
     * sample heard since the last call.
     */
    @Implements(MediaRecorder.class)
    public static class Recorder extends ShadowMediaRecorder {
        private static File mic;
        private short[] heard = new short[0];
        private long recordedMs;
        private long since = -1;
        private int peakFrom;

        /** What the microphone hears from now on (null: silence). */
        public static void hear(File file) {
            mic = file;
        }

        @Implementation
        @Override
        protected void prepare() {
            if (getOutputFormat() != MediaRecorder.OutputFormat.AAC_ADTS || getAudioEncoder() != MediaRecorder.AudioEncoder.AAC) {
                throw unchecked(new IOException("this device records AAC in ADTS (output format " + getOutputFormat()
                        + ", encoder " + getAudioEncoder() + " asked for)"));
            }
            super.prepare();
            // the output file is made when the recorder is prepared
            try {
                new FileOutputStream(getOutputPath()).close();
            } catch (IOException e) {
                throw unchecked(e);
            }
        }

        @Implementation
        @Override
        protected void start() {
            super.start();
            try {
                heard = mic == null ? new short[0] : MediaFormats.pcm(mic, rate(), channels());
            } catch (IOException e) {
                throw new IllegalStateException("the microphone can't hear " + mic, e);
            }
            recordedMs = 0;
            peakFrom = 0;
            since = SystemClock.uptimeMillis();
        }

        @Implementation
        protected void pause() {
            recordedMs = recorded();
            since = -1;
        }

        @Implementation
        protected void resume() {
            since = SystemClock.uptimeMillis();
        }

        @Implementation
        protected int getMaxAmplitude() {
            int to = Math.min(heard.length, (int) (recorded() * rate() / 1000) * channels());
            int peak = 0;
            for (int i = peakFrom; i < to; i++) peak = Math.max(peak, Math.abs(heard[i]));
            peakFrom = Math.max(peakFrom, to);
            return Math.min(peak, 32767);
        }

        @Implementation
        @Override
        protected void stop() {
            short[] pcm = Arrays.copyOf(heard, (int) (recorded() * rate() / 1000) * channels());
            since = -1;
            super.stop();
            int bitRate = getAudioEncodingBitRate() > 0 ? getAudioEncodingBitRate() : 12200;
            try (OutputStream out = new FileOutputStream(getOutputPath())) {
                MediaFormats.writeAacAdts(pcm, rate(), channels(), bitRate, out);
            } catch (IOException e) {
                throw new IllegalStateException("the recording can't be written to " + getOutputPath(), e);
            }
        }

        private long recorded() {
            return recordedMs + (since < 0 ? 0 : SystemClock.uptimeMillis() - since);
        }

        /** As set, else the platform recorder's defaults. */
        private int rate() {
            return getAudioSamplingRate() > 0 ? getAudioSamplingRate() : 8000;
        }

        private int channels() {
            return getAudioChannels() > 0 ? getAudioChannels() : 1;
        }
    }

    /** {length in ms, video width, video height} of what the source holds; null when it can't be read or is no media read here. */
    static long[] read(String source) {
        try {
            return MediaFormats.probe(bytes(source));
        } catch (IOException e) {
            return null;
        }
    }

    private static byte[] bytes(String source) throws IOException {
        Uri uri = Uri.parse(source);
        String scheme = uri.getScheme() == null ? "" : uri.getScheme();
        if (scheme.equals("http") || scheme.equals("https")) {
            HttpURLConnection c = (HttpURLConnection) new URL(source).openConnection();
            c.setConnectTimeout(5000);
            c.setReadTimeout(10000);
            try (InputStream in = c.getInputStream()) {
                return in.readAllBytes();
            } finally {
                c.disconnect();
            }
        }
        if (scheme.equals("content") || scheme.equals("android.resource")) {
            try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(uri)) {
                if (in == null) throw new FileNotFoundException(source);
                return in.readAllBytes();
            }
        }
        return Files.readAllBytes(Paths.get(scheme.equals("file") ? uri.getPath() : source));
    }

    /** A checked exception thrown where the shadowed method declares none, as the platform method does. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException unchecked(Throwable t) throws T {
        throw (T) t;
    }
}
