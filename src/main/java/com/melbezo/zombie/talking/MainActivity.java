/*
 * Runs a talking-character screen. A set of self-reposting 100 ms loops swaps the character's
 * image frame by frame; each loop is gated by one boolean mode flag and driven by shared counters.
 * In listening mode, a loud microphone reading switches to recording. When the level drops, the
 * recorded file is loaded into a SoundPool and replayed more slowly, and a countdown based on its
 * length ends the talking animation. Taps on four images start a dance with music or one of three
 * fixed frame sequences, each of which ends by turning listening back on.
 */
package com.melbezo.zombie.talking;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.SoundPool;
import android.media.SoundPool.OnLoadCompleteListener;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

/**
 * Every lifecycle callback, tap, loop tick and player callback here runs on the main thread, since
 * each Handler is created there. The flags and counters are therefore shared without locking.
 */
public class  MainActivity extends Activity implements
		AccelerometerListener, OnClickListener {

	boolean loaded = false;
	/**
	 * Path of the recording on external storage, read by soundpool(), getSoundDuration() and
	 * playRecording().
	 */
	private String outputFile = null;
	/**
	 * Listening mode: while true, monitor() counts idle ticks and tests the microphone level. The
	 * animation and talking modes turn it off and turn it back on when they end.
	 */
	private boolean myMonitor=true;
	private boolean myRecord=false;
	private boolean mySpeakAnim=false;
	private boolean myDancingBool=false;
	private boolean myFootball=false;
	private boolean myHammerBool=false;
	private boolean myCapAnim=false;
	/**
	 * Ticks left before record() next samples the level. It counts 3 down to -1, so a check
	 * happens every fourth tick, about 400 ms.
	 */
	private int countRecord = 3;
	private int counttalk = 0;
	private int countDance = 0;
	/**
	 * Ticks left before soundPoolMonitor() ends the talking animation, set from the recording's
	 * length in getSoundDuration().
	 */
	private int countSoundPool = 0;
	/**
	 * Frame counter shared by the football, hammer and cap sequences. Every tap that starts one
	 * resets it to 0 and sets only one of their flags, so it advances one step per tick.
	 */
	private int countFootball=0;
	/**
	 * Ticks spent listening without a loud sound. Reaching exactly 100, about 10 s, clears the
	 * modes once.
	 */
	private int countIdle=0;
	/**
	 * Set in onLoadComplete once the replay has started; it arms the countdown in
	 * soundPoolMonitor().
	 */
	private boolean mySoundPool;

	private ImageView parrot,football,headFall,stars;
	private ImageView cap,hammer;
	private SoundMeter mSoundMeter;

	private MediaPlayer recordingPlayer;
	private MediaPlayer animPlayer;
	private MediaPlayer dancePlayer;
	private AdView adview;
		private LinearLayout adLayout;
		private StartAppAd startAppAd;

	
	private MediaPlayer mediaPlayer;


	private SoundPool soundPool;

	/**
	 * Id of the recording currently loaded in soundPool; onLoadComplete plays this id.
	 */
	private int soundID;

	
	/**
	 * Builds the screen, wires taps, starts the sound meter and the SoundPool, and launches the
	 * loops. requestWindowFeature has to come before setContentView, as Android requires.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		StartAppSDK.init(this, "YOUR_STARTAPP_DEVELOPER_ID", "YOUR_STARTAPP_APP_ID");
		setContentView(R.layout.activity_main);
		// A banner AdView is created in code, added to the adLayout container and asked for an ad.
		// initAds() then creates the StartApp object that onResume, onPause and onBackPressed use.
		adview = new AdView(this);
		adview.setAdSize(AdSize.BANNER);
		adview.setAdUnitId(getString(R.string.adMobId));
		adLayout = findViewById(R.id.adLayout);
		adLayout.addView(adview);
		adview.loadAd(new AdRequest.Builder().build());
		initAds();

		parrot = findViewById(R.id.parrot);
		football = findViewById(R.id.stat_img);
		headFall=findViewById(R.id.stat_img1);
		stars=findViewById(R.id.stars);
		cap = findViewById(R.id.stat_img3);
		hammer = findViewById(R.id.stat_img4);
		// All four tappable images route to onClick, which tells them apart by view id.
		hammer.setOnClickListener(MainActivity.this);
		cap.setOnClickListener(MainActivity.this);
		headFall.setOnClickListener(MainActivity.this);
		football.setOnClickListener(MainActivity.this);

		// The meter is started before the loops so the first monitor() tick already has a level to
		// read.
		mSoundMeter = new SoundMeter();
		mSoundMeter.start();
	    outputFile = Environment.getExternalStorageDirectory().getAbsolutePath() + "/snowman.wav";

		/**sound pool initilization**/
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// Up to 10 simultaneous streams on the music stream, which is also the stream the volume
		// keys now control.
		soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		soundPool.setOnLoadCompleteListener(new OnLoadCompleteListener() {

			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId,
					int status) {
				// Playback volume is the current music volume as a fraction of its maximum, e.g.
				// level 6 of 15 gives 0.4 on both channels. The sample plays once (loop 0) at rate
				// 0.7, slower than recorded, and only then is mySoundPool set, so the talking
				// countdown starts together with the sound.
				AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
				float actualVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
				float maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				float volume = actualVolume / maxVolume;
				soundPool.play(soundID, volume, volume, 1, 0, 0.7f);
				mySoundPool=true;
			}
		});
		// Each loop is started once here and reposts itself until the screen is destroyed.
		// Calling one again would double its rate.
		monitor();
		record();
		speakAnim();
		danceAnim();
		soundPoolMonitor();
		footBallKick();
		capAnim();
		hammerAnim();

	}

	/**
	 * Listening loop. A reading above 0.8 switches the meter into recording, shows the listen
	 * frame and hands over to record(). It also resets countRecord so the first quiet check comes
	 * four ticks later. If the idle count reaches exactly 100, it hides the stars and clears every
	 * other mode once; later ticks pass 100 without repeating that.
	 */
	private void monitor() {

		Handler handler1 = new Handler();
		handler1.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (myMonitor) {
					countIdle++;
					double amplitude = mSoundMeter.getAmplitude();
					Log.d("Amp", "" + amplitude);
					// The loud check runs first; a loud tick resets countIdle to 0, so the idle
					// reset below cannot fire on the same tick.
					if (amplitude > 0.8) {
						countRecord = 3;
						countIdle=0;
						parrot.setBackgroundResource(R.drawable.listen);
						mSoundMeter.stop(getBaseContext());
						mSoundMeter.startRecording(getBaseContext());
						myMonitor = false;
						myRecord = true;
					}
					if(countIdle==100){
						stars.setVisibility(View.INVISIBLE);
						myHammerBool=false;
						mySpeakAnim=false;
						myDancingBool=false;
						myRecord=false;
						mySoundPool=false;
						myFootball=false;
						myCapAnim=false;
						countFootball=0;
					}
				}
				// The tick reposts itself whether or not its mode is active, so the loop needs no
				// restart when its flag turns back on.
				if (!isDestroyed()) monitor();
			}
		}, 100);
	}

	/**
	 * Recording loop. While myRecord is set, it samples the level on every fourth tick. A level
	 * above 0.8, or exactly 0, keeps recording; anything in between counts as the speaker having
	 * stopped. Then the meter is stopped, talking is turned on, the recording is loaded through
	 * soundpool() and the meter is restarted. myMonitor stays false until the playback countdown
	 * ends.
	 */
	private void record() {
		Handler handler1 = new Handler();
		handler1.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (myRecord) {
					countRecord--;
					if (countRecord < 0) {
						countRecord = 3;
						double amplitude = mSoundMeter.getAmplitude();
						Log.d("Amp", "" + amplitude);
						if (amplitude > 0.80 || amplitude == 0) {
						} else {
							mSoundMeter.stop(getBaseContext());	
							mySpeakAnim = true;
							soundpool();
							myRecord = false;
							mSoundMeter.start();
							myMonitor = false;					
						}
					}
				}
				if (!isDestroyed()) record();
			}
		}, 100);
	}

	/**
	 * Talking loop. counttalk runs 1 to 7 and wraps, changing the frame at 1, 3, 5 and 7, so one
	 * mouth cycle takes 7 ticks (700 ms). talking4 shows for only the single tick before the wrap
	 * back to talking1.
	 */
	private void speakAnim() {

		Handler handler1 = new Handler();
		handler1.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mySpeakAnim) {
					Log.d("SpeakAnim", "SpeakAnim");

					counttalk++;
					if (counttalk == 1) {
						parrot.setBackgroundResource(R.drawable.talking1);
					} else if (counttalk == 3) {
						parrot.setBackgroundResource(R.drawable.talking2);
					} else if (counttalk == 5) {
						parrot.setBackgroundResource(R.drawable.talking3);
					} else if (counttalk == 7) {
						parrot.setBackgroundResource(R.drawable.talking4);
						counttalk = 0;
					}

				}
				if (!isDestroyed()) speakAnim();
			}
		}, 100);
	}

	/**
	 * Dance loop: a new frame every 3 ticks, from dance1 at 3 to dance9 at 27, then the count
	 * wraps, so a full cycle is 2.7 s. At each dance1 frame it also clears myRecord, mySoundPool
	 * and myMonitor. countDance is never reset outside this loop, so a later dance resumes from
	 * wherever the last one stopped.
	 */
	private void danceAnim() {

		Handler handler1 = new Handler();
		handler1.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (myDancingBool) {
					Log.d("SpeakAnim", "SpeakAnim");

					countDance++;
					if (countDance == 3) {
						myRecord=false;
						mySoundPool=false;
						myMonitor=false;
						parrot.setBackgroundResource(R.drawable.dance1);
					} else if (countDance == 6) {
						parrot.setBackgroundResource(R.drawable.dance2);
					} else if (countDance == 9) {
						parrot.setBackgroundResource(R.drawable.dance3);
					} else if (countDance == 12) {
						parrot.setBackgroundResource(R.drawable.dance4);
					} else if (countDance == 15) {
						parrot.setBackgroundResource(R.drawable.dance5);
					} else if (countDance == 18) {
						parrot.setBackgroundResource(R.drawable.dance6);
					} else if (countDance == 21) {
						parrot.setBackgroundResource(R.drawable.dance7);
					} else if (countDance == 24) {
						parrot.setBackgroundResource(R.drawable.dance8);
					} else if (countDance == 27) {
						parrot.setBackgroundResource(R.drawable.dance9);
						countDance = 0;
					}
				}
				if (!isDestroyed()) danceAnim();
			}
		}, 100);
	}

	/**
	 * Football sequence: heart1 to heart31 on ticks 1 to 31, with the kick sound at 9 and the eat
	 * sound at 15. Ticks 32 to 39 match no branch, so heart31 stays up for 0.9 s. At tick 40 the
	 * resting frame returns, the flags clear and listening resumes, which also stops this loop
	 * from counting further.
	 */
	private void footBallKick() {

		Handler handler1 = new Handler();
		handler1.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (myFootball) {
					Log.d("Kick", "kick");

					countFootball++;
					if (countFootball == 1) {
						parrot.setBackgroundResource(R.drawable.heart1);
					} else if (countFootball == 2) {
						parrot.setBackgroundResource(R.drawable.heart2);
					} else if (countFootball == 3) {
						parrot.setBackgroundResource(R.drawable.heart3);
					} else if (countFootball == 4) {
						parrot.setBackgroundResource(R.drawable.heart4);
					}
					else if (countFootball == 5) {
						parrot.setBackgroundResource(R.drawable.heart5);
					} else if (countFootball == 6) {
						parrot.setBackgroundResource(R.drawable.heart6);
					} else if (countFootball == 7) {
						parrot.setBackgroundResource(R.drawable.heart7);
					}
					else if (countFootball == 8) {
						parrot.setBackgroundResource(R.drawable.heart8);
					} else if (countFootball == 9) {
						parrot.setBackgroundResource(R.drawable.heart9);
						playAnimSound(R.raw.kick);
					} 
					else if (countFootball == 10) {
						parrot.setBackgroundResource(R.drawable.heart10);
					} else if (countFootball == 11) {
						parrot.setBackgroundResource(R.drawable.heart11);
					} else if (countFootball == 12) {
						parrot.setBackgroundResource(R.drawable.heart12);
					}
					else if (countFootball == 13) {
						parrot.setBackgroundResource(R.drawable.heart13);
					} else if (countFootball == 14) {
						parrot.setBackgroundResource(R.drawable.heart14);
					}
					else if (countFootball == 15) {
						parrot.setBackgroundResource(R.drawable.heart15);
						playAnimSound(R.raw.eat);
					}
					else if (countFootball == 16) {
						parrot.setBackgroundResource(R.drawable.heart16);
					} else if (countFootball == 17) {
						parrot.setBackgroundResource(R.drawable.heart17);
					} else if (countFootball == 18) {
						parrot.setBackgroundResource(R.drawable.heart18);
					}
					else if (countFootball == 19) {
						parrot.setBackgroundResource(R.drawable.heart19);
					} else if (countFootball == 20) {
						parrot.setBackgroundResource(R.drawable.heart20);
					}
					else if (countFootball == 21) {
						parrot.setBackgroundResource(R.drawable.heart21);
					} else if (countFootball == 22) {
						parrot.setBackgroundResource(R.drawable.heart22);
					} 
					else if (countFootball == 23) {
						parrot.setBackgroundResource(R.drawable.heart23);
					}
					else if (countFootball == 24) {
						parrot.setBackgroundResource(R.drawable.heart24);
					} else if (countFootball == 25) {
						parrot.setBackgroundResource(R.drawable.heart25);
					}
					else if (countFootball == 26) {
						parrot.setBackgroundResource(R.drawable.heart26);
					} else if (countFootball == 27) {
						parrot.setBackgroundResource(R.drawable.heart27);
					}
					else if (countFootball == 28) {
						parrot.setBackgroundResource(R.drawable.heart28);
					} else if (countFootball == 29) {
						parrot.setBackgroundResource(R.drawable.heart29);
					} else if (countFootball == 30) {
						parrot.setBackgroundResource(R.drawable.heart30);
					}
					else if (countFootball == 31) {
						parrot.setBackgroundResource(R.drawable.heart31);
					} 
					else if (countFootball == 40) {
						parrot.setBackgroundResource(R.drawable.talking1);
						mySpeakAnim=false;
						myDancingBool=false;
						myRecord=false;
						myFootball=false;
						myMonitor=true;
					} 
					
					
				}
				if (!isDestroyed()) footBallKick();
			}
		}, 100);
	}

	
	/**
	 * Hammer sequence on the shared countFootball. The first tick also turns off recording, the
	 * playback countdown and listening. Frames cut3 to cut13 run over ticks 1 to 9, with the
	 * hammer sound at tick 2, and cut13 holds through tick 19. Tick 20 restores the resting frame
	 * and listening.
	 */
	private void hammerAnim() {

		Handler handler1 = new Handler();
		handler1.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (myHammerBool) {
					Log.d("Hammer", "Hammer");

					countFootball++;
					if (countFootball == 1) {
						myRecord=false;
						mySoundPool=false;
						myMonitor=false;
						parrot.setBackgroundResource(R.drawable.cut3);
						
					} else if (countFootball == 2) {
						parrot.setBackgroundResource(R.drawable.cut5);
						playAnimSound(R.raw.hammer);
					} else if (countFootball == 3) {
						parrot.setBackgroundResource(R.drawable.cut7);
					} else if (countFootball == 4) {
						parrot.setBackgroundResource(R.drawable.cut8);
					}
					else if (countFootball == 5) {
						parrot.setBackgroundResource(R.drawable.cut9);
					} else if (countFootball == 6) {
						parrot.setBackgroundResource(R.drawable.cut10);
					} else if (countFootball == 7) {
						parrot.setBackgroundResource(R.drawable.cut11);
					}
					else if (countFootball == 8) {
						parrot.setBackgroundResource(R.drawable.cut12);
					} else if (countFootball == 9) {
						parrot.setBackgroundResource(R.drawable.cut13);
					} 
					else if (countFootball == 20) {
						parrot.setBackgroundResource(R.drawable.talking1);
						mySpeakAnim=false;
						myDancingBool=false;
						myRecord=false;
						myFootball=false;
						myHammerBool=false;
						myMonitor=true;
					} 
					
					
				}
				if (!isDestroyed()) hammerAnim();
			}
		}, 100);
	}
	
	/**
	 * Cap sequence on the shared countFootball: gun1 to gun14 on ticks 1 to 14, and tick 15
	 * changes nothing, so gun14 holds an extra tick. gun15 to gun20 follow on ticks 16 to 21, and
	 * gun20 stays up through tick 37. The gun sound plays at tick 9. Tick 38 hides the stars,
	 * restores the resting frame and turns listening back on, about 3.8 s after the tap.
	 */
	private void capAnim() {

		Handler handler1 = new Handler();
		handler1.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (myCapAnim) {
					Log.d("cap", "cap");

					countFootball++;
					if (countFootball == 1) {
						parrot.setBackgroundResource(R.drawable.gun1);
					} else if (countFootball == 2) {
						parrot.setBackgroundResource(R.drawable.gun2);
					} else if (countFootball == 3) {
						parrot.setBackgroundResource(R.drawable.gun3);
					} else if (countFootball == 4) {
						parrot.setBackgroundResource(R.drawable.gun4);
					}
					else if (countFootball == 5) {
						parrot.setBackgroundResource(R.drawable.gun5);
					} else if (countFootball == 6) {
						parrot.setBackgroundResource(R.drawable.gun6);
					} else if (countFootball == 7) {
						parrot.setBackgroundResource(R.drawable.gun7);
					}
					else if (countFootball == 8) {
						parrot.setBackgroundResource(R.drawable.gun8);
					} else if (countFootball == 9) {
						parrot.setBackgroundResource(R.drawable.gun9);
						playAnimSound(R.raw.gun);
					} 
					else if (countFootball == 10) {
						parrot.setBackgroundResource(R.drawable.gun10);
					} else if (countFootball == 11) {
						parrot.setBackgroundResource(R.drawable.gun11);
					} else if (countFootball == 12) {
						parrot.setBackgroundResource(R.drawable.gun12);
					}
					else if (countFootball == 13) {
						parrot.setBackgroundResource(R.drawable.gun13);
					} else if (countFootball == 14) {
						parrot.setBackgroundResource(R.drawable.gun14);
					}
					else if (countFootball == 16) {
						parrot.setBackgroundResource(R.drawable.gun15);
					} else if (countFootball == 17) {
						parrot.setBackgroundResource(R.drawable.gun16);
					} else if (countFootball == 18) {
						parrot.setBackgroundResource(R.drawable.gun17);
					}
					else if (countFootball == 19) {
						parrot.setBackgroundResource(R.drawable.gun18);
					} else if (countFootball == 20) {
						parrot.setBackgroundResource(R.drawable.gun19);
					}
					else if (countFootball == 21) {
						parrot.setBackgroundResource(R.drawable.gun20);
					} else if (countFootball == 22) {
						parrot.setBackgroundResource(R.drawable.gun20);
					} 
					else if (countFootball == 23) {
						parrot.setBackgroundResource(R.drawable.gun20);
					}
					else if (countFootball == 24) {
						parrot.setBackgroundResource(R.drawable.gun20);
					} else if (countFootball == 25) {
						parrot.setBackgroundResource(R.drawable.gun20);
					}
					else if (countFootball == 26) {
						parrot.setBackgroundResource(R.drawable.gun20);
					} else if (countFootball == 27) {
						parrot.setBackgroundResource(R.drawable.gun20);
					}
					else if (countFootball == 28) {
						parrot.setBackgroundResource(R.drawable.gun20);
					} else if (countFootball == 29) {
						parrot.setBackgroundResource(R.drawable.gun20);
					} else if (countFootball == 30) {
						parrot.setBackgroundResource(R.drawable.gun20);
					}
					else if (countFootball == 31) {
						parrot.setBackgroundResource(R.drawable.gun20);
					} 
					else if (countFootball == 32) {
						parrot.setBackgroundResource(R.drawable.gun20);
					}
					else if (countFootball == 33) {
						parrot.setBackgroundResource(R.drawable.gun20);
					} else if (countFootball ==34) {
						parrot.setBackgroundResource(R.drawable.gun20);
					} 
					else if (countFootball == 38) {
						stars.setVisibility(View.INVISIBLE);
						parrot.setBackgroundResource(R.drawable.talking1);
						mySpeakAnim=false;
						myDancingBool=false;
						myRecord=false;
						myFootball=false;
						myCapAnim=false;
						myMonitor=true;
					} 
					
					
				}
				if (!isDestroyed()) capAnim();
			}
		}, 100);
	}
	/**
	 * Talking countdown. Once onLoadComplete sets mySoundPool, each tick lowers countSoundPool,
	 * and the tick after it drops below 0 ends talking and returns to listening. A count of 34
	 * reaches -1 on the 35th tick and ends talking on the 36th, about 3.6 s after the replay
	 * started.
	 */
	private void soundPoolMonitor() {

		Handler handler1 = new Handler();
		handler1.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mySoundPool) {
					if (countSoundPool < 0) {
						mySpeakAnim = false;
						myDancingBool=false;
						myRecord=false;
						mySoundPool=false;
						myMonitor=true;
						parrot.setBackgroundResource(R.drawable.talking1);
					} else {
						countSoundPool--;
					}

				}
				if (!isDestroyed()) soundPoolMonitor();
			}
		}, 100);
	}

	

	
	/**
	 * Plays the recorded file with a new MediaPlayer on each call. On completion it releases the
	 * player and returns from talking to listening. Errors while opening or preparing are caught
	 * and ignored.
	 */
	public void playRecording() {


		try {
			recordingPlayer = new MediaPlayer();
			recordingPlayer.setDataSource(outputFile);
			recordingPlayer.prepare();
			recordingPlayer.start();
		} catch (Exception e) {}

		recordingPlayer.setOnCompletionListener(new OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
				mySpeakAnim = false;
				counttalk = 0;
				myMonitor = true;
				myRecord = false;

			}
		});
	}

	/**
	 * Accelerometer callbacks, delivered while AccelerometerManager is listening, from onResume
	 * until onStop or onDestroy. Both leave all state unchanged.
	 */
	public void onAccelerationChanged(float x, float y, float z) {
	
	}

	public void onShake(float force) {
	}

	/**
	 * Plays a raw resource once. When it finishes, it releases the player, clears mediaPlayer and
	 * returns from any talking or dance state to the resting frame with listening on.
	 * MediaPlayer.create returns null when the resource cannot be opened; the resulting exception
	 * is caught, so nothing plays or changes.
	 */
	public void playSound(int sound) {

		try {
			mediaPlayer = MediaPlayer.create(this, sound);
			mediaPlayer.seekTo(0);
			mediaPlayer.start();

			mediaPlayer.setOnCompletionListener(new OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.stop();
					mp.release();
					parrot.setBackgroundResource(R.drawable.talking1);
					mediaPlayer = null;
					mySpeakAnim = false;
					myDancingBool=false;
					myRecord=false;
					mySoundPool=false;
					myMonitor=true;
				}
			});

		} catch (Exception e) {
		}
	}

	/**
	 * One-shot effect sound for the tap sequences. Its completion only releases the player,
	 * because the sequences end by tick count rather than by the sound's length. Each call
	 * replaces animPlayer, but a player that is still sounding keeps playing and releases itself.
	 */
	public void playAnimSound(int sound) {

		try {
			animPlayer = MediaPlayer.create(this, sound);
			animPlayer.seekTo(0);
			animPlayer.start();
			animPlayer.setOnCompletionListener(new OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.stop();
					mp.release();
				}
			});

		} catch (Exception e) {
		}
	}
	
	/**
	 * Dance music. The length of this track sets how long the dance lasts, since its completion is
	 * what clears myDancingBool, restores the resting frame and resumes listening.
	 */
	public void playDanceSound(int sound) {

		try {
			dancePlayer = MediaPlayer.create(this, sound);
			dancePlayer.seekTo(0);
			dancePlayer.start();
			dancePlayer.setOnCompletionListener(new OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.stop();
					mp.release();
					parrot.setBackgroundResource(R.drawable.talking1);
					mySpeakAnim = false;
					myDancingBool = false;
					myRecord = false;
					myFootball=false;
					myMonitor=true;
				}
			});

		} catch (Exception e) {
		}
	}
	
	/**
	 * Starts from a known state each time the screen returns: mode flags, countIdle and
	 * countFootball are cleared, listening is on and the meter is restarted. Shake listening
	 * begins when the device has an accelerometer. countDance, counttalk and countSoundPool keep
	 * their values.
	 */
	public void onResume() {
		super.onResume();
		startAppAd.onResume();
		countIdle=0;
		countFootball=0;
		mySoundPool=false;
		mySpeakAnim=false;
		myDancingBool=false;
		myRecord=false;
		mySoundPool=false;
		myFootball=false;
		myCapAnim=false;
		myHammerBool=false;
		myMonitor=true;
		mSoundMeter.start();
		if (AccelerometerManager.isSupported(this)) {
			AccelerometerManager.startListening(this);
		}
	}
	/**
	 * Runs after onPause, which has already cleared the same flags. This method also releases the
	 * meter and stops shake listening.
	 */
	@Override
	public void onStop() {
		super.onStop();
		countIdle=0;
		// Listening is switched off and the microphone released while the screen is not visible.
		// The loops still post every 100 ms but do nothing.
		myMonitor=false;
		mSoundMeter.stop(getBaseContext());
		countFootball=0;
		mySoundPool=false;
		mySpeakAnim=false;
		myDancingBool=false;
		myRecord=false;
		mySoundPool=false;
		myFootball=false;
		myCapAnim=false;
		myHammerBool=false;
		if (AccelerometerManager.isListening()) {

			AccelerometerManager.stopListening();

		}
	}

	/**
	 * After this, isDestroyed() reports true, so each loop's pending tick runs once more and does
	 * not repost. The SoundPool is released here.
	 */
	public void onDestroy() {
		super.onDestroy();
		Log.i("Sensor", "Service  distroy");

		// Check if the listener is active
		if (AccelerometerManager.isListening()) {

			// Stops listening the accelerometer
			AccelerometerManager.stopListening();

		}
		soundPool.release();
	}

	/**
	 * Back runs the default handling, lets the StartApp object react and releases the microphone
	 * before the state is cleared.
	 */
	public void onBackPressed(){
		super.onBackPressed();
		startAppAd.onBackPressed();
		mSoundMeter.stop(getBaseContext());
		// The flags are cleared before recordingPlayer is touched. If it is null, the exception
		// skips only the release step.
		try {
			mySpeakAnim=false;
			myMonitor=false;
			myRecord=false;
			myHammerBool=false;
			myDancingBool=false;
			mySoundPool=false;
			myCapAnim=false;
			myFootball=false;
			recordingPlayer.stop();
			recordingPlayer.release();
			recordingPlayer=null;
		} catch (Exception e) {
		}
	}

	/**
	 * Swaps the loaded recording. The previous sample is unloaded, the file is loaded with
	 * priority 1, and its new id is stored for onLoadComplete to play once loading finishes.
	 * getSoundDuration() runs right after to set the countdown before mySoundPool arms it.
	 */
	public void soundpool() {

		soundPool.unload(soundID);
		soundID = soundPool.load(outputFile,1);
		getSoundDuration();
	}

	/**
	 * Turns the recording's length into countdown ticks: milliseconds divided by 100 (integer
	 * division), times 1.7, truncated. A 2050 ms file gives 20, then 34 ticks. Replay at rate 0.7
	 * lasts about 1.43 times the original, here about 2.9 s, so the countdown outlasts the sound.
	 * If the file cannot be prepared, countSoundPool keeps its previous value and 0 is returned.
	 */
	private long getSoundDuration() {

		long time = 0;
		try {
			MediaPlayer m = new MediaPlayer();
			m.setDataSource(outputFile);
			m.prepare();
			countSoundPool = m.getDuration();
			countSoundPool = countSoundPool / 100;
			countSoundPool = (int) (countSoundPool * 1.7);
			time = countSoundPool;
			m.release();

		} catch (Exception e) {
		}
		return time;
	}

	/**
	 * Starts the mode tied to the tapped image: stat_img the heart frames, stat_img1 the dance,
	 * stat_img3 the gun frames and stat_img4 the cut frames. Every case zeroes countIdle and
	 * countFootball and turns listening off, so a frame sequence always starts at its first frame.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.stat_img:
			stars.setVisibility(View.INVISIBLE);
			countIdle=0;
			myHammerBool=false;
			mySpeakAnim=false;
			myDancingBool=false;
			myRecord=false;
			mySoundPool=false;
			myMonitor=false;
			myCapAnim=false;
			myFootball=true;
			countFootball=0;
			break;
		case R.id.stat_img1:
			try {
			countIdle=0;
			myCapAnim=false;
			myFootball=false;
			countFootball=0;
			mySpeakAnim=false;
			myHammerBool=false;
			myMonitor=false;
			myRecord=false;
			// The flags are set before recordingPlayer is stopped. When it is null, the catch still
			// starts the dance music, so a tap always dances.
			myDancingBool=true;
				recordingPlayer.stop();
				recordingPlayer.release();
				recordingPlayer=null;
				playDanceSound(R.raw.dance);
			} catch (Exception e) {
				playDanceSound(R.raw.dance);
			}
			
			break;
			
		case R.id.stat_img3:
			stars.setVisibility(View.INVISIBLE);
			countIdle=0;
			countFootball=0;
			myHammerBool=false;
			mySpeakAnim=false;
			myDancingBool=false;
			myRecord=false;
			mySoundPool=false;
			myMonitor=false;
			myFootball=false;
			myCapAnim=true;
			break;
		case R.id.stat_img4:
			stars.setVisibility(View.INVISIBLE);
			countIdle=0;
			myMonitor=false;
			countFootball=0;
			mySoundPool=false;
			mySpeakAnim=false;
			myDancingBool=false;
			myRecord=false;
			mySoundPool=false;
			myFootball=false;
			myCapAnim=false;
			myHammerBool=true;
			break;

		default:
			break;
		}
	}
	
	
	/**
	 * Creates the StartApp object. onCreate calls this before onResume, onPause or onBackPressed
	 * can run, and all three call into it.
	 */
	private void initAds() {
		startAppAd = new StartAppAd(this);
		startAppAd.onResume();
	}

	/**
	 * Clears every mode and turns listening off, but leaves the meter running. onStop releases the
	 * meter, and onResume turns listening back on.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		stars.setVisibility(View.INVISIBLE);
		countIdle=0;
		myMonitor=false;
		countFootball=0;
		mySoundPool=false;
		mySpeakAnim=false;
		myDancingBool=false;
		myRecord=false;
		mySoundPool=false;
		myFootball=false;
		myCapAnim=false;
		myHammerBool=false;
		startAppAd.onPause();
	}


	
}
