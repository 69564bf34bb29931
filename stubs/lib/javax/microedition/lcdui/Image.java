/*
 * Stand-in for the J2ME bridge (javax.microedition on Android): MIDP images on an
 * android.graphics.Bitmap. Images decoded from data are immutable; createImage(w, h) gives a
 * mutable, fully transparent image to draw into with getGraphics(). The stream and byte-array
 * decoders answer null when the data is no image (the game tests for null). destroy() (a bridge
 * extension) frees the pixels; a destroyed image draws as nothing.
 */
package javax.microedition.lcdui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

import javax.microedition.lcdui.game.Sprite;

public class Image {

    final Bitmap bitmap;
    private final boolean mutable;

    private Image(Bitmap bitmap, boolean mutable) {
        this.bitmap = bitmap;
        this.mutable = mutable;
    }

    private static BitmapFactory.Options options() {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inScaled = false;
        o.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return o;
    }

    public static Image createImage(int width, int height) {
        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException("size " + width + "x" + height);
        }
        return new Image(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888), true);
    }

    /** Decodes a PNG (or other Android-decodable) stream; null when it cannot be decoded. */
    public static Image createImage(InputStream stream) {
        if (stream == null) {
            return null;
        }
        Bitmap b = BitmapFactory.decodeStream(stream, null, options());
        return b == null ? null : new Image(b, false);
    }

    /** Decodes len bytes of image data from off; null when they cannot be decoded. */
    public static Image createImage(byte[] imageData, int imageOffset, int imageLength) {
        Bitmap b = BitmapFactory.decodeByteArray(imageData, imageOffset, imageLength, options());
        return b == null ? null : new Image(b, false);
    }

    /** An immutable copy of a region of image, transformed (Sprite.TRANS_*). */
    public static Image createImage(Image image, int x, int y, int width, int height, int transform) {
        if (width <= 0 || height <= 0 || x < 0 || y < 0 || x + width > image.getWidth() || y + height > image.getHeight()) {
            throw new IllegalArgumentException("region outside the image");
        }
        boolean swap = transform == Sprite.TRANS_ROT90 || transform == Sprite.TRANS_ROT270
                || transform == Sprite.TRANS_MIRROR_ROT90 || transform == Sprite.TRANS_MIRROR_ROT270;
        Bitmap b = Bitmap.createBitmap(swap ? height : width, swap ? width : height, Bitmap.Config.ARGB_8888);
        new Graphics(new android.graphics.Canvas(b), b.getWidth(), b.getHeight())
                .drawRegion(image, x, y, width, height, transform, 0, 0, Graphics.TOP | Graphics.LEFT);
        return new Image(b, false);
    }

    /** An immutable image from 0xAARRGGBB pixels; without processAlpha every pixel is opaque. */
    public static Image createRGBImage(int[] rgb, int width, int height, boolean processAlpha) {
        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException("size " + width + "x" + height);
        }
        int[] px = rgb;
        if (!processAlpha) {
            px = new int[width * height];
            for (int i = 0; i < px.length; i++) {
                px[i] = 0xFF000000 | rgb[i];
            }
        }
        return new Image(Bitmap.createBitmap(px, width, height, Bitmap.Config.ARGB_8888), false);
    }

    /** A new Graphics drawing into this image; only mutable images have one. */
    public Graphics getGraphics() {
        if (!mutable) {
            throw new IllegalStateException("immutable image");
        }
        return new Graphics(new android.graphics.Canvas(bitmap), bitmap.getWidth(), bitmap.getHeight());
    }

    public int getWidth() {
        return bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap.getHeight();
    }

    public void getRGB(int[] rgbData, int offset, int scanlength, int x, int y, int width, int height) {
        bitmap.getPixels(rgbData, offset, scanlength, x, y, width, height);
    }

    /** Frees the pixels; the image is not to be drawn afterwards. */
    public void destroy() {
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
