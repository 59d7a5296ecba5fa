/*
 * Callback a holder uses to report a click on one of its views, together with the row's adapter
 * position.
 */
package ergo.adapter;

import android.view.View;

public interface OnItemClickListener {

    void onClick(View view, int position);
}
