/*
 * Abstract settings screen whose rows either delegate to subclasses or handle logout and the block
 * list. onCreate binds the views, attaches click listeners to the modify-password, about,
 * exit-login and block-line rows, then hands the title bar to setupTitleBar. The modify-password
 * and about rows go straight to abstract hooks, and the block-line row opens BlacklistActivity.
 * The exit-login row asks for confirmation in a dialog; confirming marks the store as logged out
 * and starts the subclass's getLaunchClass activity in a fresh task, closing this one.
 */
package tw.misano.cecommon.ui.activity.setting;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.TextView;

import tw.misano.cecommon.ResourceIds;
import tw.misano.cecommon.activity.BlacklistActivity;
import tw.misano.cecommon.base.BaseActivity;
import tw.misano.cecommon.chatcache.LocalDataStore;
import tw.misano.cecommon.customview.TitleBarView;

public abstract class SettingsActivity extends BaseActivity {

    private CalendarView calendarView;
    public ScrollView mainScroll;
    public EditText hiddenInput;
    public GridView gridView;
    public Button actionButton;

    private void openBlockList() {
        Intent intent = new Intent(this, BlacklistActivity.class);
        refreshActionButton();
        startActivity(intent);
    }

    /**
     * Builds the dialog from a custom layout and fills in its hint text. show() both creates and
     * displays the dialog and returns the instance, which is kept final so the two button
     * listeners can dismiss it.
     */
    private void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = View.inflate(this, ResourceIds.Layout.zptyqpcfhnip, null);
        refreshCalendar();
        ((TextView) dialogView.findViewById(ResourceIds.Id.dialog_exit_hint_content)).setText(ResourceIds.Strings.lgxckuppcymy);
        builder.setView(dialogView);

        builder.create();
        refreshMainView();
        final AlertDialog dialog = builder.show();
        refreshCalendar();
        dialogView.findViewById(ResourceIds.Id.dialog_exit_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialogView.findViewById(ResourceIds.Id.dialog_exit_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first keeps the dialog window from staying attached to an activity
                // that logoutAndRestart is about to finish. The logout flag is stored before the
                // new activity starts.
                dialog.dismiss();
                LocalDataStore.getInstance().setLogout(true);
                logoutAndRestart();
            }
        });
    }

    private void logoutAndRestart() {
        Intent intent = new Intent(SettingsActivity.this, getLaunchClass());
        // Tags this start with the boolean extra FromExit = true for the launch activity to read.
        intent.putExtra("FromExit", true);
        refreshCalendar();
        // NEW_TASK together with CLEAR_TASK wipes the existing task, so Back cannot return to
        // settings or any earlier screen; CLEAR_TASK has no effect without NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        refreshMainView();
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        refreshMainView();
        startActivity(intent);
        finish();
    }

    /**
     * These are the hooks a subclass must supply: click handling for the password and about rows,
     * title bar setup, and the activity to show after logout.
     */
    protected abstract void onModifyPasswordClick();

    protected abstract void setupTitleBar(TitleBarView titleBar);

    protected abstract void onAboutClick();

    /**
     * The activity started after logout; it becomes the root of the new task.
     */
    protected abstract Class<?> getLaunchClass();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.Layout.wwkxkzsofike);
        mainScroll = (ScrollView) findViewById(getResources().getIdentifier("vwlumcexjfnf", null, getPackageName()));
        calendarView = (CalendarView) findViewById(getResources().getIdentifier("trbdedmvbwcl", null, getPackageName()));
        hiddenInput = (EditText) findViewById(getResources().getIdentifier("kvthgmwfcpxq", null, getPackageName()));
        gridView = (GridView) findViewById(getResources().getIdentifier("ngonrcweziot", null, getPackageName()));
        actionButton = (Button) findViewById(getResources().getIdentifier("ewpakzhrapoq", null, getPackageName()));
        TitleBarView titleBar = getView(ResourceIds.Id.f_activity_setting_title_bar);
        getView(ResourceIds.Id.f_activity_setting_modify_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onModifyPasswordClick();
            }
        });
        getView(ResourceIds.Id.f_activity_setting_about).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAboutClick();
            }
        });
        getView(ResourceIds.Id.f_activity_setting_exit_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitDialog();
            }
        });
        getView(ResourceIds.Id.f_activity_setting_block_line).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBlockList();
            }
        });
        // Called after all row listeners are set, with the title bar taken from the inflated
        // layout.
        setupTitleBar(titleBar);
    }

    /**
     * Runs only when gridView was found; it then touches mainScroll and actionButton.
     */
    public void refreshMainView() {
        if (gridView != null) {
            mainScroll.animate();
            actionButton.invalidate();
            actionButton.setBackgroundColor(99);
        }
    }

    /**
     * Only acts when calendarView was found in the layout.
     */
    public void refreshCalendar() {
        if (calendarView != null) {
            calendarView.onHoverChanged(true);
        }
    }

    public void refreshActionButton() {
        if (actionButton != null) {

        }
    }
}
