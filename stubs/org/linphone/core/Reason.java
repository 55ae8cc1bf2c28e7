/*
 * Stand-in for the linphone SDK's org.linphone.core.Reason (not served): the reasons the app names,
 * with the SDK's int values.
 */
package org.linphone.core;

public enum Reason {
    None(0),
    NoResponse(1),
    Forbidden(2),
    Declined(3),
    NotFound(4),
    NotAnswered(5),
    Busy(6),
    NotAcceptable(11);

    private final int mValue;

    Reason(int value) {
        mValue = value;
    }

    public int toInt() {
        return mValue;
    }
}
