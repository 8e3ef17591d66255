/*
 * Lets callers handle row taps with a one-method OnItemClickListener instead of the two-method
 * ClickListener.
 */
package recover.deleted.messages.adapter;

import android.content.Context;
import android.view.View;

import recover.deleted.messages.other.ClickListener;
import recover.deleted.messages.other.RecyclerTouchListener;

/**
 * A RecyclerTouchListener that only reports taps, as onItemClick with the row's adapter position.
 */
public class RecyclerItemClickListener extends RecyclerTouchListener {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public RecyclerItemClickListener(Context context, final OnItemClickListener listener) {
        // Passing null for the RecyclerView means the parent cannot find a row on a long press, so
        // the empty onLongClick below is never reached.
        super(context, null, new ClickListener() {
            @Override
            public void onClick(View view, int position) {
                listener.onItemClick(view, position);
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        });
    }
}
