/*
 * Hosts BaseFragment screens. onCreate asks the subclass to place its first fragment, and
 * showFragment swaps fragments in a container. A fragment's class name serves as both its tag and
 * its back-stack entry name, which is what lets showFragment return to an existing screen.
 */
package ergo.common.base;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public abstract class BaseFragmentActivity extends BaseActivity implements BaseFragment.FragmentListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // savedInstanceState is passed on so the subclass can skip adding its first fragment when
        // the fragment manager is restoring one.
        showInitialFragment(savedInstanceState);
    }

    @Override
    public void showFragment(int containerId, Fragment fragment, boolean addToBackStack, boolean popExisted) {
        String tag = fragment.getClass().getName();
        FragmentManager fm = getSupportFragmentManager();
        // With popExisted, when a fragment of the same class is already present, popBackStack(tag,
        // 0) pops the entries above the one named tag and keeps that entry. No new instance is
        // created, and the passed fragment is discarded.
        if (popExisted && fm.findFragmentByTag(tag) != null) {
            fm.popBackStack(tag, 0);
        } else {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(containerId, fragment, tag);
            if (addToBackStack) {
                transaction.addToBackStack(tag);
            }
            transaction.commit();
        }
    }

    /**
     * An empty default, because the activity's FragmentListener implementation is not required to
     * react to fragment resumes.
     */
    @Override
    public void onResume(Fragment fragment) {
    }
}
