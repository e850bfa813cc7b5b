/*
 * Feeds two RecyclerViews of the sticker detail screen. The main adapter binds one square image
 * cell per sticker of the pack given at construction. It loads each image through the supplied
 * Glide RequestManager with the app's sticker request options, and forwards taps to a listener set
 * after construction. The nested TagsAdapter builds styled text chips in code, with no layout
 * file, and binds one tag string per row.
 */
package com.lorvidor.android.keyboard.ui.sticker;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.lorvidor.android.keyboard.KiwiApplication;
import com.lorvidor.android.keyboard.utils.ScreenUtil;

import java.util.Collections;
import java.util.List;

/**
 * The sticker grid of the detail screen (3 columns of square cells). A tap hands the sticker and
 * its URL to the share listener.
 */
public class StickerDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private RequestManager mGlide;
    private List<Sticker> mStickers;
    private DetailStickerShareListener mShareListener;

    public StickerDetailAdapter(Context context, RequestManager glide, StickerPack stickerPack, int from) {
        this.mContext = context;
        this.mGlide = glide;
        // A pack without a sticker list yields an empty grid instead of failing in getItemCount.
        this.mStickers = stickerPack.getStickers() == null ? Collections.emptyList() : stickerPack.getStickers();
    }

    public void setDetailStickerShareListener(DetailStickerShareListener listener) {
        this.mShareListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Cells are built in code. The padding is 8dp converted to pixels for the screen density,
        // and the MATCH_PARENT width lets the grid column decide the size, which SquareImageView
        // then copies to the height.
        ImageView imageView = new SquareImageView(mContext);
        int padding = ScreenUtil.dip2px(mContext, 8);
        imageView.setPadding(padding, padding, padding, padding);
        imageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // An anonymous subclass is used because RecyclerView.ViewHolder is abstract; the cell
        // needs no extra fields.
        return new RecyclerView.ViewHolder(imageView) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Sticker sticker = mStickers.get(position);
        ImageView imageView = (ImageView) holder.itemView;
        mGlide.load(sticker.getFullUrl()).apply(KiwiApplication.getStickerRequestOptions(mContext)).into(imageView);
        // The listener is read at tap time, so one set after binding still receives taps, and with
        // none set taps do nothing. The URL goes out twice: inside the sticker and as the path
        // argument.
        imageView.setOnClickListener(v -> {
            if (mShareListener != null) {
                mShareListener.onDetailStickerShare(sticker, sticker.getFullUrl());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mStickers.size();
    }

    public interface DetailStickerShareListener {
        void onDetailStickerShare(Sticker sticker, String path);
    }

    /** An ImageView as tall as it is wide. */
    private static class SquareImageView extends ImageView {
        SquareImageView(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Passing the width spec for both dimensions makes the height measure exactly like the
            // width, whatever height the WRAP_CONTENT layout asked for. For example, a 120px
            // column gives a 120x120 cell.
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }
    }

    /**
     * Shows each tag of a pack as a small rounded chip.
     */
    public static class TagsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private Context mContext;
        private List<String> mTags;

        public TagsAdapter(Context context, List<String> tags) {
            this.mContext = context;
            this.mTags = tags;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView chip = new TextView(mContext);
            // One dp in pixels, scaled below: 10dp by 4dp padding, a 12dp corner radius and 4dp
            // margins on each side.
            int dp = ScreenUtil.dip2px(mContext, 1);
            chip.setPadding(dp * 10, dp * 4, dp * 10, dp * 4);
            // setTextSize with one argument takes scaled pixels, so the 12 follows the user's font
            // size setting.
            chip.setTextSize(12);
            chip.setTextColor(0xFF666666);
            GradientDrawable background = new GradientDrawable();
            background.setColor(0xFFEEEEEE);
            background.setCornerRadius(dp * 12);
            chip.setBackground(background);
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(dp * 4, dp * 4, dp * 4, dp * 4);
            chip.setLayoutParams(params);
            return new RecyclerView.ViewHolder(chip) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(mTags.get(position));
        }

        @Override
        public int getItemCount() {
            // A null tag list shows no chips instead of throwing.
            return mTags == null ? 0 : mTags.size();
        }
    }
}
