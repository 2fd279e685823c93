/*
 * Opens the designer's property dialogs and its time panels and drives them on the event thread
 * through the shared Swing helpers. The first test builds a plan with a voting activity whose only
 * outgoing arrow is named agreed. It adds a timer in the dialog, ticks Complete and opens that
 * row's details, expecting the arrow's name as a choice after (none). The other two tests set
 * times on the absolute and calendar time panels, edit fields and read the time back. They check
 * that parts left empty carry nothing over from the time set before.
 */
package com.belnonex.iflow.gui.timerview;

import static com.belnonex.iflow.apps.admin.SwingDriver.*;
import static org.junit.jupiter.api.Assertions.*;

import com.belnonex.iflow.gui.dmsview.DesignerUnderTest;
import com.belnonex.iflow.gui.planview.VotingActivityPropertiesDlg;
import com.belnonex.iflow.model.workflow.Node;
import com.belnonex.iflow.model.workflow.Plan;
import com.belnonex.iflow.model.workflow.WFObjectFactory;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

/** The timers tab of the designer's property dialogs, under a display. */
class TimerActionPanelTest
{
    @Test
    void aVotingActivitysTimerOffersCompleteWithTheActivitysChoices() throws Exception
    {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb)");
        DesignerUnderTest d = DesignerUnderTest.get();
        Plan plan = WFObjectFactory.getPlan();
        plan.setWFSession(d.app.getWFSession());
        plan.setName("Votes");
        Node start = plan.addNode("Start", Node.TYPE_START), vote = plan.addNode("Vote", Node.TYPE_VOTING_ACTIVITY);
        plan.addArrow("go", 0, start, vote);
        // The voting activity's only outgoing arrow; its name is the choice the timer's complete
        // action must offer.
        plan.addArrow("agreed", 0, vote, plan.addNode("Exit", Node.TYPE_EXIT));
        JDialog dlg = edt(() -> new VotingActivityPropertiesDlg(d.frame, vote, d.app));
        // invokeLater keeps the test thread free in case setVisible blocks on a modal dialog; the
        // test then waits until it shows.
        SwingUtilities.invokeLater(() -> dlg.setVisible(true));
        await(dlg::isShowing);
        tab(edt(() -> find(dlg, JTabbedPane.class, t -> true)), "Timers");
        edt(() -> {
            // The timer's name goes into the first empty editable field showing on the Timers tab.
            find(dlg, JTextField.class, t -> t.isShowing() && t.isEditable() && t.getText().isEmpty()).setText("Late");
            return null;
        });
        click(dlg, "Add New");
        await(() -> button(dlg, "Remove").isEnabled());
        // the Details button beside the Complete box
        List<AbstractButton> buttons = edt(() -> all(dlg, AbstractButton.class, b -> b.isShowing()));
        int complete = edt(() -> buttons.indexOf(button(dlg, "Complete")));
        click(dlg, "Complete");
        await(() -> buttons.get(complete + 1).isEnabled());
        // Clicked later on the event thread because it opens a dialog, which window then finds by
        // its title.
        SwingUtilities.invokeLater(buttons.get(complete + 1)::doClick);
        Window actions = window("Timer Action Properties");
        List<Object> choices = edt(() -> {
            JComboBox<?> c = find(actions, JComboBox.class, x -> x.isShowing());
            List<Object> l = new ArrayList<>();
            for (int i = 0; i < c.getItemCount(); i++) l.add(c.getItemAt(i));
            return l;
        });
        assertEquals(List.of("(none)", "agreed"), choices);
        click(actions, "Cancel");
        await(() -> !actions.isShowing());
        edt(() -> { dlg.dispose(); return null; });
    }

    @Test
    void anAbsoluteTimeOfHoursOnlyHasNoMinutesOrSecondsFromTheTimeBefore() throws Exception
    {
        Calendar at = edt(() -> {
            AbsoluteTimePanel p = new AbsoluteTimePanel();
            // 10:30:15 is set and read once; then the fourth text field, the hours, gets 11, and
            // the minutes and seconds must come out 0 rather than 30 and 15.
            p.setTime(new GregorianCalendar(2026, Calendar.MARCH, 4, 10, 30, 15).getTimeInMillis());
            p.getTime();
            all(p, JTextField.class, t -> true).get(3).setText("11");
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(p.getTime());
            return c;
        });
        assertEquals(List.of(11, 0, 0), List.of(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE), at.get(Calendar.SECOND)));
    }

    @Test
    void aCalendarTimeWithoutDaysOrWithoutTimeHasNothingFromTheTimeBefore() throws Exception
    {
        List<Long> times = edt(() -> {
            CalendarTimePanel p = new CalendarTimePanel();
            List<JTextField> f = all(p, JTextField.class, t -> true);
            // 3600000 ms is one hour. With days empty and 02:30:00 the result is 2.5 hours,
            // 9000000 ms; with one day and no time it is exactly 86400000 ms, so the earlier hour
            // carries into neither.
            p.setTime(3600000L);
            f.get(0).setText("");
            f.get(1).setText("02:30:00");
            long noDays = p.getTime();
            f.get(0).setText("1");
            f.get(1).setText("");
            return List.of(noDays, p.getTime());
        });
        assertEquals(List.of(9000000L, 86400000L), times);
    }
}
