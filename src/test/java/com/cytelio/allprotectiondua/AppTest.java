/*
 * Runs the whole app under Robolectric. It registers every raw clip with the shadow media player,
 * starts MainActivity, then switches pages, clicks controls and moves the main looper's clock to
 * check clip order, repeat counts, pause, play and stop, the keep-screen-on flag, translation
 * toggles, verse texts and store links. The helpers share the activity, the pager and two
 * collections filled during a run: clips maps each registered MediaInfo back to its raw resource
 * name, and played keeps every player seen so assertAllReleased can check it later. Time moves
 * only when idle is called, so a clip ends only after idle(CLIP_MS).
 */
package com.cytelio.allprotectiondua;

import static android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Starts the app from its launcher activity, reaches each tab through the pager and uses it as a
 * person would. Every clip is known to Robolectric's media stand-in and lasts CLIP_MS.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * Every registered clip gets this length. playThrough advances the clock by exactly this much
     * per clip, so each clip completes once per step.
     */
    static final int CLIP_MS = 1000;

    ActivityController<MainActivity> controller;
    MainActivity activity;
    ViewPager pager;
    /**
     * Keyed by identity, so a lookup returns the name of the very object registered for that
     * resource, whatever MediaInfo's own equality does.
     */
    final Map<MediaInfo, String> clips = new IdentityHashMap<>();
    /**
     * Collects each player that playThrough observes, across all tabs in one test, for the final
     * release check.
     */
    final List<MediaPlayer> played = new ArrayList<>();

    @Before
    public void start() throws IllegalAccessException {
        // Each public field of R.raw is a clip id. Registering all of them gives the shadow player
        // a known length for whichever clip a fragment loads.
        for (Field raw : R.raw.class.getFields()) {
            MediaInfo info = new MediaInfo(CLIP_MS, 0);
            clips.put(info, raw.getName());
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(
                    "android.resource://com.cytelio.allprotectiondua/" + raw.getInt(null)), info);
        }
        // setup() takes the activity through create, start, resume and visible, so the pager has
        // attached and resumed its first page before any test body runs.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        pager = activity.findViewById(R.id.pager);
    }

    /** Shows the tab at the position and returns its fragment. */
    Fragment tab(int position) {
        // Switches without a smooth scroll. Idling for zero time runs the posted work, so the
        // pager finishes attaching and resuming the new page before the fragment list is searched.
        pager.setCurrentItem(position, false);
        idle(0);
        // Only the visible page is resumed under the adapter's behaviour, so the first resumed
        // fragment is the tab asked for. If none is resumed, the test fails below.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.isResumed()) {
                return f;
            }
        }
        throw new AssertionError("no resumed tab at " + position);
    }

    static void idle(int ms) {
        // Advances the paused main looper by ms and runs every task that comes due in that span,
        // such as a clip's end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Reads the fragment's private field named player. A null result means no clip is loaded, and
     * a missing field fails the test.
     */
    static MediaPlayer player(Fragment tab) {
        try {
            Field field = tab.getClass().getDeclaredField("player");
            field.setAccessible(true);
            return (MediaPlayer) field.get(tab);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Lets the tab play to its end; names each clip heard, with the picker's value if given. */
    List<String> playThrough(Fragment tab, NumberPicker picker) {
        List<String> heard = new ArrayList<>();
        // Reads player again after each idle, because the tab may hold a new MediaPlayer for the
        // next clip. The loop ends when the field is null, and the cap of 20 keeps a tab that
        // never stops from hanging the test.
        for (MediaPlayer p = player(tab); p != null && heard.size() < 20; p = player(tab)) {
            assertTrue(p.isPlaying());
            String clip = clips.get(shadowOf(p).getMediaInfo());
            // The picker value is read while the clip is still playing, before its end is handled.
            heard.add(picker == null ? clip : clip + " " + picker.getValue());
            played.add(p);
            // One full clip length lets the current clip complete, so the tab's end-of-clip
            // handling runs before the next check.
            idle(CLIP_MS);
        }
        return heard;
    }

    boolean screenKeptOn() {
        return (activity.getWindow().getAttributes().flags & FLAG_KEEP_SCREEN_ON) != 0;
    }

    static void assertShown(View root, int visibility, int... ids) {
        for (int id : ids) {
            // The failure message is the view's resource entry name, so a failed check names the
            // control.
            assertEquals(root.getResources().getResourceEntryName(id), visibility,
                    root.findViewById(id).getVisibility());
        }
    }

    /** Each player that a run has played is released by its end. */
    void assertAllReleased() {
        for (MediaPlayer p : played) {
            // END is the shadow player's state after release().
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(p).getState());
        }
    }

    /**
     * The mode controls. Several tests check that they are all visible again once a run ends.
     */
    static final int[] MODES = {R.id.but_ara_eng, R.id.but_ara, R.id.but_rep, R.id.lin_for_numpic};

    @Test
    public void startsWithFourTabsThatEachOpenTheirOwnScreen() {
        Class<?>[] classes = {FragmentTab1.class, FragmentTab2.class, FragmentTab3.class,
                FragmentTab4.class};
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("Ayat al-Kursi", pager.getAdapter().getPageTitle(1));
        // Ends back on tab 0, which also checks revisiting a page that was already created.
        for (int i : new int[] {0, 1, 2, 3, 0}) {
            Fragment f = tab(i);
            assertEquals(classes[i], f.getClass());
            assertShown(f.getView(), View.VISIBLE, MODES);
            assertShown(f.getView(), View.VISIBLE, R.id.but_pause, R.id.but_stop);
            assertShown(f.getView(), View.GONE, R.id.but_play);
        }
    }

    @Test
    public void arabicWithEnglishPlaysEachTabsClipsInOrderThenShowsTheModesAgain() {
        String[][] expected = {
                {"bism_my_arb", "bism_my_eng"},
                {"bismillah_arab", "bismillah_eng", "ayathul_arab", "ayathul_eng"},
                {"bismillah_arab", "bismillah_eng", "amanar_arb_one", "amanar_eng_one",
                        "amanar_arb_two", "amanar_eng_two"},
                {"ikhlas_falaq_naswithenglish"}};
        for (int i = 0; i < 4; i++) {
            Fragment f = tab(i);
            View v = f.getView();
            v.findViewById(R.id.but_ara_eng).performClick();
            assertShown(v, View.GONE, R.id.but_ara, R.id.but_rep, R.id.lin_for_numpic);
            assertEquals(Arrays.asList(expected[i]), playThrough(f, null));
            assertShown(v, View.VISIBLE, MODES);
        }
        assertAllReleased();
    }

    @Test
    public void arabicPlaysEachTabsArabicRecording() {
        // Tab 1 plays its Arabic clip three times in this mode, while the other tabs play one
        // recording once.
        String[][] expected = {{"bism_my_arb", "bism_my_arb", "bism_my_arb"},
                {"ayathukursi_com"}, {"amanarrasool_completed"}, {"ikhlas_falaq_nas"}};
        for (int i = 0; i < 4; i++) {
            Fragment f = tab(i);
            f.getView().findViewById(R.id.but_ara).performClick();
            assertShown(f.getView(), View.GONE, R.id.but_ara_eng, R.id.but_rep);
            assertEquals(Arrays.asList(expected[i]), playThrough(f, null));
            assertShown(f.getView(), View.VISIBLE, MODES);
        }
        assertAllReleased();
    }

    @Test
    public void repeatPlaysTheArabicAsOftenAsThePickerSays() {
        String[] clip = {"bism_my_arb", "ayathukursi_com", "amanarrasool_completed",
                "ikhlas_falaq_nas"};
        for (int i = 0; i < 4; i++) {
            Fragment f = tab(i);
            NumberPicker picker = f.getView().findViewById(R.id.numberPicker);
            picker.setValue(3);
            f.getView().findViewById(R.id.but_rep).performClick();
            // The picker keeps the chosen value during the first play, then counts the replays.
            assertEquals(Arrays.asList(clip[i] + " 3", clip[i] + " 2", clip[i] + " 3"),
                    playThrough(f, picker));
            assertEquals(3, picker.getValue());
        }
        Fragment f = tab(3);
        NumberPicker picker = f.getView().findViewById(R.id.numberPicker);
        // A count of 1 plays the clip once and leaves the picker at 1, the case with no replays.
        picker.setValue(1);
        f.getView().findViewById(R.id.but_rep).performClick();
        assertEquals(Arrays.asList("ikhlas_falaq_nas 1"), playThrough(f, picker));
        assertEquals(1, picker.getValue());
    }

    @Test
    public void pauseKeepsTheClipPlayResumesItAndStopReleasesIt() {
        Fragment f = tab(1);
        View v = f.getView();
        v.findViewById(R.id.but_pause).performClick();
        // Pause with nothing loaded only shows this toast.
        assertEquals("Select a Method to Play.", ShadowToast.getTextOfLatestToast());

        v.findViewById(R.id.but_ara).performClick();
        MediaPlayer p = player(f);
        v.findViewById(R.id.but_pause).performClick();
        // Two clip lengths pass while paused. The same player is still held afterwards, so the
        // paused clip did not complete and move on.
        idle(CLIP_MS * 2);
        assertSame(p, player(f));
        assertFalse(p.isPlaying());
        assertShown(v, View.VISIBLE, R.id.but_play);
        assertShown(v, View.GONE, R.id.but_pause);

        v.findViewById(R.id.but_play).performClick();
        assertTrue(p.isPlaying());
        assertShown(v, View.VISIBLE, R.id.but_pause);
        assertShown(v, View.GONE, R.id.but_play);

        v.findViewById(R.id.but_stop).performClick();
        // Stop clears the field, brings the player to END and shows the mode controls again.
        assertNull(player(f));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(p).getState());
        assertShown(v, View.VISIBLE, MODES);
    }

    @Test
    public void theScreenStaysOnOnlyWhileSoundPlays() {
        View v = tab(2).getView();
        assertFalse(screenKeptOn());
        v.findViewById(R.id.but_rep).performClick();
        assertTrue(screenKeptOn());
        v.findViewById(R.id.but_pause).performClick();
        assertFalse(screenKeptOn());
        v.findViewById(R.id.but_play).performClick();
        assertTrue(screenKeptOn());
        v.findViewById(R.id.but_stop).performClick();
        assertFalse(screenKeptOn());
        v.findViewById(R.id.but_ara_eng).performClick();
        assertTrue(screenKeptOn());
        // Tab 2 in Arabic-with-English plays six clips of CLIP_MS each, so after 6 × 1000 ms the
        // run has ended and the flag is cleared.
        idle(CLIP_MS * 6);
        assertFalse(screenKeptOn());
    }

    @Test
    public void theTranslationShowsAtTheTopAndHidesAgain() {
        // Tabs 2 to 4: the show and hide controls, the scroll view, then what they show and hide.
        int[][] toggles = {{R.id.clickt1, R.id.srink1, R.id.scroll2},
                {R.id.clickt2, R.id.srink2, R.id.scroll3},
                {R.id.clickt2, R.id.srink2, R.id.scroll3}};
        int[][] shown = {
                {R.id.btrans1, R.id.btrans2, R.id.transl2, R.id.translit2},
                {R.id.btrans1, R.id.btrans2, R.id.transl3, R.id.transl31, R.id.translit3,
                        R.id.translit31},
                {R.id.btrans1, R.id.btrans2, R.id.btrans11, R.id.btrans21, R.id.btrans12,
                        R.id.btrans22, R.id.ihklas_e4, R.id.ihklas_tr1, R.id.falaq_e1,
                        R.id.falaq_tr5, R.id.nas_e6, R.id.nas_tr3}};
        // Row i of both tables belongs to page i + 1.
        for (int i = 0; i < 3; i++) {
            View v = tab(i + 1).getView();
            View show = v.findViewById(toggles[i][0]);
            ScrollView scroll = v.findViewById(toggles[i][2]);
            assertShown(v, View.GONE, shown[i]);
            show.performClick();
            assertShown(v, View.VISIBLE, shown[i]);
            // The show control hides itself while the text is open and comes back once the hide
            // control is tapped.
            assertEquals(View.GONE, show.getVisibility());
            v.findViewById(toggles[i][1]).performClick();
            assertShown(v, View.GONE, shown[i]);
            assertEquals(View.VISIBLE, show.getVisibility());

            // The second part scrolls down, then opens the text again. This must bring the scroll
            // view back to the top.
            scroll.scrollTo(0, 200);
            idle(1000);
            assertTrue(scroll.getScrollY() > 0);
            show.performClick();
            idle(1000);
            scroll.computeScroll(); // what the next frame does for the smooth scroll
            assertEquals(0, scroll.getScrollY());
        }
    }

    @Test
    public void eachTabShowsTheTextOfItsVerses() {
        View v = tab(3).getView();
        String[] suras = {"ihklas", "falaq", "nas"};
        int[] verses = {4, 5, 6};
        Resources res = activity.getResources();
        for (int s = 0; s < suras.length; s++) {
            for (int verse = 1; verse <= verses[s]; verse++) {
                for (String part : new String[] {"_a", "_e", "_tr"}) {
                    String name = suras[s] + part + verse;
                    // Each verse has an id and a string resource with the same name, built from
                    // sura, part and verse number, for example falaq_tr5 for verse 5.
                    int id = res.getIdentifier(name, "id", activity.getPackageName());
                    int text = res.getIdentifier(name, "string", activity.getPackageName());
                    assertEquals(name, res.getString(text),
                            ((TextView) v.findViewById(id)).getText());
                }
            }
        }
        int[] arabic = {R.string.bism_text, R.string.kursi_a, R.string.amanar_a};
        for (int i = 0; i < 3; i++) {
            ArrayList<View> found = new ArrayList<>();
            // Each of the first three tabs shows its Arabic text in exactly one view.
            tab(i).getView().findViewsWithText(found, activity.getString(arabic[i]),
                    View.FIND_VIEWS_WITH_TEXT);
            assertEquals(1, found.size());
        }
    }

    @Test
    public void eachLinkOpensTheOtherAppsStorePage() {
        int[] links = {R.id.allblackmusicplayer, R.id.dickrtrasbihlite, R.id.allblackmusicplayer1,
                R.id.dhikrtasbihlite1};
        String store = "https://play.google.com/store/apps/details?id=com.example.";
        String[] apps = {"musicplayerdiy", "dhikrtasbihlite", "musicplayerdiy", "dhikrtasbihlite"};
        for (int i = 0; i < 4; i++) {
            tab(i).getView().findViewById(links[i]).performClick();
            // Each link click starts a view intent whose data is the store address followed by
            // that app's package suffix.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(store + apps[i], intent.getDataString());
        }
    }

    @Test
    public void leavingTheAppPausesPlaybackAndShowsPlay() {
        Fragment f = tab(0);
        View v = f.getView();
        v.findViewById(R.id.but_ara_eng).performClick();
        MediaPlayer p = player(f);
        // Pausing the activity pauses the tab's player, clears the keep-on flag and shows play
        // instead of pause.
        controller.pause();
        assertFalse(p.isPlaying());
        assertFalse(screenKeptOn());
        assertShown(v, View.VISIBLE, R.id.but_play);
        assertShown(v, View.GONE, R.id.but_pause);
        // After coming back, the same loaded player stays paused until play is tapped.
        controller.stop().start().resume();
        assertSame(p, player(f));
        v.findViewById(R.id.but_play).performClick();
        assertTrue(p.isPlaying());
    }

    @Test
    public void aModeTapWhileAClipIsLoadedResumesItAndPlayAloneDoesNothing() {
        Fragment f = tab(3);
        View v = f.getView();
        // Play with nothing loaded does nothing: no player is created and the screen flag stays
        // off.
        v.findViewById(R.id.but_play).performClick();
        assertNull(player(f));
        assertFalse(screenKeptOn());

        NumberPicker picker = v.findViewById(R.id.numberPicker);
        picker.setValue(2);
        v.findViewById(R.id.but_rep).performClick();
        MediaPlayer p = player(f);
        v.findViewById(R.id.but_pause).performClick();
        // Changing the picker while paused does not restart playback. Tapping repeat resumes the
        // same player, and the count of 2 chosen before still holds, so exactly two clips play.
        picker.setValue(5);
        v.findViewById(R.id.but_rep).performClick();
        assertSame(p, player(f));
        assertEquals(Arrays.asList("ikhlas_falaq_nas", "ikhlas_falaq_nas"), playThrough(f, null));
    }
}
