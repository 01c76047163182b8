/*
 * Turns a string into a PDF417 barcode bitmap. encode reads the optional hints into a configured
 * encoder plus a margin (default 30) and an error correction level (default 2), then hands off to
 * encodeToBitMatrix. That method builds the barcode, compares its shape with the requested box,
 * rotates it if needed, picks a whole-number scale and passes the cells to toBitMatrix, which pads
 * the barcode by the margin on every side. Any format other than PDF_417 is rejected with
 * IllegalArgumentException.
 */
package com.google.zxing.j;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.pdf417.encoder.Compaction;
import com.google.zxing.pdf417.encoder.Dimensions;
import com.google.zxing.pdf417.encoder.PDF417;

import java.nio.charset.Charset;
import java.util.Map;

public final class a implements Writer {
    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints) throws WriterException {
        if (format == BarcodeFormat.PDF_417) {
            PDF417 writer = new PDF417();
            int margin = 30;
            int errorCorrectionLevel = 2;
            if (hints != null) {
                if (hints.containsKey(EncodeHintType.PDF417_COMPACT)) {
                    // The hint is read through toString, so a Boolean or the text "true" in any
                    // letter case both enable it; any other text becomes false.
                    writer.setCompact(Boolean.valueOf(hints.get(EncodeHintType.PDF417_COMPACT).toString()).booleanValue());
                }
                if (hints.containsKey(EncodeHintType.PDF417_COMPACTION)) {
                    // Compaction.valueOf needs the exact constant name; any other text throws
                    // IllegalArgumentException.
                    writer.setCompaction(Compaction.valueOf(hints.get(EncodeHintType.PDF417_COMPACTION).toString()));
                }
                if (hints.containsKey(EncodeHintType.PDF417_DIMENSIONS)) {
                    // Unlike the other hints, this one must be a Dimensions object; a value of any
                    // other type throws ClassCastException.
                    Dimensions dimensions = (Dimensions) hints.get(EncodeHintType.PDF417_DIMENSIONS);
                    writer.setDimensions(dimensions.getMaxCols(), dimensions.getMinCols(), dimensions.getMaxRows(), dimensions.getMinRows());
                }
                if (hints.containsKey(EncodeHintType.MARGIN)) {
                    // Parsed from the hint's text, so a non-numeric value throws
                    // NumberFormatException.
                    margin = Integer.parseInt(hints.get(EncodeHintType.MARGIN).toString());
                }
                if (hints.containsKey(EncodeHintType.ERROR_CORRECTION)) {
                    errorCorrectionLevel = Integer.parseInt(hints.get(EncodeHintType.ERROR_CORRECTION).toString());
                }
                if (hints.containsKey(EncodeHintType.CHARACTER_SET)) {
                    writer.setEncoding(Charset.forName(hints.get(EncodeHintType.CHARACTER_SET).toString()));
                }
            }
            return encodeToBitMatrix(writer, contents, errorCorrectionLevel, width, height, margin);
        }
        throw new IllegalArgumentException("Can only encode PDF_417, but got ".concat(String.valueOf(format)));
    }

    private static BitMatrix encodeToBitMatrix(PDF417 encoder, String contents, int errorCorrectionLevel, int width, int height, int margin) throws WriterException {
        encoder.generateBarcodeLogic(contents, errorCorrectionLevel);
        // The base matrix uses scale 1 across and 4 down; rows are the first index, so
        // originalScale[0].length is the width in cells.
        byte[][] originalScale = encoder.getBarcodeMatrix().getScaledMatrix(1, 4);
        byte[][] rotatedScaleByte;
        // Rotate by 90 degrees when the requested orientation differs from the barcode's
        if ((height > width) != (originalScale[0].length < originalScale.length)) {
            byte[][] rotatedScaleByte2 = new byte[originalScale[0].length][originalScale.length];
            int i = 0;
            while (i < originalScale.length) {
                int reverseOffset = (originalScale.length - i) - 1;
                for (int j = 0; j < originalScale[0].length; j++) {
                    // Cell (row i, column j) moves to row j, column rows-1-i, a clockwise quarter
                    // turn; with 3 rows, row 0 becomes the last column.
                    rotatedScaleByte2[j][reverseOffset] = originalScale[i][j];
                }
                i++;
            }
            rotatedScaleByte = rotatedScaleByte2;
        } else {
            rotatedScaleByte = originalScale;
        }
        // The scale is taken from the possibly rotated base so the result fits the requested box,
        // and integer division rounds down; for example 600 / 200 columns gives 3 and 300 / 160
        // rows gives 1, so the scale is 1.
        int scaleX = width / rotatedScaleByte[0].length;
        int scaleY = height / rotatedScaleByte.length;
        int scale = scaleX < scaleY ? scaleX : scaleY;
        // At a scale of 1, 0 or below (0 when the request is smaller than the barcode), the base
        // matrix is used as is, so the bitmap can exceed the requested size.
        if (scale <= 1) {
            return toBitMatrix(rotatedScaleByte, margin);
        }
        // Re-rendered from the encoder instead of enlarging the base, which keeps the 1:4 ratio;
        // scale 3 gives 3 pixels across and 12 down per cell.
        byte[][] scaledMatrix = encoder.getBarcodeMatrix().getScaledMatrix(scale, scale << 2);
        // Reference comparison: a new array was made only when the base was rotated, so the scaled
        // matrix gets the same turn.
        if (rotatedScaleByte != originalScale) {
            byte[][] rotatedScaledByte2 = new byte[scaledMatrix[0].length][scaledMatrix.length];
            int i2 = 0;
            while (i2 < scaledMatrix.length) {
                int reverseOffset2 = (scaledMatrix.length - i2) - 1;
                for (int j2 = 0; j2 < scaledMatrix[0].length; j2++) {
                    rotatedScaledByte2[j2][reverseOffset2] = scaledMatrix[i2][j2];
                }
                i2++;
            }
            rotatedScaleByte = rotatedScaledByte2;
        } else {
            rotatedScaleByte = scaledMatrix;
        }
        return toBitMatrix(rotatedScaleByte, margin);
    }

    private static BitMatrix toBitMatrix(byte[][] matrix, int margin) {
        // A 200 by 40 matrix with margin 30 gives a 260 by 100 bitmap.
        BitMatrix bitMatrix = new BitMatrix(matrix[0].length + (margin * 2), matrix.length + (margin * 2));
        bitMatrix.clear();
        // y starts margin + 1 below getHeight() and drops one per row, placing matrix rows in
        // reverse y order.
        int y = (bitMatrix.getHeight() - margin) - 1;
        for (int i = 0; i < matrix.length; i++) {
            byte[] row = matrix[i];
            for (int x = 0; x < matrix[0].length; x++) {
                // Only bytes equal to 1 become set pixels; every other value stays clear.
                if (row[x] == 1) {
                    // Example: with margin 30 and bitmap height 100, row 0 lands at y 69 and row
                    // 39 at y 30, leaving 30 clear rows above and below.
                    bitMatrix.set(x + margin, y);
                }
            }
            y--;
        }
        return bitMatrix;
    }
}
