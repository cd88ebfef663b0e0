/*
 * Shows a swipeable gallery of theme images loaded through the static Universal Image Loader
 * instance. Apply stores the matching resource from ThemeData.backgrounds under "background" in
 * the "sharepreference" file that the lock screen reads. When "buytheme" is false, pages with
 * index above 10 show a buy button instead. That button starts the "addmoretheme" purchase through
 * SettingActivity.billingHelper; success saves "buytheme" and resetAdapter rebuilds the pager at
 * the remembered page. An interstitial is always loaded but shown on back only when "buyads" is
 * false, and the banner is requested under the same condition.
 */
package com.ln.lockscreenslider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.ln.billing.IabHelper;
import com.ln.billing.IabResult;
import com.ln.billing.Purchase;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class ThemeActivity extends Activity {

    public static ImageLoader imageLoader = ImageLoader.getInstance();
    ViewPager viewPager;
    DisplayImageOptions displayOptions;
    SharedPreferences preferences;
    /**
     * The page whose buy button was last pressed. resetAdapter returns the pager to it after a
     * purchase.
     */
    int currentPosition = 0;
    public InterstitialAd interstitialAd;
    boolean adsBought;
    boolean themeBought;
    ThemePagerAdapter themeAdapter;
    
    /**
     * Acts only when the helper exists, the result is not a failure and the SKU is "addmoretheme".
     * The flag is saved before the pager is rebuilt so new pages see it.
     */
    IabHelper.OnPurchaseFinishedListener paymentListener = new IabHelper.OnPurchaseFinishedListener() {
        @Override
        public void onPurchaseFinished(IabResult result, Purchase info) {
            if (SettingActivity.billingHelper == null) return;
            if (!result.isFailure()) {
               if (info.getSku().equals("addmoretheme")) {
                    themeBought = true;
                    SharedPreferences.Editor e = preferences.edit();
                    e.putBoolean("buytheme", themeBought);
                    e.commit();
                    resetAdapter();
                    Toast.makeText(ThemeActivity.this, "Thank you", Toast.LENGTH_LONG).show();
                }
            }
        }
    };
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);

            if (SettingActivity.billingHelper == null) return;
            // The billing helper needs the purchase activity's result to complete its flow and
            // call paymentListener.
            if (!SettingActivity.billingHelper.handleActivityResult(requestCode, resultCode, data)) {
                // not handled, so handle it ourselves (here's where you'd
                // perform any handling of activity results not related to in-app
                // billing...
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    
    /**
     * A fresh adapter is needed because each page reads themeBought only when it is created, so
     * existing pages would stay locked. Exceptions are swallowed.
     */
    public void resetAdapter(){
    	try{
    		themeAdapter = new ThemePagerAdapter();
            viewPager.setAdapter(themeAdapter);
            viewPager.setCurrentItem(currentPosition);
    	} catch(Exception e){
    		
    	}
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.theme_layout);
        
        preferences = getSharedPreferences("sharepreference", Context.MODE_MULTI_PROCESS);
        adsBought = preferences.getBoolean("buyads", false);
        themeBought = preferences.getBoolean("buytheme", false);
        
        // One request is reused for both the interstitial and the banner.
        AdRequest request  = new AdRequest.Builder().build();
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.inter));
        interstitialAd.loadAd(request);
        
        final NativeExpressAdView adView= (NativeExpressAdView) this.findViewById(R.id.adView);
        if(!adsBought){
        	adView.loadAd(request);
       	 	adView.setAdListener(new AdListener() {
                 @Override
                 public void onAdLoaded() {
                     super.onAdLoaded();
                     adView.setVisibility(View.VISIBLE);
                 }
       	 	});
        }
        // Empty or failed loads show the launcher icon. RGB_565 uses two bytes per pixel, half of
        // ARGB_8888. Images fade in over 300 ms.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_launcher)
                .showImageOnFail(R.drawable.ic_launcher)
                .resetViewBeforeLoading(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300)).build();
  
        viewPager = (ViewPager) findViewById(R.id.pager);
        ThemePagerAdapter adapter = new ThemePagerAdapter();
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed runs first, then the interstitial is shown over the closing screen
        // unless ads were bought.
        if(!adsBought){
        	interstitialAd.show();
        }
    }
    
    private class ThemePagerAdapter extends PagerAdapter {

        private LayoutInflater inflater;

        ThemePagerAdapter() {
            inflater = getLayoutInflater();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // The page count comes from imageUris, and Apply indexes ThemeData.backgrounds by the
            // same position.
            return ThemeData.imageUris.length;
        }

        @Override
        public Object instantiateItem(ViewGroup view, final int position) {
            // The page is inflated without attaching it, then added to the container at index 0
            // before being returned as the page key.
            View imageLayout = inflater.inflate(R.layout.item_pager_image, view, false);
            assert imageLayout != null;
            final ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
            final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);
            Button apply = (Button) imageLayout.findViewById(R.id.apply);
            Button buyTheme = (Button) imageLayout.findViewById(R.id.buyTheme);
            // Themes after the first eleven are locked until purchased
            if(!themeBought){
            	if(position > 10){
            		apply.setVisibility(View.GONE);
            		buyTheme.setVisibility(View.VISIBLE);
            	}
            }
            buyTheme.setOnClickListener( new View.OnClickListener() {
    			
    			@Override
    			public void onClick(View v) {
    				try{
    					// Request code 10001 marks this purchase in onActivityResult. Any
    					// exception, such as a null helper, shows a toast instead.
    					SettingActivity.billingHelper.launchPurchaseFlow(ThemeActivity.this, "addmoretheme", 10001, paymentListener,
    							"abcd+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ");
    				}catch(Exception e){
    					Toast.makeText(ThemeActivity.this, "Do not support payment", Toast.LENGTH_LONG).show();
    				}
    				// Saved whether or not the purchase flow started.
    				currentPosition = position;
    			}
    		});
            apply.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Stores a resource id, not an image. SlideToUnlockActivity decodes it on its
					// next onCreate.
					int resId = ThemeData.backgrounds[position];
					SharedPreferences.Editor e = preferences.edit();
					e.putInt("background", resId);
					e.commit();
					Toast.makeText(ThemeActivity.this, "Set Theme Ok", Toast.LENGTH_LONG).show();
				}
			});
            ThemeActivity.imageLoader.displayImage(ThemeData.imageUris[position], imageView, displayOptions, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                    // The spinner shows while the image loads and is hidden on success or failure.
                    spinner.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    String message = null;
                    // Each failure type maps to a short toast message.
                    switch (failReason.getType()) {
                        case IO_ERROR:
                            message = "Input/Output error";
                            break;
                        case DECODING_ERROR:
                            message = "Image can't be decoded";
                            break;
                        case NETWORK_DENIED:
                            message = "Downloads are denied";
                            break;
                        case OUT_OF_MEMORY:
                            message = "Out Of Memory error";
                            break;
                        case UNKNOWN:
                            message = "Unknown error";
                            break;
                    }
                    Toast.makeText(ThemeActivity.this, message, Toast.LENGTH_SHORT).show();

                    spinner.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap loadedImage) {
                    spinner.setVisibility(View.GONE);
                }
            });

            view.addView(imageLayout, 0);
            return imageLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page view itself is the key returned by instantiateItem, so it matches by
            // equality.
            return view.equals(object);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }
    }
}
