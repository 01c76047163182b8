/*
 * Turns a string into a QR code bitmap. encode checks its arguments, reads an error correction
 * level (default L) and a quiet zone width (default 4) from the hints, and has the QR encoder
 * build the module matrix. Each dark module is then drawn as a square block of pixels at the
 * largest whole scale that fits, centred in an output at least as large as the code plus its quiet
 * zone.
 */
package com.google.zxing.k;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.encoder.ByteMatrix;
import com.google.zxing.qrcode.encoder.Encoder;
import com.google.zxing.qrcode.encoder.QRCode;

import java.util.Map;

public final class a implements Writer {
    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints) throws WriterException {
        // Checked first, so empty contents are rejected even when the format is also wrong.
        if (contents.isEmpty()) {
            throw new IllegalArgumentException("Found empty contents");
        } else if (format != BarcodeFormat.QR_CODE) {
            throw new IllegalArgumentException("Can only encode QR_CODE, but got ".concat(String.valueOf(format)));
        } else if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Requested dimensions are too small: " + width + "x" + height);
        } else {
            ErrorCorrectionLevel errorCorrectionLevel = ErrorCorrectionLevel.L;
            int quietZone = 4;
            if (hints != null) {
                if (hints.containsKey(EncodeHintType.ERROR_CORRECTION)) {
                    // ErrorCorrectionLevel.valueOf needs the constant name, such as "M"; other
                    // text throws IllegalArgumentException.
                    errorCorrectionLevel = ErrorCorrectionLevel.valueOf(hints.get(EncodeHintType.ERROR_CORRECTION).toString());
                }
                if (hints.containsKey(EncodeHintType.MARGIN)) {
                    quietZone = Integer.parseInt(hints.get(EncodeHintType.MARGIN).toString());
                }
            }
            // The whole hints map goes to the encoder, not just the two values read here.
            QRCode code = Encoder.encode(contents, errorCorrectionLevel, hints);
            ByteMatrix input = code.getMatrix();
            if (input != null) {
                int inputWidth = input.getWidth();
                int inputHeight = input.getHeight();
                int qrWidth = inputWidth + (quietZone << 1);
                int qrHeight = inputHeight + (quietZone << 1);
                // Never smaller than the code plus quiet zone, so a 0x0 request yields the minimum
                // size.
                int outputWidth = Math.max(width, qrWidth);
                int outputHeight = Math.max(height, qrHeight);
                // Example: a 21-module code with quiet zone 4 is 29 wide, and a 200-wide request
                // gives 200 / 29 = 6, so each module becomes 6 by 6 pixels.
                int multiple = Math.min(outputWidth / qrWidth, outputHeight / qrHeight);
                // The padding centres the modules only, and the quiet zone is whatever space
                // remains: (200 - 21 * 6) / 2 = 37 pixels on the left.
                int leftPadding = (outputWidth - (inputWidth * multiple)) / 2;
                int topPadding = (outputHeight - (inputHeight * multiple)) / 2;
                BitMatrix output = new BitMatrix(outputWidth, outputHeight);
                int inputY = 0;
                int outputY = topPadding;
                while (inputY < inputHeight) {
                    int inputX = 0;
                    int outputX = leftPadding;
                    while (inputX < inputWidth) {
                        if (input.get(inputX, inputY) == 1) {
                            // Fills a multiple-by-multiple square whose top-left corner is the
                            // current output position.
                            output.setRegion(outputX, outputY, multiple, multiple);
                        }
                        inputX++;
                        outputX += multiple;
                    }
                    inputY++;
                    outputY += multiple;
                }
                return output;
            }
            // Reached only when code.getMatrix() returns null.
            throw new IllegalStateException();
        }
    }
}
