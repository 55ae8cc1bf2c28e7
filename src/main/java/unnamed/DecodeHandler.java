package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bribenix.qinscan.android.CaptureActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Hashtable;

/**
 * Runs on the DecodeThread: decodes one camera preview frame (YUV, its luminance plane first) and
 * tells the scanner screen whether it held a code.
 */
public final class DecodeHandler extends Handler {
    /** To this handler: decode message.obj (the frame), arg1 x arg2 pixels. */
    public static final int DECODE = 1;
    /** To this handler: stop the decode thread. */
    public static final int QUIT = 2;
    /** To the screen: message.obj is the zxing Result. */
    public static final int DECODE_SUCCEEDED = 3;
    /** To the screen: the frame held no code. */
    public static final int DECODE_FAILED = 4;

    private final CaptureActivity activity;
    private final MultiFormatReader reader = new MultiFormatReader();

    public DecodeHandler(CaptureActivity activity, Hashtable<DecodeHintType, Object> hints) {
        this.activity = activity;
        reader.setHints(hints);
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == DECODE) {
            decode((byte[]) message.obj, message.arg1, message.arg2);
        } else if (message.what == QUIT) {
            Looper.myLooper().quit();
        }
    }

    private void decode(byte[] data, int width, int height) {
        Result result = null;
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        try {
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            // no code in this frame
        } finally {
            reader.reset();
        }
        if (result != null) {
            Message.obtain(activity.handler, DECODE_SUCCEEDED, result).sendToTarget();
        } else {
            Message.obtain(activity.handler, DECODE_FAILED).sendToTarget();
        }
    }
}
