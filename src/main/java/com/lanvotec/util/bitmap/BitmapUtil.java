/*
 * Decodes image files, content URIs and byte arrays at a reduced size, and turns bitmaps into JPEG
 * bytes, circular crops, rounded-corner copies and circle masks. Each decode reads only the image
 * bounds first and picks a power-of-two sample size from them. It then decodes and scales the
 * result down to fit the limits. It also owns the lazily created three-thread pool that ImageCache
 * runs its loads on.
 */
package com.lanvotec.util.bitmap;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.net.Uri;

import com.lanvotec.net.KTNetRequest;
import com.lanvotec.util.HashUtil;
import com.lanvotec.util.TaskExecutor;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapUtil {
    /**
     * Set only by getThreadPool on its first call.
     */
    private static ExecutorService threadPool;

    /**
     * Synchronized so that two threads calling for the first time at once can't each create a
     * pool; every later call returns the same three-thread pool.
     */
    public static synchronized ExecutorService getThreadPool() {
        if (threadPool == null) {
            threadPool = Executors.newFixedThreadPool(3, TaskExecutor.DAEMON);
        }
        return threadPool;
    }

    public static String generateKey(String url) {
        return HashUtil.digest(url);
    }

    // Decodes an image file scaled down to fit maxW x maxH (0 leaves that side free); null if it can't be read.
    public static Bitmap optimizeBitmap(String path, int maxW, int maxH) {
        if (path == null) {
            return null;
        }
        // The first pass with inJustDecodeBounds fills only outWidth and outHeight without
        // allocating pixels, so the sample size chosen from them lets the second pass decode a
        // smaller bitmap.
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        opts.inSampleSize = sampleSize(opts, maxW, maxH);
        opts.inJustDecodeBounds = false;
        // decodeFile returns null for an unreadable file, and fit passes that null on.
        return fit(BitmapFactory.decodeFile(path, opts), maxW, maxH);
    }

    public static Bitmap optimizeBitmap(ContentResolver resolver, Uri uri, int maxW, int maxH) {
        // Any exception while opening or reading the URI is caught and gives null.
        try {
            return optimizeBitmap(KTNetRequest.readAll(resolver.openInputStream(uri)), maxW, maxH);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Package-private byte form, also used by ImageCache for downloads; a null array, as download
     * gives on a non-2xx reply, returns null.
     */
    static Bitmap optimizeBitmap(byte[] data, int maxW, int maxH) {
        if (data == null) {
            return null;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, opts);
        opts.inSampleSize = sampleSize(opts, maxW, maxH);
        opts.inJustDecodeBounds = false;
        return fit(BitmapFactory.decodeByteArray(data, 0, data.length, opts), maxW, maxH);
    }

    /**
     * Doubles the sample while one more halving would still leave a bounded side at or above its
     * limit, and a limit of 0 is ignored, so both 0 give 1. Example: 4000x3000 within 1024x1024
     * gives 2 from 4000/2 = 2000 >= 1024, then stops at 2 because 4000/4 = 1000 and 3000/4 = 750
     * are both under.
     */
    private static int sampleSize(BitmapFactory.Options opts, int maxW, int maxH) {
        int sample = 1;
        while ((maxW > 0 && opts.outWidth / (sample * 2) >= maxW) || (maxH > 0 && opts.outHeight / (sample * 2) >= maxH)) {
            sample *= 2;
        }
        return sample;
    }

    /**
     * Scales down, never up, by the smaller limit-to-size ratio, keeping the aspect ratio, and
     * rounds each side to at least 1. Continuing the example, a 2000x1500 decode gives scale
     * min(1024/2000, 1024/1500) = 0.512, so 1024x768. With both limits 0, or a bitmap already
     * inside them, the same bitmap is returned.
     */
    private static Bitmap fit(Bitmap bitmap, int maxW, int maxH) {
        if (bitmap == null) {
            return null;
        }
        float scale = 1f;
        if (maxW > 0) scale = Math.min(scale, maxW / (float) bitmap.getWidth());
        if (maxH > 0) scale = Math.min(scale, maxH / (float) bitmap.getHeight());
        if (scale >= 1f) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    public static byte[] bitmapToJpeg(Bitmap bitmap) {
        // Default JPEG quality is 90.
        return bitmapToJpeg(bitmap, 90);
    }

    public static byte[] bitmapToJpeg(Bitmap bitmap, int quality) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // compress returning false gives null rather than partial bytes.
        return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out) ? out.toByteArray() : null;
    }

    public static Bitmap createCircleBitmap(Bitmap bitmap) {
        return createCircleBitmapWithBorder(bitmap, 0, 0);
    }

    // The centre square of the bitmap cut to a circle, ringed by a border of the given width and colour.
    public static Bitmap createCircleBitmapWithBorder(Bitmap bitmap, float border, int color) {
        if (bitmap == null) {
            return null;
        }
        // The square side is the shorter edge, and the shader's translation shifts the source by
        // half the excess so the centre square lands on it; for example, 300x200 gives size 200
        // and an x offset of -50.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        android.graphics.Matrix m = new android.graphics.Matrix();
        m.setTranslate(-(bitmap.getWidth() - size) / 2f, -(bitmap.getHeight() - size) / 2f);
        shader.setLocalMatrix(m);
        paint.setShader(shader);
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        // A border of 0 or less draws no ring, which createCircleBitmap relies on.
        if (border > 0) {
            Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
            ring.setStyle(Paint.Style.STROKE);
            ring.setStrokeWidth(border);
            ring.setColor(color);
            // A stroke is centred on its radius, so drawing at r - border/2 keeps the whole ring
            // inside the bitmap: border 4 on r 100 paints from 96 to 100.
            canvas.drawCircle(r, r, r - border / 2f, ring);
        }
        return out;
    }

    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float radius) {
        if (bitmap == null) {
            return null;
        }
        // The result is a new same-size ARGB_8888 bitmap whose area outside the rounded rectangle
        // stays transparent.
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(out).drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
        return out;
    }

    // A width x height mask in outsideColor with a centred circle of circleColor as wide as the shorter side.
    public static Bitmap circleMaskBitmap(Context context, int width, int height, int circleColor, int outsideColor) {
        // Sizes under 1 are raised to 1 because createBitmap rejects a zero size.
        Bitmap out = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawColor(outsideColor);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // SRC mode writes circleColor as it is instead of blending it, so a translucent or
        // transparent circleColor cuts through outsideColor.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        paint.setColor(circleColor);
        canvas.drawCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, paint);
        return out;
    }
}
