/*
 * Base activity with shared helpers: starting other activities, confirm dialogs and toasts, view
 * and resource lookups by name, and lifecycle logging. Dialogs and toasts are posted with
 * runOnUiThread, so callers may invoke them from any thread. When initIabHelper has been called,
 * activity results go first to the PurchaseManager's billing client, and only the ones it leaves
 * unhandled reach the framework. onPause and onResume also pass the activity to com.d.a.b_2 after
 * the superclass call.
 */
package tw.misano.cecommon.base;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import tw.misano.cecommon.ResourceIds;
import tw.misano.cecommon.utils.PurchaseManager;

public class BaseActivity extends AppCompatActivity {

    public static final String TAG = BaseActivity.class.getSimpleName();

    protected void openActivity(Class<?> cls) {
        Intent intent = new Intent(this, cls);

        startActivity(intent);
    }

    /**
     * The cancel button is added only when negativeListener is non-null, so a null one gives an
     * OK-only dialog. A null positiveListener still shows OK, which then just closes the dialog.
     */
    public void showConfirmDialog(final String message, final DialogInterface.OnClickListener positiveListener, final DialogInterface.OnClickListener negativeListener) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this)
                        .setMessage(message);

                builder.setPositiveButton(android.R.string.ok, positiveListener);

                if (negativeListener != null) {
                    builder.setNegativeButton(android.R.string.cancel, negativeListener);
                }

                builder.setTitle(ResourceIds.Strings.dialog_title);
                builder.create().show();
            }
        });
    }

    /**
     * Stays null until initIabHelper runs. onActivityResult checks it to decide whether the
     * billing client sees the result at all.
     */
    PurchaseManager iabHelper = null;

    public void initIabHelper(String sign) {
        iabHelper = new PurchaseManager(this, sign);
    }

    /**
     * The generic return lets callers skip the cast, e.g. TextView t = getView(id). A wrong target
     * type fails with ClassCastException at that assignment.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int nId) {
        return (T) findViewById(nId);
    }

    /**
     * Resolves an id resource by name within this package. getIdentifier returns 0 for an unknown
     * name, and the lookup is then done with id 0.
     */
    protected View getViewByName(String name) {
        int nID = getIdByName(name);
        return getView(nID);
    }

    protected int getIdByName(String name) {
        return getResources().getIdentifier(name, "id", getPackageName());
    }

    protected ImageView getImageView(int nId) {
        return (ImageView) findViewById(nId);
    }

    /**
     * Returns 0 when no drawable has this name.
     */
    protected int getDrawableByName(String name) {
        return getResources().getIdentifier(name, "drawable", getPackageName());
    }

    protected TextView getTextView(int nId) {
        return (TextView) findViewById(nId);
    }

    /**
     * Uses the Resources.getColor(int) overload, which takes no theme.
     */
    protected int getColorValue(int resId) {
        return getResources().getColor(resId);
    }


    protected void showToast(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });


    }

    /**
     * Same as showToast, but it takes a string resource id, which Toast.makeText resolves.
     */
    protected void showToastResId(final int resId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseActivity.this, resId, Toast.LENGTH_SHORT).show();
            }
        });


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult");
        if (iabHelper != null) {
            Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
            if (!iabHelper.getBillingClient().handleActivityResult(requestCode,
                    resultCode, data)) {
                // not handled by the billing helper, so handle it ourselves
                super.onActivityResult(requestCode, resultCode, data);
            } else {
                Log.d(TAG, "onActivityResult handled by IABUtil.");
            }
        } else {

            super.onActivityResult(requestCode, resultCode, data);
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(this.getClass().getSimpleName(),"onCreate");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(this.getClass().getSimpleName(),"onDestroy");
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.d.a.b_2.a(this);
        Log.d(this.getClass().getSimpleName(),"onPause");
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.d.a.b_2.b(this);
        Log.d(this.getClass().getSimpleName(),"onResume");
    }

    /**
     * Returns the runtime subclass name, so logs and string concatenation show the concrete
     * activity rather than BaseActivity.
     */
    @Override
    public String toString() {
        return this.getClass().getSimpleName();
    }
}
