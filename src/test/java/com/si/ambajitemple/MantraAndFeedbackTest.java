/*
 * Robolectric tests for the stotram verse list and the feedback form. The verse test compares rows
 * with the parent and child string arrays. It also checks that a verse's open or folded state
 * belongs to its position and not to one view: rebound binds a fresh holder for a position and
 * reads that holder's meaning layout. The feedback tests fill three fields with fill, tap submit,
 * and then read either the mail intent or the latest popup's text through popupText.
 */
package com.si.ambajitemple;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.si.ambajitemple.adapter.MantraListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 16 and 19: the Mardini stotram verses and the feedback form. */
@RunWith(RobolectricTestRunner.class)
public class MantraAndFeedbackTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.host();
    }

    @Test
    public void stotramVerseExpandsAndFoldsOnTapAndKeepsItsState() throws Exception {
        MantraActivity mantra = TestSupport.fromDrawer(R.id.drawer_rl_mardini_stotram, MantraActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        String[] sVerses = mantra.getResources().getStringArray(R.array.parent);
        RecyclerView rv = mantra.findViewById(R.id.mantra_recyclerview);
        // There is one row per entry of the parent array, and the child array holds each verse's
        // meaning at the same index.
        assertEquals(sVerses.length, rv.getAdapter().getItemCount());
        // Row 1 is used rather than row 0 so the later check on position 0 can show that opening
        // one verse leaves the others folded.
        View row = rv.getChildAt(1);
        assertEquals(sVerses[1], ((TextView) row.findViewById(R.id.row_mantra_tv_shlok)).getText().toString());
        View meaning = row.findViewById(R.id.expandablelayout);
        assertEquals(View.GONE, meaning.getVisibility());

        row.performClick();
        assertEquals(View.VISIBLE, meaning.getVisibility());
        assertEquals(mantra.getResources().getStringArray(R.array.child)[1],
                ((TextView) row.findViewById(R.id.row_mantra_tv_shlok_meaning)).getText().toString());
        // A new holder bound to position 1 must also come out VISIBLE, so the open state is kept
        // per position in the adapter and not only on the tapped view; position 0 stays GONE.
        assertEquals(View.VISIBLE, rebound(rv, 1).getVisibility());
        assertEquals(View.GONE, rebound(rv, 0).getVisibility());

        row.performClick();
        assertEquals(View.GONE, meaning.getVisibility());
        // The second tap folds the verse, and rebinding shows the kept state was cleared too.
        assertEquals(View.GONE, rebound(rv, 1).getVisibility());
    }

    @Test
    public void feedbackOpensAMailToTheThreeAddresses() throws Exception {
        FeedbackActivity feedback = TestSupport.fromDrawer(R.id.drawer_rl_feedback, FeedbackActivity.class);
        fill(feedback, "Asha", "asha@mail-box.example", "Clean and calm.");
        feedback.findViewById(R.id.feedback_tv_submit).performClick();

        Intent mail = shadowOf(feedback).getNextStartedActivity();
        // Submit must start ACTION_VIEW on a mailto URI that lists three addresses in one quoted,
        // comma-separated string.
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        assertEquals("mailto:\"trust@shrine.example\", \"feedback@shrine.example\",\"support@developer.example\"",
                mail.getData().toString());
        assertEquals("Ambaji Temple app feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The body joins the three fields with newline, space, newline between them, each behind
        // its own label.
        assertEquals("User Name : Asha\n \nUser Email : asha@mail-box.example\n \nMessage : Clean and calm.",
                mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void feedbackPopupNamesEveryMissingFieldAndAnInvalidEmail() throws Exception {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        feedback.findViewById(R.id.feedback_tv_submit).performClick();
        // With all fields empty, one message names every missing field in the order Email, Name,
        // Feedback.
        assertEquals("Please enter Email, Name, Feedback", popupText());

        fill(feedback, "Asha", "asha@mail", "Clean and calm.");
        feedback.findViewById(R.id.feedback_tv_submit).performClick();
        // An address whose domain has no dot is rejected, and no mail intent is started.
        assertEquals("Please enter valid email", popupText());
        assertNull(shadowOf(feedback).getNextStartedActivity());
    }

    /** Binds the row at a position into a fresh holder, as scrolling back to it does, and returns its meaning layout. */
    private static View rebound(RecyclerView rv, int nPosition) {
        MantraListAdapter adapter = (MantraListAdapter) rv.getAdapter();
        // createViewHolder and bindViewHolder are the public RecyclerView.Adapter entry points.
        // They run onCreateViewHolder and onBindViewHolder with view type 0, as a scroll would.
        MantraListAdapter.MyViewHolder holder = adapter.createViewHolder(rv, 0);
        adapter.bindViewHolder(holder, nPosition);
        return holder.itemView.findViewById(R.id.expandablelayout);
    }

    private static void fill(FeedbackActivity feedback, String sName, String sEmail, String sMessage) {
        ((EditText) feedback.findViewById(R.id.feedback_et_user_name)).setText(sName);
        ((EditText) feedback.findViewById(R.id.feedback_et_user_email)).setText(sEmail);
        ((EditText) feedback.findViewById(R.id.feedback_et_user_feedback)).setText(sMessage);
    }

    private static String popupText() {
        View popup = TestSupport.latestPopup().getContentView();
        return ((TextView) popup.findViewById(R.id.popup_tv_content)).getText().toString();
    }
}
