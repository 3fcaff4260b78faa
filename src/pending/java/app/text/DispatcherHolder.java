package app.text;

import A7.n0_2;

import F7.u_2;

public abstract class DispatcherHolder {
    /**
     * Set once at class load from u_2.a and never reassigned.
     */
    public static final n0_2 mainDispatcher;

    static {
        mainDispatcher = u_2.a;
    }
}
