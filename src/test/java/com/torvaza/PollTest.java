/*
 * Tests the poll flow: pick a hall on the poll screen, open that hall's question and vote.
 * pollScreen() and chooseHall() wrap the steps both tests share, and the second test checks the
 * prompts for a missing hall, a hall with no open poll and voting switched off on the server.
 */
package com.torvaza;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.torvaza.activity.PollQuestionActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.torvaza.AgendaTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PollTest extends AppTestBase {

    /** Opens the poll screen and waits for its halls, the placeholder first. */
    static Activity pollScreen(Activity dashboard) throws Exception {
        Activity poll = open(dashboard, R.id.btn_poll);
        Spinner halls = poll.findViewById(R.id.spn_hall);
        // The hall list is filled from the server.
        waitFor(() -> halls.getAdapter() != null);
        // Three entries: the placeholder at position 0 and two halls.
        assertEquals(3, halls.getCount());
        return poll;
    }

    static void chooseHall(Activity poll, int position) {
        ((Spinner) poll.findViewById(R.id.spn_hall)).setSelection(position);
        // The spinner reports the selection on its next layout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void pickAHallAndAnswerItsQuestionOnce() throws Exception {
        Activity poll = pollScreen(dashboard());
        // Position 1 is the first real hall, passed on as HALL_ID "1".
        chooseHall(poll, 1);
        PollQuestionActivity question = open(poll, R.id.btn_submit);
        assertEquals("1", question.getIntent().getStringExtra("HALL_ID"));
        waitFor(() -> !text(question.getWindow().getDecorView(), R.id.tv_question).isEmpty());
        assertEquals("Which session helped you most?", text(question.getWindow().getDecorView(), R.id.tv_question));
        RadioGroup options = question.findViewById(R.id.rg_options);
        assertEquals(2, options.getChildCount());

        View submit = question.findViewById(R.id.btn_submit);
        // With no option chosen, submit is refused on the spot without asking the server.
        submit.performClick();
        assertEquals("Please choose your answer.", ShadowToast.getTextOfLatestToast());
        options.getChildAt(1).performClick();
        assertEquals("Thank you for voting", toastAfter(submit::performClick));
        // A second vote from the same attendee is turned down by the server.
        assertEquals("You have already voted on this question", toastAfter(submit::performClick));
    }

    @Test
    public void noHallChosenNoQuestionOrVotingClosed() throws Exception {
        Activity dashboard = dashboard();
        Activity poll = pollScreen(dashboard);
        // The placeholder is still selected, so no hall has been chosen.
        poll.findViewById(R.id.btn_submit).performClick();
        assertEquals("Please choose your Hall where you are in.", ShadowToast.getTextOfLatestToast());

        chooseHall(poll, 2);
        // Hall 2 has no open poll; the question screen opened here shows the toast once the server
        // answers.
        assertEquals("No poll is open for this hall", toastAfter(() -> open(poll, R.id.btn_submit)));

        // The finally block turns voting back on so that later tests find it open.
        server.setVotingOpen(false);
        try {
            // A new poll screen is opened so that its halls load while voting is off.
            Activity closed = pollScreen(dashboard);
            chooseHall(closed, 1);
            closed.findViewById(R.id.btn_submit).performClick();
            assertEquals("Voting is not available at this time.", ShadowToast.getTextOfLatestToast());
            // When voting is closed, no question screen is started.
            assertNull(shadowOf(closed).getNextStartedActivity());
        } finally {
            server.setVotingOpen(true);
        }
    }
}
