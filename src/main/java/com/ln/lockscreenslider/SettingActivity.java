/*
 * Settings screen that writes each choice straight into the "sharepreference" file, which the lock
 * screen reads. Five switches go through bindSwitch, each tied to one boolean key and its default.
 * The lockscreen switch also starts or stops MyService, and switching notifications on sends the
 * user to the system's notification access screen. The unlock tip is saved on every edit, and the
 * remove-ads button starts a billing purchase whose result arrives in paymentListener. Back opens
 * an exit dialog instead of closing the screen.
 */
package com.ln.lockscreenslider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.ln.billing.IabHelper;
import com.ln.billing.IabResult;
import com.ln.billing.Purchase;
import com.ln.service.MyService;

public class SettingActivity extends Activity {

    /**
     * Static, so one helper is shared across the app; a new one replaces it each time this
     * activity is created.
     */
    public static IabHelper billingHelper;
    SharedPreferences preferences;

    /**
     * Records the purchase only when the result is not a failure and the SKU is "removeads"; the
     * && keeps getSku from being called on a failed result.
     */
    IabHelper.OnPurchaseFinishedListener paymentListener = new IabHelper.OnPurchaseFinishedListener() {
        @Override
        public void onPurchaseFinished(IabResult result, Purchase info) {
            if (!result.isFailure() && info.getSku().equals("removeads")) {
                // commit writes synchronously, so the flag is stored before the thank-you toast
                // shows.
                preferences.edit().putBoolean("buyads", true).commit();
                Toast.makeText(SettingActivity.this, "Thank you", Toast.LENGTH_LONG).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        preferences = getSharedPreferences("sharepreference", Context.MODE_MULTI_PROCESS);
        billingHelper = new IabHelper(this);

        bindSwitch(R.id.lockscreen, "lockscreen", false);
        bindSwitch(R.id.timeformat, "timeformat", true);
        bindSwitch(R.id.locksound, "locksound", true);
        bindSwitch(R.id.lockvibration, "lockvibration", true);
        bindSwitch(R.id.notification, "notification", false);

        EditText tips = (EditText) findViewById(R.id.unlocktips);
        // This default is the tip shown until the user first edits it.
        tips.setText(preferences.getString("unlocktips", "Slide To Unlock"));
        tips.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each change triggers a write, so the stored tip always matches the field,
                // including when it is emptied.
                preferences.edit().putString("unlocktips", s.toString()).commit();
            }
        });

        findViewById(R.id.theme).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingActivity.this, ThemeActivity.class));
            }
        });
        findViewById(R.id.removeAds).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 10002 is the request code the purchase flow is started with.
                billingHelper.launchPurchaseFlow(SettingActivity.this, "removeads", 10002, paymentListener, "");
            }
        });
    }

    /**
     * Shows the stored value, or defaultValue when the key is absent, then writes each change back
     * under key. The checked state is set before the listener is attached, so this initial
     * setChecked neither writes nor starts the service.
     */
    private void bindSwitch(int id, final String key, boolean defaultValue) {
        CompoundButton button = (CompoundButton) findViewById(id);
        button.setChecked(preferences.getBoolean(key, defaultValue));
        button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                preferences.edit().putBoolean(key, isChecked).commit();
                if (key.equals("lockscreen")) {
                    Intent service = new Intent(SettingActivity.this, MyService.class);
                    if (isChecked) {
                        startService(service);
                    } else {
                        stopService(service);
                    }
                } else if (key.equals("notification") && isChecked) {
                    startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The dialog shows once it is constructed; super.onBackPressed is never called, so Back
        // alone never finishes this activity.
        new ExitDialog(this, android.R.style.Theme_DeviceDefault_Dialog);
    }
}
