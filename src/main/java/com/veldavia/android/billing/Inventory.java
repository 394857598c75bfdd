/*
 * Holds the most recent store item list and purchase history received from Samsung IAP, and turns
 * them into JSON for FRGSamsungIAPPlugin to send to Unity. Both lists are created lazily. The
 * setters replace their contents in place. The list converters wrap each list under the "skus" or
 * "purchases" key and drop any entry whose conversion fails.
 */
package com.veldavia.android.billing;

import com.veldavia.android.utils.Logger;
import com.samsung.android.sdk.iap.lib.vo.InboxVo;
import com.samsung.android.sdk.iap.lib.vo.ItemVo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds all products available in Samsung Store and all purchases
 * 
 */
public class Inventory {
    
    /**
     * List of products available in Samsung Store
     */
    private ArrayList<ItemVo> _itemVoList;
    
    /**
     * List of products already purchased
     */
    private ArrayList<InboxVo> _inboxVoList;
    
    
    /**
     * Replaces the contents but keeps the same list object, so lists returned earlier by
     * getItemVoList see the change; a null argument makes addAll throw NullPointerException.
     */
    public void setItemVoList(ArrayList<ItemVo> itemVOList) {
        if (_itemVoList != null) {
            _itemVoList.clear();
        }
        
        addItemVoList(itemVOList);
    }
    
    /**
     * Never returns null, and returns the live internal list, so changes made by a caller alter
     * the inventory.
     */
    public ArrayList<ItemVo> getItemVoList() {
        if (_itemVoList == null) {
            _itemVoList = new ArrayList<ItemVo>();
        }
        
        return _itemVoList;
    }
    
    private void addItemVoList(ArrayList<ItemVo> itemVOList) {
        if(_itemVoList == null) {
            _itemVoList = new ArrayList<ItemVo>();
        }
        
        _itemVoList.addAll(itemVOList);
    }
    
    /**
     * Same replace-in-place rule as setItemVoList, with the allocation done inline.
     */
    public void setInboxVoList(ArrayList<InboxVo> inboxVOList) {
        if (_inboxVoList != null) {
            _inboxVoList.clear();
        } else {
            _inboxVoList = new ArrayList<InboxVo>();
        }
        
        _inboxVoList.addAll(inboxVOList);
    }
    
    public ArrayList<InboxVo> getInboxVoList() {
        if (_inboxVoList == null) {
            _inboxVoList = new ArrayList<InboxVo>();
        }
        
        return _inboxVoList;
    }
    
    private void addInboxVoList(ArrayList<InboxVo> inboxVOList) {
        if(_inboxVoList == null) {
            _inboxVoList = new ArrayList<InboxVo>();
        }
        _inboxVoList.addAll(inboxVOList);
    }
    
    /**
     * Empties both lists but keeps the list objects, so references returned by the getters stay
     * valid and become empty.
     */
    public void clear() {
        if(_itemVoList != null) {
            _itemVoList.clear();
        }
        
        if(_inboxVoList != null) {
            _inboxVoList.clear();
        }
    }
    
    /**
     * Builds {"skus":[…]}, one object per item; an empty list gives {"skus":[]}. It returns null
     * only if putting the array fails.
     */
    public JSONObject itemVoListToJson() {
        JSONObject itemListJson = null;
        try {
            itemListJson = new JSONObject();
            JSONArray itemVoArray = new JSONArray();
            
            ArrayList<ItemVo> itemVoList = getItemVoList();
            for(int i=0; i<itemVoList.size(); i++) {
                ItemVo itemVO = itemVoList.get(i);
                JSONObject itemVoJson = itemVoToJson(itemVO);
                if(itemVoJson != null) {
                    itemVoArray.put(itemVoJson);
                } else {
                    // A failed item is logged and left out, so the array can be shorter than the
                    // list.
                    Logger.LogError("ItemVo with id: " + itemVO.getItemId() + " could not be parsed to json");
                }
            }
            itemListJson.put("skus", itemVoArray);
        } catch (JSONException e) {
            Logger.LogError("itemInboxVoListJson: " + e.getMessage());
            itemListJson = null;
        }
        
        return itemListJson;
    }
    
    /**
     * Keys carry an "m" prefix that the Unity side must read exactly; the method returns null
     * instead of throwing, for example when JSONObject.put rejects a non-finite number.
     */
    public JSONObject itemVoToJson(ItemVo itemVO)
    {
        JSONObject itemJson = null;
        try {
            itemJson = new JSONObject();
            itemJson.put("mItemId", itemVO.getItemId());
            itemJson.put("mItemName", itemVO.getItemName());
            itemJson.put("mItemPrice", itemVO.getItemPrice());
            itemJson.put("mItemPriceString", itemVO.getItemPriceString());
            itemJson.put("mCurrencyUnit", itemVO.getCurrencyUnit());
            itemJson.put("mCurrencyCode", itemVO.getCurrencyCode());
            itemJson.put("mItemDesc", itemVO.getItemDesc());
            itemJson.put("mType", itemVO.getType());
        } catch (JSONException e) {
            Logger.LogError("itemVoJson: " + e.getMessage());
            itemJson = null;
        }
        
        return itemJson;
    }
    
    /**
     * Builds {"purchases":[…]} from the cached history; failed entries are logged and skipped, as
     * in itemVoListToJson.
     */
    public JSONObject itemInboxVoListToJson() {
        JSONObject inboxListJson = null;
        try {
            inboxListJson = new JSONObject();
            JSONArray inboxVoArray = new JSONArray();
            
            ArrayList<InboxVo> inboxVoList = getInboxVoList();
            for(int i=0; i<inboxVoList.size(); i++) {
                InboxVo inboxVO = inboxVoList.get(i);
                JSONObject inboxVoJson = itemInboxVoToJson(inboxVO);
                if(inboxVoJson != null) {
                    inboxVoArray.put(inboxVoJson);
                } else {
                    Logger.LogError("InboxVo with id: " + inboxVO.getItemId() + " could not be parsed to json!");
                }
            }
            inboxListJson.put("purchases", inboxVoArray);
        } catch (JSONException e) {
            Logger.LogError("itemInboxVoListJson: " + e.getMessage());
            inboxListJson = null;
        }
        
        return inboxListJson;
    }
    
    /**
     * mPurchaseDate holds the value of getPurchaseTimestamp as given, without reformatting.
     */
    public JSONObject itemInboxVoToJson(InboxVo inboxVO)
    {
        JSONObject itemJson = null;
        try {
            itemJson = new JSONObject();
            itemJson.put("mItemId", inboxVO.getItemId());
            itemJson.put("mPaymentId", inboxVO.getPaymentId());
            itemJson.put("mPurchaseId", inboxVO.getPurchaseId());
            itemJson.put("mPurchaseDate", inboxVO.getPurchaseTimestamp());
        } catch (JSONException e) {
            Logger.LogError("itemInboxVoJson: " + e.getMessage());
            itemJson = null;
        }
        
        return itemJson;
    }
}
