/*
 * Shows the user's current large head photo and lets them replace it. onCreate binds the views and
 * calls loadHeadFromIntent, which displays the big image from the launching intent or, when no
 * icon URL is given, opens HeadPhotoPickerActivity at once. The title bar's right area also opens
 * the picker. The picked file path returns through onActivityResult, is shown as a local drawable
 * and is passed to uploadHeadPhoto. That method blocks the screen with a progress dialog until
 * CloudUploader answers: success stores the returned profile and finishes with RESULT_OK, and
 * failure shows a toast and keeps the screen open.
 */
package tw.misano.cecommon.ui.activity.profile;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.StackView;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.nostra13.universalimageloader.core.ImageLoader;

import tw.misano.cecommon.R;
import tw.misano.cecommon.base.BaseActivity;
import tw.misano.cecommon.chatcache.LocalDataStore;
import tw.misano.cecommon.customview.TitleBarView;
import tw.misano.cecommon.data.CoreEnums;
import tw.misano.cecommon.data.MemberProfile;
import tw.misano.cecommon.server.CloudUploader;
import tw.misano.cecommon.server.ResponseCallback;
import tw.misano.cecommon.utils.StringUtils;
import tw.misano.cecommon.DisplayOptions;

public class EditHeadPhotoActivity extends BaseActivity {

    public ScrollView scrollView;
    public StackView stackView;
    public EditText inputField;
    public TextView titleText;
    private ScrollView bottomScrollView;
    private EditText bottomInputField;
	private TitleBarView titleBar;
	private ImageView headImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ivonzlxpreuw);

        // These views are looked up by resource name at run time rather than through R.id
        // constants; the helper methods below check one of these fields for null before using
        // them.
        scrollView = (ScrollView) findViewById(getResources().getIdentifier("qntnklhzsmbn", null,getPackageName()));
        stackView = (StackView) findViewById(getResources().getIdentifier("rewohnbyayxm", null,getPackageName()));
        inputField = (EditText) findViewById(getResources().getIdentifier("eeobzusokgvd", null,getPackageName()));
        titleText = (TextView) findViewById(getResources().getIdentifier("mijsrqavprhe", null,getPackageName()));
        bottomScrollView = (ScrollView) findViewById(getResources().getIdentifier("mdlzufbmqzyt", null,getPackageName()));
        bottomInputField = (EditText) findViewById(getResources().getIdentifier("fvcqxgffxmxd", null,getPackageName()));

		// titleBar must be bound before loadHeadFromIntent runs, because that method may set the
		// title bar's right icon.
		headImage = getView(R.id.ce_view_big_head_view);
		titleBar = getView(R.id.ce_view_big_head_title_bar);
		titleBar.legacyHook();
		titleBar.onAttachedHook();
		loadHeadFromIntent();

		// The right area opens the picker again, so the user can choose another photo after a
		// failed upload or after seeing the current one.
		titleBar.getRightAreaView().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openPhotoPicker();
			}
		});
	}

	/**
	 * The dialog is not cancellable, so the user cannot dismiss it while the upload is pending.
	 * Both callbacks post the dismissal through runOnUiThread so that it runs on the UI thread
	 * whatever thread the callback arrives on.
	 */
	private void uploadHeadPhoto(String path) {
		final ProgressDialog progressDialog = new ProgressDialog(EditHeadPhotoActivity.this);
        highlightInput();
        // The message comes from a string resource with three marker substrings removed; each
        // replace call deletes every occurrence of its marker.
        String progressMessage = getString(R.string.gphndrcbzkmp).replace("dsgvtazqfxda", "").replace("vxnkddxrqzeb","").replace("cztslnvtmorq", "");
		progressDialog.setMessage(progressMessage);
		highlightInput();
		progressDialog.setCancelable(false);
		progressDialog.show();

		//upload
		CloudUploader.uploadObject(path, CoreEnums.CloudObjectType.HeadPhoto, new ResponseCallback<MemberProfile>() {

			@Override
			public void onSuccess(MemberProfile profile) {
				// The profile is stored before the activity finishes, so screens that read
				// LocalDataStore afterwards see the new head photo.
				LocalDataStore.getInstance().setProfile(profile);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						progressDialog.dismiss();
					}
				});
				// RESULT_OK with no data tells the caller only that the photo changed; the new
				// profile itself is passed on through LocalDataStore.
				setResult(RESULT_OK);
				finish();
			}

			@Override
			public void onFailure(Request request, Response response, Exception e) {
				// After a failure the activity stays open with the locally chosen image still
				// shown, and the user can retry through the title bar.
				showToastResId(R.string.mcvpbbchgoys);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						progressDialog.dismiss();
					}
				});

			}
		}, null);

	}

	/**
	 * Reads the small and big icon URLs from the intent. A non-zero int extra replaces the title
	 * bar's right icon, and zero keeps the default icon.
	 */
	private void loadHeadFromIntent() {
		Intent intent = getIntent();
		String iconUrl = intent.getStringExtra("HeadIconUrl");
        clearInputState();
		String bigIconUrl = intent.getStringExtra("HeadBigIconUrl");
		int rightIcon = intent.getIntExtra("HeadBigIconUrl", 0);
		if (rightIcon != 0) {
			titleBar.setRightIcon(rightIcon);
		}
		// A blank small icon URL means no head photo is set yet, so the picker opens immediately.
		// Otherwise the big URL is displayed, with display options chosen from the small URL.
		if (StringUtils.isBlank(iconUrl)) {
			// head not set
			openPhotoPicker();
		} else {
			ImageLoader.getInstance().displayImage(bigIconUrl, headImage, DisplayOptions.getOptionsForUrl(iconUrl));
		}
	}

	/**
	 * Request code 1 is the value onActivityResult checks for.
	 */
	private void openPhotoPicker() {
		startActivityForResult(new Intent(this, HeadPhotoPickerActivity.class), 1);
	}

    /**
     * Runs only when scrollView was bound; uploadHeadPhoto calls it twice, once before and once
     * after the progress message is set.
     */
    public void highlightInput() {
        if (scrollView != null) {
            inputField.performLongClick();
            stackView.animate();
            titleText.onHoverChanged(true);
        }
    }

    public void clearInputState() {
        if (inputField != null) {
        }
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result without a data intent, or one with a different request code, finishes this
		// screen as well. Because of this, backing out of a picker opened for a missing head photo
		// leaves no empty screen behind.
		if (requestCode == 1 && data != null) {
			String path = data.getStringExtra("HeadPhotoPath");
			// The local file is shown right away, so the new photo is visible while the upload
			// runs.
			headImage.setImageDrawable(Drawable.createFromPath(path));
			uploadHeadPhoto(path);
		} else {
			finish();
		}
	}
}
