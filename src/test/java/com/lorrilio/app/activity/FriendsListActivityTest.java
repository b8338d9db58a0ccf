/*
 * Checks a merchant's friends list. The one invited user shows once, and a pull-to-refresh
 * replaces that row rather than appending a copy. A failed pull ends without changing the row
 * count.
 */
package com.lorrilio.app.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrilio.app.AccountTestBase;
import com.lorrilio.app.R;
import com.lorrilio.app.fragment.UserFragment;

import org.junit.Test;

public class FriendsListActivityTest extends AccountTestBase {

    /**
     * Reaches the list the way a user would, through the merchant's user page, instead of starting
     * the activity directly.
     */
    private FriendsListActivity merchantsFriends() {
        MainActivity main = mine(MERCHANT);
        page(main, UserFragment.class).getView().findViewById(R.id.lin_haoyouliebiao).performClick();
        return follow(main, FriendsListActivity.class);
    }

    @Test
    public void merchantSeesInvitedUserAndRefreshDoesNotDuplicate() {
        FriendsListActivity friends = merchantsFriends();
        RecyclerView rv = friends.findViewById(R.id.recyclerView);
        assertEquals(1, rv.getAdapter().getItemCount());

        // After the refresh the count must still be one, so a reload replaces the first page
        // rather than adding to it.
        pull(friends.findViewById(R.id.refreshLayout), 300);
        assertEquals(1, rv.getAdapter().getItemCount());
        // Measuring and laying out at a fixed 1080 by 4000 gives row 0 a bound view holder, whose
        // texts are then read.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        View row = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(USER + " 注册时间:2025-11-15 14:30:00", text(row, R.id.tv_text) + " " + text(row, R.id.tv_time));
    }

    @Test
    public void aFailedPullEndsAndGivesItsPageBack() throws Exception {
        FriendsListActivity friends = merchantsFriends();
        assertEquals("1 2 2 1", pagesAcrossAFailure(friends.findViewById(R.id.refreshLayout), "friendList"));
        assertEquals(1, ((RecyclerView) friends.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }
}
