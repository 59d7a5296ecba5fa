/*
 * Base for screens that inflate the layout id returned by getContentView, restore and save Icepick
 * state, and bind ButterKnife views once the view exists. Each resume is reported to the host
 * through FragmentListener. A Handler created per view runs posted work, and onDestroyView cancels
 * it before the bindings are released. Helpers show a styled long snackbar and at most one child
 * loader dialog.
 */
package ergo.common.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zalnenia.app.R;
import com.google.android.material.snackbar.Snackbar;

import ergo.feature.dialog.LoaderDialog;

import icepick.Icepick;

public abstract class BaseFragment extends Fragment {

    protected FragmentListener fragmentListener;
    private Handler handler;
    private Unbinder unbinder;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement FragmentListener, otherwise this cast throws
        // ClassCastException during attach.
        fragmentListener = (FragmentListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Icepick.restoreInstanceState(this, savedInstanceState);
        return inflater.inflate(getContentView(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // post and postDelayed are usable only between here and onDestroyView. Before this line
        // the handler is still null, so posting throws NullPointerException.
        handler = new Handler();
        unbinder = ButterKnife.bind(this, view);
    }

    @Override
    public void onResume() {
        super.onResume();
        fragmentListener.onResume(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the listener keeps the detached fragment from holding the host activity.
        fragmentListener = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Icepick.saveInstanceState(this, outState);
    }

    public String getName() {
        return getClass().getName();
    }

    protected void post(Runnable runnable) {
        // A zero delay still defers the runnable to a later pass of the main looper instead of
        // running it inline.
        postDelayed(runnable, 0);
    }

    protected void postDelayed(Runnable runnable, long delay) {
        handler.postDelayed(runnable, delay);
    }

    @Override
    public void onDestroyView() {
        // A null token removes every pending callback. Posted runnables therefore cannot touch
        // views after unbind clears the bound fields.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
        unbinder.unbind();
    }

    public abstract int getContentView();

    public void showSnackbar(View container, CharSequence message) {
        Snackbar snackbar = Snackbar.make(container, message, Snackbar.LENGTH_LONG);
        TextView view = snackbar.getView().findViewById(R.id.snackbar_text);
        // Replaces the default snackbar font with the app font and allows up to five lines, so
        // long messages are not cut to the default two.
        view.setTypeface(ResourcesCompat.getFont(requireContext(), R.font.fs_me_pro_regular));
        view.setMaxLines(5);
        snackbar.show();
    }

    private static final String TAG_DIALOG_LOADER = "LoaderDialog";

    public void showLoaderDialog() {
        FragmentManager fm = getChildFragmentManager();
        // Showing after state is saved would throw IllegalStateException. The tag lookup keeps
        // repeated calls from stacking a second loader.
        if (fm.isStateSaved() || fm.findFragmentByTag(TAG_DIALOG_LOADER) != null) {
            return;
        }
        new LoaderDialog().show(fm, TAG_DIALOG_LOADER);
    }

    public void dismissLoaderDialog() {
        // dismissAllowingStateLoss lets the loader be removed even after onSaveInstanceState, when
        // a plain dismiss would throw.
        Fragment f = getChildFragmentManager().findFragmentByTag(TAG_DIALOG_LOADER);
        if (f instanceof LoaderDialog) {
            ((LoaderDialog) f).dismissAllowingStateLoss();
        }
    }

    /**
     * Callbacks the hosting activity must provide. BaseFragment calls onResume, and subclasses can
     * reach showFragment through fragmentListener.
     */
    public interface FragmentListener {

        void onResume(Fragment fragment);

        void showFragment(int containerId, Fragment fragment, boolean addToBackStack, boolean popExisted);

        void showInitialFragment(Bundle savedInstanceState);
    }

}
