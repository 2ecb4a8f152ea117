// Stand-in for bignerdranch's expandablerecyclerview (v3) ChildViewHolder, written for this project:
// the holder of a child row.
package com.bignerdranch.expandablerecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ChildViewHolder<C> extends RecyclerView.ViewHolder {

    public ChildViewHolder(View itemView) {
        super(itemView);
    }
}
