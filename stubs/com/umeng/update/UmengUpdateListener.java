/*
 * Callback for UmengUpdateAgent's posted answers.
 */
package com.umeng.update;

/**
 * Stand-in for the Umeng update SDK's listener (not served by any registry). Status 0: an
 * update, 1: no update, 2: not on Wi-Fi, 3: time-out.
 */
public interface UmengUpdateListener {
    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
