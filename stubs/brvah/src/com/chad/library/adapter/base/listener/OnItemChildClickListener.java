// Stands in for BaseRecyclerViewAdapterHelper 3.x (com.chad.library.adapter.base): child view click listener.
package com.chad.library.adapter.base.listener;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

public interface OnItemChildClickListener {
    @SuppressWarnings("rawtypes")
    void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
}
