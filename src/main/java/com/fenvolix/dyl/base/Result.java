/*
 * Holds a response made of a code and a payload that wraps a profile with name, phone and email.
 * The fields have getters only and are never assigned in this code, so each getter returns null
 * unless the fields are filled by other means.
 */
package com.fenvolix.dyl.base;

public class Result {

    private String code;
    private Payload payload;

    public String getCode() {
        return code;
    }

    public Payload getPayload() {
        return payload;
    }

    public static class Payload{
        private Profile profile;

        public Profile getProfile() {
            return profile;
        }

        public static class Profile{
            private String name;
            private String phone;
            private String email;

            public String getName() {
                return name;
            }

            public String getPhone() {
                return phone;
            }

            public String getEmail() {
                return email;
            }
        }

    }
}
