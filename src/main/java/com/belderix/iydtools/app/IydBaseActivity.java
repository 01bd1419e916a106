/*
 * Base screen tied to the application's shared EventBus. It registers in onCreate and unregisters
 * in finish or onDestroy, whichever comes first. Between onResume and onPause it counts as in
 * front, which decides whether it acts on a StartActivityEvent. While autoRef is on, it records
 * its class name as the application's current ref on each resume. All the loading-dialog methods
 * share one reused ProgressDialog.
 */
package com.belderix.iydtools.app;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.belderix.iydtools.event.StartActivityEvent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class IydBaseActivity extends FragmentActivity {

    public EventBus mEventBus;

    private ProgressDialog loadingDialog;

    /**
     * Tags set per view id; getItemTag falls back to prefix plus id, for example prefix "shelf"
     * and id 42 give "shelf_42".
     */
    private final Map<Integer, String> itemTags = new HashMap<Integer, String>();

    /**
     * Turn this off before onResume to keep this screen from replacing the application's ref.
     */
    private boolean autoRef = true;

    private boolean inFront;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IydBaseApplication app = getApp();
        app.initEventBus(app);
        mEventBus = app.mEventBus;
        mEventBus.register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        inFront = true;
        if (autoRef) {
            // Uses getThisClass, so a subclass that overrides it reports another class name.
            getApp().mRef = getThisClass().getName();
        }
    }

    @Override
    protected void onPause() {
        inFront = false;
        super.onPause();
    }

    /**
     * A finishing screen stops receiving events at once, not only in onDestroy.
     */
    @Override
    public void finish() {
        // The isRegistered check lets finish and onDestroy both run without unregistering twice.
        if (mEventBus != null && mEventBus.isRegistered(this)) {
            mEventBus.unregister(this);
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Dismisses before destruction so the dialog is not left showing on a window that is going
        // away.
        dismissLoadingDialog();
        if (mEventBus != null && mEventBus.isRegistered(this)) {
            mEventBus.unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Actions open their screens by posting a StartActivityEvent aimed at the requesting screen;
     * only the one in front starts it.
     */
    public void onEventMainThread(StartActivityEvent event) {
        // The match is by class identity: a subclass instance does not match an event aimed at its
        // parent class unless getThisClass returns the parent.
        if (inFront && event.targetClass == getThisClass() && event.intent != null) {
            startActivity(event.intent);
        }
    }

    public IydBaseApplication getApp() {
        return (IydBaseApplication) getApplication();
    }

    public Class getThisClass() {
        return getClass();
    }

    public void showLoadingDialog(String message, boolean cancelable) {
        showLoadingDialog(message, cancelable, false);
    }

    public void showLoadingDialog(String message, boolean cancelable, boolean cancelOnTouchOutside) {
        ProgressDialog dialog = obtainDialog(message);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        // Clears any cancel listener left by the other overload, because the dialog instance is
        // shared.
        dialog.setOnCancelListener(null);
        showDialog(dialog);
    }

    /**
     * A progress dialog whose cancel posts cancelEvent on the bus.
     */
    public void showLoadingDialog(String message, int progress, String title, String cancelText,
                                  final Object cancelEvent) {
        // A progress of 0 or less shows the message alone. "Downloading" with 35 shows
        // "Downloading 35%".
        ProgressDialog dialog = obtainDialog(progress > 0 ? message + " " + progress + "%" : message);
        if (!TextUtils.isEmpty(title)) {
            dialog.setTitle(title);
        }
        // Back-key cancel is possible only when there is an event to post.
        dialog.setCancelable(cancelEvent != null);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(cancelEvent == null ? null : new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                mEventBus.post(cancelEvent);
            }
        });
        showDialog(dialog);
    }

    /**
     * Created once per screen and reused. A call while it is showing only updates the message.
     */
    private ProgressDialog obtainDialog(String message) {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
        }
        loadingDialog.setMessage(message);
        return loadingDialog;
    }

    private void showDialog(ProgressDialog dialog) {
        // Skips showing on a finishing screen and never shows an already visible dialog again.
        if (!isFinishing() && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void putItemTag(int viewId, String tag) {
        itemTags.put(viewId, tag);
    }

    public String getItemTag(String prefix, Integer viewId) {
        String tag = itemTags.get(viewId);
        return tag != null ? tag : prefix + "_" + viewId;
    }

    public void setAutoRef(boolean autoRef) {
        this.autoRef = autoRef;
    }
}
