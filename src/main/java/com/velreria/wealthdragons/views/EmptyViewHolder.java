/*
 * A bare RecyclerView holder that only wraps its item view, with no fields or binding.
 */
package com.velreria.wealthdragons.views;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class EmptyViewHolder extends RecyclerView.ViewHolder {
    public EmptyViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
