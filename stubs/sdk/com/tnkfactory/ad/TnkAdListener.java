package com.tnkfactory.ad;

/** Stand-in for Tnk's ad SDK (an ad and reward service no machine here reaches): what an ad tells the app. */
public interface TnkAdListener {
    /** The close type when the user closes the ad. */
    int CLOSE_SIMPLE = 0;
    /** The failure code when no ad fills. */
    int FAIL_NO_AD = -1;

    void onClose(int type);

    void onFailure(int errCode);

    void onLoad();

    void onShow();
}
