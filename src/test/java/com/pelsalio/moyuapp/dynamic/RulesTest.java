/*
 * Hosts a user's own moments page, made by UserDynamicListFragment.newInstance, in a bare
 * activity. It checks that the page lists only that author's moments, newest first, ten to a page,
 * with no follow button on the rows.
 */
package com.pelsalio.moyuapp.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.pelsalio.moyuapp.R;
import com.pelsalio.moyuapp.ui.dynamic.UserDynamicListFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The rules the moments screens rest on: a user's page and paging. */
public class RulesTest extends DynamicTestBase {

    @Test
    public void usersPageListsOnlyTheirMomentsNewestFirstPagedWithoutFollow() {
        signInUser("13955000004");
        int author = login("13955000005").getUser_info().getUser_id();
        // Eleven moments one second apart, "第0条" the oldest and "第10条" the newest. Page 1 holds
        // ten of them and page 2 only the oldest.
        for (int i = 0; i < 11; i++) {
            addMoment(author, "第" + i + "条", String.format("2020-01-01 10:00:%02d", i));
        }

        // the profile's "动态" page, as UserDynamicPageAdapter makes it
        AppCompatActivity host = Robolectric.setupActivity(AppCompatActivity.class);
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, UserDynamicListFragment.newInstance(author)).commitNow();
        SmartRefreshLayout page = host.findViewById(R.id.refreshLayout);
        RecyclerView list = page.findViewById(R.id.rv_list);
        waitFor("page 1", () -> list.getAdapter().getItemCount() == 10);
        View top = row(list, 0);
        assertTrue(text(top, R.id.tv_content).contains("第10条"));
        // The follow button is gone on the author's own page.
        assertEquals(View.GONE, top.findViewById(R.id.tv_attention).getVisibility());

        // Loading more fetches page 2, which adds one row, the eleventh, at position 10.
        page.autoLoadMore();
        waitFor("page 2", () -> list.getAdapter().getItemCount() == 11);
        assertTrue(text(row(list, 10), R.id.tv_content).contains("第0条"));
    }
}
