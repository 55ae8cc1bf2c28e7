/*
 * Animates an ImageView through three drawable frames, using the send or receive set chosen by a
 * styled attribute. Three runnables share frameIndex and one Handler. loopRunnable repeats every
 * 400 ms until the callbacks are removed. The play-once runnables step forward from the current
 * frame, either immediately or every 100 ms, and stop on the last frame.
 */
package com.bribenix.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bribenix.chat.R;

import java.util.ArrayList;

@SuppressLint("AppCompatCustomView")
public class BribeNixAudioView extends ImageView {

    public boolean sendMode;

    public int frameIndex;
    /**
     * start sets this and ignores calls while it is true; it is cleared when a play-once run ends
     * or when the view detaches.
     */
    public boolean running;

    public static final ArrayList<Integer> sendFrames = new ArrayList<Integer>(){
        {
            add(R.drawable.ic_chat_send_audio_01);
            add(R.drawable.ic_chat_send_audio_02);
            add(R.drawable.ic_chat_send_audio_03);
        }
    };

    public static final ArrayList<Integer> recvFrames = new ArrayList<Integer>(){
        {
            add(R.drawable.ic_chat_recv_audio_01);
            add(R.drawable.ic_chat_recv_audio_02);
            add(R.drawable.ic_chat_recv_audio_03);
        }
    };

    public ArrayList<Integer> frames;
    public Handler handler;
    public Runnable loopRunnable = new Runnable() {
        @Override
        public void run() {
            // The index wraps to 0 once it passes the end, so the three frames cycle 0, 1, 2, 0
            // and so on.
            if (frameIndex >= frames.size()) {
                frameIndex = 0;
            }
            setImageResource(frames.get(frameIndex));
            frameIndex ++;
            // The runnable reposts itself; in this class, only removeCallbacksAndMessages stops
            // it.
            handler.postDelayed(this, 400);
        }
    };


    public Runnable playOnceRunnable = new Runnable() {
        @Override
        public void run() {
            if (frameIndex >= frames.size()) {
                frameIndex = 0;
            }
            setImageResource(frames.get(frameIndex));


            // The run stops on the last frame without reposting. Because it starts from the
            // current frameIndex, a view still at the initial index 2 shows only that frame and
            // ends.
            if(frameIndex == frames.size()-1){
                // reach end
                running = false;
                return;
            }
            frameIndex ++;
            handler.post(this);
        }
    };

    public Runnable playOnceSlowRunnable = new Runnable() {
        @Override
        public void run() {
            if (frameIndex >= frames.size()) {
                frameIndex = 0;
            }
            setImageResource(frames.get(frameIndex));

            if(frameIndex == frames.size()-1){
                // reach end
                running = false;
                return;
            }
            frameIndex ++;
            handler.postDelayed(this, 100);
        }
    };

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (handler != null) {
            // Removing every pending runnable stops any loop from running after the view leaves
            // the window.
            handler.removeCallbacksAndMessages(null);
        }
        running = false;
    }

    public BribeNixAudioView(Context context) {
        this(context, null);
    }

    public BribeNixAudioView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BribeNixAudioView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Color.rgb(255, 255, 255);
        // The Handler is created without a Looper argument, so it posts to the looper of the
        // thread that constructs the view.
        handler = new Handler();
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.BribeNixAudioView,defStyleAttr,0);

        // An attribute value of 1 selects send mode; any other value, including the default 0,
        // selects receive mode.
        sendMode = a.getInteger(0,0) == 1;

        frames = sendMode ? sendFrames : recvFrames;
        a.recycle();
        // While idle, the view shows the last frame, and frameIndex points at that frame.
        setImageResource(frames.get(frames.size()-1));
        frameIndex = frames.size()-1;
    }

    public void start() {
        if (running) return;
        frameIndex = 0;
        running = true;
        requestFocus();
        handler.post(loopRunnable);
    }

    public void startPlayOnce(){
        // Clearing the queue first cancels a running loop so the two animations do not interleave.
        handler.removeCallbacksAndMessages(null);
        handler.post(playOnceRunnable);
    }

    public void startPlayOnceSlow(){
        handler.removeCallbacksAndMessages(null);
        handler.post(playOnceSlowRunnable);
    }

}
