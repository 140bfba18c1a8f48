/* Stand-in for baoyz's SwipeMenuListView library (SwipeMenuCreator): a small replacement written
   for this project. */
package com.baoyz.swipemenulistview;

/**
 * Builds the menu of one row view type; called once per view type row that the list creates.
 */
public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
