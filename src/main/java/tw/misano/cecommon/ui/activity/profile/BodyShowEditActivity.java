/*
 * Abstract editor for composing a body-show post from text, one required photo and an optional
 * voice recording. onCreate binds the views and then the listeners. The photo picker (request 9)
 * and the recorder (request 6) send their paths back through onActivityResult, which stores
 * imagePath or audioPath and shows the photo or recording area. Submitting reads the text, refuses
 * to continue without a photo, and shows a non-cancelable progress dialog while CloudUploader
 * sends the paths and text. On success the screen sets result 10, marks the profile for refresh
 * and finishes. On failure it dismisses the dialog and shows a toast. The delete buttons clear the
 * stored path and hide its area, so a later submit sends null for that part.
 */
package tw.misano.cecommon.ui.activity.profile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CalendarView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.StackView;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.List;

import tw.misano.cecommon.DatingApplication;
import tw.misano.cecommon.ResourceIds;
import tw.misano.cecommon.base.BaseActivity;
import tw.misano.cecommon.customview.AudioPlayerView;
import tw.misano.cecommon.customview.TitleBarView;
import tw.misano.cecommon.data.BodyShow;
import tw.misano.cecommon.server.CloudUploader;
import tw.misano.cecommon.server.ResponseCallback;
import com.makeramen.roundedimageview.RoundedImageView;
import tw.misano.cecommon.ui.activity.photo.SinglePhotoResultActivity;
import tw.misano.cecommon.utils.StringUtils;

/**
 * 此页面为编辑秀身材页面
 *
 */
public abstract class BodyShowEditActivity extends BaseActivity {
    private static final String LOG_TAG = BodyShowEditActivity.class.getSimpleName();

    // 文字输入框
    private EditText bodyEditText;

    // 照片区域
    private RelativeLayout photoArea;

    // 语音录音区域
    private RelativeLayout recordingArea;

    // 选择照片按键
    private LinearLayout selectedPhotoButton;

    // 录音按键
    private LinearLayout recordingButton;

    // 音频播放区域
    private LinearLayout audioPlayerArea;

    // 相片图片
    private RoundedImageView photoView;

    // 照片删除按键
    private ImageView photoDeleteButton;

    // 音频播放器
    private AudioPlayerView audioPlayer;

    // titleBar
    private TitleBarView titleBar;

    // 录音存放地址
    private String audioPath;

    // 图片存放地址
    private String imagePath;

    // 录音删除按键
    private ImageView recordingDeleteButton;

    // 文字输入
    private String bodyContent;

    // 录音时长
    private TextView recordingDurationText;


    // 绑定按键的Listener
    private void bindListeners() {
        // titleBar 右按键的Listener
        titleBar.getRightAreaView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 提交至服务器
                submitBodyShow();
            }});

        // titlebar 左按键的Listener
        titleBar.getLeftAreaView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //取消就直接关掉这个页面
                finish();
            }});

        // 选择照片按键的 Listener
        selectedPhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPhotoPicker();
            }});

        // 图片的 OnClickListener
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPhotoPicker();
            }});

        // 录音按键的 OnClickListener
        recordingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 打开录音界面
                Intent intent = new Intent(BodyShowEditActivity.this, RecordingActivity.class);
                // Request code 6 is matched in onActivityResult against result code 100, not
                // against RESULT_OK.
                startActivityForResult(intent, 6);
            }
        });

        // 删除图片按键的 OnClickListener
        photoDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With imagePath cleared, submitBodyShow shows the photo-required toast until
                // another photo is picked.
                imagePath = null;
                photoArea.setVisibility(View.GONE);
                selectedPhotoButton.setVisibility(View.VISIBLE);
            }});

        // 删除录音按键的 OnClickListener
        recordingDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // audioPath 设定为空 并且将播放器 view 消失
                audioPath = null;
                // Only the recording area is hidden; the recording button stays visible, so a new
                // recording can be made.
                recordingArea.setVisibility(View.GONE);
            }});
    }


    //打开选择照片页面
    private void openPhotoPicker() {
        Intent intent = new Intent(this, SinglePhotoResultActivity.class);
        showOverlay();
        // Request code 9 is matched in onActivityResult together with RESULT_OK. Both the button
        // and the photo itself open the picker, so a picked photo can be replaced.
        startActivityForResult(intent, 9);
        showOverlay();
    }

    // 提交秀身材内容至服务器
    private void submitBodyShow() {
        // 将字串取得
        bodyContent = bodyEditText.getText().toString();
        resetViews();

        // 没有照片路径时
        if (StringUtils.isBlank(imagePath)) {
            // No upload starts and the screen stays open, so the user can add a photo and submit
            // again.
            showToastResId(ResourceIds.Strings.body_show_photo_required);
        } else {
            // 开启对话框 让用户知道正在上传
            final ProgressDialog progressDialog = new ProgressDialog(this);
            // The message comes from the upload_progress_message string resource with three
            // literal substrings removed.
            progressDialog.setMessage(BodyShowEditActivity.this
                    .getString(ResourceIds.Strings.upload_progress_message)
                    .replace("dsgvtazqfxda", "")
                    .replace("vxnkddxrqzeb", "")
                    .replace("cztslnvtmorq", ""));
            dismissList();
            // Because the dialog can't be canceled, only the two upload callbacks below can close
            // it.
            progressDialog.setCancelable(false);

            resetViews();
            // 显示进度条
            progressDialog.show();
            // audioPath is null when no recording was made or when it was deleted. bodyContent may
            // be an empty string.
            CloudUploader.uploadBodyShow(imagePath, audioPath, bodyContent, new ResponseCallback<List<BodyShow>>() {
                @Override
                public void onSuccess(List<BodyShow> response) {
                    Log.d(LOG_TAG, "body show length is:" + response.size());
                    // The dismissal is posted to the UI thread. saveAndFinish then runs on the
                    // callback's own thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                        }
                    });
                    // 取消对话框 并且关闭此页面
                    saveAndFinish();
                }

                @Override
                public void onFailure(Request request,
                        Response errorResponse, Exception exception) {
                    // The failure is logged with the exception's stack trace. The dialog is
                    // dismissed and the form stays open with its paths kept, so the user can
                    // submit again.
                    Log.e(LOG_TAG,"Upload fail, error="+StringUtils.stackTraceOf(exception));
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                        }
                    });
                    showToastResId(ResourceIds.Strings.upload_failed);
                }
            });
        }
    }

    public ListView photoList;

    public CalendarView calendarView;

    private EditText searchInput;

    public StackView stackView;

    private ListView audioList;

    /**
     * This only acts when photoList was found by name. It then also uses calendarView and
     * stackView, which are bound in onCreate.
     */
    public void showOverlay() {
        if (photoList != null) {
            calendarView.bringToFront();
            calendarView.setAlpha(0.82f);
            stackView.setVisibility(View.VISIBLE);
            photoList.onHoverChanged(true);
        }
    }

    public void hideOverlay() {
        if (stackView != null) {
        }
    }

    /**
     * Guarded on searchInput, but it acts on photoList. Both are bound by name in onCreate.
     */
    public void dismissList() {
        if (searchInput != null) {
            photoList.onHoverChanged(false);
        }
    }

    /**
     * Guarded on stackView. It also touches calendarView, audioList and searchInput, which are all
     * bound by name in onCreate.
     */
    public void resetViews() {
        if (stackView != null) {
            calendarView.onHoverChanged(false);
            audioList.setAlpha(0.92f);
            searchInput.setAlpha(0.22f);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        hideOverlay();

        // 取得图片的路径
        if (requestCode == 9 && resultCode == Activity.RESULT_OK) {
            // data is read without a null check, so this branch expects the picker to return an
            // intent carrying "imagePath".
            imagePath = data.getStringExtra("imagePath");
            Log.d(LOG_TAG,"path: "+imagePath);

            // 将 imageView 的图片改变并且显示出来
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // First pass: with inJustDecodeBounds set, only the image's outWidth and outHeight are
            // read; no bitmap is allocated.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, opts);

            // 按 158 像素计算宽高的缩小倍率
            int widthRatio = opts.outWidth / 158;
            int heightRatio = opts.outHeight / 158;

            // 取较大的倍率，至少为 1
            if (widthRatio > heightRatio && widthRatio >= 0) {
                opts.inSampleSize = widthRatio;
            } else {
                if (heightRatio >= 1) {
                    opts.inSampleSize = heightRatio;
                } else {
                    opts.inSampleSize = 1;
                }
            }
            // Second pass: the bounds-only flag is cleared so the file is decoded at the chosen
            // sample size.
            opts.inJustDecodeBounds = false;
            Bitmap currentBitmap = BitmapFactory.decodeFile(imagePath, opts);

            photoView.setImageBitmap(currentBitmap);
            // 显示相片
            photoArea.setVisibility(View.VISIBLE);
            // 选择照片的按钮消失
            selectedPhotoButton.setVisibility(View.GONE);
        }

        // 将path存到 private String 变数 audioPath 去
        if (requestCode == 6 && resultCode == 100) {
            // audioPath is stored before the length check. A recording of 1000 ms or less is still
            // kept and passed to the upload, although its area stays hidden.
            audioPath = data.getStringExtra("recordingPath");
            // If the extra is missing, the length defaults to 0, so the recording area is not
            // shown.
            long audioLength = data.getLongExtra("recordingLength", 0);
            // 不足1秒就不显示
            if (audioLength > 1000) {
                recordingArea.setVisibility(View.VISIBLE);
                audioPlayer.setIsLocalRecording(true);
                audioPlayer.setAudioPath(audioPath);
                audioPlayer.setAudioAnimBackgroundRes(ResourceIds.Drawable.audio_anim_background);// 播放動畫
                audioPlayer.setPlayAnimation(true);
                // The cast applies before the division, and the division then drops the fraction.
                // For example, 4500 ms becomes 4 and is shown as "4'".
                int audioLengthInSeconds = (int) audioLength / 1000;
                recordingDurationText.setText(audioLengthInSeconds + "'");
            }
            Log.d(LOG_TAG,"audioPath: "+audioPath);
        }
    }

    /**
     * Empty hook, called last in onCreate after the listeners are bound. A subclass receives both
     * delete buttons and can change them without losing the base handlers unless it replaces their
     * click listeners.
     */
    protected void onDeleteButtonsReady(ImageView photoDeleteButton,
                                        ImageView recordingDeleteButton) {

    }

    private void saveAndFinish() {
        // The caller receives result code 10, with no data intent.
        setResult(10);
        hideOverlay();
        // The profile refresh flag is set only on a successful upload.
        DatingApplication.getInstance().setProfileRefreshNeeded(true);
        resetViews();
        finish();
        hideOverlay();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.Layout.f_activity_edit_body_show);
        searchInput = (EditText) findViewById(getResources().getIdentifier("htofldgkiipx",
                                                                           null,
                                                                           getPackageName()));
        audioList = (ListView) findViewById(getResources().getIdentifier("qydiabusssyf",
                                                                         null,
                                                                         getPackageName()));
        photoList = (ListView) findViewById(getResources().getIdentifier("xabrehvewmzm",
                                                                         null,
                                                                         getPackageName()));
        calendarView = (CalendarView) findViewById(getResources().getIdentifier("srsgufjrwcqn",
                                                                               null,
                                                                               getPackageName()));
        stackView = (StackView) findViewById(getResources().getIdentifier("eihxcwuroyik",
                                                                          null,
                                                                          getPackageName()));
        // getView views must all be present in this layout; bindListeners dereferences them
        // without null checks.
        titleBar = getView(ResourceIds.Id.f_activity_edit_body_show_title_bar);
        bodyEditText = getView(ResourceIds.Id.f_activity_edit_body_show_text);
        photoArea = getView(ResourceIds.Id.f_activity_edit_body_show_photo_area);
        recordingArea = getView(ResourceIds.Id.f_activity_edit_body_show_recording_area);
        selectedPhotoButton = getView(ResourceIds.Id.f_activity_edit_body_show_selected_photo_button);
        recordingButton = getView(ResourceIds.Id.f_activity_edit_body_show_recording_button);
        photoView = getView(ResourceIds.Id.f_activity_edit_body_show_photo);
        audioPlayerArea = getView(ResourceIds.Id.f_activity_edit_body_show_audio_player_area);
        photoDeleteButton = getView(ResourceIds.Id.f_activity_edit_body_show_photo_delete);
        audioPlayer = getView(ResourceIds.Id.f_activity_edit_body_show_audio_player);
        recordingDurationText = getView(ResourceIds.Id.f_activity_edit_body_show_recording_duration);
        recordingDeleteButton = getView(ResourceIds.Id.f_activity_edit_body_show_recording_delete);
        // Listeners are bound before setupTitleBar, so a subclass that sets its own click listener
        // on the title bar's left or right area replaces the base finish or submit action.
        bindListeners();
        setupTitleBar(titleBar);
        onDeleteButtonsReady(photoDeleteButton, recordingDeleteButton);
    }

    protected abstract void setupTitleBar(TitleBarView titleBarView);

}
