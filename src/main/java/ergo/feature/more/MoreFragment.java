/*
 * Screen that lists the extra main-menu entries. On attach it takes the host context as the click
 * listener. Once the view state is restored it builds two fixed items, an adapter, a vertical
 * linear layout and a divider on the bound RecyclerView. It drops the listener on detach.
 */
package ergo.feature.more;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.zalnenia.app.R;

import ergo.feature.main.MainFragment;

import java.util.ArrayList;
import java.util.List;

public class MoreFragment extends MainFragment {

    public static MoreFragment newInstance() {
        return new MoreFragment();
    }

    @BindView(R.id.fr_more_recycler_view)
    RecyclerView moreRecyclerView;

    private OnMoreClickListener moreClickListener;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must implement OnMoreClickListener, or this cast throws ClassCastException on
        // attach.
        moreClickListener = (OnMoreClickListener) context;
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // This uses an anonymous ArrayList subclass with two entries. Each entry pairs a label
        // string, an icon and the id of the matching main-screen button.
        List<MoreItem> items = new ArrayList<MoreItem>() {{
            add(new MoreItem(R.string.ac_main_menu_healthy, R.drawable.ic_heart, R.id.ac_main_button_healthy));
            add(new MoreItem(R.string.ac_main_menu_settings, R.drawable.ic_settings, R.id.ac_main_button_settings));
        }};
        // The listener must already be set by onAttach, since the adapter hands it to every
        // holder.
        MoreAdapter moreAdapter = new MoreAdapter(items, moreClickListener);
        moreRecyclerView.setAdapter(moreAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext());
        moreRecyclerView.setLayoutManager(layoutManager);
        MoreDivider moreDivider = new MoreDivider(requireContext());
        moreRecyclerView.addItemDecoration(moreDivider);
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_more;
    }

    @Override
    protected void restart() {
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The listener is cleared so the fragment holds no reference to the detached host.
        moreClickListener = null;
    }

}
