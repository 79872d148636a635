/*
 * Wraps one cloud push dispatch as a Runnable so CloudDataReceiver can post it to a handler and
 * retry it later.
 */
package com.solnonia.activity.home;

public final class DispatchTask implements Runnable {
    public final Home_Activity.CloudDataReceiver receiver;
    public final String gotoType;
    public final String gotoValue;
    public final int type;

    public DispatchTask(final Home_Activity.CloudDataReceiver rec, final String str, final String str2, final int i) {
        this.receiver = rec;
        this.gotoType = str;
        this.gotoValue = str2;
        this.type = i;
    }

    @Override
    public final void run() {
        // The fields are final, so each retry replays the same arguments.
        receiver.dispatch(type, gotoType, gotoValue);
    }
}
