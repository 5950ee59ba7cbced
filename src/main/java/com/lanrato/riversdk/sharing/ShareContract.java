package com.lanrato.riversdk.sharing;

public interface ShareContract {

    /** The end of a share: 1 = shared (and rewarded when there is a reward), 0 = failed or cancelled. */
    interface ShareResultListener {
        void onFinished(int resultCode, String msg);
    }
}
