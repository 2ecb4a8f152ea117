// Stand-in for bignerdranch's expandablerecyclerview (v3) ExpandableRecyclerAdapter, written for this
// project: lists each parent of the given (live) list, followed by its children while it is expanded.
package com.bignerdranch.expandablerecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.bignerdranch.expandablerecyclerview.model.Parent;

import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public abstract class ExpandableRecyclerAdapter<P extends Parent<C>, C, PVH extends ParentViewHolder, CVH extends ChildViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface ExpandCollapseListener {
        void onParentExpanded(int parentPosition);

        void onParentCollapsed(int parentPosition);
    }

    public static final int TYPE_PARENT = 0;
    public static final int TYPE_CHILD = 1;

    private final List<P> parentList;
    private final Map<P, Boolean> expandedStates = new IdentityHashMap<>();
    private ExpandCollapseListener expandCollapseListener;

    public ExpandableRecyclerAdapter(List<P> parentList) {
        this.parentList = parentList;
    }

    public abstract PVH onCreateParentViewHolder(ViewGroup parentViewGroup, int viewType);

    public abstract CVH onCreateChildViewHolder(ViewGroup childViewGroup, int viewType);

    public abstract void onBindParentViewHolder(PVH parentViewHolder, int parentPosition, P parent);

    public abstract void onBindChildViewHolder(CVH childViewHolder, int parentPosition, int childPosition, C child);

    public int getParentViewType(int parentPosition) {
        return TYPE_PARENT;
    }

    public int getChildViewType(int parentPosition, int childPosition) {
        return TYPE_CHILD;
    }

    public boolean isParentViewType(int viewType) {
        return viewType == TYPE_PARENT;
    }

    public void setExpandCollapseListener(ExpandCollapseListener expandCollapseListener) {
        this.expandCollapseListener = expandCollapseListener;
    }

    private boolean isExpanded(P parent) {
        Boolean expanded = expandedStates.get(parent);
        return expanded != null ? expanded : parent.isInitiallyExpanded();
    }

    void setParentExpanded(int parentPosition, boolean expanded) {
        expandedStates.put(parentList.get(parentPosition), expanded);
        notifyDataSetChanged();
        if (expandCollapseListener != null) {
            if (expanded) {
                expandCollapseListener.onParentExpanded(parentPosition);
            } else {
                expandCollapseListener.onParentCollapsed(parentPosition);
            }
        }
    }

    /** Returns {parentPosition, childPosition}, childPosition -1 for the parent row itself. */
    private int[] locate(int flatPosition) {
        int position = 0;
        for (int p = 0; p < parentList.size(); p++) {
            if (position == flatPosition) {
                return new int[]{p, -1};
            }
            position++;
            P parent = parentList.get(p);
            if (isExpanded(parent)) {
                int children = parent.getChildList().size();
                if (flatPosition < position + children) {
                    return new int[]{p, flatPosition - position};
                }
                position += children;
            }
        }
        throw new IndexOutOfBoundsException("position " + flatPosition);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (P parent : parentList) {
            count++;
            if (isExpanded(parent)) {
                count += parent.getChildList().size();
            }
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int[] at = locate(position);
        return at[1] < 0 ? getParentViewType(at[0]) : getChildViewType(at[0], at[1]);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (isParentViewType(viewType)) {
            PVH holder = onCreateParentViewHolder(viewGroup, viewType);
            holder.adapter = this;
            return holder;
        }
        return onCreateChildViewHolder(viewGroup, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] at = locate(position);
        P parent = parentList.get(at[0]);
        if (at[1] < 0) {
            PVH parentHolder = (PVH) holder;
            parentHolder.parentPosition = at[0];
            parentHolder.setExpanded(isExpanded(parent));
            parentHolder.itemView.setOnClickListener(parentHolder);
            onBindParentViewHolder(parentHolder, at[0], parent);
        } else {
            onBindChildViewHolder((CVH) holder, at[0], at[1], parent.getChildList().get(at[1]));
        }
    }
}
