/*
 * A RelativeLayout whose three constructors each inflate the view_recording_voice_2 layout into
 * it. It holds recording settings and results that callers read and write through its accessors;
 * getRecordingPath delegates to the recorder field.
 */
package tw.misano.cecommon.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tw.misano.cecommon.ResourceIds.Layout;
import tw.misano.cecommon.utils.AudioRecorder;

public class RecordingVoiceView2 extends RelativeLayout {
	private AudioRecorder recorder;

	private long recordingStartTime = 0;
	private long recordingLength = 0;
	private boolean needRecordingAnim;
	private int recordingAnimBackgroundRes;
	private boolean isRecording = false;
	private boolean isPaused = false;

	private TextView subTitleView;

	public RecordingVoiceView2(Context context) {
		super(context);

		inflateLayout(context);
	}

	public RecordingVoiceView2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		inflateLayout(context);
	}

	public RecordingVoiceView2(Context context, AttributeSet attrs) {
		super(context, attrs);

		inflateLayout(context);
	}

	/**
	 * Passing this as the root attaches the inflated children directly to this layout rather than
	 * returning a separate tree.
	 */
	private void inflateLayout(Context context) {
		inflate(context, Layout.view_recording_voice_2, this);
	}

	/**
	 * Returns the stored field, which starts at 0.
	 */
	public long getRecordingLength() {
		return recordingLength;
	}

	/**
	 * Requires the recorder to be set first. Nothing in this class assigns it, so this call
	 * dereferences the recorder field as it stands.
	 */
	public String getRecordingPath() {
		return recorder.getFilePath();
	}

	public void setIsNeedRecordingAnim(boolean isNeedRecordingAnim) {
		this.needRecordingAnim = isNeedRecordingAnim;
	}

	public void setRecordingAnimBackgroundRes(int animBackgroundRes) {
		this.recordingAnimBackgroundRes = animBackgroundRes;
	}

	public void setSubTitleText(String subTitle) {
		this.subTitleView.setText(subTitle);
	}
}
