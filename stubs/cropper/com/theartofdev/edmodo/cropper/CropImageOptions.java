// Stands in for the image-cropper library (com.theartofdev.edmodo.cropper), which isn't served here.
package com.theartofdev.edmodo.cropper;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;

/**
 * Crop settings read by the caller, with the library's defaults.
 */
public class CropImageOptions {
    public boolean fixAspectRatio = false;
    public CropImageView.CropShape cropShape = CropImageView.CropShape.RECTANGLE;
    public Rect initialCropWindowRectangle;
    public int initialRotation = -1;
    public Uri outputUri = Uri.EMPTY;
    public Bitmap.CompressFormat outputCompressFormat = Bitmap.CompressFormat.JPEG;
    public int outputCompressQuality = 90;
    public int outputRequestWidth = 0;
    public int outputRequestHeight = 0;
    public CropImageView.RequestSizeOptions outputRequestSizeOptions = CropImageView.RequestSizeOptions.NONE;
}
