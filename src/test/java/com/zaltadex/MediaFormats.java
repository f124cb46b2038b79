/*
 * Reads play length and video frame size from a media file's header bytes, turns an audio file
 * into 16-bit PCM, and encodes PCM to AAC in ADTS frames through a native library. probe guards
 * read, which picks the format from the leading bytes: RIFF/WAVE chunks, an MP4 box tree walked by
 * boxes, or a run of MPEG/ADTS frames after an optional ID3 tag. pcm converts through the JDK
 * sound API, running lame first for MP3. writeAacAdts fills the encoder's function table,
 * initialises it, sets parameters, then feeds it 1024-sample frames; function builds each call and
 * check turns a non-zero status into an IOException.
 */
package com.zaltadex;

import static java.lang.foreign.ValueLayout.ADDRESS;
import static java.lang.foreign.ValueLayout.JAVA_BYTE;
import static java.lang.foreign.ValueLayout.JAVA_INT;
import static java.lang.foreign.ValueLayout.JAVA_LONG;
import static java.lang.foreign.ValueLayout.JAVA_SHORT;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.foreign.Arena;
import java.lang.foreign.FunctionDescriptor;
import java.lang.foreign.Linker;
import java.lang.foreign.MemoryLayout;
import java.lang.foreign.MemorySegment;
import java.lang.foreign.SymbolLookup;
import java.lang.invoke.MethodHandle;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

/**
 * The device's media codecs as far as LaunchApp's host parts need them: what a file's header tells
 * (play length, a video's frame size) for WAV, MP3, AAC in ADTS and MP4/M4A/3GP; a machine's audio
 * file heard as PCM (WAV through the JDK, MP3 decoded by Debian's lame); PCM written as AAC in ADTS
 * by Android's own former AAC encoder (VisualOn, from Stagefright), Debian's libvo-aacenc0, called
 * through the JDK's foreign function API.
 */
final class MediaFormats {
    /**
     * Indexed by the ADTS sampling-frequency index; read clamps indexes 13 to 15 to the last
     * entry.
     */
    private static final int[] ADTS_RATES = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350};
    /**
     * Rows are chosen in read by MPEG version and layer, columns by the 4-bit bitrate index; index
     * 15 is clamped to 14, and index 0 gives 0 kbps, which ends the frame scan.
     */
    private static final int[][] MP3_KBPS = {
            {0, 32, 64, 96, 128, 160, 192, 224, 256, 288, 320, 352, 384, 416, 448},  // MPEG-1 layer I
            {0, 32, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 384},     // MPEG-1 layer II
            {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320},      // MPEG-1 layer III
            {0, 32, 48, 56, 64, 80, 96, 112, 128, 144, 160, 176, 192, 224, 256},     // MPEG-2/2.5 layer I
            {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160}};         // MPEG-2/2.5 layers II, III

    private MediaFormats() {
    }

    /** {play length in ms, video width, video height} from the header, or null: no format read here, or no media in it. */
    static long[] probe(byte[] b) {
        // read takes offsets straight from header fields without bounds checks, so a truncated or
        // corrupt header ends here as null instead of an exception.
        try {
            return read(b);
        } catch (IndexOutOfBoundsException broken) {
            return null;
        }
    }

    private static long[] read(byte[] b) {
        if (b.length > 12 && tag(b, 0).equals("RIFF") && tag(b, 8).equals("WAVE")) {
            ByteBuffer le = ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN);
            long byteRate = 0;
            // Each chunk is 8 header bytes plus its size rounded up to even, read unsigned; a
            // 13-byte chunk at 12 puts the next one at 12 + 8 + 14 = 34.
            for (long at = 12; at + 8 <= b.length; at += 8 + ((le.getInt((int) at + 4) & 0xffffffffL) + 1 & ~1L)) {
                if (tag(b, (int) at).equals("fmt ")) {
                    // The byte rate is 8 bytes into the fmt body, after format, channels and
                    // sample rate.
                    byteRate = le.getInt((int) at + 16) & 0xffffffffL;
                } else if (tag(b, (int) at).equals("data") && byteRate > 0) {
                    // The data size is clipped to the bytes present, then ms = bytes * 1000 /
                    // byteRate, so 176400 bytes at 176400 B/s gives 1000 ms; a data chunk met
                    // before fmt is skipped because byteRate is still 0.
                    return new long[]{Math.min(le.getInt((int) at + 4) & 0xffffffffL, b.length - at - 8) * 1000 / byteRate, 0, 0};
                }
            }
            return null;
        }
        if (b.length > 8 && tag(b, 4).equals("ftyp")) {
            long[] found = {-1, 0, 0};
            // found[0] stays -1 unless an mvhd box is met, which turns the result into null.
            boxes(ByteBuffer.wrap(b), 0, b.length, found);
            return found[0] < 0 ? null : found;
        }
        int at = 0;
        if (b.length > 10 && tag(b, 0).startsWith("ID3")) {
            // The ID3v2 size packs 7 bits per byte; sizes 00 00 02 01 give 257, plus the 10-byte
            // header, so frames start at 267, or 277 when the footer flag is set.
            at = 10 + ((b[6] & 0x7f) << 21 | (b[7] & 0x7f) << 14 | (b[8] & 0x7f) << 7 | (b[9] & 0x7f)) + ((b[5] & 0x10) != 0 ? 10 : 0);
        }
        long samples = 0;
        int rate = 0;
        // Each pass needs the 11 sync bits at the current offset and steps by that frame's own
        // length.
        while (at + 7 <= b.length && (b[at] & 0xff) == 0xff && (b[at + 1] & 0xe0) == 0xe0) {
            // Version bits: 3 is MPEG-1, 2 MPEG-2, 0 MPEG-2.5; layer bits: 3 is layer I, 2 layer
            // II, 1 layer III, and 0 with the high version bit set is taken as an ADTS header.
            int version = (b[at + 1] >> 3) & 3, layer = (b[at + 1] >> 1) & 3, length;
            if (layer == 0 && version >= 2) {  // ADTS: 1024 samples in each raw block
                rate = ADTS_RATES[Math.min((b[at + 2] >> 2) & 0xf, 12)];
                // The 13-bit ADTS frame length spans bytes 3 to 5 and includes the header.
                length = (b[at + 3] & 3) << 11 | (b[at + 4] & 0xff) << 3 | (b[at + 5] & 0xff) >> 5;
                samples += 1024L * ((b[at + 6] & 3) + 1);
            } else {  // MPEG audio
                int kbps = MP3_KBPS[version == 3 ? 3 - layer : layer == 3 ? 3 : 4][Math.min((b[at + 2] >> 4) & 0xf, 14)];
                int rateIndex = (b[at + 2] >> 2) & 3;
                // Layer bits of 0 outside ADTS, free or zero bitrate, and the reserved rate index
                // all stop the scan.
                if (layer == 0 || kbps == 0 || rateIndex == 3) break;
                // Base rates are halved for MPEG-2 and quartered for MPEG-2.5.
                rate = new int[]{44100, 48000, 32000}[rateIndex] >> (version == 3 ? 0 : version == 2 ? 1 : 2);
                int frameSamples = layer == 3 ? 384 : layer == 2 || version == 3 ? 1152 : 576;
                int padding = (b[at + 2] >> 1) & 1;
                length = layer == 3 ? (12000 * kbps / rate + padding) * 4 : frameSamples / 8 * 1000 * kbps / rate + padding;
                // an encoder's Xing/Info frame holds no sound
                String head = new String(b, at, Math.min(length, b.length - at), StandardCharsets.ISO_8859_1);
                // Only a first frame can be skipped this way; once samples are counted, every
                // later frame adds its samples.
                if (samples > 0 || !(head.contains("Xing") || head.contains("Info"))) samples += frameSamples;
            }
            // A length under 7 would leave the offset stuck or moving backwards, so it ends the
            // loop.
            if (length < 7) break;
            at += length;
        }
        // The last frame's rate is used; 100 frames of 1152 samples at 44100 Hz give 115200000 /
        // 44100 = 2612 ms.
        return samples == 0 ? null : new long[]{samples * 1000 / rate, 0, 0};
    }

    /** MP4 boxes: the movie header's length, the largest track frame size. */
    private static void boxes(ByteBuffer b, int from, int to, long[] found) {
        // Walks sibling boxes inside [from, to) of the parent.
        for (int at = from; at + 8 <= to; ) {
            long size = b.getInt(at) & 0xffffffffL;
            int head = 8;
            // Size 1 means a 64-bit size follows the type; size 0 means the box runs to the
            // parent's end.
            if (size == 1) {
                size = b.getLong(at + 8);
                head = 16;
            } else if (size == 0) {
                size = to - at;
            }
            // Rejecting sizes below the header also keeps the offset advancing by at least 8 each
            // pass.
            if (size < head || at + size > to) return;
            String type = tag(b.array(), at + 4);
            // The first body byte is the full-box version; version 1 widens the time fields to 64
            // bits.
            int body = at + head, v1 = b.get(body) == 1 ? 1 : 0;
            if (type.equals("moov") || type.equals("trak")) {
                // Recursion goes only into moov and trak, the boxes that hold mvhd and tkhd.
                boxes(b, body, (int) (at + size), found);
            } else if (type.equals("mvhd")) {
                // In version 0 the timescale is at body + 12 and the duration at + 16; version 1
                // moves them to + 20 and + 24. A duration of 441000 at scale 44100 gives 10000 ms.
                long scale = b.getInt(body + 12 + 8 * v1) & 0xffffffffL;
                long length = v1 == 1 ? b.getLong(body + 24) : b.getInt(body + 16) & 0xffffffffL;
                found[0] = scale == 0 ? 0 : length * 1000 / scale;
            } else if (type.equals("tkhd")) {
                // Width and height are 16.16 fixed point, so the shift keeps the whole part;
                // version 1 moves them 12 bytes on, and the maximum keeps an audio track's zero
                // size from replacing a video track's.
                found[1] = Math.max(found[1], (b.getInt(body + 76 + 12 * v1) >>> 16));
                found[2] = Math.max(found[2], (b.getInt(body + 80 + 12 * v1) >>> 16));
            }
            at += size;
        }
    }

    private static String tag(byte[] b, int at) {
        // Shorter than four characters near the array's end, so the equals tests fail instead of
        // reading past it.
        return new String(b, at, Math.min(4, b.length - at), StandardCharsets.ISO_8859_1);
    }

    /** A machine's audio file (WAV, AIFF, AU, or MP3 through lame) as 16-bit PCM at the rate and channels asked for. */
    static short[] pcm(File file, int rate, int channels) throws IOException {
        File wav = file;
        if (file.getName().toLowerCase().endsWith(".mp3")) {
            wav = File.createTempFile("mic", ".wav");
            wav.deleteOnExit();
            try {
                Process lame = new ProcessBuilder("lame", "--decode", "--quiet", file.getPath(), wav.getPath()).redirectErrorStream(true).start();
                // Draining lame's merged output keeps it from blocking on a full pipe before
                // waitFor returns.
                lame.getInputStream().readAllBytes();
                if (lame.waitFor() != 0) throw new IOException("lame can't decode " + file);
            } catch (InterruptedException e) {
                // The interrupt flag is restored before the wait is reported as an IOException.
                Thread.currentThread().interrupt();
                throw new IOException(e);
            }
        }
        try (AudioInputStream in = AudioSystem.getAudioInputStream(wav);
             AudioInputStream out = AudioSystem.getAudioInputStream(new AudioFormat(rate, 16, channels, true, false), in)) {
            ByteBuffer bytes = ByteBuffer.wrap(out.readAllBytes()).order(ByteOrder.LITTLE_ENDIAN);
            // An odd trailing byte is dropped.
            short[] pcm = new short[bytes.remaining() / 2];
            bytes.asShortBuffer().get(pcm);
            return pcm;
        } catch (UnsupportedAudioFileException e) {
            throw new IOException(file + ": a WAV, AIFF, AU or MP3 file is heard here", e);
        } finally {
            // The temporary WAV is removed on success and on failure.
            if (wav != file) Files.deleteIfExists(wav.toPath());
        }
    }

    /** Writes the PCM as AAC-LC in ADTS frames through libvo-aacenc (VO_AUDIO_CODECAPI, 64-bit longs). */
    static void writeAacAdts(short[] pcm, int rate, int channels, int bitRate, OutputStream out) throws IOException {
        Linker linker = Linker.nativeLinker();
        // Every native buffer below lives until this arena closes, after Uninit has run.
        try (Arena arena = Arena.ofConfined()) {
            SymbolLookup lib = SymbolLookup.libraryLookup("libvo-aacenc.so.0", arena);
            MemorySegment api = arena.allocate(6 * 8);  // Init, SetInputData, GetOutputData, SetParam, GetParam, Uninit
            linker.downcallHandle(lib.find("voGetAACEncAPI").orElseThrow(), FunctionDescriptor.of(JAVA_LONG, ADDRESS)).invoke(api);
            MemorySegment memory = arena.allocate(7 * 8);  // the library's own allocator (VO_MEM_OPERATOR)
            String[] ops = {"cmnMemAlloc", "cmnMemFree", "cmnMemSet", "cmnMemCopy", "cmnMemCheck", "cmnMemCompare", "cmnMemMove"};
            for (int i = 0; i < ops.length; i++) memory.setAtIndex(ADDRESS, i, lib.find(ops[i]).orElseThrow());
            MemorySegment user = arena.allocate(32);  // VO_CODEC_INIT_USERDATA: VO_IMF_USERMEMOPERATOR, memory
            user.set(ADDRESS, 8, memory);
            MemorySegment handle = arena.allocate(ADDRESS);
            // Init writes the codec handle into handle; every call returns a status that check
            // requires to be zero.
            check(function(linker, api, 0, JAVA_INT, ADDRESS).invoke(handle, 8 /* VO_AUDIO_CodingAAC */, user), "Init");
            MemorySegment codec = handle.get(ADDRESS, 0);
            try {
                // Sample rate and bit rate as ints, then channel count and the ADTS flag as
                // shorts.
                MemorySegment param = arena.allocate(12);  // AACENC_PARAM, with ADTS headers
                param.set(JAVA_INT, 0, rate);
                param.set(JAVA_INT, 4, bitRate);
                param.set(JAVA_SHORT, 8, (short) channels);
                param.set(JAVA_SHORT, 10, (short) 1);
                check(function(linker, api, 3, JAVA_LONG, ADDRESS).invoke(codec, 0x42211040L /* VO_PID_AAC_ENCPARAM */, param), "SetParam");
                MethodHandle setInput = function(linker, api, 1, ADDRESS);
                MethodHandle getOutput = function(linker, api, 2, ADDRESS, ADDRESS);
                // One encoder frame is 1024 samples per channel, interleaved; stereo gives 2048
                // shorts, 4096 bytes.
                int frame = 1024 * channels;
                MemorySegment samples = arena.allocate(frame * 2L), coded = arena.allocate(8192);
                MemorySegment input = arena.allocate(24), output = arena.allocate(24), info = arena.allocate(40);
                for (int at = 0; at < pcm.length; at += frame) {
                    // Zeroing pads the last partial frame with silence.
                    samples.fill((byte) 0);
                    MemorySegment.copy(pcm, at, samples, JAVA_SHORT, 0, Math.min(frame, pcm.length - at));
                    // Each codec buffer holds a data pointer at offset 0 and a 64-bit length at
                    // offset 8.
                    input.set(ADDRESS, 0, samples);
                    input.set(JAVA_LONG, 8, samples.byteSize());
                    check(setInput.invoke(codec, input), "SetInputData");
                    // The output length is reset every pass because GetOutputData overwrites it
                    // with the bytes it wrote.
                    output.set(ADDRESS, 0, coded);
                    output.set(JAVA_LONG, 8, coded.byteSize());
                    check(getOutput.invoke(codec, output, info), "GetOutputData");
                    out.write(coded.asSlice(0, output.get(JAVA_LONG, 8)).toArray(JAVA_BYTE));
                }
            } finally {
                // Uninit runs even when encoding fails.
                function(linker, api, 5).invoke(codec);
            }
        } catch (IOException | RuntimeException e) {
            throw e;
        } catch (Throwable e) {
            throw new IOException(e);
        }
    }

    /** The api's n-th function: VO_U32 f(VO_HANDLE, args...). */
    private static MethodHandle function(Linker linker, MemorySegment api, int n, MemoryLayout... args) {
        // Every api function takes the codec handle first and returns a status.
        MemoryLayout[] all = new MemoryLayout[args.length + 1];
        all[0] = ADDRESS;
        System.arraycopy(args, 0, all, 1, args.length);
        return linker.downcallHandle(api.getAtIndex(ADDRESS, n), FunctionDescriptor.of(JAVA_LONG, all));
    }

    private static void check(Object result, String call) throws IOException {
        // invoke returns the status boxed as a Long.
        if ((long) result != 0) throw new IOException("libvo-aacenc " + call + " failed: 0x" + Long.toHexString((long) result));
    }
}
