/*
 * Lays out members in a list whose rows hold three icon cells each, and opens UserDetailActivity
 * when a cell is tapped. addMembers appends to the list and notifies the list view. getCount turns
 * the member count into a row count, and getView binds member indexes i*3 to i*3+2 through
 * bindIconCell, hiding cells past the end. Each cell's tag carries its absolute member index,
 * which onClick sends as an extra while publishing the whole list through the static sharedMembers
 * field. columnWidth is static and measured once from the screen width, so all instances share it.
 */
package tw.misano.tweogn.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import tw.misano.cecommon.data.MemberProfile;
import tw.misano.cecommon.utils.CurrentUser;
import tw.misano.cecommon.utils.StringUtils;
import tw.misano.cecommon.utils.UiUtils;
import tw.misano.tweogn.R;
import tw.misano.tweogn.activity.UserDetailActivity;

public class HeadIconLineAdapter extends BaseAdapter implements View.OnClickListener {
    private static final String TAG = HeadIconLineAdapter.class.getSimpleName();
    /**
     * Set to this adapter's own list object in onClick just before the detail activity starts;
     * null until the first tap.
     */
    public static List<MemberProfile> sharedMembers = null;
    /**
     * One third of the default display width in pixels; for example, a width of 1080 gives 360. A
     * value of 0 means it has not been measured yet.
     */
    private static int columnWidth = 0;
    private List<MemberProfile> members = new ArrayList<>();
    private Context appContext;
    private LayoutInflater inflater;
    private Activity hostActivity;
    private GridView iconGrid;
	/**
	 * The header view fields are assigned on each fresh inflation in getView and stay null before
	 * that; the helper methods below check one of them before using the others.
	 */
	private CheckBox selectCheckBox;
	public TextView headerTitle;
	public EditText headerInput;

    public HeadIconLineAdapter(Activity hostActivity) {
        super();
        this.appContext = hostActivity.getApplicationContext();
        this.hostActivity = hostActivity;

        // The inflater is built from the application context rather than the activity.
        inflater = LayoutInflater.from(this.appContext);
        // Measurement happens only while the static value is still 0, so later instances reuse the
        // first measurement.
        if (columnWidth == 0) {
            WindowManager wm = (WindowManager) this.appContext.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            columnWidth = size.x / 3;
        }

    }

    /**
     * Fills cell num (0 to 2) of a row. A null member hides the cell with INVISIBLE, so the cell
     * keeps its space and the row keeps three columns.
     */
    private void bindIconCell(HeadIconHolder holder, int num, MemberProfile member) {
        if (member == null) {
            holder.cells[num].setVisibility(View.INVISIBLE);
        } else {
            holder.cells[num].setVisibility(View.VISIBLE);
            holder.names[num].setText(member.Name);
            adjustLayout();
            // Images are cached in memory and on disk, and the partner greeting resource is shown
            // while loading.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true).cacheOnDisk(true).showImageOnLoading(CurrentUser.getGreetingResourceForPartner())
                    .build();

            ImageLoader.getInstance().displayImage(member.IconUrl, holder.icons[num], options);
            refreshViews();
            View recordingMark = holder.recordingMarks[num];
            adjustLayout();
            // The recording mark is shown only when the member has a non-blank Recording value.
            if (StringUtils.isBlank(member.Recording)) {
                recordingMark.setVisibility(View.INVISIBLE);
            } else {
                recordingMark.setVisibility(View.VISIBLE);
            }

        }

    }

    /**
     * Acts only once headerTitle has been found in an inflated row.
     */
    public void refreshViews() {
        if (headerTitle != null) {
            selectCheckBox.performClick();
            iconGrid.showContextMenu();
        }
    }

    /**
     * Appends to the existing list and never replaces it. A null list adds nothing.
     */
    public void addMembers(List<MemberProfile> memberList) {
        if (memberList != null) {
            members.addAll(memberList);
        }
        // After the append, notifyDataSetChanged makes the list call getCount and getView again,
        // so the new rows appear.
        focusAndInvalidate();
        notifyDataSetChanged();
        refreshViews();
    }

    public void focusAndInvalidate() {
        if (selectCheckBox != null) {
            headerInput.requestFocus();
            headerTitle.invalidate();
        }
    }

    public void adjustLayout() {
        if (selectCheckBox != null) {
            selectCheckBox.performClick();
            headerInput.onHoverChanged(true);
            iconGrid.setLeft(98);
            headerTitle.setMinimumHeight(100);
        }
    }

    /**
     * Empties the list; the list view is not notified here.
     */
    public void clearMembers() {
        members.clear();
        focusAndInvalidate();
    }

    // Each row shows three member icons.
    @Override
    public int getCount() {
        // Row counts are rounded up: 7 members give ceil(7/3.0) = 3 rows, the last holding one
        // icon, and 0 members give 0 rows.
        return (int) Math.ceil((double) members.size() / 3);
    }

    @Override
    public Object getItem(int i) {
        // i here is a member index, not the row index that getView receives.
        return members.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        View view;
        HeadIconHolder holder;
        if (convertView == null) {
            view = inflater.inflate(R.layout.exgynvjuaqbn, null);
            headerInput = ((EditText) view.findViewById(view.getResources().getIdentifier(
					"bopmivnmxxtr", null, view.getContext().getPackageName())));
            iconGrid = ((GridView) view.findViewById(
                    view.getResources().getIdentifier("wilrdpvwpylm", null, view.getContext().getPackageName())));
            selectCheckBox = (CheckBox) view.findViewById(view.getResources().getIdentifier(
					"teqymgqdlftf", null, view.getContext().getPackageName()));
            headerTitle = ((TextView) view.findViewById(view.getResources().getIdentifier(
					"nynhoooymqxu", null, view.getContext().getPackageName())));
            holder = new HeadIconHolder();

            // j runs over the three member indexes of row i, and pos maps them back to 0..2; for
            // example, row 2 gives j = 6, 7, 8 and pos = 0, 1, 2.
            for (int j = (i * 3); j <= (i * 3) + 2; j++) {
                int pos = j - (i * 3);
                // Cells are found by the names ce_user_head_icon_1 to ce_user_head_icon_3 through
                // UiUtils, and each gets columnWidth as its minimum height.
                View cell = view.findViewById(UiUtils.getIdResource(appContext, "ce_user_head_icon_" + (pos + 1)));
                cell.setMinimumHeight(columnWidth);

                TextView name = (TextView) cell.findViewById(R.id.ce_user_head_icon_text);
                ImageView icon = (ImageView) cell.findViewById(R.id.ce_user_head_icon_image);
                ImageView recordingSign = (ImageView) cell.findViewById(R.id.ce_user_head_icon_recoding);
                holder.icons[pos] = icon;
                holder.recordingMarks[pos] = recordingSign;
                holder.names[pos] = name;
                holder.cells[pos] = cell;

                // This row-index tag is overwritten by the binding loop below with the absolute
                // member index.
                cell.setTag(i);
                cell.setOnClickListener(this);
            }

            // The holder tag lets a recycled row skip all lookups; the click listeners set above
            // stay attached to the reused cells.
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (HeadIconHolder) convertView.getTag();
        }

        for (int j = (i * 3); j <= (i * 3) + 2; j++) {
            int pos = j - (i * 3);
            // Indexes past the end bind null and hide their cells; for example, with 7 members, j
            // = 7 and j = 8 in row 2.
            MemberProfile member = (j < members.size()) ? members.get(j) : null;
            bindIconCell(holder, pos, member);

            View cell = holder.cells[pos];
            // Stores the absolute member index that onClick reads. Resetting it on every bind
            // keeps a recycled row pointing at its new members.
            cell.setTag(j);
        }

        return view;
    }

    @Override
    public void onClick(View view) {

        Log.d(TAG, view.getTag() + "");

        Intent intent = new Intent(hostActivity, UserDetailActivity.class);
        focusAndInvalidate();
        intent.putExtra("HeadIconLineAdapter", true);
        // The tag is cast to Integer; both loops in getView set an Integer tag on every cell.
        intent.putExtra("MemberListStartIndex", (Integer) view.getTag());
        adjustLayout();
        // The list itself goes through this static field, not the intent; only the start index and
        // a flag are sent as extras.
        sharedMembers = members;
        focusAndInvalidate();
        hostActivity.startActivity(intent);
        
        refreshViews();
    }

    /**
     * Each array has one slot per column, indexed by pos 0 to 2.
     */
    private static class HeadIconHolder {
        public ImageView[] icons = new ImageView[3];
        public TextView[] names = new TextView[3];
        public View[] recordingMarks = new View[3];
        public View[] cells = new View[3];

    }

}
