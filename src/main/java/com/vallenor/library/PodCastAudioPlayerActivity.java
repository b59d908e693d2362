/*
 * Shows one podcast's artwork and details and drives its audio playback through a
 * MediaPlayerHelper that connects to a playback service. When an area is set, the activity starts
 * connecting and loads the podcast from the intent in the background, then observes the podcast's
 * DownloadItem. Playback starts either from onConnect or from the first download item observed
 * after loading, and resumes at the item's saved progress. Playback states from the helper are
 * filtered by church, area and entry ids before they drive the play icon, status text and spinner.
 * The seek bar and time labels are fed from the download item's stored duration and progress, and
 * the chosen speed is kept in the application settings.
 */
package com.vallenor.library;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.SharedPreferences;
import android.graphics.drawable.Animatable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.area.SermonSeriesArea;
import com.vallenor.library.downloadManager.DownloadItemViewModel;
import com.vallenor.library.downloadManager.db.DownloadItem;
import com.vallenor.library.externalapps.Email;
import com.vallenor.library.features.thub.AppsUserDataRepository;
import com.vallenor.library.model.PodCast;
import com.vallenor.library.util.DateUtils;
import com.vallenor.library.util.ThemeHelper;
import com.google.android.material.button.MaterialButton;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * Activity that plays a podcast by using an audio player.
 */

public class PodCastAudioPlayerActivity extends LibAbstractActivity<LibApplication>
		implements SeekBar.OnSeekBarChangeListener, View.OnClickListener, MediaPlayerHelper.MediaPlayerListener {

    private static final String TAG = PodCastAudioPlayerActivity.class.getSimpleName();
	/**
	 * Both flags are constant false, so every Log call guarded by them is skipped; DEBUG_VERBOSE
	 * can only be true when DEBUG is.
	 */
	private static final boolean DEBUG = false;
	private static final boolean DEBUG_VERBOSE = DEBUG && false;

	/**
	 * Base interval in milliseconds from which each RATE derives its playRate.
	 */
	private static final long PROGRESS_UPDATE_INTERNAL = 1000;

	/**
	 * Intent extra; when true, back navigation just finishes this activity instead of using the
	 * default back handling.
	 */
	public static final String XTRA_DO_NOT_PLAY_AUTOMATICALY =
			"com.vallenor.library.PodCastAudioPlayerActivity.XTRA_DO_NOT_PLAY_AUTOMATICALY";
	/**
	 * Key of an int in the playback state extras giving the buffered percentage, read by
	 * updateProgress.
	 */
	public static final String XTRA_BUFFERERED_PERCENT =
			"com.vallenor.library.PodCastAudioPlayerActivity.XTRA_BUFFERERED_PERCENT";
	/**
	 * Settings key under which the chosen playSpeed float is written by updateRate and read back
	 * in onCreate.
	 */
	public static final String XTRA_SPEED = "com.vallenor.library.PodCastAudioPlayerActivity.XTRA_SPEED";

	/**
	 * Declaration order matters: changeRate picks ordinal + 1 and wraps from 2x back to the first
	 * constant.
	 */
	public enum RATE {
		RATE_0_1x(0.5f, "½x"),
		RATE_0_75x(0.75f, "¾x"),
		RATE_1x(1.0f, "1x"),
		RATE_1_5x(1.5f, "1½x"),
		RATE_2x(2.0f, "2x");

		public final float playSpeed;
		public final long playRate;
		public final String text;

		RATE(float playSpeed, String text) {
			this.playSpeed = playSpeed;
			// Interval scaled inversely with speed, e.g. 1000 / 1.5 = 666.67, truncated to 666,
			// and 1000 / 0.5 = 2000.
			this.playRate = (long) (PROGRESS_UPDATE_INTERNAL / playSpeed);
			this.text = text;
		}
	}

	/**
	 * updatePlaybackStateUI puts playToPause on btnPlay when playing and pauseToPlay when paused
	 * or stopped, then starts it.
	 */
	private AnimatedVectorDrawableCompat playToPause;
	private AnimatedVectorDrawableCompat pauseToPlay;
	private TextView songCurrentDurationLabel;
	private TextView songTotalDurationLabel;
	private MaterialButton btnPlay;
	private MaterialButton btnRewind;
	private MaterialButton btnFastForward;
	private MaterialButton shareButton;
	private MaterialButton rateButton;
	/**
	 * Initialised from settings in onCreate and advanced by changeRate.
	 */
	private RATE rate;

	private MediaMetadataCompat metadata;
	/**
	 * Created lazily by startLoadingAnimation and reused on every later call.
	 */
	private ObjectAnimator shakingAnimation;
	private MediaPlayerHelper mediaPlayerHelper;

	private SeekBar mSeekbar;
	private ProgressBar waitSpinner;
	private ImageView imageView;
	private TextView seriesTitleView;
	private TextView titleView;
	private TextView authorNameView;
	private TextView dateView;
	private TextView statusText;
	/**
	 * Read from XTRA_DO_NOT_PLAY_AUTOMATICALY; only onBackPressed consults it.
	 */
	private boolean mComingFromIntent;
	/**
	 * Last duration in milliseconds pushed to the seek bar, -1 until a download item supplies one;
	 * setProgressAndDuration compares against it to skip redundant updates, and updateProgress
	 * scales the buffered percent by it.
	 */
	private int duration = -1;
	/**
	 * True while the user drags the seek bar, so observer updates do not move the thumb under the
	 * finger.
	 */
	private boolean mScrubbingSeekBar;
	/**
	 * Latest playback state whose extras matched this podcast; null until the first match, and
	 * isCurrentPodcastPlaying and updateProgress return early while it is null.
	 */
	private PlaybackStateCompat mLastPlaybackState;
	private final Handler mHandler = new Handler();

	private PodCast mPodCast;
	/**
	 * Latest value observed for this podcast; reset to null when a stopped state is applied.
	 */
	private DownloadItem downloadItem;
	private DownloadItemViewModel mDownloadItemViewModel;
	/**
	 * Set in onPostExecute when the service was already connected, so the first non-null download
	 * item triggers playSong once.
	 */
	private boolean playWhenChanged;
	/**
	 * connecting stops doAsyncPlayPodCast from running again while a connection is pending;
	 * onConnect clears it and sets connected.
	 */
	private boolean connecting = false;
	private boolean connected = false;
	private boolean wasPlaying;
	/**
	 * Last state applied by updatePlaybackStateUI, used to ignore repeated states.
	 */
	private int mCurrentState;
	/**
	 * Cleared in onPause and recomputed in onResume from mCurrentState.
	 */
	private boolean isPlayingOrPaused;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        if (DEBUG_VERBOSE) Log.v(TAG, "onCreate");

		setContentView(R.layout.activity_podcast_audio_player);

		setHomeUpIndicator();

        mComingFromIntent = getIntent().getBooleanExtra(XTRA_DO_NOT_PLAY_AUTOMATICALY, false);

        mDownloadItemViewModel = new ViewModelProvider(this).get(DownloadItemViewModel.class);

		imageView = findViewById(R.id.image);
		seriesTitleView = findViewById(R.id.seriesTitle);
		titleView = findViewById(R.id.title);
		authorNameView = findViewById(R.id.authorName);
		dateView = findViewById(R.id.date);

		btnRewind = findViewById(R.id.btnBackward);
		btnPlay = findViewById(R.id.btnPlay);
		btnFastForward = findViewById(R.id.btnForward);

		waitSpinner = findViewById(R.id.waitSpinnerProgressBar);

		mSeekbar = findViewById(R.id.songProgressBar);
		songCurrentDurationLabel = findViewById(R.id.songCurrentDurationLabel);
		songTotalDurationLabel = findViewById(R.id.songTotalDurationLabel);
		statusText = findViewById(R.id.status);
		statusText.setVisibility(View.INVISIBLE);

		// don't start trackingTouch
		mScrubbingSeekBar = false;
        mSeekbar.setOnSeekBarChangeListener(this);
		// Placeholder range until setProgressAndDuration sets the max to the duration in
		// milliseconds.
		mSeekbar.setMax(100);
		mSeekbar.setProgress(0);

		mCurrentState = PlaybackStateCompat.STATE_STOPPED;
		mLastPlaybackState = null;
		mPodCast = null;
		downloadItem = null;

		rateButton = findViewById(R.id.rateButton);
		// Share and rate buttons stay disabled until playSong has a podcast to show.
		enableButton(rateButton, false);

		// Defaults to 1x and adopts the stored speed only if it exactly equals one of the RATE
		// speeds; any other stored float leaves 1x.
		rate = RATE.RATE_1x;
		SharedPreferences pref = mApplication.getSettings();
		float speed = pref.getFloat(XTRA_SPEED, rate.playSpeed);
		for (RATE r : RATE.values()) {
			if (r.playSpeed == speed) {
				rate = r;
				break;
			}
		}

		// The helper reports back through this activity's MediaPlayerListener methods: onConnect,
		// updatePlaybackState and updateMetadata.
		mediaPlayerHelper = new MediaPlayerHelper(mApplication, this);
		mediaPlayerHelper.setCurrentActivity(this);
		connecting = false;
		connected = false;

		// The helper is not connected yet, so this only sets the button label; the speed reaches
		// the service through playPodCast.
		updateRate();
		// Transport controls stay disabled, with the spinner shown, until playSong or a playback
		// state enables them.
		enablePlayerButtons(false);

		shareButton = findViewById(R.id.shareButton);
		enableButton(shareButton, false);
		shareButton.setOnClickListener(this);

		// Animated play button icons; updatePlaybackStateUI sets one as the icon and starts it.
		playToPause = AnimatedVectorDrawableCompat.create(mApplication, R.drawable.avd_play_to_pause_64dp);
		pauseToPlay = AnimatedVectorDrawableCompat.create(mApplication, R.drawable.avd_pause_to_play_64dp);
	}

	@Override
	public boolean shouldDisplayHomeUp() {
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(@NonNull Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_podcast_audio_player, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		if (DEBUG_VERBOSE) Log.v(TAG, "onDestroy");
		super.onDestroy();
        connecting = false;
        connected = false;
        mediaPlayerHelper = null;
		mPodCast = null;
		downloadItem = null;
	}

	@Override
	public boolean onOptionsItemSelected(@NonNull MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// app icon in action bar clicked; go home
			finish();
			return true;
		}

		if (item.getItemId() == R.id.menu_stop) {
			stop();
			return true;
		}
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
        isPlayingOrPaused = false;
	}

	@Override
	protected void onResume() {
		super.onResume();

        boolean isPlaying = (mCurrentState == PlaybackStateCompat.STATE_PLAYING);

        // stop fetching progress if necessary
        isPlayingOrPaused = isPlaying || mCurrentState == PlaybackStateCompat.STATE_PAUSED;
	}

	/**
	 * Advances to the next RATE with wrap-around: from 2x, ordinal 4, (4 + 1) % 5 = 0 gives ½x.
	 * The new speed reaches the service and settings only while the helper is connected.
	 */
	public void changeRate(View v) {
		int next = (rate.ordinal() + 1) % RATE.values().length;
		rate = RATE.values()[next];
		updateRate();
		// Runs after updateRate, so the save sees any speed setting just written.
		AppsUserDataRepository.INSTANCE.saveAppDataAsync();
	}

	/**
	 * Starts the button's animated icon and shows buffering before the helper skips ahead; the
	 * real state arrives later through updatePlaybackState. The cast needs the icon to be an
	 * animated drawable.
	 */
	public void fastForward(View v) {
		if (DEBUG) Log.d(TAG, "Fast Forward...");
		((Animatable) btnFastForward.getIcon()).start();
		updatePlaybackStateUI(PlaybackStateCompat.STATE_BUFFERING);
		mediaPlayerHelper.fastForward();
	}

	/**
	 * Does nothing until the helper is connected. play() is tried first and, when it returns
	 * false, the helper is paused instead, so one button toggles both ways.
	 */
	public void playPause(View v) {
		if (DEBUG) Log.d(TAG, "playPause, currentState: " + mCurrentState);
        if (mediaPlayerHelper.isConnected()) {
            boolean playing = mediaPlayerHelper.play();
            if (!playing) {
                mediaPlayerHelper.pause();
            }
        }
	}

	/**
	 * Same sequence as fastForward, skipping back instead.
	 */
	public void rewind(View v) {
		if (DEBUG) Log.d(TAG, "Rewind...");
		((Animatable) btnRewind.getIcon()).start();
		updatePlaybackStateUI(PlaybackStateCompat.STATE_BUFFERING);
		mediaPlayerHelper.rewind();
	}

	// interface  OnSeekBarChangeListener
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
        if (DEBUG_VERBOSE) Log.v(TAG, "onStartTrackingTouch");
		mScrubbingSeekBar = true;
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
        if (DEBUG_VERBOSE) Log.v(TAG, "onStopTrackingTouch: " + seekBar.getProgress());
		mScrubbingSeekBar = false;
		seekTo(seekBar.getProgress());
	}

	/**
	 * The user wants a seek to a different position
	 *
	 * @param position - desired position on the total duration
	 */
	private void seekTo(int position) {
		if (DEBUG) Log.d(TAG, "seekTo " + position + " in " + duration);
		updatePlaybackStateUI(PlaybackStateCompat.STATE_BUFFERING);
		mediaPlayerHelper.seekTo(position);
	}

	// interface OnClickListener
	@Override
	public void onClick(View v) {
        if (DEBUG_VERBOSE) Log.v(TAG, "onClick");
		if (mPodCast == null) {
			return;
		}
		if (v.getId() == R.id.shareButton) {
			// Only with an area present does the share go ahead, since the email needs its id.
			AbstractArea a = getArea();
			if (a != null) {
				String title = mPodCast.getTitle();
				// Body is the summary, a blank line, then a watch message and a listen message for
				// whichever URLs the podcast has.
				StringBuilder description = new StringBuilder(mPodCast.getSummary());
				description.append("\n\n");
				if (mPodCast.hasVideoURL()) {
					description.append(getString(R.string.podcast_share_watch_message, mPodCast.getVideoURL()));
				}
				if (mPodCast.hasAudioURL()) {
					description.append(getString(R.string.podcast_share_listen_message, mPodCast.getAudioURL()));
				}
				String note = description.toString();

				// share podcast audio link
				Email.sendEmail(this, null, title, note, a.getId(), a);
			}
		}
	}

	@Override
	public void setArea(@NonNull AbstractArea area) {
		super.setArea(area);
		setTitle(area.getTitle());
		doAsyncPlayPodCast();
	}

	// Async code to get the podcast object from the intent
	// after the podcast object is retrieved its
	// download item is observed
	private void doAsyncPlayPodCast() {
		if (connecting) return;
		final boolean wasConnected = connected;
		if (!wasConnected) {
			connecting = true;
			if (DEBUG) Log.d(TAG, "setArea " + getArea());

			mediaPlayerHelper.connectToService();
		}

		new AsyncTask<Void, Void, PodCast>() {

			private WeakReference<PodCastAudioPlayerActivity> activityRef;

			@Override
			protected void onPreExecute() {
				// create a weak reference to the activity
				activityRef = new WeakReference<>(PodCastAudioPlayerActivity.this);
			}

			@Override
			protected PodCast doInBackground(Void... voids) {
				PodCastAudioPlayerActivity activity = activityRef.get();
				if (activity == null) return null;
				// Builds the entry from the intent extras for the current church; the cast assumes
				// the entry is a PodCast.
				return (PodCast) activity.getEntryFromIntent(activity.mChurch, getIntent().getExtras());
			}

			@Override
			protected void onPostExecute(PodCast podCast) {
                if (DEBUG) Log.d(TAG, "doAsyncPlayPodCast.onPostExecute " + podCast);
				PodCastAudioPlayerActivity activity = activityRef.get();
				if (activity == null) return;
				activity.mPodCast = podCast;
				// A null podcast leaves mPodCast null, which makes playSong, onClick and
				// updatePlaybackState return early.
				if (podCast == null) return;

				// if already connected, play when the download item arrives;
				// otherwise the player connection will trigger a play
				playWhenChanged = activity.connected;

				PodCast loadedPodCast = mPodCast;
				// observer
				loadedPodCast.observeDownload(mDownloadItemViewModel, PodCastAudioPlayerActivity.this,
					playerObserver);
			}
		}.execute();
	}

	@Override
	public void onConnect() {
        if (DEBUG) Log.d(TAG, "onConnect");
        connecting = false;
        connected = true;
		playSong();
	}

	/**
	 * download item change observer
	 * activated when the value of the download item in the database changes
	 */
	private final Observer<DownloadItem> playerObserver = new Observer<DownloadItem>() {

		@Override
		public void onChanged(DownloadItem currentDownloadItem) {
            if (DEBUG_VERBOSE) Log.v(TAG, "onChanged downloadItem: " + currentDownloadItem);
			downloadItem = currentDownloadItem;
			if (!connected) return;

			// Plays once, on the first non-null item after loading while connected.
			if (currentDownloadItem != null && playWhenChanged) {
				playWhenChanged = false;
				playSong();
			}

			// Otherwise refreshes the seek bar and labels from the item's stored progress, except
			// during a drag.
			if (!mScrubbingSeekBar) {
				setProgressAndDuration();
			}
		}
	};

	/**
	 * Creates a call to the player system to play the podcast audio
	 */
	private void playSong() {

        if (DEBUG) Log.d(TAG, "playSong " + mPodCast);

		if (mPodCast == null) {
			return;
		}

		enableButton(shareButton, true);
		enableButton(rateButton, true);
		if (mPodCast.hasImageURL()) {
			imageView.setVisibility(View.VISIBLE);
			Glide.with(this)
				.load(mPodCast.getImageURL())
				.placeholder(R.drawable.image_big_rounder_placeholder)
				.transform(ThemeHelper.getBigRoundedCornersTransformation())
				.transition(DrawableTransitionOptions.withCrossFade())
				.into(imageView);
			// Artwork shrinks while loading; stopLoadingAnimation reverses it when a playing state
			// arrives.
			startLoadingAnimation();
		} else {
			imageView.setVisibility(View.GONE);
		}

		// set track details
		String title = mPodCast.getTitle();
		// A missing author shows as an empty label.
		String author = mPodCast.getAuthorName() != null ? mPodCast.getAuthorName() : "";
		String stringDate = DateUtils.formatMediumDate(this, mPodCast.getDate());

		// The series line appears only for sermon series areas; setSelected(true) lets a
		// marquee-ellipsized label scroll.
		if (getArea() instanceof SermonSeriesArea) {
			seriesTitleView.setText(getArea().getLongTitle());
			seriesTitleView.setVisibility(View.VISIBLE);
			seriesTitleView.setSelected(true);
		} else {
			seriesTitleView.setVisibility(View.GONE);
		}
		titleView.setText(title);
		titleView.setSelected(true);
		authorNameView.setText(author);
		dateView.setText(stringDate);

        if (!isCurrentPodcastPlaying()) {
            // need to play the podcast
            // request the permissions if the file already exists
            File localFile = downloadItem != null ? downloadItem.getLocalFile() : null;
            // When the local file exists, playPodcastOnService is passed as the callback of the
            // storage permission check.
            if (localFile != null && localFile.exists()) {
                getPermissionsUtils().checkWriteStoragePermission(() -> {
                    playPodcastOnService();
                });
            } else {
                // do not request the permission if the file does not exists
                playPodcastOnService();
            }
        } else {
            stopLoadingAnimation();
            enablePlayerButtons(true);
        }
    }

    /**
     * Assumes Podcast Object was assigned and valid
     */
    private void playPodcastOnService() {
        enablePlayerButtons(false);

        if (mPodCast == null) {
            // this should not happen
            return;
        }

        try {
            // Play podcast on the service
            // if the song is already playing don't resume
            if (!isCurrentPodcastPlaying()) {
                // Start or resume playback.
                long startingPos = 0;
                // Resumes from the stored progress only when the item marks play as in progress;
                // otherwise starts at 0.
                if (downloadItem != null && downloadItem.isPlayInProgress()) {
                    startingPos = downloadItem.getPlayProgress();
                }
				// Start or resumption, start from saved position.
                mediaPlayerHelper.playPodCast(mPodCast, rate.playSpeed, startingPos);

                // Shows connecting with the spinner and keeps all three transport buttons disabled
                // until a playback state is applied.
                setProgressAndDuration();
                statusText.setText(R.string.podcast_status_connecting);
                statusText.setVisibility(View.VISIBLE);
                enableButton(btnRewind, false);
                enableButton(btnPlay, false);
                enableButton(btnFastForward, false);
                waitSpinner.setVisibility(View.VISIBLE);

            } else {
                stopLoadingAnimation();
                enablePlayerButtons(true);
            }
        } catch (Exception ex) {
            Log.w(TAG, ex);
        }
	}

	/**
	 * Checks if the current podcast is playing, paused or buffering at the service
     *
     * @return true if the current podcast is playing, paused or buffering at the service
	 */
    private boolean isCurrentPodcastPlaying() {
        if (mPodCast == null || downloadItem == null || mLastPlaybackState == null) {
            return false;
        }

        // check if service is playing either the current or another podcast
        int state = mediaPlayerHelper.getState();
        // Accepts PlaybackStateCompat values 2 to 6: paused, playing, fast forwarding, rewinding
        // and buffering.
        if (state < PlaybackStateCompat.STATE_PAUSED || state > PlaybackStateCompat.STATE_BUFFERING) {
            // current state don't imply that other podcast is playing
            return false;
        }

        // check if the current podcast is playing
        Bundle extra = mLastPlaybackState.getExtras();
        if (extra != null) {
            String churchId = extra.getString("com.vallenor.XTRA_CHURCH_ID");
            String areaId = extra.getString("com.vallenor.XTRA_AREA_ID");
            String podcastId = extra.getString("com.vallenor.XTRA_ENTRY_ID");
            // Compares with the activity's church and area ids, whereas updatePlaybackState
            // compares with the podcast's own church and area ids.
            boolean podcastIsPlaying = mChurch.getId().equals(churchId) &&
                    getArea().getId().equals(areaId) &&
                    mPodCast.getId().equals(podcastId);
            if (podcastIsPlaying) {
                // The current podcast is playing
                // update the UI
                isPlayingOrPaused = true;
                // On a match the last state is also applied to the UI as a side effect.
                updatePlaybackStateUI(mLastPlaybackState.getState());
                return true;
            }
        }

        return false;
    }

	/**
	 * wasPlaying tracks whether the artwork is at rest size: entering playing reverses the shrink,
	 * and leaving playing for buffering or paused replays it.
	 */
	private void updatePlaybackStateUI(int state) {
        if (DEBUG_VERBOSE) Log.v(TAG, "updatePlaybackStateUI state: " + state);

		// A repeated state returns here, so icons are not restarted; since fastForward, rewind and
		// seekTo set buffering locally, a following buffering state from the service is skipped.
		if (state == mCurrentState) return;

		mCurrentState = state;
		switch (state) {
			case PlaybackStateCompat.STATE_NONE:
				break;
			case PlaybackStateCompat.STATE_STOPPED:
				// Play stays usable but skipping is disabled; dropping the download item makes
				// setProgressAndDuration show dashes until the observer delivers again.
				enablePlayerButtons(true);
				enableButton(btnRewind, false);
				enableButton(btnFastForward, false);
				wasPlaying = false;
				downloadItem = null;
				statusText.setVisibility(View.INVISIBLE);
				btnPlay.setIcon(pauseToPlay);
				pauseToPlay.start();
				btnPlay.setContentDescription(getString(R.string.podcast_play));
				isPlayingOrPaused = false;
				break;
			case PlaybackStateCompat.STATE_PLAYING:
				enablePlayerButtons(true);
				if (!wasPlaying) {
					stopLoadingAnimation();
					wasPlaying = true;
				}
				statusText.setVisibility(View.INVISIBLE);
				btnPlay.setIcon(playToPause);
				playToPause.start();
				btnPlay.setContentDescription(getString(R.string.podcast_pause));
				isPlayingOrPaused = true;
				wasPlaying = true;
				break;
			case PlaybackStateCompat.STATE_BUFFERING:
				enablePlayerButtons(true);
				if (wasPlaying) {
                    startLoadingAnimation();
					wasPlaying = false;
				}
				statusText.setText(R.string.podcast_status_buffering);
				statusText.setVisibility(View.VISIBLE);
				break;
			case PlaybackStateCompat.STATE_PAUSED:
				enablePlayerButtons(true);
				if (wasPlaying) {
                    startLoadingAnimation();
					wasPlaying = false;
				}
				statusText.setVisibility(View.INVISIBLE);
				btnPlay.setIcon(pauseToPlay);
				pauseToPlay.start();
				btnPlay.setContentDescription(getString(R.string.podcast_play));
				isPlayingOrPaused = true;
				// Paused states also refresh the buffered mark on the seek bar.
				updateProgress();
				break;
			case PlaybackStateCompat.STATE_CONNECTING:
				enablePlayerButtons(true);
				statusText.setText(R.string.podcast_status_connecting);
				statusText.setVisibility(View.VISIBLE);
				break;
			case PlaybackStateCompat.STATE_ERROR:
				// enablePlayerButtons(false) shows the spinner, so it is hidden again below to
				// leave only the error text.
				enablePlayerButtons(false);
				statusText.setText(R.string.podcast_status_error);
				statusText.setVisibility(View.VISIBLE);
				isPlayingOrPaused = false;
				waitSpinner.setVisibility(View.GONE);
				break;
			default:
				enablePlayerButtons(true);
				isPlayingOrPaused = false;
				break;
		}
	}

	// Called when the playback state of the media player changes.
	@Override
	public void updatePlaybackState(PlaybackStateCompat state) {
        if (DEBUG_VERBOSE) Log.v(TAG, "updatePlaybackState state: " + state);
		if (state == null) {
			return;
		}
		if (mPodCast == null) {
			return;
		}
		if (downloadItem == null) {
			return;
		}

		// Check that this still matches the correct podcast
		Bundle extra = state.getExtras();
		if (extra != null) {
			String channelId = extra.getString("com.vallenor.XTRA_CHURCH_ID");
			String areaId = extra.getString("com.vallenor.XTRA_AREA_ID");
			String entryId = extra.getString("com.vallenor.XTRA_ENTRY_ID");
			if ((mPodCast.getChurch().getId().equals(channelId)) &&
					(mPodCast.getAreaId().equals(areaId)) &&
					(mPodCast.getId().equals(entryId))) {
				// The first accepted state also syncs the seek bar, since no earlier state existed
				// to do so.
				boolean firsTime = mLastPlaybackState == null;
				mLastPlaybackState = state;
				updatePlaybackStateUI(state.getState());
				if (firsTime) {
					setProgressAndDuration();
				}
			} else {
				if (DEBUG) Log.d(TAG, "updatePlaybackState do not match church " +
						mChurch.getId() + "/" + channelId + ", area " + getArea().getId() + "/" + areaId +
						", podcast" + mPodCast.getId() + "/" + entryId);
			}
		}
	}

    @Override
    public void updateMetadata(MediaMetadataCompat metadata) {
        // no need to update since our activity is fetching progress
    }

	/**
	 * Values are milliseconds: the seek bar max becomes the duration, and labels show whole
	 * seconds, e.g. 125400 ms gives 125 s, shown as 02:05. Without a download item the bar falls
	 * back to 0 of 100 with dash labels.
	 */
	private void setProgressAndDuration() {
		if (downloadItem != null) {
			if (duration != downloadItem.getPlayDuration()) {
				duration = (int) downloadItem.getPlayDuration();
				if (DEBUG) Log.d(TAG, "setProgressAndDuration: duration changed to " + duration);
				mSeekbar.setMax(duration);
				// A zero or negative duration shows the not-available text, though the max is
				// still set to it.
				if (duration > 0) {
					songTotalDurationLabel.setText(android.text.format.DateUtils.formatElapsedTime(duration / 1000));
				} else {
					songTotalDurationLabel.setText(R.string.podcast_duration_not_available);
				}
			}
			long progress = downloadItem.getPlayProgress();
			// A stored progress of -1 is shown as the start.
			if (progress == -1) {
				progress = 0;
			}
			// Animated progress exists only from API 24.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				mSeekbar.setProgress((int) progress, true);
			} else {
				mSeekbar.setProgress((int) progress);
			}
			songCurrentDurationLabel.setText(android.text.format.DateUtils.formatElapsedTime(progress / 1000));
		} else {
            mSeekbar.setProgress(0);
			mSeekbar.setMax(100);
			songCurrentDurationLabel.setText("-");
			songTotalDurationLabel.setText("-");
		}
	}

	/**
	 * Update the progress related data for the UI
	 */
	private void updateProgress() {
        if (DEBUG_VERBOSE) Log.v(TAG, "updateProgress");
		if (mLastPlaybackState == null) {
			if (DEBUG) Log.d(TAG, "updateProgress: mLastPlaybackState is null, return");
			return;
		}
		long currentPos = mLastPlaybackState.getPosition();
		if (mLastPlaybackState.getExtras() != null) {
			// Since `bufferedPosition` won't be generated between `duration` change
			// We need to rely on percent to recompute what will be `bufferedPosition`
			long bufferedPercent = mLastPlaybackState.getExtras().getInt(XTRA_BUFFERERED_PERCENT, -1);
			// Example: 40 percent of a 300000 ms duration gives 120000 ms. A missing percent reads
			// -1 and gives a negative value, which the max below raises to the current position.
			long bufferedPosition = bufferedPercent * duration / 100;

			// Ensure that `currentPos` <= `bufferedPosition`
			// Had case of mSeekbar.setSecondaryProgress not updating if the value was too low than currPos
			bufferedPosition = Math.max(bufferedPosition, currentPos);

			mSeekbar.setSecondaryProgress((int) bufferedPosition);
		}
	}

	/**
	 * The label always changes; the speed is sent to the service and persisted only while the
	 * helper is connected.
	 */
	private void updateRate() {
		rateButton.setText(rate.text);
		if (mediaPlayerHelper.isConnected()) {
			mediaPlayerHelper.changePlayRate(rate.playSpeed);
			mApplication.getSettings().edit().putFloat(XTRA_SPEED, rate.playSpeed).apply();
		}
	}

	/**
	 * Dims disabled buttons to half opacity as well as disabling them.
	 */
	private void enableButton(@NonNull View button, boolean enable) {
		button.setAlpha(enable ? 1f : 0.5f);
		button.setEnabled(enable);
	}

	/**
	 * The spinner is the inverse of the controls: shown whenever they are disabled.
	 */
	private void enablePlayerButtons(boolean enable) {
		enableButton(btnRewind, enable);
		enableButton(btnPlay, enable);
		enableButton(btnFastForward, enable);
		mSeekbar.setEnabled(enable);
		waitSpinner.setVisibility(enable ? View.GONE : View.VISIBLE);
	}

	/**
	 * Built on first use: artwork scales to 90% over 300 ms with overshoot. Play is disabled while
	 * it runs and re-enabled by the end listener.
	 */
	private void startLoadingAnimation() {
		if (shakingAnimation == null) {
			shakingAnimation = ObjectAnimator.ofPropertyValuesHolder(imageView,
				PropertyValuesHolder.ofFloat("scaleX", 1f, 0.9f),
				PropertyValuesHolder.ofFloat("scaleY", 1f, 0.9f)
			);
			shakingAnimation.setDuration(300);
			shakingAnimation.setInterpolator(new OvershootInterpolator());
			shakingAnimation.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					enableButton(btnPlay, true);
				}
			});
		}
		enableButton(btnPlay, false);
		shakingAnimation.start();
	}

	/**
	 * Plays the shrink backwards to full size; does nothing if the shrink never ran, since only
	 * startLoadingAnimation creates the animator.
	 */
	private void stopLoadingAnimation() {
		if (shakingAnimation != null) {
			shakingAnimation.reverse();
		}
	}

    /**
     * Stops playback on the service before closing the screen.
     */
    private void stop() {
        mediaPlayerHelper.stop();
        finish();
    }

    @Override
    public void onBackPressed() {
        if (mComingFromIntent) {
            finish();
        } else {
            super.onBackPressed();
        }
    }
}
