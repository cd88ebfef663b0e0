/*
 * Builds and immediately shows a title-less exit prompt over a SettingActivity, with cancel, exit
 * and rate buttons. The constructor does all the work. It reads the "buyads" flag from shared
 * preferences and starts loading an interstitial ad. It then applies Roboto typefaces to the
 * layout's text views and wires the three buttons. Cancel and exit show the interstitial only when
 * buyads is false, then dismiss the dialog, and exit also finishes the activity. Rate opens a view
 * intent for this package's store page and leaves the dialog open.
 */
package com.ln.lockscreenslider;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class ExitDialog  extends Dialog {

    private SettingActivity activity;
    /**
     * Public and static, so these outlive the dialog and are replaced each time a dialog is
     * constructed.
     */
    public static Typeface boldFont,mediumFont,regularFont;
    InterstitialAd interstitialAd;
    SharedPreferences prefs;
    boolean buyAds;

    public ExitDialog(SettingActivity activity, int theme) {
        super(activity, theme);
        this.activity=activity;
        // Uses the same "sharepreference" file as LockScreenReceiver and SlideButton, so a
        // "buyads" value written anywhere in the app decides whether ads appear here.
        prefs = activity.getSharedPreferences("sharepreference", Context.MODE_MULTI_PROCESS);
        buyAds = prefs.getBoolean("buyads", false);
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd = new InterstitialAd(ExitDialog.this.activity);
        interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        // Loading starts at construction so the ad has time to arrive before the user taps a
        // button.
        interstitialAd.loadAd(adRequest);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.rate_dialog);
        boldFont = Typeface.createFromAsset(activity.getAssets(), "fonts/Roboto-Bold.ttf");
        mediumFont=Typeface.createFromAsset(activity.getAssets(), "fonts/Roboto-Medium.ttf");
        regularFont=Typeface.createFromAsset(activity.getAssets(), "fonts/Roboto-Regular.ttf");
        // Taps outside the dialog are ignored, so it closes through the buttons or the back key.
        setCanceledOnTouchOutside(false);
        TextView btCancel=(TextView)findViewById(R.id.btCancle);
        TextView btExit=(TextView)findViewById(R.id.btExit);
        TextView btRate=(TextView)findViewById(R.id.btRate);
        btCancel.setTypeface(mediumFont);
        btExit.setTypeface(mediumFont);
        btRate.setTypeface(mediumFont);
        TextView tvTitle=(TextView)findViewById(R.id.tvRateTitle);
        tvTitle.setTypeface(mediumFont);
        TextView tvContent=(TextView)findViewById(R.id.tvRateContent);
        tvContent.setTypeface(regularFont);
        btCancel.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                if(!buyAds)
                    interstitialAd.show();
                dismiss();
            }
        });
        btExit.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                if(!buyAds)
                    interstitialAd.show();
                dismiss();
                // The dialog is dismissed before its owning activity finishes, so its window is
                // removed first.
                ExitDialog.this.activity.finish();
            }
        });
        btRate.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                Intent intent=new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+"com.ln.lockscreenslider"));
                ExitDialog.this.activity.startActivity(intent);
            }
        });
        // Constructing an instance is enough to display it; callers do not need to call show
        // themselves.
        show();
    }
}
