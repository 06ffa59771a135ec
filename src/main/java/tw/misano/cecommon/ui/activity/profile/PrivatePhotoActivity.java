/*
 * Shows the current user's private photos in a grid backed by a PhotoAdapter, fetching page 1 from
 * UserApi. onCreate attaches the adapter, makes the title bar's right area open the upload screen
 * with request code 1, and starts the first fetch. onActivityResult fetches again after a
 * successful upload (request 1 with RESULT_OK) or after any result for request code 2. Each fetch
 * replaces the adapter's items on the UI thread. setupTitleBar is an empty hook that subclasses
 * may override.
 */
package tw.misano.cecommon.ui.activity.profile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ScrollView;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.List;

import tw.misano.cecommon.ResourceIds;
import tw.misano.cecommon.adapter.PhotoAdapter;
import tw.misano.cecommon.base.BaseActivity;
import tw.misano.cecommon.customview.TitleBarView;
import tw.misano.cecommon.data.PrivatePhoto;
import tw.misano.cecommon.server.ResponseCallback;
import tw.misano.cecommon.server.UserApi;
import tw.misano.cecommon.ui.activity.photo.PrivatePhotoUploadActivity;
import tw.misano.cecommon.utils.CurrentUser;

public class PrivatePhotoActivity extends BaseActivity {
    private static final String LOG_TAG = PrivatePhotoActivity.class.getSimpleName();
    private PhotoAdapter     photoAdapter;
    public GridView          photoGrid;
    private CheckBox         selectAllCheckBox;
    public GridView          secondaryGrid;
    private ScrollView       scrollView;

    /**
     * Every fetch passes true as the refresh flag to setItems. A failed request leaves the grid
     * unchanged, because onFailure is empty.
     */
    private void loadPrivatePhotos() {
        UserApi.getPrivatePhotosList(CurrentUser.getUserId(),
                PAGE, new ResponseCallback<List<PrivatePhoto>>() {

                    @Override
                    public void onSuccess(final List<PrivatePhoto> response) {
                        Log.d(LOG_TAG, "privatePhoto.size: " + response.size());
                        // The server's list size is logged next to PrivatePhotosCount from the
                        // cached user info, so the two can be compared in the log.
                        Log.d(LOG_TAG, "MyProfileUtil.myProfile().PrivatePhotosCount: " + CurrentUser.getUserInfo().PrivatePhotosCount);
                        // the grid reads the adapter on the UI thread, so its items change there
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                photoAdapter.setItems(response, true);
                                // notifyDataSetChanged makes the grid, which already holds this
                                // adapter from onCreate, redraw with the new items.
                                photoAdapter.notifyDataSetChanged();
                            }
                        });
                    }

                    @Override
                    public void onFailure(Request request, Response errorResponse, Exception exception) {
                    }
                }, this);
    }

    /**
     * Empty by default. It is called last in onCreate, so a subclass that sets a click listener on
     * the right area replaces the upload action.
     */
    protected void setupTitleBar(TitleBarView titleBarView) {

    }

    /**
     * Acts only when scrollView was found by name. It also uses secondaryGrid and photoGrid, which
     * are bound the same way in onCreate.
     */
    public void refreshLayout() {
        if (scrollView != null) {
            secondaryGrid.showContextMenu();
            scrollView.requestFocus();
            photoGrid.animate();
        }
    }

    /**
     * Guarded on photoGrid, but it uses secondaryGrid and selectAllCheckBox, which are also bound
     * by name.
     */
    public void showFooter() {
        if (photoGrid != null) {
            secondaryGrid.onHoverChanged(true);
            selectAllCheckBox.onHoverChanged(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        refreshLayout();

        Log.d(LOG_TAG, String.format("RequestCode:%d ResultCode:%d", requestCode, resultCode));

        showFooter();
        // 上傳完照片之後得到RESULT_OK 就去拿照片回來
        if (requestCode == 1 &&
                resultCode == Activity.RESULT_OK) {
            loadPrivatePhotos();
        }
        // For request code 2 the list is reloaded whatever the result code is.
        if (requestCode == 2) {
            loadPrivatePhotos();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.Layout.f_activity_private);
        photoGrid = (GridView) findViewById(getResources().getIdentifier("bovzvzehoqed",
                                                                         null,
                                                                         getPackageName()));
        selectAllCheckBox = (CheckBox) findViewById(getResources().getIdentifier("fklwoiykqlto",
                                                                                 null,
                                                                                 getPackageName()));
        secondaryGrid = (GridView) findViewById(getResources().getIdentifier("ctfsxqrxpzal",
                                                                             null,
                                                                             getPackageName()));
        scrollView = (ScrollView) findViewById(getResources().getIdentifier("psukwukqivqs",
                                                                           null,
                                                                           getPackageName()));
        TitleBarView titleBarView = getView(ResourceIds.Id.f_activity_private_title_bar);
        titleBarView.getRightAreaView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PrivatePhotoActivity.this, PrivatePhotoUploadActivity.class);
                startActivityForResult(intent, 1);
            }
        });

        // The adapter goes on the grid looked up through ResourceIds. The photoGrid field, found
        // by name, is a separate reference.
        GridView photoListGrid=getView(ResourceIds.Id.f_activity_private_photo_list);
        photoAdapter = new PhotoAdapter(this);
        photoListGrid.setAdapter(photoAdapter);
        loadPrivatePhotos();
        setupTitleBar(titleBarView);
    }

    /**
     * The only page ever requested is page 1, on the first load and on every reload.
     */
    private static final int PAGE = 1;

}
