/*
 * Callback the screen's host implements to receive the MoreItem of a tapped row.
 */
package ergo.feature.more;

public interface OnMoreClickListener {

    void onMoreClick(MoreItem item);

}
