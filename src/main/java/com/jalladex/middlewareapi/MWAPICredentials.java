/*
 * Holds a user and a session id that are both marked non-null, set once in the constructor and
 * only read back through the getters.
 */
package com.jalladex.middlewareapi;

import androidx.annotation.NonNull;

/**
 * The user and session id sent to the middleware.
 */
public class MWAPICredentials {

    private final String user;
    private final String sessionId;

    public MWAPICredentials(@NonNull String user, @NonNull String sessionId) {
        this.user = user;
        this.sessionId = sessionId;
    }

    @NonNull
    public String getUser() {
        return user;
    }

    @NonNull
    public String getSessionId() {
        return sessionId;
    }
}
