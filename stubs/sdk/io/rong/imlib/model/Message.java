// Stand-in for RongCloud IMLib 2.x (io.rong.imlib): one IM message. The stand-in has no message
// server: one arrives only by a test's own call (RongIM.receiveForTest), and the app only passes
// this type through its listener.
package io.rong.imlib.model;

public class Message {
}
