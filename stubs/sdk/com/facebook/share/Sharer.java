package com.facebook.share;

/** Stand-in for Facebook's SDK (a sign-in service no machine here reaches): a share's outcome. */
public interface Sharer {
    class Result {
        public String getPostId() {
            return null;
        }
    }
}
