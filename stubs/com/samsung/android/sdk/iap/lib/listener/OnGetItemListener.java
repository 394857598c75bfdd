package com.samsung.android.sdk.iap.lib.listener;

import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.samsung.android.sdk.iap.lib.vo.ItemVo;

import java.util.ArrayList;

/** Stand-in for Samsung IAP's item list callback (not served). */
public interface OnGetItemListener {
    void onGetItem(ErrorVo errorVO, ArrayList<ItemVo> itemList);
}
