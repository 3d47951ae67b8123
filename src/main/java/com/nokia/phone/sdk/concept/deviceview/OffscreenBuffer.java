/*
 * Keeps an ARGB drawing image, plus a pixel array that feeds a second, animated image through
 * MemoryImageSource. updatePixels copies a rectangle of caller data into that array and pushes the
 * changed area to the animated image. It then paints the animated image over the drawing image.
 * draw copies the drawing image onto a target Graphics. The array, source and both images are
 * sized once in the constructor and shared by all later calls.
 */
package com.nokia.phone.sdk.concept.deviceview;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;

public class OffscreenBuffer {

    private Image bufferImage;
    private Image image;
    private int[] pixels;
    private MemoryImageSource source;
    private int width;
    private int height;
    private Graphics graphics;
    private Component component;
    private PixelGrabber grabber;

    public OffscreenBuffer(int width, int height, ColorModel cm, Component component) {
        this.width = width;
        this.height = height;
        // One int per pixel in row-major order, indexed as row * width + col.
        this.pixels = new int[this.width * this.height];
        this.component = component;
        // A scan length equal to width makes the array layout match the index formula in
        // updatePixels.
        this.source = new MemoryImageSource(this.width, this.height, cm, this.pixels, 0, this.width);
        // Animated mode lets later newPixels calls notify consumers of changes instead of the
        // image being fixed after its first production.
        this.source.setAnimated(true);
        this.bufferImage = component.createImage(this.source);
        this.image = new BufferedImage(this.width, this.height, BufferedImage.TYPE_INT_ARGB);
        graphics = image.getGraphics();
        graphics.setColor(Color.white);
        graphics.fillRect(0, 0, width, height);
    }

    public BufferedImage getImage() {
        return (BufferedImage)image;
    }

    /**
     * Requests pixels from the drawing image into rgb. startGrabbing does not wait for delivery to
     * finish, and any failure is only printed.
     */
    public void grabPixels(int x, int y, int w, int h, int[] rgb, int offset, int scansize) {
        grabber = new PixelGrabber(image.getSource(), x, y, w, h, rgb, offset, scansize);
        try {
            grabber.startGrabbing();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updatePixels(int x, int y, int w, int h, int[] data, int offset, int scanlength) {
        boolean cb = DeviceDisplay.headless;
        // Refreshes the whole array from the drawing image first, so pixels outside the updated
        // rectangle match what was drawn.
        grabPixels(0, 0, width, height, pixels, 0, width);
        for (int col = x; col < x + w; col++) {
            if (cb) {
                return;
            }
            for (int row = y; row < y + h; row++) {
                // Example: with x=2, y=1, offset 0 and scanlength 4, pixel (col 3, row 2) takes
                // data[1 + 4] = data[5]. There are no bounds checks, so the rectangle must fit
                // inside width by height.
                pixels[(row * width) + col] = data[offset + (col - x) + ((row - y) * scanlength)];
                if (cb) {
                    break;
                }
            }
            if (cb) {
                break;
            }
        }
        // false reports only this rectangle as changed, not a completed new frame.
        source.newPixels(x, y, w, h, false);
        // Copies the updated animated image onto the drawing image, so getImage and draw show the
        // change.
        graphics.drawImage(bufferImage, 0, 0, null);
    }

    public Graphics getGraphics() {
        return graphics;
    }

    /**
     * Draws the image at its own size with its top-left corner at (xStart, yStart).
     */
    public void draw(Graphics g2, int xStart, int yStart, int xEnd, int yEnd) {
        g2.drawImage(image, xStart, yStart, null);
    }

}
