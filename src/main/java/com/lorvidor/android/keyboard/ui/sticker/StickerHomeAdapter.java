/*
 * Runs a RecyclerView list whose rows are sticker packs, one native ad row or a designer banner
 * row, picked by the type number each StickerPackData carries (3, 1 or 2). Binding a pack row
 * loads its icon and up to four preview images through Glide, reads its download and like state
 * from StickerUtil, and wires clicks that start a download, record a like or call the two
 * listeners. The one backing list is replaced with a diff, appended to, or given and cleared of an
 * ad row, and rows are refreshed through the matching notify calls. The ad objects are stored
 * apart from the list and are read only when the ad row binds.
 */
package com.lorvidor.android.keyboard.ui.sticker;

import android.animation.Animator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.amber.keyboard.golden.new2018.emoji.luxurious.R;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.lorvidor.android.keyboard.KiwiApplication;
import com.lorvidor.android.keyboard.listener.OnStickerItemClickListener;
import com.lorvidor.android.keyboard.utils.AnalysisHelper;
import com.lorvidor.android.keyboard.utils.HttpRequestUtils;
import com.lorvidor.android.keyboard.utils.NetworkUtil;
import com.lorvidor.android.keyboard.utils.RemoteConfigHelper;
import com.lorvidor.android.keyboard.utils.ShareUtil;
import com.lorvidor.android.keyboard.utils.StickerReportUtils;
import com.lorvidor.android.keyboard.utils.StickerUtil;
import com.lorvidor.android.keyboard.utils.Utils;
import com.lorvidor.android.keyboard.view.AdView;
import com.lorvidor.android.keyboard.view.SmileyLoadingView;
import com.lorvidor.android.keyboard.view.roundimage.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class StickerHomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener{

    /**
     * Holds the application context, not the one passed in, while the inflater below is built from
     * the passed context.
     */
    private Context context;
    private LayoutInflater inflater;
    private RequestManager glide;
    private OnStickerItemClickListener onItemClickListener;
    /**
     * Index in this list is the adapter position. The list is final and also serves as the lock
     * for the list and ad setters, and getStickerData hands out this live list rather than a copy.
     */
    private final ArrayList<StickerPackData> mStickerPackList = new ArrayList<>();
    private OnAdapterClickListener mOnAdapterClickListener;
    /**
     * When the ad row binds, the Facebook ad wins over the install ad, which wins over the content
     * ad.
     */
    private NativeAppInstallAd mAppInstallAd;
    private NativeContentAd mAppContentAd;
    private NativeAd mNativeAd;
    /**
     * Passed unchanged to the item click listener. In likeClick a value of 1 reports "main" and
     * any other value reports "designer".
     */
    private int from;

    StickerHomeAdapter(Context context, RequestManager glide, OnStickerItemClickListener itemClickListener, int from) {
        this.context = context.getApplicationContext();
        this.inflater = LayoutInflater.from(context);
        this.glide = glide;
        this.onItemClickListener = itemClickListener;
        this.from = from;
    }

    public void setGetButtonClickListener(OnAdapterClickListener listener) {
        this.mOnAdapterClickListener = listener;
    }

    /**
     * Callers get the live list, so changes they make skip every notify call and the diff's view
     * of the old contents.
     */
    public List<StickerPackData> getStickerData() {
        return mStickerPackList;
    }


    /**
     * A position of -1, the same value as RecyclerView.NO_POSITION, is ignored. Any other position
     * rebinds that row, and the rebind reads the download and like state again.
     */
    public void updateState(int pos) {
        if (pos == -1){
            return;
        }
        notifyItemChanged(pos);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type comes from getItemViewType, which is the item's own type. Any type other
        // than 3, 1 or 2 returns null here, so every item must carry one of those three.
        switch (viewType) {
            case 3:
                View stickerView = inflater.inflate(R.layout.item_new_sticker_home, parent, false);
                return new NewStickerViewHolder(stickerView);

            case 1:
                View adStickerView = inflater.inflate(R.layout.item_sticker_home_ad, parent, false);
                return new StickerAdViewHolder(adStickerView);

            case 2:

                View designerView = inflater.inflate(R.layout.item_sticker_home_designer, parent, false);
                return new StickerDesignerViewHolder(designerView);

            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // If none of the three ads has been set, the ad view keeps whatever it showed before.
        if (holder instanceof StickerAdViewHolder) {
            StickerAdViewHolder adHolder = (StickerAdViewHolder) holder;
            if (mNativeAd != null) {
                adHolder.adView.setFacebookAd(mNativeAd);
            } else if (mAppInstallAd != null) {
                adHolder.adView.setAppInstallAd(mAppInstallAd);
            } else if (mAppContentAd != null) {
                adHolder.adView.setAppContentAd(mAppContentAd);
            }
        }

        else if (holder instanceof StickerDesignerViewHolder) {
            StickerDesignerViewHolder designerHolder = (StickerDesignerViewHolder) holder;
            // The banner image URL is read from remote config again on every bind.
            String remoteConfigStr = RemoteConfigHelper.getRemoteConfigStr("designer_delivery_bg");

            glide.load(remoteConfigStr).into(designerHolder.imageView);

            designerHolder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShareUtil.shareStickerDesignerEmail(StickerHomeAdapter.this.context);
                    AnalysisHelper.onEvent(context, "StickerListDesignerClick");
                }
            });

        }

        else if (holder instanceof NewStickerViewHolder) {
            NewStickerViewHolder stickerHolder = (NewStickerViewHolder) holder;
            // Only pack rows reach this branch. Ad and designer items hold a null pack, and their
            // holders take the branches above.
            StickerPack stickerPack = mStickerPackList.get(position).getStickerPack();


            /*set sticker icon*/
            glide.load(stickerPack.getIconUrl()).into(stickerHolder.stickerIcon);
            /*set the download count of the sticker*/
            stickerHolder.downloadSize.setText(String.valueOf(stickerPack.getDownloads()));

            /*load detail images*/
            loadImage(stickerPack,stickerHolder.imageViews,stickerHolder.loadingViews);


            stickerHolder.rootView.setOnClickListener(view -> {
                // The position is read on click, as rows above may have come or gone since the
                // bind. A row waiting for its next layout has none.
                int current = stickerHolder.getAdapterPosition();
                if (onItemClickListener != null && current != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(view, current, mStickerPackList.get(current), from);
                }
            });


            // This state is read once per bind and captured by the click lambdas below.
            // stickerStateButtonClick reads it again on every click, so the captured value is
            // never used there.
            int stickerState = StickerUtil.checkStickerDownloadState(stickerPack);

            stickerHolder.stickerName.setText(stickerPack.getName());

            stickerHolder.stickerGetBt.setOnClickListener(view -> stickerStateButtonClick(stickerHolder, stickerPack,stickerState, stickerHolder.getAdapterPosition()));
            stickerHolder.stickerGetGroup.setOnClickListener(view -> stickerStateButtonClick(stickerHolder, stickerPack,stickerState, stickerHolder.getAdapterPosition()));


            // States 1, 2 and 3 show the get button, 0 shows "added" and 4 shows the progress bar.
            // Any other value leaves the views as the recycled holder had them, and a click
            // downloads only in states 1 and 2.
            if (stickerState == 2 || stickerState == 1 || stickerState == 3) {
                setNoDownloadState(stickerHolder);
            } else if (stickerState == 0) {
                setDownloadedState(stickerHolder);
            } else if (stickerState == 4) {
                setDownloadingState(stickerHolder);
            }

            /*set like state*/
            boolean isLiked = StickerUtil.getStickerLiked(stickerPack.getId());

            // A liked row shows the stored count plus one, so 41 likes shows "42" in the selected
            // color.
            if (isLiked){
                userLike(stickerHolder,stickerPack);
            }else {
                userUnLike(stickerHolder,stickerPack);
            }

            // isLiked is captured at bind time. After a like, the rebind at the end of the
            // animation captures true, so a second tap does nothing.
            stickerHolder.likeIcon.setOnClickListener(view -> listLikeClick(stickerHolder,isLiked,stickerPack,stickerHolder.getAdapterPosition()));
            stickerHolder.likeSize.setOnClickListener(view -> listLikeClick(stickerHolder,isLiked,stickerPack,stickerHolder.getAdapterPosition()));

            stickerHolder.downloadSize.setOnClickListener(view -> stickerStateButtonClick(stickerHolder, stickerPack,stickerState, stickerHolder.getAdapterPosition()));
            stickerHolder.downloadIcon.setOnClickListener(view -> stickerStateButtonClick(stickerHolder, stickerPack,stickerState, stickerHolder.getAdapterPosition()));

        }
    }

    /**
     * Shows the raw like count with the normal icon and the unselected color.
     */
    private void userUnLike(NewStickerViewHolder holder,StickerPack stickerPack) {
        int color = KiwiApplication.getContext().getResources().getColor(R.color.index_tab_unselect_color);
        Drawable drawable = KiwiApplication.getContext().getResources().getDrawable(R.drawable.sticker_like_normal);

        long likes = stickerPack.getLikes();
        holder.likeSize.setText(String.valueOf(likes));
        holder.likeIcon.setImageDrawable(drawable);
        holder.likeSize.setTextColor(color);
    }

    private void userLike(NewStickerViewHolder holder,StickerPack stickerPack) {
        int color = KiwiApplication.getContext().getResources().getColor(R.color.sticker_like_click_color);
        Drawable drawable = KiwiApplication.getContext().getResources().getDrawable(R.drawable.sticker_like_selected);

        long likes = stickerPack.getLikes();
        holder.likeSize.setText(String.valueOf(likes + 1));
        holder.likeIcon.setImageDrawable(drawable);
        holder.likeSize.setTextColor(color);
    }

    /**
     * Hides the button group but leaves its text and background alone, so the state that follows
     * must set them again.
     */
    private void setDownloadingState(NewStickerViewHolder holder) {
        holder.stickerGetGroup.setVisibility(View.GONE);
        holder.downloadProgressBar.setVisibility(View.VISIBLE);
    }

    /**
     * The same resources back the "added" label, background and color whether this runs at bind or
     * after a finished download.
     */
    private void setDownloadedState(NewStickerViewHolder holder) {
        holder.doanloadState.setText(context.getString(R.string.sticker_added_text));
        holder.stickerGetGroup.setVisibility(View.VISIBLE);
        holder.downloadProgressBar.setVisibility(View.GONE);
        holder.stickerGetBt.setBackground(context.getResources().getDrawable(R.drawable.home_sticker_added));
        holder.doanloadState.setTextColor(context.getResources().getColor(R.color.sticker_added_color));
    }

    /**
     * A remote config flag picks which of two strings the get button shows.
     */
    private void setNoDownloadState(NewStickerViewHolder holder) {
        boolean stickerAddTextFlag = RemoteConfigHelper.getRemoteConfigBool("sticker_add_text_flag");
        holder.stickerGetGroup.setVisibility(View.VISIBLE);
        holder.downloadProgressBar.setVisibility(View.GONE);
        if (stickerAddTextFlag){
            holder.doanloadState.setText(context.getString(R.string.sticker_add_text));
        }else {
            holder.doanloadState.setText(context.getString(R.string.sticker_get_text));
        }
        holder.stickerGetBt.setBackground(context.getResources().getDrawable(R.drawable.home_sticker_get));
        holder.doanloadState.setTextColor(context.getResources().getColor(R.color.kiwi_refresh));
    }

    /**
     * The state argument is thrown away and read again, so clicks on a row bound long ago still
     * act on the current state. The position may be -1 when the row is waiting for layout.
     */
    private void stickerStateButtonClick(NewStickerViewHolder holder, StickerPack stickerPack, int stickerState, int position) {

        /*check state*/
        stickerState = StickerUtil.checkStickerDownloadState(stickerPack);
        if(stickerState == 2 || stickerState == 1) {
            setDownloadingState(holder);
            // When the download ends, a row that still shows this pack shows "added" and the
            // download count plus one (120 becomes "121"), or the get button again if it failed. A
            // holder rebound to another pack by then is left to that pack.
            StickerUtil.cacheStickerPack(KiwiApplication.getContext(), stickerPack, new StickerUtil.StickerDownloadListener() {
                @Override
                public void onStickerDownloaded(StickerPack pack, boolean success) {
                    // This listener can fire after the holder has been recycled. Comparing the
                    // pack by reference keeps a finished download from drawing over a different
                    // pack's row.
                    int shown = holder.getAdapterPosition();
                    if (shown == RecyclerView.NO_POSITION || mStickerPackList.get(shown).getStickerPack() != stickerPack) {
                        return;
                    }
                    if (success) {
                        holder.downloadSize.setText(String.valueOf(stickerPack.getDownloads()+1));
                        setDownloadedState(holder);
                    } else {
                        setNoDownloadState(holder);
                    }
                }
            });
        }

        // This runs for every state, including packs already added, and right after a download
        // starts rather than when it ends. It receives the state read again above.
        if(mOnAdapterClickListener != null) {
            mOnAdapterClickListener.onButtonClick(stickerPack, stickerState, position);
        }
    }


    /**
     * Does nothing with no network or when the row was bound as liked. Otherwise it stores the
     * like, shows the count plus one right away and plays the like animation once.
     */
    private void listLikeClick(NewStickerViewHolder holder, boolean islike, StickerPack stickerPack, int position) {
        /*set like state*/
        //判断网络是否畅通
        boolean networkUp = NetworkUtil.isNetworkUp(KiwiApplication.getContext());

        if (!networkUp){
            return;
        }

        if (islike){
            return;
        }

        likeClick(stickerPack);

        int color = KiwiApplication.getContext().getResources().getColor(R.color.sticker_like_click_color);
        Drawable drawable = KiwiApplication.getContext().getResources().getDrawable(R.drawable.sticker_like_selected);

        long likes = stickerPack.getLikes();
        holder.likeSize.setText(String.valueOf(likes + 1));
        holder.likeIcon.setImageDrawable(drawable);
        holder.likeSize.setTextColor(color);
        holder.likeItemAnimationView.setVisibility(View.VISIBLE);
        holder.likeItemAnimationView.playAnimation();

        // A recycled holder may still hold the listener of an earlier like.
        holder.likeItemAnimationView.removeAllAnimatorListeners();
        holder.likeItemAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                holder.likeItemAnimationView.setVisibility(View.GONE);
                // Uses the position captured when the tap came in. The rebind reads the stored
                // liked flag, so userLike then draws the row and the new listeners capture isLiked
                // as true.
                notifyItemChanged(position);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

    }


    /**
     * The like is stored on the device first, then a request is sent, then the action is reported.
     * The report is tagged "main" when from is 1 and "designer" otherwise.
     */
    private void likeClick(StickerPack stickerPack) {
        StickerUtil.setStickerLiked(stickerPack.getId());
        HttpRequestUtils.requestLikeSticker(stickerPack.getId());
        StickerReportUtils.reportStickerAction("StickerListLike",stickerPack, from == 1 ? "main" : "designer");

    }

    /**
     * Both view lists must be non-empty, and the loading list must be at least as long as the
     * image list, because the first loop indexes both with the same i.
     */
    private void loadImage(StickerPack stickerPack, List<ImageView> imageViews, List<SmileyLoadingView> smileyLoadingViews) {
        /*load sticker detail images */
        if (Utils.listIsEmpty(imageViews)
                || Utils.listIsEmpty(smileyLoadingViews)) {
            return;
        }

        // Every slot is hidden first and its pending load cancelled, so slots left over from a
        // recycled row with more stickers, or from a pack with none, stay hidden.
        for (int i = 0; i < imageViews.size(); i++) {
            glide.clear(imageViews.get(i));
            imageViews.get(i).setVisibility(View.INVISIBLE);
            smileyLoadingViews.get(i).setVisibility(View.INVISIBLE);
        }
        // A pack with a null or empty sticker list keeps all four slots hidden.
        if (Utils.listIsEmpty(stickerPack.getStickers())) {
            return;
        }

        // at most four preview images
        for (int i = 0; i < stickerPack.getStickers().size() && i != 4; i++) {
            // Copied into a final local so the Glide callbacks below change the slot this load was
            // started for.
            final int position = i;
            smileyLoadingViews.get(position).setVisibility(View.VISIBLE);
            smileyLoadingViews.get(position).start(-1);
            // The same query suffix is added to every sticker's full URL before it is loaded.
            String stickerUrl = stickerPack.getStickers().get(i).getFullUrl()+"?imageView2/0/w/200/h/200";

            glide.load(stickerUrl)
                    .apply(KiwiApplication.getStickerRequestOptions(context)).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // On failure the loading view stays visible and keeps running, and the image
                    // slot stays hidden. Returning false lets Glide go on with its own failure
                    // handling for the target.
                    smileyLoadingViews.get(position).setVisibility(View.VISIBLE);
                    imageViews.get(position).setVisibility(View.INVISIBLE);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    // Stops and hides the loading view, then shows the image. Returning false lets
                    // Glide still set the drawable into the view.
                    smileyLoadingViews.get(position).setVisibility(View.INVISIBLE);
                    smileyLoadingViews.get(position).stop();
                    imageViews.get(position).setVisibility(View.VISIBLE);
                    return false;
                }
            }).into(imageViews.get(i));
        }
    }

    @Override
    public int getItemCount() {
        return mStickerPackList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The row type is the item's own stored type, so ad and designer placeholders pick their
        // layouts from it.
        return mStickerPackList.get(position).getType();
    }

    void setStickerList(final List<StickerPackData> stickerPackDatas) {
        synchronized (mStickerPackList) {
            // With nothing shown yet, the new items are copied in and the whole list is refreshed,
            // with no diff.
            if (mStickerPackList.size() == 0) {
                mStickerPackList.addAll(stickerPackDatas);
                notifyDataSetChanged();
                return;
            }

            // Both checks compare the items' toString text, so an item whose text changed counts
            // as one removal plus one insertion, never as an in-place change.
            DiffUtil.Callback callback = new DiffUtil.Callback() {

                @Override
                public int getOldListSize() {
                    return mStickerPackList.size();
                }

                @Override
                public int getNewListSize() {
                    return stickerPackDatas.size();
                }

                @Override
                public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                    StickerPackData oldData = mStickerPackList.get(oldItemPosition);
                    StickerPackData newData = stickerPackDatas.get(newItemPosition);
                    String oldText = oldData.toString();
                    String newText = newData.toString();
                    return oldText.equals(newText);
                }

                @Override
                public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {

                    StickerPackData oldData = mStickerPackList.get(oldItemPosition);
                    StickerPackData newData = stickerPackDatas.get(newItemPosition);
                    String oldText = oldData.toString();
                    String newText = newData.toString();
                    return oldText.equals(newText);
                }
            };

            // Moves are not detected. The diff reads the old items from mStickerPackList, so the
            // list can only be replaced after this call, as the steps below do.
            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(callback, false);
            //调用这个方法，RecyclerView+DifUtil就完成了
            diffResult.dispatchUpdatesTo(this);//刷新到adpter中
            // The list is replaced with copies of the new items, so later changes to the caller's
            // list are not seen here. An empty new list leaves the adapter empty after the
            // removals.
            mStickerPackList.clear();
            mStickerPackList.addAll(stickerPackDatas);
        }
    }

    /**
     * Appends to the end. With 10 rows and 5 new items, the insert notice covers positions 10 to
     * 14, and it is sent after the lock is released.
     */
    void setStickerListLast(List<StickerPackData> stickerPackDatas) {
        int beginLength;
        synchronized (mStickerPackList) {
            beginLength = mStickerPackList.size();
            mStickerPackList.addAll(stickerPackDatas);
        }
        notifyItemRangeInserted(beginLength, stickerPackDatas.size());
    }

    /**
     * None of the ad setters notifies the adapter, so a new ad shows only when the ad row next
     * binds.
     */
    void setAppInstallAd(NativeAppInstallAd appInstallAd) {
        synchronized (mStickerPackList) {
            mAppInstallAd = appInstallAd;
        }
    }

    void setAppContentAd(NativeContentAd nativeContentAd) {
        synchronized (mStickerPackList) {
            mAppContentAd = nativeContentAd;
        }
    }

    void setFacebookAd(NativeAd fbAd) {
        synchronized (mStickerPackList) {
            mNativeAd = fbAd;
        }
    }

    /**
     * Nothing happens on an empty list, on an index greater than the size, or when an ad row
     * already exists. With 5 items, index 5 appends, index 6 is ignored, and a negative index
     * reaches ArrayList.add, which throws.
     */
    void setAdStickerPackData(int index) {
        if (Utils.listIsEmpty(mStickerPackList)){
            return;
        }

        if (mStickerPackList.size() <index){
            return;
        }

        for (StickerPackData data :mStickerPackList){
            if (data.getType() == 1){
                return;
            }
        }

        mStickerPackList.add(index,getAdStickerPackData());
        notifyDataSetChanged();

    }

    /**
     * Removes only the first ad row found, then refreshes the whole list. Without an ad row it
     * does nothing.
     */
    void removeAds() {
        if (Utils.listIsEmpty(mStickerPackList)){
            return;
        }

        StickerPackData adStickerPackData = null;
        for (StickerPackData data :mStickerPackList){
            if (data.getType() == 1){
                adStickerPackData = data;
                break;
            }
        }

        if (adStickerPackData != null) {
            mStickerPackList.remove(adStickerPackData);
            notifyDataSetChanged();
        }
    }

    /**
     * Builds a placeholder with a null pack and type 1, which binds as the ad row and never reads
     * the pack.
     */
    public StickerPackData getAdStickerPackData(){
        StickerPackData data = new StickerPackData();
        data.setStickerPack(null);
        data.setType(1);
        return data;
    }

    /**
     * Builds a placeholder with a null pack and type 2, which binds as the designer banner.
     */
    public StickerPackData getDesignerStickerPackData(){
        StickerPackData data = new StickerPackData();
        data.setStickerPack(null);
        data.setType(2);
        return data;
    }

    @Override
    public void onClick(View view) {

    }


    /**
     * Replaces the listener given to the constructor, and the pack row click handlers read this
     * field at click time.
     */
    void setOnItemClickListener(OnStickerItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public interface OnAdapterClickListener {
        /**
         * The state is the one read again at click time, and the position may be -1 for a row
         * waiting for layout.
         */
        void onButtonClick(StickerPack sticker, int stickerState, int position);
    }

    //newLayout
    public static class NewStickerViewHolder extends RecyclerView.ViewHolder{

        View rootView;
        TextView downloadSize;
        TextView likeSize;
        TextView stickerName;
        RoundedImageView stickerIcon;
        ImageView likeIcon;
        View stickerGetBt;
        TextView doanloadState;
        ProgressBar downloadProgressBar;
        View stickerGetGroup;
        ImageView downloadIcon;
        View stickerDetailVew;
        LottieAnimationView likeItemAnimationView;
        ImageView imageView01;
        ImageView imageView02;
        ImageView imageView03;
        ImageView imageView04;
        SmileyLoadingView loadingView01;
        SmileyLoadingView loadingView02;
        SmileyLoadingView loadingView03;
        SmileyLoadingView loadingView04;
        /**
         * These two lists are parallel and hold four entries each in the same order, so loadImage
         * pairs image i with loading view i.
         */
        List<ImageView> imageViews = new ArrayList<>();
        List<SmileyLoadingView> loadingViews = new ArrayList<>();

        /**
         * Every view is looked up once here by its layout id and reused on each bind, so
         * item_new_sticker_home must hold all of these ids.
         */
        NewStickerViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            downloadIcon = itemView.findViewById(R.id.icon);
            downloadSize = itemView.findViewById(R.id.download_size);
            likeSize = itemView.findViewById(R.id.like_size);
            stickerName = itemView.findViewById(R.id.sticker_name);
            stickerIcon = itemView.findViewById(R.id.sticker_icon);
            likeIcon = itemView.findViewById(R.id.icon2);
            stickerGetBt = itemView.findViewById(R.id.sticker_get_bt);
            doanloadState = itemView.findViewById(R.id.doanload_state);
            downloadProgressBar = itemView.findViewById(R.id.progress);
            stickerDetailVew = itemView.findViewById(R.id.sticker_detail_view);
            likeItemAnimationView = itemView.findViewById(R.id.like_item_animation_view);
            stickerGetGroup = itemView.findViewById(R.id.sticker_get_group);

            imageView01 = itemView.findViewById(R.id.detail_image01);
            imageView02 = itemView.findViewById(R.id.detail_image02);
            imageView03 = itemView.findViewById(R.id.detail_image03);
            imageView04 = itemView.findViewById(R.id.detail_image04);
            loadingView01 = itemView.findViewById(R.id.load_view01);
            loadingView02 = itemView.findViewById(R.id.load_view02);
            loadingView03 = itemView.findViewById(R.id.load_view03);
            loadingView04 = itemView.findViewById(R.id.load_view04);
            imageViews.add(imageView01);
            imageViews.add(imageView02);
            imageViews.add(imageView03);
            imageViews.add(imageView04);

            loadingViews.add(loadingView01);
            loadingViews.add(loadingView02);
            loadingViews.add(loadingView03);
            loadingViews.add(loadingView04);
        }

    }

    /**
     * Holds the banner image and the clickable root of the designer row.
     */
    public static class StickerDesignerViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        View root;
        public StickerDesignerViewHolder(View view) {
            super(view);
            root = view.findViewById(R.id.root);
            imageView = view.findViewById(R.id.bg);
        }
    }

    /**
     * Holds the ad view that the bind fills with whichever ad is set.
     */
    public static class StickerAdViewHolder extends RecyclerView.ViewHolder {

        AdView adView;
        View root;
        public StickerAdViewHolder(View view) {
            super(view);
            adView = view.findViewById(R.id.melons_ad_view);
            root = view.findViewById(R.id.ll_container);
        }
    }
}
