/*
 * Pairs a refresh flag with a TokenResultListener; the code doing the token work reports back by
 * calling onTokenResult with whether it succeeded. The listener is stored as passed.
 */
package com.raltenex.dsth.event;

/**
 * description :  Token过时，重新刷新
 *
 */

public class TokenDelegate {
    private boolean refresh;
    private TokenResultListener listener;

    public TokenDelegate(boolean refresh, TokenResultListener listener) {
        this.refresh = refresh;
        this.listener = listener;
    }

    public boolean isRefresh() {
        return refresh;
    }

    public TokenResultListener getListener() {
        return listener;
    }

    public interface TokenResultListener {
        void onTokenResult(boolean success);
    }
}
