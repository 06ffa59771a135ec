/*
 * Base fragment that keeps the attaching activity when it implements FragmentHost, holds an
 * externally set active flag, and offers view and resource lookups within its own view plus a
 * toast helper. onResume and onPause log the concrete class name and pass it to com.d.a.b_2.
 */
package tw.misano.cecommon.base;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class BaseFragment extends Fragment {

    private FragmentHost host;

    /**
     * Changed only through setActive, and nothing in this class calls it, so the flag stays false
     * until the owner sets it.
     */
    private boolean active = false;

    public boolean getActive() {
        return active;
    }

    /**
     * Empty hook for subclasses to override.
     */
    public void onBecomeActive() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // host stays null when the context does not implement FragmentHost.
        if (context instanceof FragmentHost) {
            host = (FragmentHost) context;
        }
    }

    /**
     * Needs an attached activity, since getActivity() supplies the package name. Returns 0 for an
     * unknown name.
     */
    protected int getIdResource(String id) {
        return getResources().getIdentifier(id, "id", getActivity().getPackageName());
    }

    protected int getDrawableResource(String id) {
        return getResources().getIdentifier(id, "drawable", getActivity().getPackageName());
    }

    /**
     * getView() is null before onCreateView returns a view and after the view is destroyed, so
     * these lookups must run while the view exists.
     */
    protected View findView(int id) {
        return getView().findViewById(id);
    }

    protected ImageView findImageView(int id) {
        return (ImageView) getView().findViewById(id);
    }

    protected TextView findTextView(int id) {
        return (TextView) getView().findViewById(id);
    }

    /**
     * Posted through the activity's UI thread so it can be called from background threads. The
     * fragment must be attached when this is called.
     */
    protected void showToast(final int resId) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
            }
        });


    }

    public void setActive(boolean active) {
        this.active = active;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(this.getClass().getSimpleName(),"onResume");
        com.d.a.b_2.a(this.getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(this.getClass().getSimpleName(),"onPause");
        com.d.a.b_2.b(this.getClass().getSimpleName());

    }

}
