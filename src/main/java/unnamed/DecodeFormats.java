package unnamed;

import com.google.zxing.BarcodeFormat;

import java.util.Arrays;
import java.util.Collection;
import java.util.EnumSet;

/**
 * The barcode formats the scanner decodes: QR codes first, then the other 2D codes, and the 1D
 * codes only when its settings ask for them.
 */
public final class DecodeFormats {
    public static final Collection<BarcodeFormat> PRIMARY_FORMATS = EnumSet.of(BarcodeFormat.QR_CODE);
    public static final Collection<BarcodeFormat> SECONDARY_FORMATS =
            Arrays.asList(BarcodeFormat.DATA_MATRIX, BarcodeFormat.AZTEC, BarcodeFormat.PDF_417);
    public static final Collection<BarcodeFormat> OPTIONAL_FORMATS = EnumSet.of(BarcodeFormat.UPC_A,
            BarcodeFormat.UPC_E, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.CODE_39,
            BarcodeFormat.CODE_93, BarcodeFormat.CODE_128, BarcodeFormat.ITF, BarcodeFormat.CODABAR);
}
