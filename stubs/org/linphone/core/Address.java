/*
 * Stand-in for the linphone SDK's org.linphone.core.Address (not served): only the SIP user name,
 * which is all the app reads.
 */
package org.linphone.core;

public class Address {
    private final String mUsername;

    public Address(String username) {
        mUsername = username;
    }

    public String getUsername() {
        return mUsername;
    }

    @Override
    public String toString() {
        return "sip:" + mUsername;
    }
}
