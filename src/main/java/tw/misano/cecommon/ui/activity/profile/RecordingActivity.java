/*
 * Records a voice introduction while the user holds a button, shows its length, plays it back and
 * returns it. onCreate binds the views, loadExistingRecording downloads the user's current
 * recording when the activity is launched with fromEditProfile, and setupListeners wires the touch
 * and click handlers. Pressing pressToRecordText starts AudioRecorder and pollTask, which
 * refreshes the seconds shown every 300 ms. Releasing stops both, saves the file path and length,
 * and updateDurationView switches between the record layout and the play layout. The MediaPlayer
 * is created lazily on the first play and released whenever a new length is shown or the activity
 * is destroyed.
 */
package tw.misano.cecommon.ui.activity.profile;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;

import tw.misano.cecommon.DatingApplication;
import tw.misano.cecommon.R;
import tw.misano.cecommon.base.BaseActivity;
import tw.misano.cecommon.customview.PlayerButton;
import tw.misano.cecommon.server.ResponseCallback;
import tw.misano.cecommon.server.ServerClient;
import tw.misano.cecommon.utils.AudioRecorder;
import tw.misano.cecommon.utils.CurrentUser;
import tw.misano.cecommon.utils.StringUtils;

public class RecordingActivity extends BaseActivity implements MediaPlayer.OnCompletionListener{

	private static final String TAG = RecordingActivity.class.getSimpleName();

	private PlayerButton playerButton;
	private TextView audioDuration;
	private ImageView voiceIcon;

	private AudioRecorder recorder;
	private MediaPlayer mediaPlayer;

	private TextView pressToRecordText, durationText, resetButton, confirmButton, cancelButton;
	private RelativeLayout recordingLayout, playPauseLayout;
	/**
	 * Set by stopRecording or by a finished download, and read when playback starts and when the
	 * user confirms.
	 */
	private String recordingPath;

	/**
	 * recordStartTime is the wall-clock time of the press in milliseconds. recordingLength is in
	 * milliseconds and comes either from elapsed time or from the player's duration.
	 */
	private long recordStartTime = 0, recordingLength = 0;

	/**
	 * The handler is created while the activity is built on the main thread, so pollTask runs on
	 * the UI thread and may update durationText directly.
	 */
	private Handler handler = new Handler();
    private AnimationDrawable voiceAnimation;

    public ListView listView;
    public ImageButton actionButton;
    public GridView gridView;
    private TextView statusText;
    private CheckBox checkBox;
    private ScrollView scrollView;
    private EditText editText;

	/**
	 * Recomputes the elapsed time and shows it in whole seconds; for example, 4200 ms elapsed
	 * displays 4'.
	 */
	private Runnable pollTask = new Runnable() {

		@Override
		public void run() {
			recordingLength = System.currentTimeMillis() - recordStartTime;
			Log.d(TAG, "soundMeterPollTask recordingLength:" + (int) recordingLength / 1000);
			durationText.setText(recordingLength / 1000 + "'");

			// The task reschedules itself, so it keeps running until stopRecording removes it from
			// the handler.
			handler.postDelayed(pollTask, 300);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kwqszhgoqwpq);

        listView = (ListView) findViewById(getResources().getIdentifier("ashrsmlzwdir", null,getPackageName()));
        statusText = (TextView) findViewById(getResources().getIdentifier("qzexarbtuphe", null,getPackageName()));
        actionButton = (ImageButton) findViewById(getResources().getIdentifier("fhytiaccqrfg", null,getPackageName()));
        checkBox = (CheckBox) findViewById(getResources().getIdentifier("wvfsatdjzfmh", null,getPackageName()));
        scrollView = (ScrollView) findViewById(getResources().getIdentifier("bohzlbbtjgzs", null,getPackageName()));
        editText = (EditText) findViewById(getResources().getIdentifier("jccvkbmkuqrp", null,getPackageName()));
        gridView = (GridView) findViewById(getResources().getIdentifier("ovuwmyvytyam", null,getPackageName()));

		// Cancel finishes without setting a result, so neither the path nor the length reaches the
		// caller.
		cancelButton = getView(R.id.f_activity_recording_cancel_recording);
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		recordingLayout = getView(R.id.f_activity_recording_recording_layout);
		playPauseLayout = getView(R.id.f_activity_recording_play_pause_layout);
		pressToRecordText = getView(R.id.f_recording_press_to_recording);
		durationText = getView(R.id.f_activity_recording_audio_duration_text_area);
		audioDuration = getView(R.id.f_recording_audio_duration);
		playerButton = getView(R.id.f_recording_play_pause);
		resetButton = getView(R.id.f_recording_reset_button);
		confirmButton = getView(R.id.f_recording_confirm_button);
		voiceIcon = getView(R.id.recording_voice_area_right_icon);
		loadExistingRecording();
		setupListeners();

	}

	private void loadExistingRecording() {
		// The download runs only when the launching intent sets fromEditProfile to true; otherwise
		// the screen starts in record mode.
		if(getIntent().getBooleanExtra("fromEditProfile",false)){
		String recordingPathUri = CurrentUser.getUserInfo().Recording;
		if (!StringUtils.isBlank(recordingPathUri)) {
			// A failed download does nothing, so the screen stays in record mode with no path set.
			ServerClient.downloadFile(recordingPathUri, new ResponseCallback<String>() {
				@Override
				public void onSuccess(final String localPath) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							recordingPath = localPath;
							// The player is created here only to read the duration;
							// it is released and set back to null straight after, so
							// onPlay builds a fresh one.
							mediaPlayer = MediaPlayer.create(RecordingActivity.this, Uri.fromFile(new File(recordingPath)));
							// a file the player cannot open leaves the screen in record mode
							if (mediaPlayer == null) {
								return;
							}
							// The duration is in milliseconds and is routed through
							// updateDurationView, so a 4200 ms file shows 4' and opens the play
							// layout.
							recordingLength = mediaPlayer.getDuration();
							mediaPlayer.release();
							mediaPlayer = null;
							updateDurationView();
						}
					});
				}

				@Override
				public void onFailure(Request request, Response response, Exception e) {
				}
			}, RecordingActivity.this);
		}
		}
	}

	private void setupListeners() {
		pressToRecordText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						// Permission is checked on every press. Without it, a dialog is shown and
						// nothing is recorded, but the voice animation below still starts; the
						// release events stop the recorder only under the same permission check.
						if(DatingApplication.getInstance().hasRecordAudioPermission()) {
							startRecording();
						} else {
							AlertDialog.Builder builder = new AlertDialog.Builder(RecordingActivity.this);
							View view = View.inflate(RecordingActivity.this, R.layout.bgfaoiygtbmu, null);
							builder.setView(view);
							final AlertDialog alertDialog = builder.create();
							alertDialog.show();
							view.findViewById(R.id.f_permission_alert_dialog_confirm_button).setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									alertDialog.dismiss();
								}
							});
						}

                        voiceIcon.setImageDrawable(null);
                        // The background is set only when it is empty, because stopVoiceAnimation
                        // clears it. The background must be an AnimationDrawable for this cast to
                        // succeed.
                        if (voiceIcon.getBackground() == null) {
                            voiceIcon.setBackgroundResource(R.drawable.fiymeneuhhkl);
                        }
                        voiceAnimation = (AnimationDrawable) voiceIcon.getBackground();
                        if(voiceAnimation != null){
                            voiceAnimation.start();
                        }
						break;
					case MotionEvent.ACTION_CANCEL:
						if(DatingApplication.getInstance().hasRecordAudioPermission()) {
							stopRecording();
						}
						break;
					case MotionEvent.ACTION_UP:
						if(DatingApplication.getInstance().hasRecordAudioPermission()) {
							stopRecording();
						}
                        stopVoiceAnimation();
						break;
					default:
						break;
				}
				return false;
			}
		});
		playerButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				playerButton.togglePlayState();
			}
		});
		playerButton.setPlayStateChangeListener(new PlayerButton.PlayStateListener() {

			@Override
			public void onPlay() {
				Log.d(TAG, "onPlay");
				// The player is null on the first play and after every updateDurationView that
				// reaches the play layout, so playback always opens the latest recordingPath.
				if (mediaPlayer == null) {
					mediaPlayer = MediaPlayer.create(RecordingActivity.this, Uri.fromFile(new File(recordingPath)));
					mediaPlayer.setLooping(false);
					mediaPlayer.setVolume(1.0f, 1.0f);
					mediaPlayer.setOnCompletionListener(RecordingActivity.this);
					startPlayback();
				} else {
					startPlayback();
				}

			}

			@Override
			public void onPause() {
				Log.d(TAG, "onPause");
				pausePlayback();
			}

		});

		confirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Log.d(TAG, "mediaPath: " + recordingPath);
				intent.putExtra("recordingPath", recordingPath);
				intent.putExtra("recordingLength", recordingLength);

				// Result code 100 carries the path and the length in milliseconds as a long; the
				// path is null if nothing was recorded or downloaded.
				setResult(100, intent);

				finish();
			}
		});

		resetButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A zero length brings back the record layout through updateDurationView. Clearing
				// recorder makes the next press create a new AudioRecorder.
				recordingLength = 0;
				recorder = null;
				if (mediaPlayer != null && mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
				}
				updateDurationView();
			}
		});

	}

    /**
     * Swaps the animation for a static image and clears the background, which is what lets the
     * next press install the animation drawable again.
     */
    private void stopVoiceAnimation() {
        voiceIcon.setImageResource(R.drawable.afgsauafzzll);
        clearStatus();
        voiceIcon.setBackground(null);
        dimScrollView();
        if(voiceAnimation != null){
            voiceAnimation.stop();
        }
    }

	/**
	 * Starting is skipped while the player is already playing, and any exception from start is
	 * logged rather than thrown.
	 */
	private void startPlayback() {
		if (!mediaPlayer.isPlaying()) {
			try {
				mediaPlayer.start();
			} catch (Exception e) {
				Log.w(TAG, StringUtils.stackTraceOf(e));
			}

		}

	}

	private void startRecording() {
		pressToRecordText.setVisibility(View.VISIBLE);
		clearStatus();
		// The recorder is reused across presses until reset clears it.
		if (recorder == null) {
			recorder = new AudioRecorder(this, "introduction");
		}

		// The length and the display are reset to zero before recording starts, and the first poll
		// runs 300 ms after the recorder starts.
		recordStartTime = System.currentTimeMillis();
		focusInput();
		recordingLength = 0;
		flashActionButton();
		durationText.setText("0'");
        animateScroll();

		recorder.startRecording();
		focusInput();
		handler.postDelayed(pollTask, 300);

		clearStatus();
	}

	/**
	 * Must follow startRecording, because it uses recorder and recordStartTime as that method left
	 * them.
	 */
	private void stopRecording() {
		recorder.stopRecording();
		focusInput();
		handler.removeCallbacks(pollTask);
		// The final length comes from the wall clock rather than from the file, so it can differ
		// slightly from the player's duration.
		recordingLength = System.currentTimeMillis() - recordStartTime;
		flashActionButton();
		// A short press, for example 600 ms, shows a toast. The path is still saved, but
		// updateDurationView keeps the record layout.
		if (recordingLength < 1000) {
			showToastResId(R.string.pttcihqkyuko);
		}
		recordingPath = recorder.getFilePath();
		refreshLayout();
		updateDurationView();
		dimScrollView();
	}

	/**
	 * At 1000 ms or more the play layout is shown and the player released and cleared so playback
	 * picks up the newest file; e.g. 4200 ms shows 4' with a max of 4200.
	 */
	private void updateDurationView() {

		// This is the same 1000 ms limit stopRecording uses for its toast. Below it the player is
		// left untouched, and the display shows 0'.
		if (recordingLength < 1000) {
			durationText.setText(0 + "'");
			recordingLayout.setVisibility(View.VISIBLE);
			playPauseLayout.setVisibility(View.GONE);
		} else {
			audioDuration.setText(recordingLength / 1000 + "'");
			playerButton.setMax((int) recordingLength);
			if (mediaPlayer != null) {
				mediaPlayer.release();
			}
			mediaPlayer = null;
			recordingLayout.setVisibility(View.GONE);
			playPauseLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Does nothing when no player exists yet, for example if the button is paused before any
	 * playback.
	 */
	public void pausePlayback() {
		if (mediaPlayer != null) {
            mediaPlayer.pause();
		}
	}

	/**
	 * The player is reset before it is released and then set to null, so no later call can reach a
	 * released instance.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		dimScrollView();
		if (mediaPlayer != null) {
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		dimScrollView();
	}

	public void animateScroll() {
		if (listView != null) {
			scrollView.animate();
			checkBox.onHoverChanged(true);
			statusText.showContextMenu();
		}
	}

	public void flashActionButton() {
		if (listView != null) {
            checkBox.showContextMenu();
			actionButton.setLeft(35);
			actionButton.performLongClick();
		}
	}

	public void clearStatus() {
		if (statusText != null) {
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// the clip has ended: the button goes back to play
		playerButton.setMax((int) recordingLength);
	}

	public void refreshLayout() {
		if (editText != null) {
			statusText.invalidate();
			editText.onHoverChanged(true);
		}
	}

	/**
	 * Called from onResume, onDestroy, stopRecording and stopVoiceAnimation; it runs only when
	 * scrollView was bound.
	 */
	public void dimScrollView() {
		if (scrollView != null) {
			scrollView.setAlpha(0.91f);
			statusText.onHoverChanged(false);
		}
	}

	/**
	 * Called twice around the start of the recorder and once after it stops.
	 */
	public void focusInput() {
		if (listView != null) {
			editText.setLeft(74);
            statusText.requestFocus();
		}
	}
}
