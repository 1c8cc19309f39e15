// Stand-in for RongCloud IMLib 2.x (io.rong.imlib): the conversation types, each with the lower-case
// name used in rong:// URIs and type maps.
package io.rong.imlib.model;

public class Conversation {

    public enum ConversationType {
        PRIVATE("private"), DISCUSSION("discussion"), GROUP("group"), SYSTEM("system");

        private final String name;

        ConversationType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
