/*
 * Contract for one block of same-typed rows in the sectioned adapter: its view type selects the
 * holder, its layout is inflated for it, and size with get expose the rows by local index.
 */
package ergo.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface Section<T> {

    int getViewType();

    int getLayout();

    SectionViewHolder<T> getViewHolder(View view, OnItemClickListener onItemClickListener);

    void onBindViewHolder(SectionViewHolder<T> holder, int position);

    SectionViewHolder<T> onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, OnItemClickListener onItemClickListener);

    int size();

    T get(int position);
}
