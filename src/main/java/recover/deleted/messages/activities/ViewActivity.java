/*
 * Lists the stored messages for one contact, identified by the KEYID and NAME extras that the
 * notification service puts on its alert. Messages load from a DbAdapter in a background
 * AsyncTask, which swaps in a new adapter and scrolls to the newest entry. The same task reruns
 * whenever the service's broadcast arrives. The receiver is registered in onCreate and
 * unregistered in onDestroy, which also closes the database. Long-pressing a row copies its text
 * to the clipboard, and a Facebook native banner ad loads when online.
 */
package recover.deleted.messages.activities;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;

import java.util.ArrayList;

import recover.deleted.messages.InternetConnection;
import recover.deleted.messages.R;
import recover.deleted.messages.adapter.MessagesAdapter;
import recover.deleted.messages.model.DataModel;
import recover.deleted.messages.other.ClickListener;
import recover.deleted.messages.other.Constants;
import recover.deleted.messages.other.RecyclerTouchListener;
import recover.deleted.messages.service.DbAdapter;

public class ViewActivity extends AppCompatActivity {
    String keyId;
    DbAdapter dbAdapter;
    MessagesAdapter adapter;
    protected RecyclerView recyclerViewMsgView;
    private MessageChangeBroadcastReceiver receiver;
    ArrayList<DataModel>messages = new ArrayList<>();
    /**
     * Placeholder until the NAME extra replaces it in onCreate.
     */
    String contactName=" ";

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;

        }

        // Returns true for every item, including ones not handled here.
        return true;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_msg_view);

        RelativeLayout Ad_Layout_bnr = findViewById(R.id.native1);
        if (InternetConnection.checkConnection(ViewActivity.this)) {
            fb_nativeads(Ad_Layout_bnr, this);
        }

        initViews();

        dbAdapter=new DbAdapter(ViewActivity.this);
        dbAdapter.open();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        keyId = getIntent().getStringExtra("KEYID");
        contactName = getIntent().getStringExtra("NAME");

        getSupportActionBar().setTitle(contactName);

        // The load runs asynchronously, so the adapter below starts with the current list and
        // LoadMessagesTask replaces it once the query finishes.
        new LoadMessagesTask().execute();
        Log.v("SIZEEEEE","=="+messages.size());
        adapter = new MessagesAdapter(this,messages);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerViewMsgView.setLayoutManager(mLayoutManager);
        recyclerViewMsgView.setAdapter(adapter);
        recyclerViewMsgView.scrollToPosition(messages.size()-1);
        Constants.EXIT_APP_VALUE = 2;


        receiver = new MessageChangeBroadcastReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.example.notificationlistenerexample");
        // Uses the same action string the service broadcasts; the sender's setPackage keeps the
        // broadcast within this app.
        registerReceiver(receiver,filter);

        recyclerViewMsgView.addOnItemTouchListener(new RecyclerTouchListener(this, recyclerViewMsgView, new ClickListener() {
            @Override
            public void onClick(View view, int position) {

            }

            @Override
            public void onLongClick(View view, int position) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Reads through the adapter's own list so the position matches the rows currently
                // displayed after any reload.
                ClipData clip = ClipData.newPlainText("Message",adapter.getDataModelArrayList().get(position).getMsg());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(ViewActivity.this, "Message copied to clipboard", Toast.LENGTH_SHORT).show();

            }
        }));
    }

    private void initViews() {
        recyclerViewMsgView = findViewById(R.id.recyclerViewMsgView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
        dbAdapter.close();
    }

    /**
     * doInBackground queries off the main thread, and onPostExecute runs on the main thread, where
     * it can touch the RecyclerView.
     */
    class LoadMessagesTask extends AsyncTask<Void, Void, Void>{
        @Override
        protected Void doInBackground(Void... params) {
            messages = dbAdapter.getData(keyId);
            return null;
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Each reload builds a new adapter instead of updating the existing one.
            adapter = new MessagesAdapter(ViewActivity.this,messages);
            recyclerViewMsgView.setAdapter(adapter);
            recyclerViewMsgView.scrollToPosition(messages.size()-1);
        }
    }

    public class MessageChangeBroadcastReceiver extends BroadcastReceiver {

        final ViewActivity activity;

        public MessageChangeBroadcastReceiver(ViewActivity activity){
            this.activity = activity;
        }

        public void onReceive(Context context, Intent intent) {
            // Every broadcast triggers a full reload for keyId, whatever the intent carries.
            new LoadMessagesTask().execute();

        }

    }

    public void fb_nativeads(RelativeLayout relativeLayout, Context context) {
        // The placement id comes from a string resource; on load a 100dp native banner view is
        // rendered and added to the layout, and load errors are ignored.
        NativeBannerAd nativeBannerAd = new NativeBannerAd(context, getString(R.string.fb_nativebanner));
// load ad into the created instance
        nativeBannerAd.loadAd();
        nativeBannerAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // When ad loads, create and inflate an adView
                View adView = NativeBannerAdView.render(context, nativeBannerAd, NativeBannerAdView.Type.HEIGHT_100);
// Add the created adView to our screen
                relativeLayout.addView(adView);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
            }
        });

    }
}
