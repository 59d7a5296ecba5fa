/*
 * Section whose rows are the entries of a Map, with one layout and one view type for all of them.
 */
package ergo.adapter;

import java.util.Map;

public abstract class BaseMapSection<K, V> extends BaseSection<Map.Entry<K, V>> {

    private final int layout;
    private final int viewType;
    private final Map<K, V> objects;

    public BaseMapSection(Map<K, V> objects, int layout) {
        this(objects, layout, SectionRecyclerViewAdapter.getUniqueViewType());
    }

    public BaseMapSection(Map<K, V> objects, int layout, int viewType) {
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

    /**
     * Walks the entry set from the start on every call, so the cost grows with position, and row
     * order is the map's iteration order. A position at or past size returns null.
     */
    @Override
    public Map.Entry<K, V> get(int position) {
        int i = 0;
        for (Map.Entry<K, V> entry : objects.entrySet()) {
            if (i == position) {
                return entry;
            }
            i++;
        }
        return null;
    }
}
