/*
 * Continue-read tip panel. Two buttons control a flag stored in Preferences as the string "true"
 * or "false" under KEY, shown as the selected button and the tip text. onCreateView loads the
 * flag, with on as the default when nothing is stored. refresh both saves and shows it, so one
 * call to refresh after changing readSetting is enough.
 */
package com.belderix.iydcartoonreader.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belderix.iydcartoonreader.R;
import com.belderix.iydtools.Preferences;

/**
 * The continue-read tip, with its switch kept in Preferences.
 */
public class ContinueReadTipsFragment extends Fragment {

    static final String KEY = "cartoon_continue_read_tips";

    ReadSetting readSetting = new ReadSetting();

    private TextView tipText;

    private View enableButton;

    private View disableButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cartoon_continue_tips, container, false);
        view.setOnTouchListener(new ContinueReadTipsTouchListener(this));
        tipText = (TextView) view.findViewById(R.id.cartoon_tips_text);
        enableButton = view.findViewById(R.id.cartoon_tips_enable);
        disableButton = view.findViewById(R.id.cartoon_tips_disable);
        enableButton.setOnClickListener(new ContinueReadEnableClickListener(this));
        disableButton.setOnClickListener(new ContinueReadDisableClickListener(this));
        // parseBoolean is true only for "true" in any letter case, so any other stored text reads
        // as off.
        readSetting.enabled = Boolean.parseBoolean(Preferences.getString(KEY, "true"));
        // refresh selects each button from its own flag, so the two flags are set together to keep
        // exactly one button selected.
        readSetting.disabled = !readSetting.enabled;
        refresh();
        return view;
    }

    /**
     * Saves the setting and shows it.
     */
    void refresh() {
        // Writes on every call, including the first one from onCreateView, which stores the
        // default.
        Preferences.putString(KEY, String.valueOf(readSetting.enabled));
        enableButton.setSelected(readSetting.enabled);
        disableButton.setSelected(readSetting.disabled);
        tipText.setText(readSetting.enabled ? R.string.cartoon_tips_on : R.string.cartoon_tips_off);
    }

    static class ReadSetting {

        boolean enabled;

        boolean disabled;
    }
}
