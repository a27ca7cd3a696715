/*
 * Keeps the list behind a RecyclerView adapter and turns it into a new list one step at a time, so
 * each change can be animated. The constructor or updateItems stores the list reference itself,
 * and the private helpers change that same list in place. animateTo then runs three passes in a
 * fixed order: removals, then additions, then moves. Each single list change is paired with the
 * matching adapter notification.
 */
package org.belsarix.nilefm.Adapters;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class FilterableAdapter<V extends RecyclerView.ViewHolder, H> extends RecyclerView.Adapter<V> {

    private List<H> items;

    public FilterableAdapter(List<H> list) {
        this.items = list;
    }

    public void updateItems(List<H> list) {
        this.items = list;
    }

    @Override
    public int getItemCount() {
        // Counts the stored list as it is, so a subclass that adds rows must override this.
        return items.size();
    }

    public H getItem(int i) {
        return items.get(i);
    }

    /**
     * The order matters. After removals only shared items are left, additions then put the new
     * items at their target indexes, and the move pass lines up whatever is still out of place.
     */
    public void animateTo(List<H> list) {
        applyAndAnimateRemovals(list);
        applyAndAnimateAdditions(list);
        applyAndAnimateMovedItems(list);
    }

    private H removeItem(int position) {
        H item = items.remove(position);
        notifyItemRemoved(position);
        return item;
    }

    private void addItem(int position, H item) {
        items.add(position, item);
        notifyItemInserted(position);
    }

    private void moveItem(int fromPosition, int toPosition) {
        H item = items.remove(fromPosition);
        items.add(toPosition, item);
        notifyItemMoved(fromPosition, toPosition);
    }

    private void applyAndAnimateRemovals(List<H> list) {
        // Walks backwards, so removing index i does not shift the indexes still to be visited.
        for (int i = items.size() - 1; i >= 0; i--) {
            H item = items.get(i);
            if (!list.contains(item)) {
                removeItem(i);
            }
        }
    }

    private void applyAndAnimateAdditions(List<H> list) {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            H item = list.get(i);
            if (!items.contains(item)) {
                // Inserts at the item's index in the target list. Because the additions go front
                // to back, every earlier slot is already filled when an item is placed.
                addItem(i, item);
            }
        }
    }

    private void applyAndAnimateMovedItems(List<H> list) {
        // An item found at its target index is left alone. Items missing from the stored list
        // (indexOf returns -1) are skipped.
        for (int toPosition = list.size() - 1; toPosition >= 0; toPosition--) {
            H item = list.get(toPosition);
            int fromPosition = items.indexOf(item);
            if (fromPosition >= 0 && fromPosition != toPosition) {
                moveItem(fromPosition, toPosition);
            }
        }
    }
}
