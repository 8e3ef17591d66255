/*
 * Shows the messages of one conversation in ascending time order. A message whose text equals the
 * deleted_msg string resource, ignoring case, is shown as a placeholder instead of a bubble with
 * its text and time.
 */
package recover.deleted.messages.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import recover.deleted.messages.R;
import recover.deleted.messages.model.DataModel;
import recover.deleted.messages.other.Utilities;

public class MessagesAdapter extends RecyclerView.Adapter<MessagesAdapter.MessageViewHolder> {

    ArrayList<DataModel> dataModels;
    Context context;

    public MessagesAdapter(Context context, ArrayList<DataModel> dataModels) {
        this.dataModels = dataModels;
        // Sorting descending and then reversing leaves the oldest first: times 3, 1, 2 sort to 3,
        // 2, 1 and reverse to 1, 2, 3. The caller's list is reordered in place.
        Collections.sort(this.dataModels, new Comparator<DataModel>() {
            @Override
            public int compare(DataModel o1, DataModel o2) {
                return o2.getTime().compareTo(o1.getTime());
            }
        });
        Collections.reverse(this.dataModels);
        this.context = context;
    }

    @Override
    public MessagesAdapter.MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.listitem_chats, parent, false);

        return new MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MessagesAdapter.MessageViewHolder holder, int position) {
        DataModel dataModel = dataModels.get(position);
        if (dataModel.getMsg().equalsIgnoreCase(context.getResources().getString(R.string.deleted_msg))) {
            holder.bubbleLayout.setVisibility(View.GONE);
            holder.deletedText.setVisibility(View.VISIBLE);
        } else {
            // Visibility is set in both branches so a recycled placeholder row shows its bubble
            // again.
            holder.bubbleLayout.setVisibility(View.VISIBLE);
            holder.deletedText.setVisibility(View.GONE);
            holder.messageText.setText(dataModel.getMsg());
            holder.timeText.setText(Utilities.getDate(Long.valueOf(dataModel.getTime())));
        }

    }

    @Override
    public int getItemCount() {
        return dataModels.size();
    }

    /**
     * Returns the adapter's own list in its sorted order, so changes to it alter what the adapter
     * shows once it is notified.
     */
    public ArrayList<DataModel> getDataModelArrayList() {
        return dataModels;
    }

    public class MessageViewHolder extends RecyclerView.ViewHolder {
        protected TextView messageText, timeText, deletedText;
        protected LinearLayout bubbleLayout;

        public MessageViewHolder(View itemView) {
            super(itemView);
            messageText = itemView.findViewById(R.id.message_text);
            timeText = itemView.findViewById(R.id.txt_time);
            deletedText = itemView.findViewById(R.id.text_deleted);
            bubbleLayout = itemView.findViewById(R.id.bubble_layout);
        }
    }
}
