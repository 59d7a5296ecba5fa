/*
 * Receives clicks already mapped to a section and to the row's index within it, plus the flat list
 * position.
 */
package ergo.adapter;

import android.view.View;

public interface OnSectionClickListener {

    void onSectionClick(Section section, int positionInSection, View view, int positionInRecyclerView);
}
