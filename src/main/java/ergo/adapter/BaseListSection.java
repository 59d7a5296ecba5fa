/*
 * Section backed by a List, with one layout and one view type for every row; size and get read
 * straight through to the list, which is kept by reference, so later changes to that list show up
 * here.
 */
package ergo.adapter;

import java.util.List;

public abstract class BaseListSection<T> extends BaseSection<T> {

    private final int layout;
    private final int viewType;
    private final List<T> objects;

    public BaseListSection(final List<T> objects, final int layout) {
        // Without an explicit type, each instance takes a fresh number from the adapter's counter,
        // so two sections never share one by accident.
        this(objects, layout, SectionRecyclerViewAdapter.getUniqueViewType());
    }

    public BaseListSection(final List<T> objects, final int layout, final int viewType) {
        this.layout = layout;
        this.viewType = viewType;
        this.objects = objects;
    }

    @Override
    public int getViewType() {
        return viewType;
    }

    @Override
    public int getLayout() {
        return layout;
    }

    @Override
    public int size() {
        return objects.size();
    }

    @Override
    public T get(int position) {
        return objects.get(position);
    }
}
