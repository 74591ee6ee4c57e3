/*
 * Binds a RankingListFragment's layout views onto its fields with ButterKnife and sends clicks on
 * the day, month and all tabs to the fragment's onClick. The constructor finds each required view
 * in source, casts it, and stores it on target. It also keeps the three clickable views so unbind
 * can detach their listeners. unbind then clears every field and listener, and it can run only
 * once per binding.
 */
package com.pelsalio.moyuapp.ui.home;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelsalio.moyuapp.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class RankingListFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null here means the bindings are already cleared.
   */
  private RankingListFragment target;

  private View viewTv_day;

  private View viewTv_month;

  private View viewTv_all;

  public RankingListFragment_ViewBinding(final RankingListFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if source lacks the id or the view has another type, so a
    // layout missing any of these ids fails when binding.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.rv_list = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rv_list'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_day, "field 'tv_day' and method 'onClick'");
    target.tv_day = Utils.castView(view, R.id.tv_day, "field 'tv_day'", TextView.class);
    viewTv_day = view;
    // DebouncingOnClickListener drops clicks that arrive while an earlier click is still being
    // handled, so a rapid burst reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_month, "field 'tv_month' and method 'onClick'");
    target.tv_month = Utils.castView(view, R.id.tv_month, "field 'tv_month'", TextView.class);
    viewTv_month = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_all, "field 'tv_all' and method 'onClick'");
    target.tv_all = Utils.castView(view, R.id.tv_all, "field 'tv_all'", TextView.class);
    viewTv_all = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    RankingListFragment target = this.target;
    // A second unbind throws instead of passing silently, because target was already nulled by the
    // first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.rv_list = null;
    target.tv_day = null;
    target.tv_month = null;
    target.tv_all = null;

    // The anonymous listeners capture target, so clearing them stops these views from holding the
    // fragment.
    viewTv_day.setOnClickListener(null);
    viewTv_day = null;
    viewTv_month.setOnClickListener(null);
    viewTv_month = null;
    viewTv_all.setOnClickListener(null);
    viewTv_all = null;
  }
}
