package org.belsarix.nilefm.Adapters;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Base adapter that turns a list change into item-level remove, insert and move notifications.
 * Items are matched with equals() through contains() and indexOf().
 */
public abstract class FilterableAdapter<V extends RecyclerView.ViewHolder, H> extends RecyclerView.Adapter<V> {

    private List<H> items;

    public FilterableAdapter(List<H> list) {
        // The list is kept by reference and changed in place by animateTo(), so it must support
        // add and remove.
        this.items = list;
    }

    /**
     * Swaps the list without notifying; the caller must notify the RecyclerView.
     */
    public void updateItems(List<H> list) {
        this.items = list;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public H getItem(int i) {
        return items.get(i);
    }

    /**
     * Order matters: removals first, so insert indexes line up with the target list; moves last
     * put each survivor at its target index.
     */
    public void animateTo(List<H> list) {
        applyAndAnimateRemovals(list);
        applyAndAnimateAdditions(list);
        applyAndAnimateMovedItems(list);
    }

    private H removeItem(int i) {
        H remove = items.remove(i);
        notifyItemRemoved(i);
        return remove;
    }

    private void addItem(int i, H h) {
        items.add(i, h);
        notifyItemInserted(i);
    }

    private void moveItem(int i, int i2) {
        H remove = items.remove(i);
        items.add(i2, remove);
        notifyItemMoved(i, i2);
    }

    private void applyAndAnimateRemovals(List<H> list) {
        // Walks backwards so a removal does not shift indexes still to be visited.
        for (int size = items.size() - 1; size >= 0; size--) {
            H h = items.get(size);
            if (!list.contains(h)) {
                removeItem(size);
            }
        }
    }

    private void applyAndAnimateAdditions(List<H> list) {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            H h = list.get(i);
            if (!items.contains(h)) {
                addItem(i, h);
            }
        }
    }

    private void applyAndAnimateMovedItems(List<H> list) {
        for (int size = list.size() - 1; size >= 0; size--) {
            H h = list.get(size);
            int indexOf = items.indexOf(h);
            if (indexOf >= 0 && indexOf != size) {
                moveItem(indexOf, size);
            }
        }
    }
}
