/*
 * Shows one designer's name, description and avatar, with the designer's sticker packs below. The
 * Author comes in as a parcelable extra; the packs are fetched asynchronously and wrapped as rows.
 * Opening a pack detail records the row's position, so onResume can refresh that row when the user
 * comes back.
 */
package com.lorvidor.android.keyboard.ui.sticker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.TextView;

import com.amber.keyboard.golden.new2018.emoji.luxurious.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.lorvidor.android.keyboard.ui.KeyboardBaseActivity;
import com.lorvidor.android.keyboard.utils.HttpRequestUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one sticker designer and the designer's packs.
 */
public class DesignerActivity extends KeyboardBaseActivity {

    /**
     * Extra key for the parcelable Author.
     */
    private static final String AUTHOR = "author";

    private StickerHomeAdapter mAdapter;
    /**
     * Position of the row whose detail was opened last; -1 means none.
     */
    private int mLastPosition = -1;

    /**
     * A null context or author starts nothing.
     */
    public static void startStickerDesignerActivity(Context context, Author author) {
        if (context == null || author == null) return;
        Intent intent = new Intent(context, DesignerActivity.class);
        // A context that is not an Activity, such as an application context, needs
        // FLAG_ACTIVITY_NEW_TASK to start an activity.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(AUTHOR, author);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_designer);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.designer_title);
        toolbar.setNavigationOnClickListener(v -> finish());

        // Without an author there is nothing to show, so the activity closes before setting up the
        // list.
        Author author = getIntent().getParcelableExtra(AUTHOR);
        if (author == null) {
            finish();
            return;
        }
        RequestManager glide = Glide.with(this);
        ((TextView) findViewById(R.id.designer_name)).setText(author.getName());
        ((TextView) findViewById(R.id.designer_description)).setText(author.getDescription());
        glide.load(author.getAvatar()).into((ImageView) findViewById(R.id.designer_avatar));

        RecyclerView recyclerView = findViewById(R.id.designer_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Tapping a row opens its pack detail. The row's from code is ignored, and 2 is passed to
        // the adapter as it stands.
        mAdapter = new StickerHomeAdapter(this, glide,
                (v, position, data, from) -> openDetail(data.getStickerPack(), position), 2);
        mAdapter.setGetButtonClickListener((pack, state, position) -> {
            // The button opens the detail only in states 3 and 0; any other state does nothing
            // here.
            if (state == 3 || state == 0) {
                openDetail(pack, position);
            }
        });
        recyclerView.setAdapter(mAdapter);

        // The callback can arrive after the user has left, which is why onSuccess checks
        // isFinishing.
        HttpRequestUtils.requestAuthorStickers(author.getId(), new HttpRequestUtils.ResultCallback<StickerPackPage>() {
            @Override
            public void onSuccess(StickerPackPage data) {
                // A null page or null data list leaves the list unchanged.
                if (isFinishing() || data == null || data.getData() == null) return;
                List<StickerPackData> rows = new ArrayList<>();
                for (StickerPack pack : data.getData()) {
                    StickerPackData row = new StickerPackData();
                    // Every pack is wrapped as a row of type 3.
                    row.setType(3);
                    row.setStickerPack(pack);
                    rows.add(row);
                }
                mAdapter.setStickerList(rows);
            }

            @Override
            public void onFail() {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The adapter is null when onCreate finished early for a missing author.
        if (mAdapter != null) {
            // Refreshes the row whose detail was opened, then forgets it so that the next resume
            // without a new detail passes -1.
            mAdapter.updateState(mLastPosition);
            mLastPosition = -1;
        }
    }

    private void openDetail(StickerPack pack, int position) {
        // Recorded before leaving so that onResume knows which row to refresh.
        mLastPosition = position;
        StickerDetailActivity.startStickerDetailActivity(this, pack, 2);
    }
}
