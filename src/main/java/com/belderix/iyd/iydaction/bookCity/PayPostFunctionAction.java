/*
 * Dispatches a post-payment instruction from JSON on a background thread. The "eventName" field
 * chooses which follow-up event to post. RewardEvent gets the url, webview position, ref and
 * refresh flag; InkePayEvent gets the event's pay parameters; RefreshPositonWebViewEvent gets the
 * position. Unmatched names, empty data and parse errors only write a log entry.
 */
package com.belderix.iyd.iydaction.bookCity;

import android.content.Context;
import android.text.TextUtils;

import com.belderix.iydcore.event.bookcity.RewardEvent;
import com.belderix.iydcore.event.pay.PayPostFunctionEvent;
import com.belderix.iydcore.event.webview.RefreshPositonWebViewEvent;
import com.belderix.iydcore.inke.InkePayEvent;
import com.belderix.iydtools.app.IydBaseAction;
import com.belderix.iydtools.util.AppInfo;

import org.json.JSONObject;

public class PayPostFunctionAction extends IydBaseAction {

    public PayPostFunctionAction(Context context) {
        super(context);
    }

    public void onEventBackgroundThread(PayPostFunctionEvent event) {
        if (event.isValid()) {
            AppInfo.logError("PayPostFunctionAction","onEventBackgroundThread 111111");
            String json = event.data;
            if(!TextUtils.isEmpty(json)){
                try {
                    JSONObject jO = new JSONObject(json);
                    String eventname = jO.optString("eventName");
                    // Names are compared with fully qualified class names such as
                    // "com.belderix.iydcore.event.bookcity.RewardEvent"; a short name like
                    // "RewardEvent" does not match this branch.
                    if(RewardEvent.class.getName().equals(eventname)){
                        AppInfo.logError("PayPostFunctionAction","onEventBackgroundThread RewardEvent");
                        String url = jO.optString("url");
                        String position = jO.optString("webviewPositon");//webview位置
                        String ref = jO.optString("ref");
                        // optBoolean returns false when the key is missing.
                        boolean isRefreshCurrentWebview = jO.optBoolean("isRefreshCurrentWebview");
                        mEventBus.post(new RewardEvent(isRefreshCurrentWebview,url, position, event.rewardTarget, ref));
                    }else if(InkePayEvent.class.getName().equals(eventname)){
                        AppInfo.logError("PayPostFunctionAction","onEventBackgroundThread InkePay");
                        mEventBus.post(new InkePayEvent(event.payParams));
                    }else if(RefreshPositonWebViewEvent.class.getName().contains(eventname)){
                        AppInfo.logError("PayPostFunctionAction","onEventBackgroundThread RefreshPositonWebViewEvent");
                        String position = jO.optString("webviewPositon");//webview位置
                        mEventBus.post(new RefreshPositonWebViewEvent(position));
                    }else{
                        AppInfo.logError("PayPostFunctionAction","onEventBackgroundThread else");
                    }
                } catch (Exception e) {
                    AppInfo.logError("PayPostFunctionAction","onEventBackgroundThread Exception");
                    e.printStackTrace();
                }
            }else{
                AppInfo.logError("PayPostFunctionAction","onEventBackgroundThread 22222");
            }
        }
    }
}
