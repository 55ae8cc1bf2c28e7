package com.bribenix.voice;

interface IVoiceCommandCallback {
    void onStateMessage(String target, int state, String tts);
    void onStateValue(String tts, int state, int value);
}
