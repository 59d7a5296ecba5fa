/*
 * Builds a SectionRecyclerViewAdapter from four sections, one of them empty, and checks how each
 * flat adapter position resolves to a section, a place inside that section and a view type. It
 * also checks what lies past the end and how a click is routed. The click listener records its
 * arguments in a list, so the test can read back what the adapter passed.
 */
package ergo.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.view.View;

import com.zalnenia.app.R;

import ergo.AppTestBase;
import ergo.feature.main.settings.TitleSection;
import ergo.feature.main.settings.section.ChooseSection;
import ergo.feature.main.settings.section.ContactSection;
import ergo.feature.main.settings.section.SettingsSection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Adapter positions run through the sections in order; an empty section takes none.
 */
public class SectionRecyclerViewAdapterTest extends AppTestBase {

    @Test
    public void positionsMapToSectionsAndPlacesInThem() {
        // A LinkedHashMap keeps insertion order, so the choose section's place 1 is the "Login
        // settings" entry checked at the end; the null value stays in as that entry's value.
        Map<String, String> choices = new LinkedHashMap<>();
        choices.put("Language", "Latvian");
        choices.put("Login settings", null);
        Section title = new TitleSection(R.string.item_title_settings);
        Section contact = new ContactSection(new String[]{"FAQ", "Contact us", "Write an e-mail"});
        // Takes no positions: in the expected arrays below, position 4 goes straight from contact
        // to choose.
        Section empty = new SettingsSection(Collections.emptyList());
        Section choose = new ChooseSection(choices);
        List<Object> clicked = new ArrayList<>();
        SectionRecyclerViewAdapter adapter = new SectionRecyclerViewAdapter(RuntimeEnvironment.getApplication(),
                new ArrayList<>(List.of(title, contact, empty, choose)),
                (section, position, view, adapterPosition) -> clicked.addAll(List.of(section, position, adapterPosition)));

        assertEquals(6, adapter.getItemCount());
        // Expected layout: title at 0, contact at 1 to 3 (places 0 to 2), the empty section
        // nowhere, choose at 4 and 5 (places 0 and 1).
        Section[] sections = {title, contact, contact, contact, choose, choose};
        int[] places = {0, 0, 1, 2, 0, 1};
        for (int position = 0; position < 6; position++) {
            assertSame(sections[position], adapter.getSectionByPosition(position));
            assertEquals(places[position], adapter.getPositionInSection(position));
            assertEquals(sections[position].getViewType(), adapter.getItemViewType(position));
        }
        // One past the last position gives no section and place -1 rather than an exception.
        assertNull(adapter.getSectionByPosition(6));
        assertEquals(-1, adapter.getPositionInSection(6));
        assertNotEquals(contact.getViewType(), choose.getViewType());
        assertSame(choose, adapter.getByViewType(choose.getViewType()));

        // Position 5 is choose's place 1, so the listener gets the section, 1 and 5.
        adapter.onClick(new View(RuntimeEnvironment.getApplication()), 5);
        assertEquals(List.of(choose, 1, 5), clicked);
        assertEquals("Login settings", ((Map.Entry<?, ?>) choose.get(1)).getKey());
    }
}
