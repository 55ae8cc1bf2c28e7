package com.bribenix.voice;

/**
 * A step of a voice command, posted on the EventBus: state 4 speaking, 5 one contact found,
 * 6 finished, 11 error, 12 volume, 18 several contacts found.
 */
public class VoiceCommandState {
    /**
     * Plain mutable fields. EventBus hands the same instance to every subscriber.
     */
    public int state;
    public String tts;
    public int volume;
    public String contactId;
    public String targets;
}
