// Stand-in for RongCloud IMKit 2.x (io.rong.imkit): answers which layout each conversation type's
// list row uses. Every type has its portrait on the left (portraitPosition 1), as IMKit's own
// conversation providers declare.
package io.rong.imkit;

import java.lang.annotation.Annotation;

import io.rong.imkit.model.ConversationProviderTag;

public class RongContext {
    private static final RongContext INSTANCE = new RongContext();

    public static RongContext getInstance() {
        return INSTANCE;
    }

    public ConversationProviderTag getConversationProviderTag(String type) {
        return new ConversationProviderTag() {
            @Override
            public int portraitPosition() {
                return 1;
            }

            @Override
            public Class<? extends Annotation> annotationType() {
                return ConversationProviderTag.class;
            }
        };
    }
}
