/*
 * Callback for a tap or long press on a row, given with the row's adapter position.
 */
package recover.deleted.messages.other;

import android.view.View;

public interface ClickListener {
    void onClick(View view, int position);

    void onLongClick(View view, int position);
}
