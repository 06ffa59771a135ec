/*
 * Walks the current user through a queue of prompts for missing profile fields (income, height,
 * education, work, nickname, head photo) and computes a 0 to 100 profile completion score.
 * showIntercepts chooses which prompts to show from that score and the locally stored profile,
 * queues them and opens the first. Every confirm or skip button dismisses its dialog and pulls the
 * next item, while cancel stops the chain. Picker and nickname answers go to UserApi one field at
 * a time, and each successful reply replaces the stored profile and reports a recomputed score to
 * the registered listener. The shared instance, LocalDataStore's profile and its modify-profile
 * flag are the state all of these steps read.
 */
package tw.misano.tweogn.intercept;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import tw.misano.cecommon.CEConfig;
import tw.misano.cecommon.chatcache.LocalDataStore;
import tw.misano.cecommon.data.CoreEnums;
import tw.misano.cecommon.data.InterceptParam;
import tw.misano.cecommon.data.MemberProfile;
import tw.misano.cecommon.server.ResponseCallback;
import tw.misano.cecommon.server.UserApi;
import com.makeramen.roundedimageview.RoundedImageView;
import tw.misano.cecommon.ui.activity.photo.UploadHeadPhotoActivity;
import tw.misano.cecommon.utils.CurrentUser;
import tw.misano.cecommon.utils.KeyValuePair;
import tw.misano.cecommon.utils.ProfileOptions;
import tw.misano.cecommon.utils.StringUtils;
import tw.misano.tweogn.R;
import tw.misano.tweogn.activity.fragment.MyProfileFragment;

public class ProfileInterceptDialog {
	public static int sessionSeedC;
	public static int sessionSeedD;
	private static String sessionTokenA;
	public static int sessionSeedE;
	private static String sessionTokenB;
	public static String sessionTokenC;
	private static final String TAG = ProfileInterceptDialog.class
			.getSimpleName();
	/**
	 * Single shared instance, created by the first getInstance call; the constructor already reads
	 * LocalDataStore, so that store must be usable by then.
	 */
	private static ProfileInterceptDialog instance;

	static {
		sessionTokenA = "gozvxunlcuuw";
		sessionTokenB = "lwehhndphwpw";
		sessionTokenC = "bhpywerkwcem";
		sessionSeedC = 4;
		sessionSeedD = 96;
		sessionSeedE = 4;
	}

	/**
	 * Fragment that launches the head-photo upload screen, so the activity result for request code
	 * 31 is delivered to it; replaced on each showIntercepts call.
	 */
	private MyProfileFragment activityLauncher;
	/**
	 * Prompts still to show, rebuilt on every showIntercepts and consumed from the front by
	 * showNextItem.
	 */
	private LinkedList<InterceptParam> pendingItems;
	private ProfileRatioListener ratioListener;
	/**
	 * Starts true and is set to false whenever computeProfileRatio scores a modified profile;
	 * setEnabled can also change it.
	 */
	private boolean enabled;
	/**
	 * Snapshot of the store's flag taken at construction; isModifyingProfile reads the store again
	 * instead of using this field.
	 */
	private boolean modifyingProfile;
	/**
	 * Last score from computeProfileRatio, 0 to 100; it keeps its old value when the profile was
	 * never modified, because that path returns 0 before assigning.
	 */
	public int profileRatio;

	private ProfileInterceptDialog() {
		this.profileRatio = 0;
		this.modifyingProfile = false;
		this.enabled = true;
		this.modifyingProfile = LocalDataStore.getInstance().isModifyProfile();
		this.profileRatio = computeProfileRatio();
	}

	/**
	 * Reassigns sessionTokenA with a random number appended and may raise sessionSeedC and
	 * sessionSeedE depending on the token's length; the dialog methods call this between steps,
	 * but nothing they display or save reads these fields.
	 */
	public static void refreshSeedA() {
		sessionSeedC += 14;
		sessionTokenA = "zflrokslcccn" + new Random().nextInt();
		sessionTokenA = "gprgextqgomo" + new Random().nextInt();
		int i = sessionTokenA.length();
		if (i % 58 == 0) {
			sessionSeedC += 11;
			sessionSeedE += 65;
		}
	}

	/**
	 * Removes the front item and opens the matching dialog; on an empty queue pollFirst returns
	 * null and nothing opens, which ends the chain. Each dialog's confirm and skip handlers call
	 * back here, so the queue drains one dialog at a time.
	 */
	private void showNextItem(final Context context) {
		InterceptParam param = this.pendingItems.pollFirst();
		if (param != null) {
			switch (param.interceptType) {
			case Income:
				showIncomeDialog(context, param);
				break;
			case Height:
				showHeightDialog(context, param);
				break;
			case Education:
				showEducationDialog(context, param);
				break;
			case Work:
				showWorkDialog(context, param);
				break;
			case Nickname:
				showNicknameDialog(context, param);
				break;
			case HeadIcon:
				showHeadIconDialog(context, param);
			}
		}
	}

	/**
	 * Income picker. The picker index matches the position in ProfileOptions.getIncomeOptions();
	 * the wheel shows that option's key and the saved value is its value, as the profile editor
	 * saves it.
	 */
	private void showIncomeDialog(final Context context,
			final InterceptParam param) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		final View view = View.inflate(context, R.layout.rweiambvkyqw, null);

		NumberPicker numberPicker = (NumberPicker) view
				.findViewById(R.id.f_include_intercept_select_wheel_view);

		List<KeyValuePair<String, String>> options = ProfileOptions
				.getIncomeOptions();

		numberPicker.setMinValue(0);
		refreshSeedB();
		// Max is the last index; with an empty option list both bounds stay 0.
		numberPicker.setMaxValue(options.size() > 0 ? options.size() - 1 : 0);
		// Opens just below the middle: with 10 options the wheel starts on index 4.
		numberPicker.setValue(options.size() / 2 - 1);

		String[] displayValues = new String[options.size()];

		int i = 0;
		for (KeyValuePair<String, String> option : options) {
			displayValues[i] = option.key;
			++i;
		}

		numberPicker.setDisplayedValues(displayValues);

		numberPicker.setWrapSelectorWheel(false);

		builder.setView(view);

		refreshSeedB();
		// The dialog is shown before the buttons are wired; each handler captures it so it can
		// dismiss it.
		final AlertDialog dialog = builder.show();

		refreshSeedB();

		View cancelButton = view
				.findViewById(R.id.f_include_intercept_selects_profile_cancel);
		// Cancel only dismisses, so the remaining queued prompts are not shown until
		// showIntercepts rebuilds the queue.
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		View confirmButton = view
				.findViewById(R.id.f_include_intercept_select_weight_confirm_button);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The next dialog opens before this answer is read and saved; the picker still
				// holds its value after dismissal, and the save runs through UserApi with a
				// callback.
				ProfileInterceptDialog.this.showNextItem(context);

				int currentItem = numberPicker.getValue();
				// The wheel index maps straight to the option list: index 4 saves
				// options.get(4).value, not the key that was displayed.
				param.value = options.get(currentItem).value;

				ProfileInterceptDialog.this.saveProfileItem(param);
			}
		});
		View skipButton = view
				.findViewById(R.id.f_include_intercept_profile_skip_button);
		// Skip advances without saving, so this field is left as it was on the server.
		skipButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				ProfileInterceptDialog.this.showNextItem(context);
			}
		});
	}

	/**
	 * Marks the profile as modified in the store before sending, so later prompt selection and
	 * scoring switch to per-field checks even if the request then fails.
	 */
	private void saveProfileItem(final InterceptParam item) {
		Log.d(TAG, "set profile " + item.serverParamName + " = " + item.value);

		refreshSeedA();
		LocalDataStore.getInstance().setModifyProfile(true);

		ResponseCallback<MemberProfile> listener = new ResponseCallback<MemberProfile>() {
			@Override
			public void onSuccess(MemberProfile profile) {
				// Success replaces the whole stored profile with the server's copy; the listener
				// then gets a score recomputed from that copy.
				LocalDataStore.getInstance().setProfile(profile);

				if (ProfileInterceptDialog.this.ratioListener != null) {
					ProfileInterceptDialog.this.ratioListener
							.onProfileRatioChanged(ProfileInterceptDialog.this
									.computeProfileRatio());
				}
			}

			// Failures are ignored: the stored profile stays unchanged and the listener is not
			// called.
			@Override
			public void onFailure(Request request,
					Response response, Exception error) {
			}

		};
		UserApi.setProfileField(item, listener, null);
	}

	/**
	 * Labels come from the option keys in list order, so label i always belongs to options.get(i),
	 * which every confirm handler relies on when it saves by index.
	 */
	private String[] toDisplayValues(List<KeyValuePair<String, String>> options) {
		String[] displayValues = new String[options.size()];

		int i = 0;
		refreshSeedD();
		for (KeyValuePair<String, String> option : options) {
			displayValues[i] = option.key;
			++i;
		}
		return displayValues;
	}

	/**
	 * Writes sessionTokenB with a fixed suffix to the info log and changes no state.
	 */
	public static void logSessionNoise() {
		Log.i("tmkzqosgyuwh", sessionTokenB + "aiqjgrlifhye");

		if (sessionTokenB.length() % 44 == 0) {
		}
	}

	/**
	 * Height picker following the income flow, but built from getHeightRangeOptions through
	 * toDisplayValues, with the layout and title it shares with the education and work prompts;
	 * the chosen value is saved under the field name set in buildInterceptItems.
	 */
	private void showHeightDialog(final Context context,
			final InterceptParam param) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		View view = View.inflate(context, R.layout.fzjlwikbjbgi, null);

		TextView title = (TextView) view
				.findViewById(R.id.f_include_intercept_selects_profile_title);
		title.setText(context.getString(R.string.vnwslbsglawm));

		NumberPicker numberPicker = (NumberPicker) view
				.findViewById(R.id.f_include_intercept_select_wheel_view);

		refreshSeedB();
		List<KeyValuePair<String, String>> options = ProfileOptions
				.getHeightRangeOptions();

		numberPicker.setMinValue(0);
		numberPicker.setMaxValue(options.size() > 0 ? options.size() - 1 : 0);
		numberPicker.setValue(options.size() / 2 - 1);
		final String[] displayValues = toDisplayValues(options);
		numberPicker.setDisplayedValues(displayValues);

		numberPicker.setWrapSelectorWheel(false);

		builder.setView(view);
		final AlertDialog dialog = builder.show();

		View cancelButton = view
				.findViewById(R.id.f_include_intercept_profile_cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		View confirmButton = view
				.findViewById(R.id.f_include_intercept_select_height_confirm_button);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				ProfileInterceptDialog.this.showNextItem(context);

				int currentItem = numberPicker.getValue();
				param.value = options.get(currentItem).value;

				ProfileInterceptDialog.this.saveProfileItem(param);
			}
		});

		View skipButton = view
				.findViewById(R.id.f_include_intercept_profile_skip_button);
		skipButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				ProfileInterceptDialog.this.showNextItem(context);
			}
		});
	}

	/**
	 * Reassigns sessionTokenB and sessionTokenC with random suffixes and may log them and raise
	 * sessionSeedE; nothing shown or saved by the dialogs reads these fields.
	 */
	public static void refreshSeedB() {
		sessionTokenB = "yuqvbydgieyz" + new Random().nextInt();
		sessionTokenC = "hrizwrtwujkr" + new Random().nextInt();
		int i = sessionTokenC.length();
		if (i % 63 == 0) {
			Log.i("uczahoacvtwn", sessionTokenB + "qtwwlwrxpwqj");
			sessionSeedE += 28;
			sessionSeedE += 40;
			Log.i("tuzcesnlsppu", sessionTokenC + "ckyqiwalpaau");
		}
	}

	/**
	 * Same flow as the height picker, using getEducationOptions; the refreshSeed calls between
	 * steps touch neither the view nor the option list.
	 */
	private void showEducationDialog(final Context context,
			final InterceptParam param) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		refreshSeedD();
		View view = View.inflate(context, R.layout.fzjlwikbjbgi, null);

		TextView title = (TextView) view
				.findViewById(R.id.f_include_intercept_selects_profile_title);
		refreshSeedC();
		title.setText(context.getString(R.string.vnwslbsglawm));

		refreshSeedB();
		NumberPicker numberPicker = (NumberPicker) view
				.findViewById(R.id.f_include_intercept_select_wheel_view);

		List<KeyValuePair<String, String>> options = ProfileOptions
				.getEducationOptions();

		numberPicker.setMinValue(0);
		numberPicker.setMaxValue(options.size() > 0 ? options.size() - 1 : 0);
		numberPicker.setValue(options.size() / 2 - 1);
		String[] displayValues = toDisplayValues(options);
		numberPicker.setDisplayedValues(displayValues);

		refreshSeedA();
		numberPicker.setWrapSelectorWheel(false);

		builder.setView(view);

		refreshSeedD();
		final AlertDialog dialog = builder.show();

		refreshSeedC();

		View cancelButton = view
				.findViewById(R.id.f_include_intercept_profile_cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		View confirmButton = view
				.findViewById(R.id.f_include_intercept_select_height_confirm_button);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				ProfileInterceptDialog.this.showNextItem(context);

				int currentItem = numberPicker.getValue();
				param.value = options.get(currentItem).value;

				ProfileInterceptDialog.this.saveProfileItem(param);
			}
		});

		View skipButton = view
				.findViewById(R.id.f_include_intercept_profile_skip_button);
		skipButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				ProfileInterceptDialog.this.showNextItem(context);
			}
		});
	}

	/**
	 * Lowers sessionSeedD, reassigns sessionTokenA and sessionTokenB with random suffixes and may
	 * log and raise sessionSeedE; the dialogs do not read any of them.
	 */
	public static void refreshSeedC() {
		sessionSeedD -= 46;
		sessionTokenB = "hindellsnmyz" + new Random().nextInt();
		sessionTokenA = "xgwhvnfnwyft" + new Random().nextInt();
		int i = sessionTokenA.length();
		if (i % 57 == 0) {
			Log.i("naepicmjtzvj", sessionTokenA + "gqlcuaefvzsp");
			sessionSeedE += 86;
		}
	}

	/**
	 * Same flow as the height picker, using getWorkOptions.
	 */
	private void showWorkDialog(final Context context,
			final InterceptParam param) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		refreshSeedA();
		View view = View.inflate(context, R.layout.fzjlwikbjbgi, null);

		TextView title = (TextView) view
				.findViewById(R.id.f_include_intercept_selects_profile_title);
		title.setText(context.getString(R.string.vnwslbsglawm));

		NumberPicker numberPicker = (NumberPicker) view
				.findViewById(R.id.f_include_intercept_select_wheel_view);

		refreshSeedC();
		List<KeyValuePair<String, String>> options = ProfileOptions
				.getWorkOptions();

		numberPicker.setMinValue(0);
		logSessionNoise();
		numberPicker.setMaxValue(options.size() > 0 ? options.size() - 1 : 0);
		numberPicker.setValue(options.size() / 2 - 1);
		final String[] displayValues = toDisplayValues(options);
		numberPicker.setDisplayedValues(displayValues);

		numberPicker.setWrapSelectorWheel(false);

		builder.setView(view);
		final AlertDialog dialog = builder.show();

		View cancelButton = view
				.findViewById(R.id.f_include_intercept_profile_cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		View confirmButton = view
				.findViewById(R.id.f_include_intercept_select_height_confirm_button);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				ProfileInterceptDialog.this.showNextItem(context);

				int currentItem = numberPicker.getValue();
				param.value = options.get(currentItem).value;

				ProfileInterceptDialog.this.saveProfileItem(param);
			}
		});

		View skipButton = view
				.findViewById(R.id.f_include_intercept_profile_skip_button);
		skipButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				ProfileInterceptDialog.this.showNextItem(context);
			}
		});
	}

	/**
	 * Reassigns sessionTokenB with a random suffix and may lower sessionSeedC, depending on the
	 * new token's length.
	 */
	public static void refreshSeedD() {
		sessionTokenB = "ohuaermeflyw" + new Random().nextInt();
		int i = sessionTokenB.length();
		if (i % 66 == 0)
			sessionSeedC -= 58;
	}

	/**
	 * Free-text prompt: confirm sends the edit text's content to the "name" field, and skip
	 * advances without saving.
	 */
	private void showNicknameDialog(final Context context,
			final InterceptParam param) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		View view = View.inflate(context, R.layout.ilirtugxrmfi, null);

		refreshSeedC();
		builder.setView(view);
		final AlertDialog dialog = builder.show();

		final EditText nickNameET = (EditText) view
				.findViewById(R.id.f_include_intercept_nickname_edit_text);

		View cancelButton = view
				.findViewById(R.id.f_include_intercept_nickname_cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		View confirmButton = view
				.findViewById(R.id.f_include_intercept_introduction_confirm_button);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				ProfileInterceptDialog.this.showNextItem(context);

				// Read after the next dialog has opened and sent exactly as typed.
				param.value = nickNameET.getText().toString();
				ProfileInterceptDialog.this.saveProfileItem(param);
			}
		});

		View skipButton = view
				.findViewById(R.id.f_activity_nickname_skip_button);
		skipButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				ProfileInterceptDialog.this.showNextItem(context);
			}
		});
	}

	/**
	 * Lazily creates the shared instance; later calls return the same object, so its queue,
	 * listener and launcher are shared by every caller.
	 */
	public static ProfileInterceptDialog getInstance() {
		if (instance == null) {
			instance = new ProfileInterceptDialog();
		}
		return instance;
	}

	/**
	 * Head-photo prompt: tapping the image opens UploadHeadPhotoActivity through the stored
	 * fragment with request code 31 and closes the dialog without advancing the queue. Confirm and
	 * skip both just advance, because nothing is saved from this dialog.
	 */
	private void showHeadIconDialog(final Context context,
			final InterceptParam param) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		View view = View.inflate(context, R.layout.qjjalzborfit, null);

		builder.setView(view);
		final AlertDialog dialog = builder.show();

		RoundedImageView headImageView = (RoundedImageView) view
				.findViewById(R.id.f_include_intercept_upload_head_icon_view);
		refreshSeedC();
		// The default image follows the user's gender: Male gets one drawable and any other value
		// gets the other.
		if (CurrentUser.getGender() == CoreEnums.Gender.Male)
			headImageView.setImageResource(R.drawable.dahewsefxoec);
		else {
			headImageView.setImageResource(R.drawable.afrwrlthiglf);
		}

		headImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						UploadHeadPhotoActivity.class);

				// activityLauncher is set by showIntercepts before any dialog opens, so it is
				// available here.
				ProfileInterceptDialog.this.activityLauncher.startActivityForResult(
						intent, 31);
				dialog.dismiss();
			}
		});

		View cancelButton = view
				.findViewById(R.id.f_include_intercept_upload_head_icon_cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		View confirmButton = view
				.findViewById(R.id.f_include_intercept_head_icon_confirm_button);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				ProfileInterceptDialog.this.showNextItem(context);
			}
		});

		View skipButton = view
				.findViewById(R.id.f_include_intercept_head_icon_skip_button);
		skipButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				ProfileInterceptDialog.this.showNextItem(context);
			}
		});
	}

	/**
	 * Turns each selected type into an InterceptParam carrying its server field name, keeping the
	 * order from collectInterceptTypes; value stays unset until a dialog fills it in.
	 */
	private LinkedList<InterceptParam> buildInterceptItems() {
		LinkedList<InterceptParam> items = new LinkedList<InterceptParam>();

		Log.d(TAG, "profileRation: " + this.profileRatio);
		for (CoreEnums.InterceptItemEnum item : collectInterceptTypes()) {
			switch (item) {
			case Income:
				InterceptParam param = new InterceptParam();
				param.serverParamName = "income";
				param.interceptType = CoreEnums.InterceptItemEnum.Income;
				items.add(param);
				break;
			case Height:
				param = new InterceptParam();
				// Height's server field name is taken from ProfileOptions rather than written out
				// here.
				param.serverParamName = ProfileOptions.getHeightKey();
				param.interceptType = CoreEnums.InterceptItemEnum.Height;
				items.add(param);
				break;
			case Education:
				param = new InterceptParam();
				param.serverParamName = "education";
				param.interceptType = CoreEnums.InterceptItemEnum.Education;
				items.add(param);
				break;
			case Work:
				param = new InterceptParam();
				param.serverParamName = "work";
				param.interceptType = CoreEnums.InterceptItemEnum.Work;
				items.add(param);
				break;
			case Nickname:
				param = new InterceptParam();
				param.serverParamName = "name";
				param.interceptType = CoreEnums.InterceptItemEnum.Nickname;
				items.add(param);
				break;
			case HeadIcon:
				param = new InterceptParam();
				// HeadIcon gets an empty field name; its dialog never calls saveProfileItem.
				param.serverParamName = "";
				param.interceptType = CoreEnums.InterceptItemEnum.HeadIcon;
				items.add(param);
			}
		}

		return items;
	}

	/**
	 * Chooses prompt types from the score and the stored profile. Example: a modified domestic
	 * profile with only a head photo and a real name scores 30, which is below 40, so each of
	 * height, income, education, work, nickname and icon still holding placeholder text is added
	 * in that order.
	 */
	private ArrayList<CoreEnums.InterceptItemEnum> collectInterceptTypes() {
		ArrayList<CoreEnums.InterceptItemEnum> types = new ArrayList<CoreEnums.InterceptItemEnum>();

		MemberProfile profile = LocalDataStore.getInstance().getProfile();
		Log.d(TAG, "refreshProfileRate():" + computeProfileRatio());
		// Below 40, an unmodified profile (which always scores 0) gets all six prompts in a fixed
		// order, while a modified one gets only its placeholder fields. At 40 or more, only a
		// missing head photo is prompted.
		if (computeProfileRatio() < 40) {
			Log.d(TAG, "isModifyProfile: "
					+ LocalDataStore.getInstance().isModifyProfile());
			if (!LocalDataStore.getInstance().isModifyProfile()) {
				types.add(CoreEnums.InterceptItemEnum.Income);
				types.add(CoreEnums.InterceptItemEnum.Height);
				types.add(CoreEnums.InterceptItemEnum.Education);
				types.add(CoreEnums.InterceptItemEnum.Work);
				types.add(CoreEnums.InterceptItemEnum.Nickname);
				types.add(CoreEnums.InterceptItemEnum.HeadIcon);
			} else {
				// International builds check the feet-based height string; other builds check the
				// numeric Height turned into a string.
				if ((CEConfig.isInternational) ? StringUtils
						.isPlaceholderText(profile.HeightFt) : StringUtils
						.isPlaceholderText(String.valueOf(profile.Height))) {
					types.add(CoreEnums.InterceptItemEnum.Height);
				}

				if (StringUtils.isPlaceholderText(profile.Income)) {
					types.add(CoreEnums.InterceptItemEnum.Income);
				}

				if (StringUtils.isPlaceholderText(profile.Education)) {
					types.add(CoreEnums.InterceptItemEnum.Education);
				}

				if (StringUtils.isPlaceholderText(profile.Work)) {
					types.add(CoreEnums.InterceptItemEnum.Work);
				}

				if (StringUtils.isPlaceholderText(profile.Name)) {
					types.add(CoreEnums.InterceptItemEnum.Nickname);
				}

				if (StringUtils.isPlaceholderText(profile.IconUrl)) {
					types.add(CoreEnums.InterceptItemEnum.HeadIcon);
				}
			}
		} else if (StringUtils.isPlaceholderText(profile.IconUrl)) {
			types.add(CoreEnums.InterceptItemEnum.HeadIcon);
		}

		Log.d(TAG, "not edit profile item: " + types);
		refreshSeedB();
		return types;
	}

	/**
	 * Rebuilds the queue from the currently stored profile and shows the first dialog. The
	 * fragment is stored before the empty check, so it is replaced even when nothing is shown.
	 */
	public void showIntercepts(Context context,
			MyProfileFragment activityLauncher) {
		this.pendingItems = buildInterceptItems();
		this.activityLauncher = activityLauncher;

		if ((this.pendingItems == null) || (this.pendingItems.size() == 0)) {
			return;
		}

		showNextItem(context);
	}

	/**
	 * Only one listener is kept; a new call replaces it, and null stops the callbacks.
	 */
	public void setRatioListener(ProfileRatioListener listener) {
		this.ratioListener = listener;
	}

	public void setEnabled(boolean enable) {
		this.enabled = enable;
	}

	/**
	 * Reads the store's flag on each call rather than the modifyingProfile field.
	 */
	public boolean isModifyingProfile() {
		return LocalDataStore.getInstance().isModifyProfile();
	}

	/**
	 * Scores completeness by adding a fixed weight for each filled field of the stored profile,
	 * writing the running sum into profileRatio. An unmodified profile scores 0 without reading
	 * the profile at all.
	 */
	public int computeProfileRatio() {
		Log.d(TAG, "isModifyProfile: " + isModifyingProfile());
		refreshSeedD();
		if (!isModifyingProfile()) {
			return 0;
		}

		if (isModifyingProfile()) {
			this.profileRatio = 0;

			MemberProfile profile = LocalDataStore.getInstance().getProfile();
			boolean isInternational = CEConfig.isInternational;

			// The head photo is worth 20 in domestic builds and 10 in international ones, where
			// five extra fields add 5 each instead.
			if (!StringUtils.isPlaceholderText(profile.IconUrl)) {
				this.profileRatio += ((isInternational) ? 10 : 20);
			}

			if (!StringUtils.isPlaceholderText(profile.Recording)) {
				this.profileRatio += 5;
			}

			if (!StringUtils.isPlaceholderText(profile.Description)) {
				this.profileRatio += 5;
			}

			if (profile.Birthday != null) {
				this.profileRatio += 5;
			}

			if ((isInternational) ? !StringUtils.isPlaceholderText(profile.HeightFt)
					: profile.Height > 0) {
				this.profileRatio += 5;
			}

			if (profile.Weight > 0) {
				this.profileRatio += 5;
			}

			// The name counts only if it is filled and differs from the user id as text: Name
			// "12345" with Id 12345 adds nothing.
			if ((!(StringUtils.isPlaceholderText(profile.Name)))
					&& (!(profile.Name.equals(String.valueOf(profile.Id))))) {
				this.profileRatio += 10;
			}

			if (!StringUtils.isPlaceholderText(profile.Area)) {
				this.profileRatio += 5;
			}

			if (!StringUtils.isPlaceholderText(profile.Income)) {
				this.profileRatio += 5;
			}

			if (!StringUtils.isPlaceholderText(profile.Education)) {
				this.profileRatio += 5;
			}

			if (!StringUtils.isPlaceholderText(profile.Work)) {
				this.profileRatio += 5;
			}

			if ((profile.Labels != null) && (profile.Labels.length != 0)) {
				this.profileRatio += 5;
			}

			if (!StringUtils.isPlaceholderText(profile.Constellation)) {
				this.profileRatio += 5;
			}

			if (!StringUtils.isPlaceholderText(profile.Naken)) {
				this.profileRatio += 5;
			}

			if (!StringUtils.isPlaceholderText(profile.Smoking)) {
				this.profileRatio += 5;
			}

			if (!StringUtils.isPlaceholderText(profile.Drinking)) {
				this.profileRatio += 5;
			}

			if (isInternational) {
				if (!StringUtils.isPlaceholderText(profile.Ethnicity)) {
					this.profileRatio += 5;
				}

				if (!StringUtils.isPlaceholderText(profile.Faith)) {
					this.profileRatio += 5;
				}

				if (!StringUtils.isPlaceholderText(profile.Language)) {
					this.profileRatio += 5;
				}

				if (!StringUtils.isPlaceholderText(profile.HairColor)) {
					this.profileRatio += 5;
				}

				if (!StringUtils.isPlaceholderText(profile.EyeColor)) {
					this.profileRatio += 5;
				}
			}

			// Cap: a fully filled domestic profile sums to exactly 100 (20 + 10 + 14 × 5), and an
			// international one to 115 (10 + 10 + 19 × 5), which is cut to 100.
			if (this.profileRatio >= 100)
				this.profileRatio = 100;
			// Every scoring of a modified profile also clears enabled.
			setEnabled(false);
			Log.d(TAG, "profileRation = " + this.profileRatio);
			return this.profileRatio;
		}
		return this.profileRatio;
	}

	/**
	 * Receives the recomputed 0 to 100 score after each successful field save.
	 */
	public interface ProfileRatioListener {
		void onProfileRatioChanged(int ratio);
	}
}
