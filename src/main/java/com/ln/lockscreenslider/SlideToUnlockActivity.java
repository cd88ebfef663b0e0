/*
 * Shows a full-screen lock screen as an extra window added through WindowManager, holding a clock,
 * the battery level, the carrier name, a background image chosen in preferences, a music panel
 * and, on API 19 and up, a notification list. onCreate builds the window, registers broadcast
 * receivers, reads the shared preferences and then calls init and initRecyclerView to wire the
 * views. From then on the receivers keep the clock, the battery icon and the slide hint current,
 * and they pass unlock requests on. Unlocking plays a short slide-down animation whose end calls
 * onDestroy, which unregisters the receivers, releases the player, removes the overlay and
 * finishes the activity.
 */
package com.ln.lockscreenslider;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.ln.adapter.NotificationAdapter;
import com.ln.model.NotificationItem;
import com.ln.model.Song;
import com.ln.player.MusicPlayer;
import com.ln.view.SlideButton;
import com.ln.view.TextView2;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class SlideToUnlockActivity extends Activity implements View.OnClickListener {
	/**
	 * Set in onCreate to the most recently created activity; nothing in this class clears it
	 * again.
	 */
	static SlideToUnlockActivity instance;
	ImageView backgroundImage, batteryImage, musicButton,
			preSongButton, playButton, nextButton, clearNotificationButton, musicTrack;
	Typeface thinTypeface, lightTypeface;
	TextView timeText, dayText, batteryText, amPmText, networkText;
	TextView2 songNameText, artistText;
	RelativeLayout musicLayout, rootLayout;
	LinearLayout slideBarGroup;
	
	private RecyclerView recyclerView;
	private RecyclerView.LayoutManager layoutManager;
	private NotificationReceiver notificationReceiver;
	NotificationAdapter notificationAdapter;
	
	ImageView backgroundView;
	ShimmerTextView slideTextView, unlockTextView;
	Shimmer shimmer;
	SharedPreferences preferences;
	NativeExpressAdView adView;
	WindowManager windowManager;

	/**
	 * use24HourFormat and themeBought are read from preferences in onCreate before init runs.
	 * notificationEnabled is set in initRecyclerView and later decides whether onClick shows the
	 * notification list again.
	 */
	boolean use24HourFormat, fireflyEnabled, notificationEnabled = false, themeBought = false;
			
	/**
	 * One player per activity. init sets its completion listener, onClick drives it, and onDestroy
	 * releases it.
	 */
	MusicPlayer musicPlayer = new MusicPlayer();

	/**
	 * The vertical offset goes from 0 to the group's own height over 200 ms, so the slide bar
	 * drops out of view. setFillAfter keeps it at the end position instead of snapping back while
	 * teardown runs.
	 */
	public void unlock() {
		TranslateAnimation animation = new TranslateAnimation(slideBarGroup.getLeft(), slideBarGroup.getLeft(), 0, slideBarGroup.getHeight());
		animation.setAnimationListener(new TranslateAnimation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Teardown runs here directly, so the overlay disappears as soon as the animation
				// ends.
				onDestroy();
			}
		});
		animation.setFillAfter(true);
		animation.setDuration(200);
		slideBarGroup.startAnimation(animation);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		View decorView = getWindow().getDecorView();
        // Hides the status bar on this activity's own decor view. The overlay window has its own
        // flags, set below.
        int flags = View.SYSTEM_UI_FLAG_FULLSCREEN;
        decorView.setSystemUiVisibility(flags);
		// A full-size window of the system-error type drawn above other apps. Its pixel format is
		// translucent, so transparent parts of the layout show what is underneath.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		 // Both branches set flags to FLAG_TRANSLUCENT_STATUS alone, which replaces the
		 // FLAG_NOT_FOCUSABLE passed to the constructor.
		 if(Build.VERSION.SDK_INT >= 21){
             params.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
         }
         else{
             params.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
         }
		windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		// rootLayout is the container that gets added to the window manager and later removed in
		// onDestroy.
		rootLayout = new RelativeLayout(getBaseContext());
		setContentView(R.layout.abc);
		// Because a root is passed, inflate returns rootLayout itself. Every findViewById below
		// therefore searches the overlay tree, not the abc content view.
		View view = View.inflate(this, R.layout.activity_main, rootLayout);
		// The same params are applied to the activity's own window, and FLAG_DISMISS_KEYGUARD asks
		// the system to drop its keyguard while this window shows.
		getWindow().setAttributes(params);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

		getSystemService(Context.ACTIVITY_SERVICE);
		// Show the lock screen as an overlay window on top of everything else
		this.windowManager.addView(rootLayout, params);
		SlideButton slideButton = (SlideButton) view.findViewById(R.id.slidebutton);
		// Finishing the slide gesture starts the same unlock animation as an ACTION_UNLOCK
		// broadcast does.
		slideButton.setSlideButtonListener(new SlideButton.SlideButtonListener() {
			@Override
			public void onSlideUnlocked() {
				unlock();
			}
		});
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver is called with the current
        // state soon after registering. That call comes on the main thread after onCreate returns,
        // by which time init has set batteryImage and batteryText.
        registerReceiver(this.batteryReceiver, new IntentFilter(
                Intent.ACTION_BATTERY_CHANGED));
        // ACTION_TIME_TICK arrives once a minute, and it is the only thing that refreshes the
        // clock after the first updateTime call.
        registerReceiver(this.timeTickReceiver, new IntentFilter(
                Intent.ACTION_TIME_TICK));

        // These three custom actions let other components unlock the screen or hide and show the
        // slide hint while a drag is under way.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ln.slidetounlock.ACTION_UNLOCK");
        filter.addAction("com.ln.slidetounlock.ACTION_MOVE");
        filter.addAction("com.ln.slidetounlock.ACTION_UP");
        registerReceiver(this.actionReceiver, filter);
        
        
        // This is the same preference file ThemeActivity writes. "buytheme" comes from a completed
        // purchase, and "background" comes from a theme's Apply button.
        this.preferences = getSharedPreferences("sharepreference", Context.MODE_MULTI_PROCESS);
        themeBought = preferences.getBoolean("buytheme", false);
        use24HourFormat = preferences.getBoolean("timeformat", true);
        fireflyEnabled = preferences.getBoolean("firefly", true);
        // init reads preferences and themeBought, so it must run after the lines above.
        init(view);
        if(Build.VERSION.SDK_INT >= 19){
        	// The list must exist before the receiver is registered, because NotificationReceiver
        	// sets its adapter.
        	initRecyclerView(view);
        	notificationReceiver = new NotificationReceiver(); 
            IntentFilter notificationFilter = new IntentFilter();
            notificationFilter.addAction("com.ln.NOTIFICATION_LISTENER_EXAMPLE");
            registerReceiver(notificationReceiver,notificationFilter);
            // Asks the notification listener side for its list. The reply arrives as a
            // com.ln.NOTIFICATION_LISTENER_EXAMPLE broadcast whose notification_event is "list".
            Intent i = new Intent("com.ln.NOTIFICATION_LISTENER_SERVICE_EXAMPLE");
            i.putExtra("command","list");
            sendBroadcast(i);
        }
	}

	/**
	 * The list is visible only when the "notification" preference is true, and that preference
	 * defaults to false.
	 */
	public void initRecyclerView(View view){
		recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
		layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        notificationEnabled = preferences.getBoolean("notification", false);
        if(notificationEnabled){
			recyclerView.setVisibility(View.VISIBLE);
        }
        else{
        	recyclerView.setVisibility(View.GONE);
        }
	}
	
	/**
	 * Finds and styles every view in the overlay tree, starts ads, the shimmer and the clock, and
	 * connects the music controls. Views that updateTime and the receivers use must be assigned
	 * here before they fire.
	 */
	public void init(View view) {
		this.backgroundImage = (ImageView) view.findViewById(R.id.img_background);
		this.unlockTextView = (ShimmerTextView) view.findViewById(R.id.txt_slidetounlock);
		this.slideBarGroup = (LinearLayout) view.findViewById(R.id.slide_bar_group);
		
		// Stores a drawable resource id, defaulting to a2. ThemeActivity writes values from
		// ThemeData.backgrounds here.
		int resId = this.preferences.getInt("background", R.drawable.a2);
		Log.d("int image", resId + " ");
		try {
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);
			this.backgroundImage.setImageBitmap(bitmap);
		} catch (OutOfMemoryError error) {
			SharedPreferences.Editor e = this.preferences.edit();
			e.putInt("background", R.drawable.a2);
			e.commit();
			this.backgroundImage.setImageResource(R.drawable.a2);
			Toast.makeText(this, "Out of Memory Error", Toast.LENGTH_LONG)
					.show();
		}
		
		// The hint text defaults to "Slide To Unlock" when "unlocktips" was never saved.
		String tip = this.preferences.getString("unlocktips", "Slide To Unlock");
		this.unlockTextView.setText(tip);

		this.thinTypeface = Typeface.createFromAsset(getAssets(),
				"fonts/Roboto-Thin.ttf");
		this.lightTypeface = Typeface.createFromAsset(getAssets(),
				"fonts/Roboto-Light.ttf");

		// Points to the same view as backgroundImage.
		this.backgroundView = (ImageView) view
				.findViewById(R.id.img_background);
		this.batteryImage = (ImageView) view.findViewById(R.id.img_battery);
		this.networkText = (TextView) view
				.findViewById(R.id.txt_mobilenetwork);
		this.batteryText = (TextView) view.findViewById(R.id.txt_battery);
		this.clearNotificationButton = (ImageView) view.findViewById(R.id.clear_notification);
		
		
		TelephonyManager tel = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		// Shows the name of the mobile network operator reported by TelephonyManager.
		this.networkText.setText(tel.getNetworkOperatorName());
		this.networkText.setTypeface(this.lightTypeface);
		this.batteryText.setTypeface(this.lightTypeface);

		// Same view as unlockTextView. This reference gets the font and the shimmer and is hidden
		// or shown by actionReceiver.
		this.slideTextView = (ShimmerTextView) view.findViewById(R.id.txt_slidetounlock);
		this.slideTextView.setTypeface(this.lightTypeface);
		this.timeText = (TextView) view.findViewById(R.id.txt_time);
		this.dayText = (TextView) view.findViewById(R.id.txt_day);
		this.amPmText = (TextView) view.findViewById(R.id.txtAmPM);
		songNameText = (TextView2) view.findViewById(R.id.song_name);
		artistText = (TextView2) view.findViewById(R.id.artis);

		
		this.adView= (NativeExpressAdView) view.findViewById(R.id.adView);
		 // The banner is requested only when the theme pack has not been bought. It becomes
		 // visible only after an ad actually loads.
		 if(!themeBought){
	        	 AdRequest request  = new AdRequest.Builder().build();
			     adView.loadAd(request);
			     adView.setAdListener(new AdListener() {
			            @Override
			            public void onAdLoaded() {
			                super.onAdLoaded();
			                adView.setVisibility(View.VISIBLE);
			            }
			     });
		 }
			   
		 
		 
		playButton = (ImageView) view.findViewById(R.id.play_song);
		nextButton = (ImageView) view.findViewById(R.id.next_song);
		preSongButton = (ImageView) view.findViewById(R.id.pre_song);
		musicButton = (ImageView) view.findViewById(R.id.music);
		musicLayout = (RelativeLayout) view.findViewById(R.id.music_layout);
		musicTrack = (ImageView) view.findViewById(R.id.music_track);
		
		playButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		preSongButton.setOnClickListener(this);
		musicButton.setOnClickListener(this);
		musicTrack.setImageResource(R.drawable.std_player_current_playing_item);
		
		
		// The shimmer effect is started only on API 11 and up.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			shimmer = new Shimmer();
			shimmer.start(this.slideTextView);
		}

		this.timeText.setTypeface(this.thinTypeface);
		this.dayText.setTypeface(this.lightTypeface);

		// Fills the clock at once instead of waiting up to a minute for the first tick.
		updateTime();
		
		clearNotificationButton.setOnClickListener(this);
		// When a track ends, the player moves on and the labels are refreshed to match the new
		// current song.
		musicPlayer.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				musicPlayer.onSongCompleted();
				updateSongInfo();
			}
		});
		
		// MusicPlayer.songs is a static list. When it is empty, both the panel and its toggle
		// button are hidden.
		if(MusicPlayer.songs.size() == 0){
			musicLayout.setVisibility(View.GONE);
			musicButton.setVisibility(View.GONE);
		}
	}

	// Update time
	public void updateTime() {
		// Of the calendar fields read below, only the day of the month ends up in the output. The
		// displayed time comes from SimpleDateFormat.
		Calendar c = Calendar.getInstance();
		int hour = c.get(Calendar.HOUR);
		int minute = c.get(Calendar.MINUTE);
		int amPm = c.get(Calendar.AM_PM);
		String date = String.valueOf(c.get(Calendar.DATE));
		String h = String.valueOf(hour);
		String m = String.valueOf(minute);
		if (m.length() < 2) {
			m = "0" + m;
		}
		if (h.length() < 2) {
			h = "0" + h;
		}
		
		String currentTime24 = "";
		String currentTime12 = "";
		String amPmString = "";
		Date now = new Date();
		currentTime12 = new SimpleDateFormat("h:mm").format(now);
		amPmString = new SimpleDateFormat("a").format(now);
		amPmText.setText(amPmString);
		timeText.setText(currentTime12);

		// 12-hour mode uses "h:mm" plus the "a" marker, so 14:05 shows as "2:05" with "PM".
		// 24-hour mode uses "H:mm", which gives "14:05", and clears the marker.
		if(use24HourFormat == false){
			now = new Date();
			currentTime12 = new SimpleDateFormat("h:mm").format(now);
			amPmString = new SimpleDateFormat("a").format(now);
			amPmText.setText(amPmString);
			timeText.setText(currentTime12);
		}
		else{
			now = new Date();
			currentTime24 = new SimpleDateFormat("H:mm").format(now);
			amPmText.setText("");
			timeText.setText(currentTime24);
		}
		
		// A pattern of four or more M letters gives the full month name. The line reads as
		// weekday, comma, month name and the day number without padding.
		String monthString = new SimpleDateFormat("MMMMMMMMM").format(c.getTime());
		String dayName = new SimpleDateFormat("EEEE").format(new Date());
		this.dayText.setText(dayName+", " + monthString + " " + date);
	}

	@Override
	public void onDestroy() {
		// A failing unregister, for example on a second call after unlock already ran this method,
		// jumps straight to the empty catch. The remaining unregisters and release are then
		// skipped.
		try {
			unregisterReceiver(this.batteryReceiver);
			unregisterReceiver(this.timeTickReceiver);
			unregisterReceiver(this.actionReceiver);
			if(Build.VERSION.SDK_INT >= 19){
				unregisterReceiver(notificationReceiver);
			}
			musicPlayer.release();
		} catch (Exception e) {
		}
		try {
			// Removes the overlay window. Without this the lock screen would stay drawn after the
			// activity ends.
			if ((this.windowManager != null) && (this.rootLayout != null))
				this.windowManager.removeView(rootLayout);
		} catch (Exception e) {
			e.printStackTrace();
		}
		finish();
		super.onDestroy();
	}

	/**
	 * Copies the player's current song name and artist into the two labels.
	 */
	public void updateSongInfo() {
		Song song = musicPlayer.getCurrentSong();
		this.songNameText.setText(song.getName());
		this.artistText.setText(song.getArtist());
	}

	@Override
	public void onClick(View v) {
		// The clear button does two jobs. With the music panel open it closes the panel and brings
		// the notification list back if enabled. Otherwise it broadcasts "clearall" to the
		// notification listener.
		if(v == clearNotificationButton){
			if(musicLayout.getVisibility() == View.VISIBLE){
				musicLayout.setVisibility(View.GONE);
				if(notificationEnabled){
					recyclerView.setVisibility(View.VISIBLE);
				}
			}
			else{
				Intent i = new Intent("com.ln.NOTIFICATION_LISTENER_SERVICE_EXAMPLE");
				i.putExtra("command","clearall");
				sendBroadcast(i);
			}
		}
		if (v == playButton) {
			// The icon and the track animation are chosen from the state before playPause toggles
			// it: while playing, it shows play and stops; otherwise it shows pause and starts. The
			// drawable set in init is cast to AnimationDrawable inside a posted runnable.
			if (musicPlayer.mediaPlayer.isPlaying() == true) {
				playButton.setImageResource(R.drawable.ic_play_music);
				musicTrack.post(new Runnable() {
					public void run() {
						AnimationDrawable frameAnimation = (AnimationDrawable) musicTrack.getDrawable();
						frameAnimation.stop();
					}
				});
			} else {
				playButton.setImageResource(R.drawable.ic_pause_music);
				musicTrack.post(new Runnable() {
					public void run() {
						AnimationDrawable frameAnimation = (AnimationDrawable) musicTrack.getDrawable();
						frameAnimation.start();
					}
				});
			}

			musicPlayer.playPause();
			updateSongInfo();
		}

		if (v == nextButton) {
			// Skipping either way sets the pause icon before changing track.
			playButton.setImageResource(R.drawable.ic_pause_music);
			musicPlayer.next();
			updateSongInfo();
		}

		if (v == preSongButton) {
			playButton.setImageResource(R.drawable.ic_pause_music);
			musicPlayer.previous();
			updateSongInfo();
		}
		
		// The music panel and the notification list swap places. Opening the panel refreshes the
		// song labels first.
		if(v == musicButton){
			if(musicLayout.getVisibility() == View.VISIBLE){
				musicLayout.setVisibility(View.GONE);
				if(notificationEnabled){
					recyclerView.setVisibility(View.VISIBLE);
				}
			}
			else{
				updateSongInfo();
				musicLayout.setVisibility(View.VISIBLE);
				if(notificationEnabled){
					recyclerView.setVisibility(View.GONE);
				}
			}
		}
	}


	
	/**
	 * An unplugged device gets a four-step icon: below 25 is battery1, 25 to 49 is battery2, 50 to
	 * 74 is battery3, and 75 or more is battery4, so 60 shows battery3. Any nonzero plugged value
	 * shows the charging icon. The raw EXTRA_LEVEL is shown as a percentage without using
	 * EXTRA_SCALE.
	 */
	BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
			int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
			if (plugged == 0) {
				if (level < 25) {
					BitmapDrawable bd = (BitmapDrawable) getResources()
							.getDrawable(R.drawable.battery1);
					Bitmap icon = bd.getBitmap();
					batteryImage.setImageBitmap(icon);
					batteryText.setText(level + "%");
				} else if (level >= 25 && level < 50) {
					BitmapDrawable bd = (BitmapDrawable) getResources()
							.getDrawable(R.drawable.battery2);
					Bitmap icon = bd.getBitmap();
					batteryImage.setImageBitmap(icon);
					batteryText.setText(level + "%");
				} else if (level >= 50 && level < 75) {
					BitmapDrawable bd = (BitmapDrawable) getResources()
							.getDrawable(R.drawable.battery3);
					Bitmap icon = bd.getBitmap();
					batteryImage.setImageBitmap(icon);
					batteryText.setText(level + "%");
				} else {
					BitmapDrawable bd = (BitmapDrawable) getResources()
							.getDrawable(R.drawable.battery4);
					Bitmap icon = bd.getBitmap();
					batteryImage.setImageBitmap(icon);
					batteryText.setText(level + "%");
				}
			} else {
				BitmapDrawable bd = (BitmapDrawable) getResources().getDrawable(
						R.drawable.battery_charging);
				Bitmap icon = bd.getBitmap();
				batteryImage.setImageBitmap(icon);
				batteryText.setText(level + "%");
			}

		}
	};

	/**
	 * Refreshes the clock on each minute tick.
	 */
	BroadcastReceiver timeTickReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
				SlideToUnlockActivity.this.updateTime();
			}
		}
	};

	/**
	 * ACTION_MOVE hides the slide hint during a drag, ACTION_UP shows it again, and ACTION_UNLOCK
	 * runs the same animation as the slide button.
	 */
	BroadcastReceiver actionReceiver = new BroadcastReceiver() {
		public void onReceive(Context context,
				Intent intent) {
			if (intent.getAction().equals("com.ln.slidetounlock.ACTION_UNLOCK")) {
				unlock();
			} else if (intent.getAction().equals("com.ln.slidetounlock.ACTION_MOVE")) {
				slideTextView.setVisibility(View.GONE);
			} else if (intent.getAction().equals("com.ln.slidetounlock.ACTION_UP")) {
				slideTextView.setVisibility(View.VISIBLE);
			}
		}
	};
 
	/**
	 * On a "list" event it wraps the static UILApplication.notifications list in a new adapter.
	 * Any exception is swallowed, so the list keeps its previous adapter.
	 */
	class NotificationReceiver extends BroadcastReceiver {
	     @Override
		    public void onReceive(Context context, Intent intent) {
	         String event = intent.getStringExtra("notification_event");
        	 if(event.equals("list")){
        	 	try{
        	 		ArrayList<NotificationItem> notifyList = UILApplication.notifications;
        	 		notificationAdapter = new NotificationAdapter(SlideToUnlockActivity.this, notifyList);
        	 		recyclerView.setAdapter(notificationAdapter);
        	 	}
        	 	catch(Exception e){
        	 	}
        	 	
        	 }
	     }
	 }

}
