package com.samsung.android.sdk.iap.lib.listener;

import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.samsung.android.sdk.iap.lib.vo.InboxVo;

import java.util.ArrayList;

/** Stand-in for Samsung IAP's purchase history callback (not served). */
public interface OnGetInboxListener {
    void onGetItemInbox(ErrorVo errorVO, ArrayList<InboxVo> inboxList);
}
