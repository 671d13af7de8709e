/*
 * Row tap and long-press callbacks, each given the view and its position.
 */
package com.smile.studio.libsmilestudio.recyclerviewer;

import android.view.View;

public interface OnItemClickListenerRecyclerView {
    void onClick(View view, int position);

    void onLongClick(View view, int position);
}
