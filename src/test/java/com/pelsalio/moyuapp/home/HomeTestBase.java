package com.pelsalio.moyuapp.home;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelsalio.moyuapp.AppTest;
import com.pelsalio.moyuapp.R;
import com.pelsalio.moyuapp.ui.main.MainActivity;

import org.robolectric.Robolectric;

/** Opens the main screen's home page and finds the visible tab's list in it. */
public abstract class HomeTestBase extends AppTest {

    protected MainActivity openHome(String phone) {
        signIn(phone);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The list of the home page's current tab (host or user list), once it shows rows. */
    protected RecyclerView currentList(MainActivity main, int minRows) {
        RecyclerView[] list = new RecyclerView[1];
        waitFor("the home list", () -> {
            list[0] = find(main.getSupportFragmentManager());
            return list[0] != null && list[0].getVisibility() == View.VISIBLE && list[0].getAdapter().getItemCount() >= minRows
                    && list[0].getChildCount() > 0;
        });
        return list[0];
    }

    /** rv_list of the page fragment the user sees: the first resumed, visible one, depth first. */
    private static RecyclerView find(FragmentManager fm) {
        for (Fragment f : fm.getFragments()) {
            if (!f.isResumed() || f.isHidden() || !f.getUserVisibleHint() || f.getView() == null) {
                continue;
            }
            RecyclerView inner = find(f.getChildFragmentManager());
            if (inner != null) {
                return inner;
            }
            View v = f.getView().findViewById(R.id.rv_list);
            if (v instanceof RecyclerView) {
                return (RecyclerView) v;
            }
        }
        return null;
    }

    /** The row view at adapter position, laid out. */
    protected static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }
}
