/*
 * build returns the builder's own instance, not a new object as the SDK does.
 */
package com.facebook.share.model;

import java.util.List;

/** Stand-in for Facebook's SDK (a sign-in service no machine here reaches): a game request. */
public class GameRequestContent {
    private String mMessage;
    private List<String> mRecipients;

    public String getMessage() {
        return mMessage;
    }

    public List<String> getRecipients() {
        return mRecipients;
    }

    public static class Builder {
        private final GameRequestContent mContent = new GameRequestContent();

        public Builder setMessage(String message) {
            mContent.mMessage = message;
            return this;
        }

        public Builder setRecipients(List<String> recipients) {
            mContent.mRecipients = recipients;
            return this;
        }

        public GameRequestContent build() {
            return mContent;
        }
    }
}
