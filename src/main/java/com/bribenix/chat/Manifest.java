/*
 * Holds the app's custom permission names as string constants in a nested permission class, each
 * prefixed with the application package.
 */
package com.bribenix.chat;

public final class Manifest {
  public static final class permission {
    public static final String MIPUSH_RECEIVE = "com.bribenix.chat.permission.MIPUSH_RECEIVE";
    public static final String PROCESS_PUSH_MSG = "com.bribenix.chat.permission.PROCESS_PUSH_MSG";
    public static final String PUSH_PROVIDER = "com.bribenix.chat.permission.PUSH_PROVIDER";
    public static final String PUSH_WRITE_PROVIDER = "com.bribenix.chat.permission.PUSH_WRITE_PROVIDER";
  }
}
