/*
 * Speech-recognition listener that turns recognizer callbacks into Android Handler messages, or
 * into log lines when no handler is set. Partial and final results are dispatched as text and
 * remembered in message. A non-empty final result is started on a TransferThread with the
 * service's current recognition scene. When recognition ends in error, the last remembered text is
 * transferred instead. An error with nothing heard posts an ErrorMessage to the default EventBus,
 * and status callbacks dispatch fixed Chinese notices.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.bribenix.voice.VoiceCommandService;
import com.bribenix.voice.recog.TransferThread;

import org.greenrobot.eventbus.EventBus;

public class VoiceRecogListener extends RecogListenerBase
{
    public Handler handler = null;
    public String message;

    public VoiceRecogListener(Handler handler)
    {
        this.handler = handler;
    }

    public void reset()
    {
        super.reset();
        System.currentTimeMillis();
        // reset sends an empty string under what 9001 with arg2 left at 0, then clears the
        // remembered text.
        sendMessage("");
        this.message = "";
    }

    public void onFinalResult(String[] message, RecogResult recogResult)
    {
        super.onFinalResult(message, recogResult);
        // Only the first candidate string is used, so the array needs at least one element.
        String text = message[0];
        Log.i("Voice.RecogListener", "onAsrFinalResult: message = " + text);
        dispatch(text, this.msgId, true);
        this.message = text;

        // Empty results are still dispatched and remembered, but no TransferThread is started for
        // them.
        if (!TextUtils.isEmpty(text))
        {
            new TransferThread(text, VoiceCommandService.recognitionScene).start();
        }
    }

    public void onLongSpeechFinish()
    {
        super.onLongSpeechFinish();
        sendText("asr.long-speech.finish", "长语音识别结束。");
    }

    public void onUnloaded()
    {
        sendText("asr.unloaded", "离线资源卸载成功。");
    }

    public void onStopped()
    {
        super.onStopped();
    }

    public void onBegin()
    {
        super.onBegin();
        this.message = "";
        sendText("asr.begin", "您可以开始说话了");
    }

    public void onReady()
    {
        super.onReady();
        sendText("wp.ready", "引擎就绪，可以开始说话。");
    }

    public void onPartialResult(String[] message, RecogResult recogResult)
    {
        super.onPartialResult(message, recogResult);
        String text = message[0];
        Log.i("Voice.RecogListener", "onAsrPartialResult: message = " + text);
        dispatch(text, this.msgId, true);
        this.message = text;
    }

    public void onLoaded()
    {
        sendText("asr.loaded", "离线资源加载成功。没有此回调可能离线语法功能不能使用。");
    }

    public void onFinishError(int what, int subErrorCode, String errorMessage, RecogResult message)
    {
        super.onFinishError(what, subErrorCode, errorMessage, message);
        Log.e("Voice.RecogListener", "onAsrFinishError: message = " + errorMessage);
        Log.e("Voice.RecogListener", "onAsrFinishError: mMessage " + this.message);
        // Text kept from an earlier partial or final result is transferred on error and then
        // cleared, so a second error finds nothing to send.
        if (!TextUtils.isEmpty(this.message))
        {
            new TransferThread(this.message, VoiceCommandService.recognitionScene).start();
            this.message = "";
        }
        else
        {
            ErrorMessage msgObj = new ErrorMessage();
            msgObj.code = 11;
            msgObj.message = "您好像啥都没有说";
            EventBus.getDefault().post(msgObj);
        }
    }


    public final void sendMessage(String message)
    {
        Log.i("Voice.RecogListener", "sendMessage: 9001");
        sendWhat(message, 9001);
    }

    public void onMessage(String message)
    {
        super.onMessage(message);
    }

    public void onInit(RecogResult recogResult)
    {
        super.onInit(recogResult);
    }

    public void onVolume(int volume, int level)
    {
        super.onVolume(volume, level);
        // The volume goes out as text under what 12, with the listener's msgId in arg1.
        dispatch(String.valueOf(volume), 12, true);
    }

    public void onAudioData(byte[] data, int offset, int length)
    {
        super.onAudioData(data, offset, length);
    }

    public final void sendText(String commandText, String text)
    {
        // Sends the notice text under the listener's own msgId with arg2 set to 1.
        dispatch(text, this.msgId, true);
    }

    public final void dispatch(String text, int msgId, boolean flag)
    {
        // With no handler, the text is only logged and no message is sent.
        if (this.handler == null)
        {
            Log.i("Voice.RecogListener", text);
            return;
        }
        // Both branches put the given id in what and the listener's msgId in arg1. Flagged sends
        // also set arg2 to 1, while sendWhat messages keep the 0 that Message.obtain starts with.
        if (flag)
        {
            Message message = Message.obtain();
            message.what = msgId;
            message.arg1 = this.msgId;
            message.arg2 = 1;
            message.obj = text;
            this.handler.sendMessage(message);
        } else {
            Message message = Message.obtain();
            message.what = msgId;
            message.arg1 = this.msgId;
            message.obj = text;
            this.handler.sendMessage(message);
        }
    }

    public final void sendWhat(String text, int msgId) {
        dispatch(text, msgId, false);
    }

}
