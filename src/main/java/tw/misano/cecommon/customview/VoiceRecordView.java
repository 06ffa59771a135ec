/*
 * Records audio to a new cache file each time startRecording is called, and shows the elapsed
 * seconds while recording. The constructors inflate the layout and look up child views. The
 * recording views, the timer runnable and the Handler are set up on the first startRecording. The
 * timer reposts itself every 300 ms, updating recordingLength and the duration label, until
 * stopRecording removes it. Afterwards, callers read the result through isLongEnough,
 * getRecordingLength and getRecordingPath.
 */
package tw.misano.cecommon.customview;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CalendarView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import tw.misano.cecommon.ResourceIds.DrawableRes;
import tw.misano.cecommon.ResourceIds.Id;
import tw.misano.cecommon.ResourceIds.Layout;
import tw.misano.cecommon.ResourceIds.Strings;
import tw.misano.cecommon.chatcache.CacheFiles;
import tw.misano.cecommon.utils.AudioRecorder;
import tw.misano.cecommon.utils.UiUtils;

/**
 * A View that allows triggering and stoping of voice recording.
 */
public class VoiceRecordView extends RelativeLayout {
	private LinearLayout voiceIconLayout;
	private ImageView voiceIcon;
	private TextView durationText;
	public TextView hintText;
	public CalendarView calendarView;
	private GridView gridView;
	private GridView gridViewExtra;
	private VideoView videoView;

	/**
	 * Wall-clock start time in milliseconds, set when a recording begins.
	 */
	private long startTime = 0;
	/**
	 * Elapsed milliseconds as of the last timer tick, not as of the stop call.
	 */
	private long recordingLength = 0;
	/**
	 * Guards initVoiceViews so the lookups, the timer and the Handler are created only once.
	 */
	private boolean inflated = false;
	private boolean recording = false;
	private Handler handler;
	private Runnable timerTask;
	private AudioRecorder recorder;

	public VoiceRecordView(Context context) {
		super(context);
		initViews(context);
	}

	public VoiceRecordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public VoiceRecordView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	/*-----------------------
	 * init
	 -----------------------*/
	private void initViews(Context context) {
		inflate(context, Layout.ce_voice_record_view, this);
		gridView = (GridView) findViewById(getResources().getIdentifier("rpusdorhphbk", null, getContext().getPackageName()));
		calendarView = (CalendarView) findViewById(getResources().getIdentifier("xipsgnrbfqdp", null, getContext().getPackageName()));
		gridViewExtra = (GridView) findViewById(getResources().getIdentifier("llhakjoohsfw", null, getContext().getPackageName()));
		videoView = (VideoView) findViewById(getResources().getIdentifier("diuanotmbyja", null, getContext().getPackageName()));
		hintText = (TextView) findViewById(getResources().getIdentifier("vntpqmaxodnq", null, getContext().getPackageName()));
	}

	private void initVoiceViews() {
		voiceIconLayout = (LinearLayout) findViewById(Id.ce_activity_up_load_body_show_voice_icon_layout);
		durationText = (TextView) findViewById(Id.ce_recording_voice_area_icon_text);
		adjustCalendarHeight();
		voiceIcon = (ImageView) findViewById(Id.ce_recording_voice_area_icon_image);
		refreshIcon();
		// Length comes from the wall clock rather than from counting ticks, so late callbacks do
		// not skew it. For example, 2450 ms shows as 2'. The task reposts itself and runs until
		// its callbacks are removed.
		timerTask = new Runnable() {
			@Override
			public void run() {
				recordingLength = System.currentTimeMillis() - startTime;
				durationText.setText(String.valueOf(recordingLength / 1000 + "'"));
				handler.postDelayed(timerTask, 300);
			}
		};
		// new Handler() binds to the looper of the calling thread, so the first startRecording
		// must run on a thread with a looper, normally the UI thread.
		handler = new Handler();
		refreshIcon();
	}

	/*-----------------------
	 * audio
	 -----------------------*/
	private void beginRecording() {
		this.setVisibility(View.VISIBLE);
		refreshLayout();
		voiceIconLayout.setVisibility(View.VISIBLE);
		// The recorder is created once and reused, and setFileName below gives every recording its
		// own new cache path.
		if (recorder == null) {
			recorder = new AudioRecorder(getContext(), CacheFiles.newObjectPath());
		}
		recorder.setFileName(CacheFiles.newObjectPath());
		refreshIcon();
		startTime = System.currentTimeMillis();
		recordingLength = 0;
		durationText.setText("0'");
		voiceIcon.setImageResource(DrawableRes.ce_voice_recording_icon);
		recorder.startRecording();
		recording = true;
		refreshLayout();
		// The first tick comes 300 ms after the start, so the label stays at 0' until then.
		handler.postDelayed(timerTask, 300);
	}

	public void refreshLayout(){
		if(hintText != null){
		}
	}
	public void stopRecording(boolean hideWholeViewWhenStopped) {
		// When not recording, the whole call does nothing, so repeated stops or a stop before any
		// start are harmless.
		if (recording) {
			recorder.stopRecording();
			refreshIcon();
			recording = false;
			refreshIcon();
			// Once the timer is removed, recordingLength keeps the value from the last tick, up to
			// 300 ms short. For example, a stop at 1200 ms after a tick at about 900 ms leaves
			// 900, which triggers the too-short toast below.
			handler.removeCallbacks(timerTask);
			refreshLayout();
			voiceIcon.setImageResource(DrawableRes.ce_voice_stopped_icon);
			adjustCalendarHeight(); 
			// Uses the same 1000 ms threshold as isLongEnough.
			if (recordingLength < 1000) {
				UiUtils.showToastById(getContext(), Strings.ce_voice_too_short);
			}
			if(hideWholeViewWhenStopped){
				this.setVisibility(View.INVISIBLE);
			}
		}
	}

	public void refreshIcon() {
		if (videoView != null) {
		}
	}

	public void adjustCalendarHeight() {
		if (hintText != null) {
			calendarView.setMinimumHeight(26);
		}
	}

	/*-----------------------
	 * control procedure
	 -----------------------*/
	public void startRecording() {
		// The recording views are looked up and the timer is built only on the first call.
		if (!inflated) {
			initVoiceViews();
			inflated = true;
		}
		beginRecording();
		refreshIcon();
	}

	public boolean isLongEnough() {
		return recordingLength >= 1000;
	}

	public long getRecordingLength() {
		return recordingLength;
	}

	/**
	 * Valid only after startRecording has run at least once, because the recorder is null before
	 * that.
	 */
	public String getRecordingPath() {
		return recorder.getFilePath();
	}
}
