/*
 * Converts a text font description into a binary glyph file. For each glyph block whose character
 * code lies in min..max, it writes four big-endian ints (code, width, height, top) and then the
 * glyph's pixel rows packed one bit per pixel. parseBitmapRow turns each row line into 0/1 values,
 * and writeBits packs them through the shared currentByte and bi state. flushByte then emits the
 * last byte. All output is built in memory and written only after the whole input has been read.
 */
package com.nokia.phone.sdk.concept.util.font.fds;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.StringTokenizer;

public class BdfToFdsConverter {

    private ByteArrayOutputStream baos;

    private DataOutputStream dos;

    /**
     * Byte being filled; reset for each glyph so that every glyph starts on a fresh byte.
     */
    private byte currentByte = 0;

    /**
     * Bit position in currentByte set by the next pixel, counting down from 7; -1 means the byte
     * is full but not yet written.
     */
    private int bi = 7;

    /**
     * Inclusive code range kept; it matches the loader's 224 slots for codes 32..255.
     */
    private int min = 32;

    private int max = 255;

    public static void main(String[] args) {

        if (args == null || args.length < 1) {
            System.out.println(unscramble(""));
            System.out.println(unscramble(""));
            return;
        }

        String in = args[0];
        // An input name with no '.' makes lastIndexOf return -1, and substring then throws.
        String out = args[0].substring(0, args[0].lastIndexOf('.'))
                + unscramble("");
        System.out.println(unscramble("") + in);
        System.out.println(unscramble("") + out);
        // The constructor does all the converting; the object itself is not kept.
        new BdfToFdsConverter(in, out);
    }

    public BdfToFdsConverter(String in, String out) {
        try {
            String currentLine;

            File f = new File(in);
            FileInputStream fis = new FileInputStream(f);
            byte[] data = new byte[(int) f.length()];
            fis.read(data);

            baos = new ByteArrayOutputStream();
            dos = new DataOutputStream(baos);

            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            InputStreamReader isr = new InputStreamReader(bais);
            BufferedReader br = new BufferedReader(isr);

            while ((currentLine = br.readLine()) != null) {
                if (currentLine.trim().startsWith(unscramble(""))) {

                    // The code is the third whitespace token, so a line like "a b 65" gives 65.
                    int charCode = parseIntLine(currentLine);

                    // An out-of-range code skips only this line, and the outer loop keeps
                    // scanning.
                    if (charCode < min || charCode > max) {
                        continue;
                    }

                    // The next three lines must be the width, height and top lines, each read by
                    // its third token.
                    int width = parseIntLine(br.readLine());
                    int height = parseIntLine(br.readLine());
                    int top = parseIntLine(br.readLine());

                    dos.writeInt(charCode);
                    dos.writeInt(width);
                    dos.writeInt(height);
                    dos.writeInt(top);

                    currentByte = 0;
                    bi = 7;
                    // Rows continue until a line lacks the row marker; running out of input here
                    // throws, and the catch below reports it.
                    while ((currentLine = br.readLine()).trim().startsWith(
                            unscramble(""))) {
                        int[] bmp = parseBitmapRow(currentLine, width);

                        writeBits(bmp);
                    }
                    // Each glyph takes max(1, ceil(width*height/8)) bytes, so 5x3 pixels (15 bits)
                    // take 2 bytes.
                    flushByte();
                }
            }

            FileOutputStream fos = new FileOutputStream(out);
            fos.write(baos.toByteArray());
            fos.flush();
            fos.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int parseIntLine(String line) {
        StringTokenizer st = new StringTokenizer(line);
        st.nextToken();
        st.nextToken();
        return Integer.parseInt(st.nextToken().trim());
    }

    private int[] parseBitmapRow(String line, int length) {
        StringTokenizer st = new StringTokenizer(line);
        st.nextToken();
        st.nextToken();
        String bmpLine = st.nextToken().trim();

        // A '-' marks a clear pixel; the first character of the token is skipped
        int[] bitsLine = new int[length];
        for (int l = 0; l < bitsLine.length; l++) {
            // Character l+1 maps to pixel l, so the token needs at least width+1 characters.
            if (bmpLine.charAt(l + 1) == '-') {
                bitsLine[l] = 0;
            } else {
                bitsLine[l] = 1;
            }
        }
        return bitsLine;
    }

    // Packs pixel bits into bytes, most significant bit first
    private void writeBits(int[] bits) throws IOException {
        for (int i = 0; i < bits.length; i++) {
            // A full byte is written only when the next bit arrives, which leaves the final byte
            // for flushByte.
            if (bi < 0) {
                baos.write(new byte[] { this.currentByte });
                bi = 7;
                currentByte = 0;

            }
            if (bits[i] == 1) {
                currentByte |= 1 << bi;
            } else {
                currentByte &= ~(1 << bi);
            }
            bi--;
        }
    }

    private void flushByte() throws IOException {
        baos.write(new byte[] { currentByte });
    }

    // Decodes an obfuscated string literal with a repeating five-value XOR key
    private static String unscramble(String s) {
        char[] ca2 = s.toCharArray();
        int len = ca2.length;
        int i = 0;
        while (i < len) {
            char ss = (char) ((i % 5 == 0) ? 65 : (i % 5 == 1) ? 43 : (i % 5 == 2) ? 35 : (i % 5 == 3) ? 67 : 105);
            // The key value depends on i%5, so index 6 uses 43; XOR applied twice restores the
            // input.
            ca2[i] ^= ss;
            i++;
        }

        return new String(ca2);
    }
}
