/*
 * Lists the logged-in user's stored notices from NoticeDao in a vertical RecyclerView, with
 * swipe-to-delete on each row and a toolbar action that deletes every stored notice after a
 * confirmation dialog. onCreate builds the toolbar and then runs setupRecycler, which loads the
 * list. The options menu is inflated only when that list is non-empty. messages, emptyView,
 * recyclerView and menu are shared by the swipe handler, updateEmptyState and clearMessages, which
 * switch the screen to the empty text and hide the clear action.
 */
package com.priviren.masterid.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.priviren.masterid.R;
import com.priviren.masterid.adapters.MessagesAdapter;
import com.priviren.masterid.notices.NoticeDao;
import com.priviren.masterid.dto.Notice;
import com.priviren.masterid.utilities.Logger;
import com.priviren.masterid.utilities.PrefsHelper;

import java.util.List;

public class MessageListActivity extends AppCompatActivity {
    private final String TAG = MessageListActivity.class.getSimpleName();
    /**
     * When this is null or empty after loading, the empty text is shown and onCreateOptionsMenu
     * builds no menu.
     */
    List<Notice> messages;
    NoticeDao messageStore;
    ItemTouchHelper.SimpleCallback swipeCallback;
    ItemTouchHelper touchHelper;
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private MessagesAdapter adapter;
    private TextView emptyView;
    private Menu menu;
    /**
     * Set to true in onCreate and not changed anywhere else in this class, so back always leads to
     * MainActivity.
     */
    private boolean returnToMain;

    private void setupRecycler() {
        emptyView = (TextView) findViewById(R.id.textViewEmpty);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerViewMessages);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        Logger.log(TAG, "LoggedIn User Name: " + PrefsHelper.getLoggedUsername(this));
        messageStore = new NoticeDao(this);
        // Notices are loaded for the username saved in preferences.
        messages = messageStore.getMessages(PrefsHelper.getLoggedUsername(this));

        // With no notices no adapter is set and the list is hidden, so there are no rows to swipe.
        if (messages != null && messages.size() > 0) {
            Logger.log(TAG, "Message List Size: " + messages.size());
            adapter = new MessagesAdapter(this, messages);
            recyclerView.setAdapter(adapter);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }

        // swipe left or right removes a message
        swipeCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
                // The id is read from messages before remove(itemPosition), because after the
                // removal that index points at the next notice. For example, swiping row 2 of 5
                // deletes that notice's id from the store, shrinks the list to 4 and tells the
                // adapter that row 2 is gone.
                int itemPosition = viewHolder.getAdapterPosition();
                messageStore.deleteMessage(messages.get(itemPosition).getId());
                Logger.log(TAG, "Position: " + itemPosition);
                Logger.log(TAG, "Message ID: " + messages.get(itemPosition).getId());
                messages.remove(itemPosition);
                adapter.notifyItemRemoved(itemPosition);
                updateEmptyState();
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // The drag directions are 0 in the constructor, so moves are refused and only
                // swipes act.
                return false;
            }
        };

        touchHelper = new ItemTouchHelper(swipeCallback);
        touchHelper.attachToRecyclerView(recyclerView);
    }

    /**
     * Acts only when the list has become empty; otherwise the views and menu stay as they are. It
     * uses the menu stored by onCreateOptionsMenu.
     */
    private void updateEmptyState() {
        if (messages == null || messages.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            menu.findItem(R.id.action_clear).setVisible(false);
        }
    }

    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Because setCancelable is false, back and outside taps do not close the dialog; only YES,
     * which runs clearMessages, or CANCEL does.
     */
    private void showClearDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.AppTheme_Dark_Dialog);
        alertDialogBuilder.setTitle(getResources().getString(R.string.clear_title));
        alertDialogBuilder
                .setMessage(getResources().getString(R.string.clear_confirmation_text))
                .setCancelable(false)
                .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        clearMessages();
                    }
                })
                .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        alertDialogBuilder.show();
    }

    /**
     * Empties the whole store through a new NoticeDao, then shows the empty text and hides the
     * clear action. menu is set here because the action can only be tapped after
     * onCreateOptionsMenu stored it.
     */
    private void clearMessages() {
        messageStore = new NoticeDao(this);
        messageStore.deleteAll();
        Toast.makeText(this, "Messages cleared", Toast.LENGTH_SHORT).show();
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        menu.findItem(R.id.action_clear).setVisible(false);
    }

    @Override
    public void onBackPressed() {
        if (returnToMain) {
            Intent i = new Intent(this, MainActivity.class);
            startActivity(i);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list);
        returnToMain = true;
        setupToolbar();
        setupRecycler();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.menu = menu;
        if (messages == null || messages.size() == 0) {
            return false;
        } else {
            getMenuInflater().inflate(R.menu.menu_messages, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Logger.log(TAG, "onOptionsItemSelected");
        // A home selection calls finish() and does not go through onBackPressed, so MainActivity
        // is not started.
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == R.id.action_clear) {
            showClearDialog();
        }

        return super.onOptionsItemSelected(item);
    }
}
