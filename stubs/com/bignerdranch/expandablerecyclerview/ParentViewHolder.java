// Stand-in for bignerdranch's expandablerecyclerview (v3) ParentViewHolder, written for this project:
// the holder of a group row; a click on the row expands or collapses the group.
package com.bignerdranch.expandablerecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bignerdranch.expandablerecyclerview.model.Parent;

public class ParentViewHolder<P extends Parent<C>, C> extends RecyclerView.ViewHolder implements View.OnClickListener {
    ExpandableRecyclerAdapter adapter;
    int parentPosition;
    private boolean expanded;

    public ParentViewHolder(View itemView) {
        super(itemView);
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void onExpansionToggled(boolean expanded) {
    }

    @Override
    public void onClick(View v) {
        if (expanded) {
            setExpanded(false);
            onExpansionToggled(true);
            adapter.setParentExpanded(parentPosition, false);
        } else {
            setExpanded(true);
            onExpansionToggled(false);
            adapter.setParentExpanded(parentPosition, true);
        }
    }
}
