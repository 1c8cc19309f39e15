// Stand-in for RongCloud IMLib 2.x (io.rong.imlib): one IM message. The stand-in has no message
// server, so it delivers none; the app only passes this type through its listener.
package io.rong.imlib.model;

public class Message {
}
