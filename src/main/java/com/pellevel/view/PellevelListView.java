/*
 * Adds paged loading to a ListView: when the user scrolls to the last item and stops, it advances
 * a page counter and asks an OnPageLoadListener to load that page. onScroll records whether the
 * bottom is in view and the listener allows loading. onScrollStateChanged acts on that flag once
 * scrolling goes idle, but only while the footer is not shown, which the caller controls through
 * setProggressBarVisible. The footer, a progress bar with a message, is built in setAdapter. The
 * load colour, message and drawable must therefore be set before setAdapter to take effect.
 */
package com.pellevel.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 实现上滑翻页的自定义listview
 * 使用说明：设置好pageSize，通过 OnPageLoadListener 接口在 onPageChanging 方法中进行数据的加载
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public class PellevelListView extends ListView implements AbsListView.OnScrollListener {
    private static String Tag = "ListPageView";

    /**
     * 是否允许加载下一页
     */
    private Boolean canLoad = false;

    /**
     * 当前页码 用于配合 pageSize 进行数据的查询
     */
    private int currentPageIndex = 1;

    /**
     * 每页的大小用于进行数据回调操作
     */
    private int pageSize = 10;

    /**
     * 加载提示的文字
     */
    private String loadMessage = "加载中,请稍后....";

    private OnPageLoadListener listener;

    private Drawable loadbg;

    private LinearLayout footerLayout;

    private int loadColor = Color.BLACK;

    public PellevelListView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public PellevelListView(final Context context) {
        super(context);
    }

    // Builds the footer only when no footer is attached, so repeated setAdapter calls keep the
    // first one, which starts out GONE. If another footer view is already present, footerLayout
    // stays null and onScrollStateChanged never requests a page.
    private void BuildProgressBar() {
        if (getFooterViewsCount() == 0) {
            footerLayout = new LinearLayout(getContext());
            footerLayout.setGravity(Gravity.CENTER);//居中
            footerLayout.setPadding(0, 0, 0, 0);
            footerLayout.setOrientation(LinearLayout.HORIZONTAL);
            ProgressBar load = new ProgressBar(getContext());
            if (loadbg != null) {
                load.setIndeterminateDrawable(loadbg);
            }
            footerLayout.addView(load);
            TextView lodaText = new TextView(getContext());
            lodaText.setText(loadMessage);
            lodaText.setTextColor(loadColor);
            footerLayout.addView(lodaText);
            footerLayout.setVisibility(View.GONE);
            addFooterView(footerLayout);
        }
    }

    public int getCurrentPageIndex() {
        return currentPageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
        // Reset on every scroll callback so the flag holds only while the last item is visible.
        // For example, with 10 items, first visible 4 and 6 visible, the sum is 10, so the bottom
        // is reached.
        canLoad = false;
        if (listener != null) {
            if (firstVisibleItem + visibleItemCount == totalItemCount) {
                canLoad = listener.canLoadData();
            }
        }
    }


    public void onScrollStateChanged(final AbsListView view, final int scrollState) {
        // A page is requested only when scrolling stops at the bottom.
        if (canLoad && scrollState == SCROLL_STATE_IDLE && footerLayout != null && !footerLayout.isShown() && listener != null) {
            // The index is advanced before the callback, so starting from 1 the first request
            // passes page 2.
            currentPageIndex += 1;
            listener.onPageChanging(pageSize, currentPageIndex);
            Log.v(Tag, String.valueOf(currentPageIndex));
        }
    }

    // Call this when reloading from the start, so the next bottom scroll again requests page 2.
    public void resetcCurrentPageIndex() {
        this.currentPageIndex = 1;
    }

    // Registers the list as its own scroll listener and adds the footer before super.setAdapter,
    // so the list wraps the adapter together with its footer.
    public void setAdapter(final ListAdapter adapter) {
        setOnScrollListener(this);
        BuildProgressBar();
        super.setAdapter(adapter);
    }

    public void setLoadColor(final int textColor) {
        this.loadColor = textColor;
    }

    public void setLoadMessage(final String loadMessage) {
        this.loadMessage = loadMessage;
    }

    public void setLoadbg(final int bgID) {
        this.setLoadbg(getResources().getDrawable(bgID));
    }

    public void setLoadbg(final Drawable bg) {
        this.loadbg = bg;
    }

    public void setOnPageLoadListener(final OnPageLoadListener listener) {
        this.listener = listener;
    }

    public void setPageSize(final int pageSize) {
        this.pageSize = pageSize;
    }

    // Showing the footer scrolls to the position after the last adapter item, which is the footer,
    // and makes the container and each child visible. Hiding sets them all to GONE.
    public void setProggressBarVisible(final Boolean b) {
        if (footerLayout != null) {
            int visiable;
            if (!b) {
                visiable = View.GONE;
            } else {
                this.setSelection(getAdapter().getCount());
                visiable = View.VISIBLE;
            }
            footerLayout.setVisibility(visiable);
            for (int i = 0; i < footerLayout.getChildCount(); i++) {
                footerLayout.getChildAt(i).setVisibility(visiable);
            }
        }
    }

    // Implemented by the caller: canLoadData is asked each time the last item comes into view, and
    // onPageChanging receives pageSize and the newly advanced page index.
    public interface OnPageLoadListener {
        /** 是否可以允许加载数据 */
        boolean canLoadData();

        /** 当下拉滑动到底部时会调用此方法加载下新一提数据 */
        void onPageChanging(int pageSize, int pageIndex);
    }
}
