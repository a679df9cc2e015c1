/*
 * Attached to a RecyclerView through an ItemTouchHelper, it gives every row vertical drag and
 * horizontal swipe, and passes each step to the contract using adapter positions. With long press
 * off, drags begin only when the caller calls ItemTouchHelper.startDrag, for example from the
 * handle.
 */
package com.belnotra.weather.app.util;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Lets a list move rows by dragging up and down and remove them by swiping sideways; the contract
 * (the adapter) does the change. Drags start from the row's handle, not by long press.
 */
public class SwipeAndDragHelper extends ItemTouchHelper.Callback {

    public interface ActionCompletionContract {
        void onViewMoved(int oldPosition, int newPosition);

        void onViewSwiped(int position);
    }

    private final ActionCompletionContract contract;

    public SwipeAndDragHelper(ActionCompletionContract contract) {
        this.contract = contract;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // The same flags are returned for every row; none is excluded from dragging or swiping.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.START | ItemTouchHelper.END);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        // Called each time the dragged row passes another row, so a drag across three rows gives
        // three one-step moves. Returning true tells the helper the move took place.
        contract.onViewMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        // A swipe in either direction reports the same removal; the direction is not passed on.
        contract.onViewSwiped(viewHolder.getAdapterPosition());
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }
}
