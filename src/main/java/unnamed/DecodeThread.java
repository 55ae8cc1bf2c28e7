/*
 * Runs barcode decoding on its own thread. The constructor builds a hint table of formats,
 * character set and result-point callback, and run() prepares a Looper and creates a DecodeHandler
 * on this thread. A one-count latch makes getHandler() block callers until that handler is
 * assigned, so start() must come before getHandler() or the caller waits indefinitely.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.google.zxing.DecodeHintType;
import com.google.zxing.ResultPointCallback;
import com.bribenix.qinscan.android.CaptureActivity;

import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

public final class DecodeThread extends Thread {

	public final CaptureActivity activity;
	public final Hashtable<DecodeHintType, Object> decodeHints;
	public Handler handler;
	public final CountDownLatch handlerReady;

	public DecodeThread(CaptureActivity activity, ResultPointCallback resultPointCallback) {
		this.activity = activity;
		handlerReady = new CountDownLatch(1);

		decodeHints = new Hashtable<DecodeHintType, Object>();
		Vector vector = new Vector();

		// When settings enable them, optional formats are added first, ahead of the primary and
		// secondary ones.
		if (activity.settings.decodeOptionalFormats()) {
			vector.addAll(DecodeFormats.OPTIONAL_FORMATS);
		}

		vector.addAll(DecodeFormats.PRIMARY_FORMATS);
		vector.addAll(DecodeFormats.SECONDARY_FORMATS);

		decodeHints.put(DecodeHintType.POSSIBLE_FORMATS, vector);
		decodeHints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		decodeHints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, resultPointCallback);
	}

	public Handler getHandler() {
		try {
			handlerReady.await();
		} catch (InterruptedException ie) {
		}
		return handler;
	}

	@Override
	public void run() {
		Looper.prepare();
		handler = new DecodeHandler(activity, decodeHints);
		handlerReady.countDown();
		Looper.loop();
	}

}
