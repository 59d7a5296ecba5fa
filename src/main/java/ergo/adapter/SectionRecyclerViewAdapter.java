/*
 * Shows several sections in one RecyclerView by placing their rows end to end in list order. Each
 * flat position is mapped to a section and a local index by walking section sizes from the first
 * one, and view types are used to find the section that creates the holder. The adapter is also
 * the click listener given to every holder, so a click's adapter position is turned back into
 * section terms before it reaches the section click listener.
 */
package ergo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class SectionRecyclerViewAdapter extends RecyclerView.Adapter<SectionViewHolder> implements OnItemClickListener {

    private ArrayList<Section> sections;
    private LayoutInflater inflater;
    private OnSectionClickListener sectionClickListener;

    /**
     * Process-wide counter, so the first unique type handed out is 2, then 3, and so on; it is
     * atomic so concurrent section construction cannot get duplicates.
     */
    private static final AtomicInteger VIEW_TYPE_ID = new AtomicInteger(1);

    public static int getUniqueViewType() {
        return VIEW_TYPE_ID.incrementAndGet();
    }

    public SectionRecyclerViewAdapter(Context context, ArrayList<Section> sections, OnSectionClickListener sectionClickListener) {
        this.inflater = LayoutInflater.from(context);
        this.sections = sections;
        this.sectionClickListener = sectionClickListener;
    }

    public void setSections(ArrayList<Section> sections) {
        this.sections = sections;
    }

    public ArrayList<Section> getSections() {
        return sections;
    }

    @Override
    public SectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the first section with this type, so sections that share a type also share its
        // layout and holder.
        return getByViewType(viewType).onCreateViewHolder(inflater, parent, this);
    }

    @Override
    public void onBindViewHolder(SectionViewHolder holder, int position) {
        getSectionByPosition(position).onBindViewHolder(holder, getPositionInSection(position));
    }

    /**
     * The total is the sum of all section sizes, so an empty section adds no rows.
     */
    @Override
    public int getItemCount() {
        int count = 0;
        for (int i = 0, max = sections.size(); i < max; i++) {
            count += sections.get(i).size();
        }
        return count;
    }

    @Override
    public int getItemViewType(final int position) {
        return getSectionByPosition(position).getViewType();
    }

    /**
     * Example with sizes 3 and 2: position 4 is not below 3 in the first section, then 4 < 5
     * matches the second. Returns null for positions at or past the total.
     */
    public Section getSectionByPosition(int position) {
        int pos = 0;
        Section section;
        for (int i = 0; i < sections.size(); i++) {
            section = sections.get(i);
            pos += section.size();
            if (position < pos) {
                return section; // fast return
            }
        }
        return null;
    }

    public Section getByViewType(final int viewType) {
        for (int i = 0; i < sections.size(); i++) {
            final Section section = sections.get(i);
            if (section.getViewType() == viewType) {
                return section;
            }
        }
        return null;
    }

    /**
     * Subtracts each earlier section's size until the remainder fits: with sizes 3 and 2, position
     * 4 becomes 1. Returns -1 past the total.
     */
    public int getPositionInSection(int position) {
        for (int i = 0; i < sections.size(); i++) {
            Section section = sections.get(i);
            if (position - section.size() < 0) {
                return position;
            } else {
                position -= section.size();
            }
        }
        return -1;
    }

    @Override
    public void onClick(View view, int position) {
        // With no section listener set, clicks are dropped.
        if (sectionClickListener != null) {
            Section section = getSectionByPosition(position);
            int positionInSection = getPositionInSection(position);
            sectionClickListener.onSectionClick(section, positionInSection, view, position);
        }
    }
}
