/*
 * Draws onto an off-screen Image. The constructor takes the graphics context of the image's
 * implementation and hands it to Graphics. Each override shown here forwards to the inherited
 * method while holding this object's monitor, so calls from several threads on the same
 * ImageGraphics run one at a time. A colour, clip or translation change made through these methods
 * therefore never interleaves with a draw that is in progress. drawRegion adds one rule of its
 * own: the source image may not be the image being drawn into.
 */
package n7710.javax.microedition.lcdui;

class ImageGraphics extends Graphics {

    /**
     * Stores the image in the inherited destination field so that drawRegion can later recognise
     * an attempt to draw the image onto itself.
     */
    ImageGraphics (final Image image) {
        super(image.getImpl().getGraphics());
        destination = image;
    }

    public void translate (final int x, final int y) {
        // Every later draw on this object uses the origin shift, so it is changed under the same
        // lock as the drawing calls.
        synchronized (this) {
            super.translate(x, y);
        }
    }

    public void setColor (final int red, final int green, final int blue) {
        // Colour changes take the lock so they are ordered against draws made through this object
        // from other threads.
        synchronized (this) {
            super.setColor(red, green, blue);
        }
    }

    public void setColor (final int rgb) {
        synchronized (this) {
            super.setColor(rgb);
        }
    }

    public void setGrayScale (final int value) {
        synchronized (this) {
            super.setGrayScale(value);
        }
    }

    public int getClipX () {
        // Clip reads are locked too, so they return a value set by a finished clipRect or setClip
        // and not one that is still being changed.
        synchronized (this) {
            return super.getClipX();
        }
    }
    
    public int getClipY () {
        synchronized (this) {
            return super.getClipY();
        }
    }

    public void clipRect (final int x, final int y,
                          final int width, final int height) {
        synchronized (this) {
            super.clipRect(x, y, width, height);
        }
    }

     public void setClip (final int x, final int y,
                           final int width, final int height) {
        synchronized (this) {
            super.setClip(x, y, width, height);
        }
     }

    public void drawLine (final int x1, final int y1,
                          final int x2, final int y2) {
        synchronized (this) {
            super.drawLine(x1, y1, x2, y2);
        }
    }

    public void fillRect (final int x, final int y,
                          final int width, final int height) {
        synchronized (this) {
            super.fillRect(x, y, width, height);
        }
    }

    public void drawRect (final int x, final int y,
                          final int width, final int height) {
        synchronized (this) {
            super.drawRect(x, y, width, height);
        }
    }

    public void drawRoundRect (final int x, final int y,
                               final int width, final int height,
                               final int arcWidth, final int arcHeight) {
        synchronized (this) {
            super.drawRoundRect(x, y, width, height,
                                arcWidth, arcHeight);
        }
    }

    public void fillRoundRect (final int x, final int y,
                               final int width, final int height,
                               final int arcWidth, final int arcHeight) {
        synchronized (this) {
            super.fillRoundRect(x, y, width, height,
                                arcWidth, arcHeight);
        }
    }

    public void fillArc (final int x, final int y,
                         final int width, final int height,
                         final int startAngle, final int arcAngle) {
        synchronized (this) {
            super.fillArc(x, y, width, height,
                          startAngle, arcAngle);
        }
    }

    public void drawArc (final int x, final int y,
                         final int width, final int height,
                         final int startAngle, final int arcAngle) {
        synchronized (this) {
            super.drawArc(x, y, width, height,
                          startAngle, arcAngle);
        }
    }

    public void drawString (final String str,
                            final int x, final int y,
                            final int anchor) {
        // Text drawing follows the same pattern. The lock spans the whole inherited call, so a
        // string keeps one colour and one clip even if another thread changes them through this
        // object meanwhile.
        synchronized (this) {
            super.drawString(str, x, y, anchor);
        }
    }

    public void drawSubstring (final String str, final int offset, final int len,
                               final int x, final int y,
                               final int anchor) {
        synchronized (this) {
            super.drawSubstring(str, offset, len, x, y, anchor);
        }
    }
    
    public void drawChar (final char character, final int x, final int y,
                          final int anchor) {
        synchronized (this) {
            super.drawChar(character, x, y, anchor);
        }
    }
    
    public void drawChars (final char[] data, final int offset, final int length,
                           final int x, final int y,
                           final int anchor) {
        synchronized (this) {
            super.drawChars(data, offset, length, x, y, anchor);
        }
    }

    public void drawImage (final Image image, final int x, final int y,
                           final int anchor) {
        synchronized (this) {
            super.drawImage(image, x, y, anchor);
        }
    }

    public void drawRegion (final Image src,
                            final int xSrc, final int ySrc,
                            final int width, final int height,
                            final int transform,
                            final int xDest, final int yDest,
                            final int anchor) {

        // This check runs before the lock is taken and compares by reference. A region of the
        // destination image itself is refused with IllegalArgumentException, while a separate
        // Image object with identical pixels is accepted.
        if (destination == src) {
            throw new IllegalArgumentException();
        }

        synchronized (this) {
            super.drawRegion(src, xSrc, ySrc, width, height,
                             transform, xDest, yDest, anchor);
        }
    }

    public void copyArea (final int xSrc, final int ySrc,
                          final int width, final int height,
                          final int xDest, final int yDest,
                          final int anchor) {
        // Source and target both lie in the destination image, so no identity check like
        // drawRegion's is made here.
        synchronized (this) {
            super.copyArea(xSrc, ySrc, width, height, xDest, yDest, anchor);
        }
    }

    public void drawRGB (final int[] rgbData,
                         final int offset, final int scanlength,
                         final int x, final int y,
                         final int width, final int height,
                         final boolean processAlpha) {
        // The pixel array is passed on as given, and the inherited method interprets offset,
        // scanlength and processAlpha.
        synchronized (this) {
            super.drawRGB(rgbData, offset, scanlength, x, y, width, height,
                          processAlpha);
        }
    }

    public void fillTriangle (final int x1, final int y1,
                              final int x2, final int y2,
                              final int x3, final int y3) {
        synchronized (this) {
            super.fillTriangle(x1, y1, x2, y2, x3, y3);
        }
    }
}
