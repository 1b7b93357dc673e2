/*
 * Test builder for binary frames. Chained calls append ints, raw bytes, length-prefixed text and
 * zero-padded fixed fields to one buffer, and payload() returns it. header, tail and whole wrap a
 * payload in a 17-byte-or-more header and a three-byte tail. allocResult chains these into a
 * complete sample payload.
 */
package com.mibedex;

import com.mibedex.reserved.define;

import java.io.ByteArrayOutputStream;

/** Builds frames the way the server sends them: header, payload and tail, with define's helpers. */
public class Frames {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    public Frames i(int value) {
        // Writes the first four bytes that define.intToByteArray returns, in the order that helper
        // produces them.
        out.write(define.intToByteArray(value), 0, 4);
        return this;
    }

    public Frames b(int... values) {
        // ByteArrayOutputStream.write(int) keeps only the low eight bits, so an argument of 256 is
        // written as 0.
        for (int v : values) out.write(v);
        return this;
    }

    /** A one-byte length, then the text. */
    public Frames s(String text) {
        byte[] bytes = define.stringToByte(text);
        // The length is a single byte, so text longer than 255 encoded bytes gets a wrapped
        // length.
        out.write(bytes.length);
        out.write(bytes, 0, bytes.length);
        return this;
    }

    /** Text in a fixed field padded with zeros. */
    public Frames fixed(String text, int size) {
        byte[] field = new byte[size];
        byte[] bytes = define.stringToByte(text);
        // Text longer than the field makes arraycopy throw. Shorter text leaves the remaining
        // bytes zero.
        System.arraycopy(bytes, 0, field, 0, bytes.length);
        out.write(field, 0, size);
        return this;
    }

    /** An allocation result (0x66) for a ride from 광주시청 to 광주역 in car 12가3456. */
    public static byte[] allocResult(int aid, byte state) {
        return new Frames().i(aid).b(state, 1).b(1, 15, 9, 5, 0, 2)
                .s("(앱) 광주시청;정문").s("광주 서구 내방로 111").s("광주역")
                .fixed("12가3456", 13).fixed("01098765432", 13)
                .i(126850000).i(35160000).i(126852601).i(35159545).i(126909000).i(35165000)
                .b(0, 2, 0, 0, 0).payload();
    }

    public byte[] payload() {
        return out.toByteArray();
    }

    public static byte[] header(byte opcode, int length) {
        byte[] h = new byte[define.stHEADER.HEADER_SIZE];
        h[0] = define.stHEADER.STX0;
        h[1] = define.stHEADER.STX1;
        byte[] phone = define.stringToByte("01012345678");
        // The fixed number goes at offset 2, right after the two start bytes. The opcode sits at
        // 14.
        System.arraycopy(phone, 0, h, 2, phone.length);
        h[14] = opcode;
        // The length is stored low byte first in bytes 15 and 16, so only lengths up to 65535
        // survive.
        h[15] = (byte) length;
        h[16] = (byte) (length >> 8);
        return h;
    }

    public static byte[] tail(byte[] payload) {
        // The check byte is computed over the payload only, not the header, and is followed by the
        // two end bytes.
        return new byte[] {define.MakeBCC(payload, 0, payload.length), define.stTAIL.ETX0, define.stTAIL.ETX1};
    }

    /** The whole frame as one array, as the socket and the push carry it. */
    public static byte[] whole(byte opcode, byte[] payload) {
        byte[] h = header(opcode, payload.length), t = tail(payload);
        // The tail is always three bytes, so the frame is header plus payload plus 3.
        byte[] all = new byte[h.length + payload.length + 3];
        System.arraycopy(h, 0, all, 0, h.length);
        System.arraycopy(payload, 0, all, h.length, payload.length);
        System.arraycopy(t, 0, all, h.length + payload.length, 3);
        return all;
    }
}
