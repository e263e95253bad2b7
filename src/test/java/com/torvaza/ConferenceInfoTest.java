/*
 * Checks the faculty, partners, venue and announcements screens reached from a logged-in
 * dashboard. Faculty and partners show a list of categories whose rows each hold an inner
 * RecyclerView; bind() creates and binds a holder straight from an adapter, so rows can be checked
 * without a layout pass. assertEmptyOnceRebound reuses one holder for the first category and then
 * for a category with no entries, and checks that the inner list loses the first one's adapter.
 * The venue test also checks the map intent its button starts, without building that activity.
 */
package com.torvaza;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.ListView;

import com.torvaza.adapter.SpeakersAdapter;
import com.torvaza.adapter.SponsorsAdapter;
import com.torvaza.model.Speaker;
import com.torvaza.model.Sponsors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.torvaza.AgendaTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConferenceInfoTest extends AppTestBase {

    /** Creates and binds the holder the list would show at this position. */
    @SuppressWarnings("unchecked")
    static RecyclerView.ViewHolder bind(RecyclerView list, int position) {
        // The raw Adapter type is why the method suppresses unchecked warnings.
        RecyclerView.Adapter adapter = list.getAdapter();
        // Asking for the item's view type gives the holder the adapter would create for that
        // position.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        // bindViewHolder is what the list itself calls, so the holder is filled as on screen.
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    @Test
    public void facultyByCategoryThenASpeakersDetails() throws Exception {
        Activity faculty = open(dashboard(), R.id.btn_faculty);
        RecyclerView categories = faculty.findViewById(R.id.recycler_view_speakers);
        // The categories are set only after the server answers.
        waitFor(() -> categories.getAdapter() != null);
        // "Guests" has no speakers and is left out.
        assertEquals(2, categories.getAdapter().getItemCount());
        // Position 0 is the first category that has speakers.
        RecyclerView.ViewHolder keynote = bind(categories, 0);
        assertEquals("Keynote Speakers", text(keynote.itemView, R.id.section_label));
        // The outer bind gives each category row its own inner list of speakers.
        RecyclerView speakers = keynote.itemView.findViewById(R.id.item_recycler_view);
        // Position 1 is the second speaker of that category.
        RecyclerView.ViewHolder speaker = bind(speakers, 1);
        assertEquals("Dr. Marco Bellini", text(speaker.itemView, R.id.item_label));

        // Tapping the photo starts the speaker's details screen.
        speaker.itemView.findViewById(R.id.iv_speaker_photo).performClick();
        Activity details = open(faculty);
        // Name, designation and about text appear once the details come back from the server.
        waitFor(() -> !text(details.getWindow().getDecorView(), R.id.tv_speaker_name).isEmpty());
        assertEquals("Dr. Marco Bellini", text(details.getWindow().getDecorView(), R.id.tv_speaker_name));
        assertEquals("Chief of Surgery", text(details.getWindow().getDecorView(), R.id.tv_designation));
        assertEquals("Leads a surgical training programme.", text(details.getWindow().getDecorView(), R.id.tv_about));
        ImageView photo = details.findViewById(R.id.iv_speaker_photo);
        // Picasso loads the photo on another thread; waitFor keeps the main looper running until
        // the drawable is set, or fails after ten seconds.
        waitFor(() -> photo.getDrawable() != null);
    }

    @Test
    public void partnersByCategory() throws Exception {
        Activity partners = open(dashboard(), R.id.btn_partners);
        RecyclerView categories = partners.findViewById(R.id.recycler_view_sponsors);
        waitFor(() -> categories.getAdapter() != null);
        // Two partner categories are expected.
        assertEquals(2, categories.getAdapter().getItemCount());
        RecyclerView.ViewHolder gold = bind(categories, 0);
        assertEquals("Gold Partners", text(gold.itemView, R.id.section_label));
        RecyclerView logos = gold.itemView.findViewById(R.id.item_recycler_view);
        assertEquals(2, logos.getAdapter().getItemCount());
        // Each inner row's item view is the logo ImageView itself.
        ImageView logo = (ImageView) bind(logos, 0).itemView;
        waitFor(() -> logo.getDrawable() != null);
    }

    /** Binds a row to the first category, then again to the last, as the list does on recycling. */
    @SuppressWarnings("unchecked")
    static void assertEmptyOnceRebound(RecyclerView categories, String name) {
        // Binding to position 0 first gives the inner list an adapter with that category's
        // entries.
        RecyclerView.ViewHolder row = bind(categories, 0);
        // Rebinding the same holder to the last position repeats what the list does when it
        // recycles a row.
        categories.getAdapter().bindViewHolder(row, categories.getAdapter().getItemCount() - 1);
        assertEquals(name, text(row.itemView, R.id.section_label));
        // The inner list must end with no adapter, so no entries from the first category stay on
        // screen.
        assertNull(((RecyclerView) row.itemView.findViewById(R.id.item_recycler_view)).getAdapter());
    }

    @Test
    public void aCategoryWithoutPhotosShowsNoneOfTheRecycledRows() throws Exception {
        Activity dashboard = dashboard();
        RecyclerView speakers = open(dashboard, R.id.btn_faculty).findViewById(R.id.recycler_view_speakers);
        waitFor(() -> speakers.getAdapter() != null);
        // A category with no speakers, appended straight to the adapter's list so that it takes
        // the last position.
        Speaker guests = new Speaker();
        guests.setCategoryName("Guests");
        ((SpeakersAdapter) speakers.getAdapter()).speakerArrayList.add(guests);
        assertEmptyOnceRebound(speakers, "Guests");

        // The partners screen opens from the same dashboard as the faculty screen.
        RecyclerView partners = open(dashboard, R.id.btn_partners).findViewById(R.id.recycler_view_sponsors);
        waitFor(() -> partners.getAdapter() != null);
        Sponsors media = new Sponsors();
        media.setCategoryName("Media Partners");
        ((SponsorsAdapter) partners.getAdapter()).sponsorsArrayList.add(media);
        assertEmptyOnceRebound(partners, "Media Partners");
    }

    @Test
    public void theVenueAndTheMapItOpens() throws Exception {
        Activity venue = open(dashboard(), R.id.btn_venue);
        // The title fills in only after the venue details come back from the server.
        waitFor(() -> !text(venue.getWindow().getDecorView(), R.id.tv_venue_title).isEmpty());
        assertEquals("City Convention Centre", text(venue.getWindow().getDecorView(), R.id.tv_venue_title));
        assertEquals("1 Harbour Road, Bengaluru", text(venue.getWindow().getDecorView(), R.id.tv_venue_address));
        RecyclerView photos = venue.findViewById(R.id.recycler_view_hotel_photos);
        // The photos list is already filled by the time the title shows, so it needs no separate
        // wait.
        assertEquals(2, photos.getAdapter().getItemCount());

        // The map button starts an ACTION_VIEW intent whose maps URL ends in the venue's
        // coordinates as the destination.
        venue.findViewById(R.id.btn_map).performClick();
        Intent map = shadowOf(venue).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertEquals("http://maps.google.com/maps?daddr=12.9716,77.5946", map.getDataString());
    }

    @Test
    public void announcements() throws Exception {
        Activity announcements = open(dashboard(), R.id.btn_announcements);
        ListView list = announcements.findViewById(R.id.lv_announcements);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        // Position 1 is the second announcement.
        assertEquals("Lunch", text(list.getAdapter().getView(1, null, list), R.id.tv_title));
        assertEquals("Lunch is served at 13:00 on the terrace.", text(list.getAdapter().getView(1, null, list), R.id.tv_message));
    }
}
