package com.dalredex.library.sortedrecycleview;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Adapter over ItemEntity rows that knows each row's group letter, for TitleDecoration and the
 * side letter bar.
 */
public abstract class BaseAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected List<ItemEntity<T>> mDataList;

    public BaseAdapter(List<ItemEntity<T>> dataList) {
        this.mDataList = dataList;
    }

    /**
     * Group letter of the row, or null when out of range.
     */
    public String getSortLetters(int position) {
        if (mDataList == null || position < 0 || position >= mDataList.size()) return null;
        ItemEntity<T> item = mDataList.get(position);
        return item == null ? null : item.getSortLetters();
    }

    /**
     * First row filed under letter, or -1 when there is none.
     */
    public int getSortLettersFirstPosition(String letter) {
        if (mDataList == null || letter == null) return -1;
        for (int i = 0; i < mDataList.size(); i++) {
            if (letter.equalsIgnoreCase(getSortLetters(i))) return i;
        }
        return -1;
    }
}
