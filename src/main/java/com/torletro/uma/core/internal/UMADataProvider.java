/*
 * Defines a session and connection data provider interface, plus a shared no-op implementation
 * whose string methods each return an empty string and whose connect does nothing.
 */
package com.torletro.uma.core.internal;

import java.net.URLConnection;

public interface UMADataProvider {
    String beginSession(long sessionId);

    void connect(String domain, URLConnection urlConnection);

    String endSession();

    String commonData();

    String sessionID();

    String sessionIDIdx();

    /**
     * One shared instance serves every caller; the class holds no state.
     */
    NoOpDataProvider NO_OP = new NoOpDataProvider();

    /**
     * Every method is final, so a subclass cannot bring back real behaviour.
     */
    class NoOpDataProvider implements UMADataProvider {
        @Override
        public final String beginSession(long sessionId) {
            return "";
        }

        @Override
        public final void connect(String domain, URLConnection urlConnection) {
        }

        @Override
        public final String endSession() {
            return "";
        }

        @Override
        public final String commonData() {
            return "";
        }

        @Override
        public final String sessionID() {
            return "";
        }

        @Override
        public final String sessionIDIdx() {
            return "";
        }
    }
}
