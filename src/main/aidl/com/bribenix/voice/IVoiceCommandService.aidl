package com.bribenix.voice;

import com.bribenix.voice.IVoiceCommandCallback;

interface IVoiceCommandService {
    boolean start(int scene);
    boolean isLoggedIn();
    boolean cancel();
    boolean stop();
    void registerCallback(IVoiceCommandCallback callback);
    void unregisterCallback();
    void sendRecord(String token, String name);
}
