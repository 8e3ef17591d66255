/*
 * Lists the chats that DbAdapter returns in a vertical RecyclerView, and shows an empty-state text
 * instead when there are none. A tap opens ViewActivity for that chat. A long press starts an
 * action mode in which taps add or remove chat user keys in selectedIds, and the delete item asks
 * for confirmation, deletes each selected chat and reloads. DataLoadTask reads the rows off the
 * main thread and then replaces dataList and the adapter. refresh lets callers supply a new list
 * or ask for a reload. The database is opened in onCreate and closed in onDestroy, and a static
 * field holds the most recently created instance.
 */
package recover.deleted.messages.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import recover.deleted.messages.R;
import recover.deleted.messages.activities.ViewActivity;
import recover.deleted.messages.adapter.HomeAdapter;
import recover.deleted.messages.model.DataModel;
import recover.deleted.messages.other.ClickListener;
import recover.deleted.messages.other.RecyclerTouchListener;
import recover.deleted.messages.service.DbAdapter;

public class DeletedFragment extends Fragment implements HomeAdapter.OnDeleteClick {
    private String title;
    private int argInt;
    DbAdapter dbAdapter;
    /**
     * Assigned to the newest instance in onCreate and never cleared.
     */
    public static DeletedFragment deletedFragment;
    RecyclerView recyclerView;
    HomeAdapter adapter;
    /**
     * Replaced rather than edited by DataLoadTask and refresh, so click positions always index the
     * list that the current adapter was built with.
     */
    ArrayList<DataModel> dataList = new ArrayList<>();
    /**
     * Nothing in this class changes it, so onResume scrolls to position 0.
     */
    private int scrollPosition = 0;
    ActionMode actionMode;
    TextView emptyView;
    /**
     * Holds the user keys of the selected chats. Each reset creates a new list, so the adapter
     * must be handed the new list every time.
     */
    private ArrayList<String> selectedIds = new ArrayList<>();

    /**
     * The bundle is empty, so onCreate reads 0 for the int and null for the title.
     */
    public static DeletedFragment newInstance() {
        DeletedFragment fragment = new DeletedFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The background reads in DataLoadTask and the deletes in the action mode need this
        // connection, which stays open until onDestroy.
        dbAdapter = new DbAdapter(getContext());
        dbAdapter.open();
        deletedFragment = this;
        argInt = getArguments().getInt("someInt", 0);
        title = getArguments().getString("someTitle");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_deleted, container, false);
        recyclerView = rootView.findViewById(R.id.recyclerViewHome);
        emptyView = rootView.findViewById(R.id.text_no_messages);

        // The load runs asynchronously, so dataList is normally still the empty initial list when
        // the check below runs. onPostExecute sets the visibility again once the rows arrive.
        new DataLoadTask().execute();
        adapter = new HomeAdapter(getActivity(), dataList, this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);

        if (dataList.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);

        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);

        }

        setupTouchListener();
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the page is hidden, an open selection is ended and the adapter is given an empty
        // selection so that no rows stay highlighted.
        if (!isVisibleToUser) { //close action mode when not active
            if (actionMode != null) {
                actionMode.finish();
                selectedIds = new ArrayList<>();
                adapter.setSelectedIds(selectedIds);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dbAdapter.close();
    }

    private void setupTouchListener() {
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getContext(), recyclerView, new ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                // Outside selection mode a tap opens the chat and passes its key and name as the
                // extras KEYID and NAME. Inside selection mode the same tap toggles the row
                // instead.
                if (actionMode == null) {
                    Intent intent = new Intent(getContext(), ViewActivity.class);
                    intent.putExtra("KEYID", dataList.get(position).getUserKey());
                    intent.putExtra("NAME", dataList.get(position).getName());
                    startActivity(intent);
                } else {
                    toggleSelection(position);
                }
            }

            @Override
            public void onLongClick(View view, int position) {
                // A long press only starts selection mode when none is active. The list is emptied
                // first, so the pressed row becomes the first selection and the title reads "1".
                if (actionMode == null) {
                    selectedIds = new ArrayList<>();
                    actionMode = getActivity().startActionMode(actionModeCallback);
                    toggleSelection(position);
                }
            }

        }));
    }

    private ActionMode.Callback actionModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.menu_multi, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework that the menu needs no update.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, final MenuItem item) {
            switch (item.getItemId()) {
                case R.id.action_delete:
                    new AlertDialog.Builder(DeletedFragment.this.getContext())
                            .setTitle("DELETE")
                            .setMessage("Do you really want to delete " + selectedIds.size() + " messgaes ?")
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Keys are deleted one at a time. The toast appears only after
                                    // the last one; with three keys it shows when i is 2, and with
                                    // no keys it never shows.
                                    for (int i = 0; i < selectedIds.size(); i++) {
                                        dbAdapter.deleteChat(selectedIds.get(i));
                                        if (i == selectedIds.size() - 1) {
                                            Toast.makeText(getContext(), "Deleted", Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    // Reloads from the database so that the deleted chats
                                    // disappear from the list.
                                    new DataLoadTask().execute();
                                    if(actionMode != null){
                                        // Finishing triggers onDestroyActionMode, which also
                                        // clears actionMode and pushes an empty selection to the
                                        // adapter.
                                        actionMode.finish();
                                        selectedIds = new ArrayList<>();
                                    }

                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })

                            .show();

                    break;
            }
            // Returns true for every item id, not only for delete.
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // This runs however the mode ends (back press, the done button or finish), so it is
            // the one place that resets the selection state.
            actionMode = null;
            selectedIds = new ArrayList<>();
            adapter.setSelectedIds(selectedIds);
        }
    };


    /**
     * Adds the row's user key if it is absent and removes it if present, then sets the title to
     * the count. For example, tapping A, then B, then A leaves one key and the title "1". When the
     * count drops to 0 the mode finishes. Callers invoke it only while actionMode is set, because
     * setTitle and finish are called on it directly.
     */
    private void toggleSelection(int position) {
        DataModel dataModel = dataList.get(position);

        if (dataModel != null) {
            if (actionMode != null) {
                // contains and remove(Object) compare keys with equals, so the same key is never
                // stored twice.
                if (selectedIds.contains(dataModel.getUserKey())) {
                    selectedIds.remove(dataModel.getUserKey());
                } else {
                    selectedIds.add(dataModel.getUserKey());
                }
            }
            actionMode.setTitle(String.valueOf(selectedIds.size()));
        }
        if (selectedIds.size() == 0) {
            actionMode.finish();
        }
        adapter.setSelectedIds(selectedIds);
    }

    /**
     * A null argument triggers a fresh load from the database. Otherwise the given list itself
     * becomes dataList and a new adapter is built around it.
     */
    public void refresh(ArrayList<DataModel> dataModelArrayList) {

        if (dataModelArrayList == null) {
            new DataLoadTask().execute();
        } else {
            dataList = dataModelArrayList;


            // Passes this fragment as the delete callback, unlike the adapters that DataLoadTask
            // builds.
            adapter = new HomeAdapter(getContext(), dataList, this);
            recyclerView.setAdapter(adapter);

            if (dataList.size() == 0) {
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);

            } else {
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);

            }


        }


    }

    @Override
    public void onResume() {

        super.onResume();
        recyclerView.scrollToPosition(scrollPosition);

    }

    /**
     * Hides the list and shows the empty text whatever userKey is. Only adapters built in
     * onCreateView or refresh call back here.
     */
    @Override
    public void onClick(String userKey) {
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);

    }

    /**
     * Reads all chats off the main thread, then swaps dataList and rebuilds the adapter on the main
     * thread. Its own onClick does nothing, so adapters created here never hide the list through
     * that callback.
     */
    class DataLoadTask extends AsyncTask<Void, Void, Void> implements HomeAdapter.OnDeleteClick {
        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask runs the second on the
         * main thread after the first finishes.
         */
        ArrayList<DataModel> loaded;

        @Override
        protected Void doInBackground(Void... params) {
            loaded = dbAdapter.getUserData();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            dataList = loaded;
            adapter = new HomeAdapter(getContext(), dataList, this);
            recyclerView.setAdapter(adapter);
            if (dataList.size() == 0) {
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);

            } else {
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);

            }

        }

        @Override
        public void onClick(String userKey) {

        }
    }
}
