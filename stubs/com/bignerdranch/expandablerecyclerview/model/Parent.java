// Stand-in for bignerdranch's expandablerecyclerview (v3) com.bignerdranch.expandablerecyclerview.model.Parent,
// written for this project: a group row of an ExpandableRecyclerAdapter and its child items.
package com.bignerdranch.expandablerecyclerview.model;

import java.util.List;

public interface Parent<C> {
    List<C> getChildList();

    boolean isInitiallyExpanded();
}
