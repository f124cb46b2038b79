package com.zaltadex.activity.main.input.tool;

import java.io.ByteArrayOutputStream;

/**
 * The 44-byte RIFF/WAVE header put in front of PCM data (little-endian): "RIFF", fileLength,
 * "WAVE", the "fmt " chunk (FmtHdrLeth bytes: format, channels, sample rate, byte rate, block
 * align, bits per sample), then "data" and DataHdrLeth.
 */
public class Mp3FileHeader {
    public long fileLength;
    public int FmtHdrLeth;
    public short FormatTag;
    public short Channels;
    public int SamplesPerSec;
    public int AvgBytesPerSec;
    public short BlockAlign;
    public short BitsPerSample;
    public long DataHdrLeth;

    public byte[] getHeader() {
        ByteArrayOutputStream out = new ByteArrayOutputStream(44);
        writeText(out, "RIFF");
        writeInt(out, (int) fileLength);
        writeText(out, "WAVE");
        writeText(out, "fmt ");
        writeInt(out, FmtHdrLeth);
        writeShort(out, FormatTag);
        writeShort(out, Channels);
        writeInt(out, SamplesPerSec);
        writeInt(out, AvgBytesPerSec);
        writeShort(out, BlockAlign);
        writeShort(out, BitsPerSample);
        writeText(out, "data");
        writeInt(out, (int) DataHdrLeth);
        return out.toByteArray();
    }

    private static void writeText(ByteArrayOutputStream out, String text) {
        for (int i = 0; i < text.length(); i++) {
            out.write(text.charAt(i));
        }
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        out.write(value);
        out.write(value >> 8);
        out.write(value >> 16);
        out.write(value >> 24);
    }

    private static void writeShort(ByteArrayOutputStream out, short value) {
        out.write(value);
        out.write(value >> 8);
    }
}
