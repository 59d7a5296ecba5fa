/*
 * Default create and bind steps for sections: creation inflates getLayout() without attaching it,
 * since RecyclerView attaches the view itself, and hands it to the subclass's getViewHolder;
 * binding passes get(position) to the holder's set.
 */
package ergo.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

abstract class BaseSection<T> implements Section<T> {

    @Override
    public void onBindViewHolder(final SectionViewHolder<T> sectionViewHolder, int position) {
        sectionViewHolder.set(this.get(position));
    }

    @Override
    public SectionViewHolder<T> onCreateViewHolder(final LayoutInflater layoutInflater, final ViewGroup parent, final OnItemClickListener onItemClickListener) {
        return getViewHolder(layoutInflater.inflate(getLayout(), parent, false), onItemClickListener);
    }
}
