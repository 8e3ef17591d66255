/*
 * Shows one row per conversation summary, with the name, its first letter, a formatted time and a
 * message count, ordered with the largest getTime() first. Rows whose user key is in selectedIds
 * get a highlighted background and a visible delete button that reports that key to the
 * OnDeleteClick listener. The caller changes the selection through setSelectedIds, which redraws
 * every row.
 */
package recover.deleted.messages.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import recover.deleted.messages.R;
import recover.deleted.messages.model.DataModel;
import recover.deleted.messages.other.Utilities;
import recover.deleted.messages.service.DbAdapter;

public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.Myviewholder> {

    ArrayList<DataModel> dataModels;
    Context context;
    DbAdapter dbAdapter;
    /**
     * Keys of selected conversations; it starts empty, so no row is highlighted until
     * setSelectedIds is called.
     */
    ArrayList<String> selectedIds = new ArrayList<>();
    private OnDeleteClick deleteListener;

    public HomeAdapter(Context context, ArrayList<DataModel> dataModels, OnDeleteClick deleteListener) {
        this.deleteListener = deleteListener;
        this.dataModels = dataModels;
        // Sorts the caller's list itself, since the same reference is kept; comparing o2 to o1
        // gives descending order, so times 5, 9, 7 become 9, 7, 5.
        Collections.sort(this.dataModels, new Comparator<DataModel>() {
            @Override
            public int compare(DataModel o1, DataModel o2) {
                return o2.getTime().compareTo(o1.getTime());
            }
        });
        this.context = context;
    }

    @Override
    public Myviewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_items_home, parent, false);

        return new Myviewholder(view);
    }

    @Override
    public void onBindViewHolder(final Myviewholder holder, final int position) {
        DataModel dataModel = dataModels.get(position);

        holder.nameText.setText(dataModel.getName());
        // Takes the first character of the name; an empty name would throw
        // StringIndexOutOfBoundsException here.
        holder.letterText.setText(dataModel.getName().charAt(0) + "");
        holder.timeText.setText(Utilities.getDate(Long.valueOf(dataModel.getTime())));
        // One DbAdapter is opened on the first bind and closed when the adapter leaves its list.
        if (dbAdapter == null) {
            dbAdapter = new DbAdapter(context);
            dbAdapter.open();
        }
        // Selection is matched by user key, not by position.
        if (selectedIds.contains(dataModel.getUserKey())) {
            holder.chatLayout.setBackgroundColor(context.getResources().getColor(R.color.select_multi_bg));
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the key rather than the position; removing the conversation is left
                    // to the listener.
                    deleteListener.onClick(dataModel.getUserKey());
                }
            });
        } else {
            // The button and background are both reset here so a recycled, previously selected row
            // does not stay highlighted.
            holder.deleteButton.setVisibility(View.GONE);
            holder.chatLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
        }

        holder.countText.setText(dataModel.getCount() + " messages - ");


        holder.fullLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataModels.size();
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Nulling the field lets the next bind after a reattach open a new DbAdapter.
        if (dbAdapter != null) {
            dbAdapter.close();
            dbAdapter = null;
        }
    }

    /**
     * Replaces the selection list and rebinds all rows, since any row may gain or lose its
     * highlight.
     */
    public void setSelectedIds(ArrayList<String> selectedIds) {
        this.selectedIds = selectedIds;
        notifyDataSetChanged();
    }

    public interface OnDeleteClick {
        void onClick(String userKey);
    }

    public class Myviewholder extends RecyclerView.ViewHolder {
        protected TextView nameText, timeText, countText, letterText;
        protected LinearLayout fullLayout;
        protected RelativeLayout chatLayout;
        protected ImageButton deleteButton;

        public Myviewholder(View itemView) {
            super(itemView);
            chatLayout = itemView.findViewById(R.id.homeChatsLayout);
            deleteButton = itemView.findViewById(R.id.delete_button);
            nameText = itemView.findViewById(R.id.textViewName);
            fullLayout = itemView.findViewById(R.id.layoutFull);
            timeText = itemView.findViewById(R.id.timeHome);
            countText = itemView.findViewById(R.id.textNumberOfmsgs);
            letterText = itemView.findViewById(R.id.letterText);
        }
    }

}
