/*
 * Shows one row per member profile. With no recycled view, getView inflates a row layout and
 * stores several child widgets, looked up by resource name, in fields. It then binds the row's
 * head icon and a text line with age and height. Users are only ever appended, and the count is
 * the list size. The widget fields hold the most recently inflated row, not the row for any given
 * position.
 */
package tw.misano.tweogn.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.StackView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import tw.misano.cecommon.DisplayOptions;
import tw.misano.cecommon.data.MemberProfile;
import com.makeramen.roundedimageview.RoundedImageView;
import tw.misano.cecommon.utils.ProfileOptions;
import tw.misano.tweogn.R;

@SuppressWarnings("unused")
public class SayHiAdapter extends BaseAdapter {
    public Button sayHiButton;
    public Button skipButton;
    public CalendarView calendarView;
    private StackView stackView;

    private CalendarView secondCalendar;

    public ScrollView scrollView;
    private ArrayList<MemberProfile> users = new ArrayList<>();
    private Context context;

    public SayHiAdapter(Context context) {
        this.context = context;
    }

    public MemberProfile getUser(int position) {
        return users.get(position);
    }

    /**
     * A null list throws from addAll. Nothing is notified here, so callers refresh the view
     * themselves.
     */
    public void addUsers(List<MemberProfile> items) {
        this.users.addAll(items);
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return getUser(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The field lookups run only on inflation, so recycled views leave the fields pointing at
        // the last inflated row.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.hmgtunaoiqmx, null);
			sayHiButton = (Button) convertView
					.findViewById(convertView.getResources().getIdentifier(
							"duypvsznqfks", null,
							convertView.getContext().getPackageName()));
			skipButton = (Button) convertView
					.findViewById(convertView.getResources().getIdentifier(
							"tocyolvtjmhe", null,
							convertView.getContext().getPackageName()));
			calendarView = (CalendarView) convertView
					.findViewById(convertView.getResources().getIdentifier(
							"rlmtuuopxzfl", null,
							convertView.getContext().getPackageName()));
			stackView = (StackView) convertView
					.findViewById(convertView.getResources().getIdentifier(
							"bykruhujqnie", null,
							convertView.getContext().getPackageName()));
			secondCalendar = (CalendarView) convertView
					.findViewById(convertView.getResources().getIdentifier(
							"yrvfsiiezpuz", null,
							convertView.getContext().getPackageName()));
			scrollView = (ScrollView) convertView
					.findViewById(convertView.getResources().getIdentifier(
							"xvbmasecznzv", null,
							convertView.getContext().getPackageName()));
        }

        // These three views are looked up again on every call, for both new and recycled rows,
        // because no holder is cached in the tag.
        RoundedImageView icon = (RoundedImageView) convertView.findViewById(R.id.f_inflater_batch_say_hi_head_icon);
        CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.f_inflater_batch_say_hi_check_box);
        TextView textView = (TextView) convertView.findViewById(R.id.f_inflater_batch_say_hi_text_view);

        MemberProfile user = users.get(position);
        ImageLoader.getInstance().displayImage(user.IconUrl, icon, DisplayOptions.placeholderOptions);

        // The template comes from resources, and three fixed substrings are removed before it is
        // used as the format pattern for the age. The height text from ProfileOptions follows
        // after a space.
        String text = context.getString(R.string.bcseyszslsxd).replace("lkrtngroizwh", "").replace("owvrejagdika", "").replace("ilmqplcdpddz", "");
        textView.setText(String.format(text, user.Age) + " " + ProfileOptions.formatHeight(user));

        return convertView;
    }
}
