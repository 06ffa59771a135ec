/*
 * Shows the current user's private photos as image cells inside a PrivatePhotoActivity, which the
 * constructor requires as its context. Tapping a photo opens ViewPhotosActivity at that index,
 * with the full photo list and the user's id, for a result with request code 2. A long press asks
 * for confirmation and then deletes the photo on the server. Only on success, and on the UI
 * thread, is the photo removed from the list, the view notified and a profile refresh flagged.
 */
package tw.misano.cecommon.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CalendarView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import tw.misano.cecommon.DatingApplication;
import tw.misano.cecommon.DisplayOptions;
import tw.misano.cecommon.ResourceIds;
import tw.misano.cecommon.data.CoreEnums;
import tw.misano.cecommon.data.PrivatePhoto;
import tw.misano.cecommon.server.ResponseCallback;
import tw.misano.cecommon.server.UserApi;
import tw.misano.cecommon.server.ServerClient;
import tw.misano.cecommon.ui.activity.photo.ViewPhotosActivity;
import tw.misano.cecommon.ui.activity.profile.PrivatePhotoActivity;
import tw.misano.cecommon.utils.CurrentUser;

import com.nostra13.universalimageloader.core.ImageLoader;

public class PhotoAdapter extends BaseListAdapter<PrivatePhoto> {
    private Context context;
    /**
     * Read once when the adapter is built, so every photo loads with the avatar options for that
     * gender.
     */
    private CoreEnums.Gender gender = CurrentUser.getGender();
    private PrivatePhotoActivity profileActivity;
    public ScrollView scrollView;
    public ListView listView;
    private CalendarView dateView;
    public CalendarView calendarView;

    private class PhotoViewHolder {
        ImageView photo;
    }

    public PhotoAdapter(Context context) {
        super(context);
        this.context = context;
        // The cast throws ClassCastException unless context is a PrivatePhotoActivity. The
        // activity is used to post delete results to the UI thread and to start the viewer for a
        // result.
        this.profileActivity = (PrivatePhotoActivity) context;
    }

    public void refreshView() {
        if(calendarView != null) {

        }
    }

    public void deletePhoto(final PrivatePhoto photo) {
        // On failure the list is left unchanged and nothing is shown; only success removes the
        // photo.
        UserApi.deletePrivatePhoto(photo.PhotoId, new ResponseCallback<ServerClient.Placeholder>() {

            @Override
            public void onFailure(Request request, Response response, Exception e) {
            }

            @Override
            public void onSuccess(final ServerClient.Placeholder result) {

                // The list change and the notify both run through runOnUiThread, so items and the
                // view are updated together on the UI thread.
                profileActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DatingApplication.getInstance().setProfileRefreshNeeded(true);
                        // Removes the photo by object rather than by position.
                        items.remove(photo);
                        PhotoAdapter.this.notifyDataSetChanged();
                    }
                });

            }
        }, this.context);

        refreshView();
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PhotoViewHolder holder;
        // A new cell stores a holder in its tag, and a recycled cell reuses that holder, so the
        // image view is not searched for again.
        if(convertView == null){
            convertView = inflater.inflate(ResourceIds.Layout.rsrrlinimbnw, null);
            Resources resources = convertView.getResources();
            String pkgName = convertView.getContext().getPackageName();

            scrollView = (ScrollView) convertView.findViewById(resources.getIdentifier("nxwnywimsycb", null, pkgName));
            listView = (ListView) convertView.findViewById(resources.getIdentifier("ealwskmpogxg", null, pkgName));
            dateView = (CalendarView) convertView.findViewById(resources.getIdentifier("cvrdqqbntkuq", null, pkgName));
            calendarView = (CalendarView) convertView.findViewById(resources.getIdentifier("ceffldfgdfqp", null, pkgName));

            holder = new PhotoViewHolder();
            holder.photo = (ImageView)convertView.findViewById(ResourceIds.Id.f_inflater_my_body_show_photo);
            convertView.setTag(holder);
        }else{
            holder = (PhotoViewHolder)convertView.getTag();
        }

        String url = this.getItem(position).PhotoUrl;
        ImageLoader.getInstance().displayImage(url,holder.photo, DisplayOptions.getAvatarOptions(gender));
        holder.photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //跳到圖片輪播畫面,并傳遞位置引數
                Intent intent = ViewPhotosActivity.createIntent(context,null,items,null, position);
                intent.putExtra("userId", CurrentUser.getUserId());
                // Request code 2 tags this result when the viewer returns to the activity.
                profileActivity.startActivityForResult(intent, 2);
            }
        });

        holder.photo.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                final PrivatePhoto photo = getItem(position);

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(ResourceIds.Strings.vhhaplppnzgn);
                builder.setPositiveButton(ResourceIds.Strings.pciostzvmosd, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The photo was taken at the press, so a shift in the list meanwhile
                        // does not change which one is deleted.
                        deletePhoto(photo);
                    }
                });
                // With a null listener, the negative button only closes the dialog.
                builder.setNegativeButton(ResourceIds.Strings.mjsmuwofwiab, null);
                builder.show();

                // The long press is consumed, so lifting the finger does not also open the viewer.
                return true;
            }
        });

        return convertView;
    }

}
