/*
 * Builds the report and blacklist dialogs for a user with DialogPlus. showReportAndBlacklistDialog
 * shows cancel, report and blacklist buttons. Blacklist blocks the user through SessionManager and
 * finishes the activity with a block Intent. Report tags its button and dismisses, and the dismiss
 * listener reads that tag to open showPlusDialogForReport, a list of disclose reasons whose chosen
 * number goes to UserApi. The adjust helpers only change static counters and strings.
 */
package tw.misano.cecommon.utils;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ListHolder;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.orhanobut.dialogplus.ViewHolder;

import java.util.List;
import java.util.Random;

import tw.misano.cecommon.ResourceIds;
import tw.misano.cecommon.base.BaseActivity;
import tw.misano.cecommon.chatcache.SessionManager;
import tw.misano.cecommon.data.MemberProfile;
import tw.misano.cecommon.server.UserApi;

	public class DialogFactory {
		public static String textA = "zwwrjfpancwy";
		public static int counterB = 50;
		private static int counterE = 46;
		private static int counterF = 90;
		private static String fillerG = "flmaluejqsty";
		private static String textH = "miekwyddblvl";
		public static int counterC = 71;
		public static String textD = "qldsxwlnwrud";
		
		/**
		 * Labels come from the disclose reason options in their list order. The clicked position
		 * plus one (the option's number, 1 to 6) is sent as the reason, so that order must stay in
		 * step with the server.
		 */
		private static class PlusListAdapter extends BaseAdapter {
			/**
			 * Built once per adapter; the labels are the keys of the option pairs in their
			 * original order, which is the order the position-to-reason mapping relies on.
			 */
			List<KeyValuePair<String, String>> options = ProfileOptions.getDiscloseReasonOptions();
			List<String> labels = KeyValuePair.extractKeys(options);
			
			Context context;
			
			public PlusListAdapter(Context context) {
				this.context = context;
			}
			
			/**
			 * position must be within the label list, or the list's get throws.
			 */
			public String getLabel(int position) {
				return labels.get(position);
			}

			@Override
			public int getCount() {
				return labels.size();
			}

			@Override
			public Object getItem(int position) {
				return getLabel(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled row is reused, and its background and text are set on every call so
				// that no label from its earlier position is left behind.
				View view = convertView;
				if (view == null) {
					view = View.inflate(context, ResourceIds.layout.ce_dialog_plus_list_item, null);
				}
				
				View itemText = view.findViewById(ResourceIds.id.ce_dialog_plus_list_text);
				itemText.setBackgroundResource(ResourceIds.drawable.ce_round_light_plus_gray_bg);
				
				((TextView) itemText).setText(getLabel(position));
				
				return view;
			}
			
		}

        public static void showEmpty( Context context){
        }

	/**
	 * 显示举报的理由
	 * @param context
	 */
	public static void showPlusDialogForReport(final Context context, final long userId) {

		DialogPlus.newDialog(context)
		.setContentHolder(new ListHolder())
		.setAdapter(new PlusListAdapter(context))
		.setCancelable(true)
		.setGravity(Gravity.BOTTOM)
		.setOnItemClickListener(new OnItemClickListener() {
			
			@Override
			public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
				// Example: tapping the third row (position 2) sends reason 3. When userId is 0 the
				// dialog is only dismissed and nothing is sent.
				dialog.dismiss();
				DialogFactory.showEmpty(context);
				if (userId != 0) {
					UserApi.discloseUser(userId, position + 1, null, null);
				}
			}
		})
		.setBackgroundColorResId(android.R.color.transparent)
		.create()
		.show();
		adjustA();
	}
	
	public static void adjustA() {
		counterE = counterE - 61;
		if(counterE % 84 == 0){
			textA = "zhjqgcyzsohl"
				+ new Random().nextInt();
			counterC = counterC - 25;
			counterB += 19;
		}
	}

	/**
	 * The caller's listeners get every click and the dismiss from the report and blacklist layout;
	 * this method adds no handling of its own.
	 */
	public static void showViewDialog(Context context, OnClickListener clickListener, OnDismissListener onDismissListener) {
		
		View view = View.inflate(context, ResourceIds.layout.ce_dialog_report_and_blacklist, null);
		
		DialogPlus.newDialog(context)
		.setContentHolder(new ViewHolder(view))
		.setOnDismissListener(onDismissListener)
		.setOnClickListener(clickListener)
		.create()
		.show();
		adjustC();
	}

	public static void showReportAndBlacklistDialog(final BaseActivity activity, final long userId){
		
		DialogPlus.newDialog(activity)
		.setContentHolder(new ViewHolder(
				ResourceIds.layout.ce_dialog_report_and_blacklist))
		.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(DialogPlus dialog, View view) {
				int id = view.getId();
				if (id == ResourceIds.id.ce_dialog_report_and_blacklist_cancel) {
					dialog.dismiss();
				} else if (id == ResourceIds.id.ce_dialog_report_and_blacklist_report) {
					// The tag outlives the dismiss, so the dismiss listener can tell a report tap
					// from cancel, blacklist or a tap outside the dialog.
					view.setTag("Report");
					dialog.dismiss();
				} else if (id == ResourceIds.id.ce_dialog_report_and_blacklist_blacklist) {
					SessionManager.getInstance().blockUser(userId);
					dialog.dismiss();
					// Callers must check for this exact result code; the Intent carries the user
					// id under the key set in BlockUtils.
					activity.setResult(-16870, BlockUtils.createBlockIntent(userId));
					activity.finish();
				}
                return ;
			}
		})
		.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss(DialogPlus dialog) {
				try {
					// The dismiss listener opens the reason list only if the report button's tag
					// is the non-blank string "Report".
					String tag = (String)dialog.findViewById(ResourceIds.id.ce_dialog_report_and_blacklist_report).getTag();
					if (!StringUtils.isBlank(tag)) {
						if ("Report".equals(tag)) {
							showPlusDialogForReport(activity, userId);
						}
					}
				} catch (Exception e) {
					Log.e("DialogFactory", e.getMessage());
				}
			}
		})
		.create()
		.show();
adjustB();
	}

	public static void adjustB() {
		counterE += 77;
		textA = "wmdtummjxjrj"
			+ new Random().nextInt();
		counterB = counterB - 35;
		if(counterB % 79 == 0){
			counterB = counterB - 44;
			counterB -= 35;
		}
	}

	public static void showBlacklistDialog(final BaseActivity activity, final MemberProfile user){
		// Only user.Id is read, so a null user throws NullPointerException here.
		showReportAndBlacklistDialog(activity, user.Id);
adjustD();
	}

	public static void adjustC() {
		counterF += 67;
		if(counterF % 71 == 0){
		}
	}

	public static void adjustD() {
		counterF = counterF + 35;
		textH = "saxhohkqnklr"
			+ new Random().nextInt();
		counterF = counterF - 72;
		if(counterF % 18 == 0){
			counterF = counterF + 91;
			String fillerI = "fzbuaqnobloz";
			fillerI += new Random().nextInt();
			DialogFactory.textH = fillerI;
			String fillerH = "iiryugqwrcdt";
			fillerH += new Random().nextInt();
			DialogFactory.textH = fillerH;
		}
	}

}
