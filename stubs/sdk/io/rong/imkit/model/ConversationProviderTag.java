// Stand-in for RongCloud IMKit 2.x (io.rong.imkit): how a conversation type's list row is laid out
// (portraitPosition 1 = portrait on the left, 3 = none beside the text).
package io.rong.imkit.model;

public @interface ConversationProviderTag {
    int portraitPosition() default 1;
}
