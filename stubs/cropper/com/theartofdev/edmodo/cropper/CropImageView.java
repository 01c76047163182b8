// Stands in for the image-cropper library (com.theartofdev.edmodo.cropper), which isn't served here.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Shows an image and crops a rectangle of it (in image pixels): the whole image at first, the
 * largest centred square when the aspect ratio is fixed, or the rectangle given to setCropRect.
 * Loading and saving run at once; the listeners are called on the next loop of the main thread,
 * as the library does after its background work.
 */
public class CropImageView extends FrameLayout {

    /**
     * Only RECTANGLE here; the library's CropShape also has OVAL.
     */
    public enum CropShape { RECTANGLE }

    /**
     * Only FIT_CENTER here; the library's ScaleType also offers CENTER, CENTER_CROP and
     * CENTER_INSIDE.
     */
    public enum ScaleType { FIT_CENTER }

    /**
     * The library's RequestSizeOptions also has SAMPLING and RESIZE_FIT, which this stub lacks.
     */
    public enum RequestSizeOptions { NONE, RESIZE_INSIDE, RESIZE_EXACT }

    public interface OnSetImageUriCompleteListener {
        void onSetImageUriComplete(CropImageView view, Uri uri, Exception error);
    }

    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    public static class CropResult {
        private final Uri uri;
        private final Exception error;

        CropResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        public boolean isSuccessful() {
            return error == null;
        }

        public Uri getUri() {
            return uri;
        }
    }

    private final ImageView imageView;
    private final ProgressBar progressBar;
    private Bitmap originalBitmap;
    private Bitmap bitmap;
    private Rect cropRect;
    private boolean fixAspectRatio;
    private boolean showProgressBar = true;
    private OnSetImageUriCompleteListener setImageUriCompleteListener;
    private OnCropImageCompleteListener cropImageCompleteListener;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        progressBar = new ProgressBar(context);
        progressBar.setVisibility(View.GONE);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setOnSetImageUriCompleteListener(OnSetImageUriCompleteListener listener) {
        setImageUriCompleteListener = listener;
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        cropImageCompleteListener = listener;
    }

    public void setShowProgressBar(boolean showProgressBar) {
        this.showProgressBar = showProgressBar;
    }

    /**
     * Always FIT_CENTER in this stub, which has no setScaleType; the library returns whichever
     * scale type the view currently uses.
     */
    public ScaleType getScaleType() {
        return ScaleType.FIT_CENTER;
    }

    public void setImageUriAsync(final Uri uri) {
        Exception error = null;
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            Bitmap decoded = BitmapFactory.decodeStream(in);
            if (decoded == null) {
                throw new IOException("Can't decode image: " + uri);
            }
            originalBitmap = decoded;
            showBitmap(decoded);
        } catch (IOException | RuntimeException e) {
            error = e;
        }
        final Exception result = error;
        post(new Runnable() {
            @Override
            public void run() {
                if (setImageUriCompleteListener != null) {
                    setImageUriCompleteListener.onSetImageUriComplete(CropImageView.this, uri, result);
                }
            }
        });
    }

    public void setCropRect(Rect rect) {
        if (bitmap != null && rect != null) {
            Rect bounds = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            Rect clipped = new Rect(rect);
            if (clipped.intersect(bounds)) {
                cropRect = clipped;
                applyAspectRatio();
            }
        }
    }

    public void setFixedAspectRatio(boolean fixAspectRatio) {
        this.fixAspectRatio = fixAspectRatio;
        applyAspectRatio();
    }

    public void setRotatedDegrees(int degrees) {
        if (originalBitmap != null) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            showBitmap(Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight(), matrix, true));
        }
    }

    public void saveCroppedImageAsync(final Uri saveUri, Bitmap.CompressFormat saveCompressFormat, int saveCompressQuality,
                                      int reqWidth, int reqHeight, RequestSizeOptions options) {
        if (showProgressBar) {
            progressBar.setVisibility(View.VISIBLE);
        }
        final Rect rect = cropRect;
        CropResult result;
        try {
            if (bitmap == null || rect == null) {
                throw new IllegalStateException("No image to crop");
            }
            if (saveUri == null) {
                throw new IllegalArgumentException("No output uri");
            }
            Bitmap cropped = Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height());
            cropped = resize(cropped, reqWidth, reqHeight, options);
            try (OutputStream out = getContext().getContentResolver().openOutputStream(saveUri)) {
                if (out == null || !cropped.compress(saveCompressFormat, saveCompressQuality, out)) {
                    throw new IOException("Can't write cropped image to " + saveUri);
                }
            }
            result = new CropResult(saveUri, null);
        } catch (IOException | RuntimeException e) {
            result = new CropResult(null, e);
        }
        final CropResult cropResult = result;
        post(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);
                if (cropImageCompleteListener != null) {
                    cropImageCompleteListener.onCropImageComplete(CropImageView.this, cropResult);
                }
            }
        });
    }

    private void showBitmap(Bitmap shown) {
        bitmap = shown;
        cropRect = new Rect(0, 0, shown.getWidth(), shown.getHeight());
        applyAspectRatio();
        imageView.setImageBitmap(shown);
    }

    /**
     * With a fixed (1:1) aspect ratio the crop rectangle shrinks to the largest square centred in
     * it.
     */
    private void applyAspectRatio() {
        if (fixAspectRatio && cropRect != null && cropRect.width() != cropRect.height()) {
            int side = Math.min(cropRect.width(), cropRect.height());
            int left = cropRect.centerX() - side / 2;
            int top = cropRect.centerY() - side / 2;
            cropRect = new Rect(left, top, left + side, top + side);
        }
    }

    private static Bitmap resize(Bitmap source, int reqWidth, int reqHeight, RequestSizeOptions options) {
        if (options == RequestSizeOptions.NONE || reqWidth <= 0 || reqHeight <= 0) {
            return source;
        }
        if (options == RequestSizeOptions.RESIZE_EXACT) {
            return Bitmap.createScaledBitmap(source, reqWidth, reqHeight, true);
        }
        float scale = Math.min(reqWidth / (float) source.getWidth(), reqHeight / (float) source.getHeight());
        if (scale >= 1f) {
            return source;
        }
        return Bitmap.createScaledBitmap(source, Math.max(1, Math.round(source.getWidth() * scale)),
                Math.max(1, Math.round(source.getHeight() * scale)), true);
    }
}
