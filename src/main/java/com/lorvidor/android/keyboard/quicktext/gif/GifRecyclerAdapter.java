package com.lorvidor.android.keyboard.quicktext.gif;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.ImageView;

import com.android.inputmethod.latin.LatinIME;
import com.bumptech.glide.RequestManager;
import com.giphy.sdk.core.models.Image;
import com.giphy.sdk.core.models.Media;
import com.lorvidor.android.keyboard.addons.theme.SettingPalettesViewParam;

import java.util.List;

/**
 * GIF search results inside the keyboard, one image per cell. Tapping a GIF sends its URL to the
 * editor the keyboard is typing into and records it in the history. The EditorInfo is not needed:
 * the GIF goes through the keyboard's current input connection.
 */
public class GifRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context mContext;
    private final List<Media> mData;
    private final LatinIME mLatinIME;
    private final GifHistoryRecords mHistoryRecords;
    private final SettingPalettesViewParam mPalette;
    private final RequestManager mGlide;

    public GifRecyclerAdapter(Context context, List<Media> data, LatinIME latinIME, EditorInfo editorInfo,
                              GifHistoryRecords historyRecords, SettingPalettesViewParam palette, RequestManager glide) {
        mContext = context;
        mData = data;
        mLatinIME = latinIME;
        mHistoryRecords = historyRecords;
        mPalette = palette;
        mGlide = glide;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setBackgroundColor(mPalette.contentDisabledColor);
        return new RecyclerView.ViewHolder(imageView) {};
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Media media = mData.get(position);
        Image image = media.getImages().getFixedWidth();
        ImageView imageView = (ImageView) holder.itemView;
        // The cell (half the keyboard's width) keeps the GIF's aspect ratio before it loads.
        int width = mContext.getResources().getDisplayMetrics().widthPixels / 2;
        imageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                width * image.getHeight() / Math.max(1, image.getWidth())));
        mGlide.load(image.getGifUrl()).into(imageView);
        imageView.setOnClickListener(v -> {
            InputConnection ic = mLatinIME.getCurrentInputConnection();
            if (ic != null) {
                ic.commitText(media.getUrl(), 1);
            }
            mHistoryRecords.addRecord(media.getId(), media.getUrl());
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
