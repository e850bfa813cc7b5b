/*
 * Adapts a single ordered list of ThemeCategory entries into a theme store RecyclerView, where
 * each entry's getType() picks the row kind: 1 is an auto-scrolling banner pager, 2 a category
 * title, 3 a nested horizontal list, 4 a theme card and 5 an ad row. setBanner, setThemesList and
 * addThemesList fill the list, and the first two keep a type-1 entry at index 0; removeAdsForVip
 * drops the first type-5 entry. Theme cards load their promotion image through Glide in
 * loadRoundImage, which can chain to loadGif when mType is 1000. Type-3 rows bind a fresh inner
 * ThemeAdapter with isInner true, which changes card width and padding. Clicks from cards and
 * banners go to the shared OnItemClickListener, so setOnItemClickListener must run before items
 * are tapped.
 */
package com.lorvidor.android.keyboard.ui.theme;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amber.keyboard.golden.new2018.emoji.luxurious.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.lorvidor.android.keyboard.listener.OnItemClickListener;
import com.lorvidor.android.keyboard.utils.AnalysisHelper;
import com.lorvidor.android.keyboard.utils.PlaceHolderUtils;
import com.lorvidor.android.keyboard.utils.PurchaseUtil;
import com.lorvidor.android.keyboard.utils.ScreenUtil;
import com.lorvidor.android.keyboard.utils.Utils;
import com.lorvidor.android.keyboard.view.AutoScrollViewPager;
import com.lorvidor.android.keyboard.view.MelonsAdView;
import com.lorvidor.android.keyboard.view.SmileyLoadingView;
import com.lorvidor.android.keyboard.view.roundimage.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class ThemeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private RequestManager mGlide;
    private OnItemClickListener mOnItemClickListener;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * First banner pager bound by this adapter; later banner binds do not replace it.
     */
    public AutoScrollViewPager viewPager;
    /**
     * Created on first use inside a Glide ready callback and reused for every later post.
     */
    private Handler handler;
    /**
     * Compared with 1002 to pick the animated or static flag and with 1000 to allow the gif
     * preview.
     */
    private long mType;
    /**
     * True for the nested horizontal list built by type-3 rows, where card width and padding
     * depend on position instead of column parity.
     */
    private boolean isInner;
    private int itemWidth;
    private int innerItemWidth;
    private int itemHeight;
    private int padding;
    /**
     * Read once at construction and refreshed only by removeAdsForVip; it only flips which column
     * parity gets the doubled left padding.
     */
    private boolean isVip;

    /**
     * Adapter positions map directly to indexes here; mutators lock on this list, but
     * notifyDataSetChanged runs after the lock is released.
     */
    private final ArrayList<ThemeCategory> mThemeDataItemVos = new ArrayList<>();

    ThemeAdapter(Context context, RequestManager glide, boolean isInner, long type) {
        this.mContext = context;
        this.padding = ScreenUtil.dip2px(mContext, 4);
        this.itemWidth = ScreenUtil.getScreenWidth(this.mContext) / 2;
        this.innerItemWidth = ScreenUtil.getScreenWidth(this.mContext) / 2 - padding;
        // With a 1080 px screen at density 3, padding is 12, itemWidth 540, innerItemWidth 528 and
        // itemHeight (540 - 12) * 2 / 3 = 352.
        this.itemHeight = (itemWidth - padding) * 2 / 3;
        this.mInflater = LayoutInflater.from(mContext);
        this.mGlide = glide;
        this.isInner = isInner;
        this.mType = type;
        this.isVip = PurchaseUtil.isSubscribed(mContext);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType comes straight from ThemeCategory.getType(); a value outside 1 to 5 returns
        // null.
        switch (viewType) {
            case 1:
                return new SlidesHolder(mInflater.inflate(R.layout.theme_slides_layout, parent, false));
            case 2:
                return new CategoryHolder(mInflater.inflate(R.layout.theme_category_layout, parent, false));
            case 3:
                // 最新推荐
                return new NewestHolder(mInflater.inflate(R.layout.theme_newest_layout, parent, false));
            case 4:
                View itemView = mInflater.inflate(R.layout.item_theme_store, parent, false);
                // Outer grid cards get their fixed size once at inflation; inner cards are sized
                // again on every bind, because width depends on position.
                if (!isInner) {
                    RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                    layoutParams.width = itemWidth;
                    layoutParams.height = itemHeight;
                    itemView.setLayoutParams(layoutParams);
                }
                return new ThemeViewHolder(itemView);
            case 5:
                return new AdsHolder(mInflater.inflate(R.layout.theme_ad_category_layout, parent, false));
            default:
                return null;
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        // The banner holder stays unrecyclable while on screen, so its running pager is not
        // rebound to another position; detaching makes it recyclable again.
        if (holder instanceof SlidesHolder) {
            holder.setIsRecyclable(false);
        }
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        if (holder instanceof SlidesHolder) {
            holder.setIsRecyclable(true);
        }
        super.onViewDetachedFromWindow(holder);
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof ThemeViewHolder) {
            final ThemeViewHolder holder = (ThemeViewHolder) viewHolder;
            // A null entry or one without a ThemeDataItemVo leaves the holder exactly as its
            // previous bind left it.
            if (mThemeDataItemVos.get(position) == null
                    || mThemeDataItemVos.get(position).getThemeDataItemVo() == null) {
                return;
            }
            final ThemeDataItemVo item = mThemeDataItemVos.get(position).getThemeDataItemVo();
            final String[] tags = item.getTags();
            final String pkgName = item.getPackage_name();
            // Holders are reused, so the placeholder and loading view are reset before every bind.
            // The real image is requested only when both the package name and the promotion image
            // are present. Otherwise a load still pending from the previous item is cancelled and
            // the loading view stopped.
            holder.imageView.setImageDrawable(PlaceHolderUtils.getInstance().getPlaceHolder(mContext, position));
            // The last argument tells the listener which control was tapped: false for the image,
            // true for the download icon.
            holder.imageView.setOnClickListener(view -> mOnItemClickListener.onItemClick(view, position, item, false));
            holder.smileyLoadingView.setVisibility(View.VISIBLE);
            holder.smileyLoadingView.start();
            if (!TextUtils.isEmpty(pkgName) && !TextUtils.isEmpty(item.getPromotion_image())) {
                loadRoundImage(mContext, item.getPromotion_image(), holder.imageView, tags, item, position, holder.smileyLoadingView, holder.contentView);
            } else {
                // Without a Glide manager no load has been made yet.
                if (mGlide != null) {
                    mGlide.clear(holder.imageView);
                }
                holder.imageView.setImageDrawable(PlaceHolderUtils.getInstance().getPlaceHolder(mContext, position));
                holder.smileyLoadingView.setVisibility(View.GONE);
                holder.smileyLoadingView.stop();
            }
            // The download icon is hidden only when a package name exists and that package is
            // installed.
            if (pkgName != null && Utils.isApkInstalled(mContext, pkgName)) {
                holder.downLoadIcon.setVisibility(View.GONE);
            } else {
                holder.downLoadIcon.setVisibility(View.VISIBLE);
            }
            // The "new" badge goes first; a dynamic tag then replaces its image with a flag, so
            // the flag wins when both apply.
            if (item.isHasNew()) {
                holder.dynamicBackgroundSign.setVisibility(View.VISIBLE);
                holder.dynamicBackgroundSign.setImageResource(R.drawable.ic_new);
            }
            if (tags != null && tags.length > 0 && isDynamic(tags)) {
                holder.dynamicBackgroundSign.setVisibility(View.VISIBLE);
                if (mType == 1002L) {
                    mGlide.asGif().load(R.drawable.ic_dynamic_flag).into(holder.dynamicBackgroundSign);
                } else {
                    holder.dynamicBackgroundSign.setImageResource(R.drawable.ic_static_flag);
                }
            } else if (!item.isHasNew()) {
                holder.dynamicBackgroundSign.setVisibility(View.GONE);
            }
            holder.downLoadIcon.setOnClickListener(view -> {
                mOnItemClickListener.onItemClick(view, position, item, true);
                AnalysisHelper.onEvent(mContext, "ThemeStoreItemDownloadClick");
            });

            // inner的情况不一样
            if (isInner) {
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                // First and last cards get the full itemWidth and a doubled outer padding; middle
                // cards get innerItemWidth. With padding 12, the first card pads 24 on the left
                // and 12 elsewhere.
                if (position == 0) {
                    layoutParams.width = itemWidth;
                    holder.container.setPadding(padding * 2, padding, padding, padding);
                } else if (position == mThemeDataItemVos.size() - 1) {
                    layoutParams.width = itemWidth;
                    holder.container.setPadding(padding, padding, padding * 2, padding);
                } else {
                    layoutParams.width = innerItemWidth;
                    holder.container.setPadding(padding, padding, padding, padding);
                }
                layoutParams.height = itemHeight;
                holder.itemView.setLayoutParams(layoutParams);
            } else {
                // Alternating doubled left and right padding makes two columns. When index 0 holds
                // a banner, isVip decides which parity gets the left padding: VIP users keep even
                // positions on the left, and other users get odd positions on the left.
                if (mThemeDataItemVos.get(0).getType() == 1) {
                    if (isVip) {
                        if (position % 2 == 0) {
                            holder.container.setPadding(padding * 2, padding, padding, padding);
                        } else {
                            holder.container.setPadding(padding, padding, padding * 2, padding);
                        }
                    } else {
                        if (position % 2 == 1) {
                            holder.container.setPadding(padding * 2, padding, padding, padding);
                        } else {
                            holder.container.setPadding(padding, padding, padding * 2, padding);
                        }
                    }
                } else {
                    if (position % 2 == 0) {
                        holder.container.setPadding(padding * 2, padding, padding, padding);
                    } else {
                        holder.container.setPadding(padding, padding, padding * 2, padding);
                    }
                }
            }
        } else if (viewHolder instanceof CategoryHolder) {
            CategoryHolder holder = (CategoryHolder) viewHolder;
            holder.categoryName.setText(mThemeDataItemVos.get(position).getCategoryName());
        } else if (viewHolder instanceof NewestHolder) {
            // A type-3 entry without a newest list binds nothing, so a reused holder keeps its old
            // inner adapter.
            if (mThemeDataItemVos.get(position).getNewestList() == null) {
                return;
            }
            NewestHolder holder = (NewestHolder) viewHolder;
            LinearLayoutManager llm = new LinearLayoutManager(mContext);
            llm.setOrientation(LinearLayoutManager.HORIZONTAL);
            holder.recyclerView.setLayoutManager(llm);
            // A new inner adapter is built on every bind and shares this adapter's Glide manager,
            // type and click listener.
            ThemeAdapter adapter = new ThemeAdapter(mContext, mGlide, true, mType);
            holder.recyclerView.setAdapter(adapter);
            adapter.setThemesList(mThemeDataItemVos.get(position).getNewestList());
            adapter.setOnItemClickListener(mOnItemClickListener);
        } else if (viewHolder instanceof SlidesHolder) {
            final SlidesHolder holder = (SlidesHolder) viewHolder;
            ViewGroup.LayoutParams linearParams = holder.viewPager.getLayoutParams();
            linearParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            // Height keeps a 399:177 aspect on the screen width minus 48 dp; at 1080 px and
            // density 3 it is (1080 - 144) * 177 / 399 = 415.
            linearParams.height = (mContext.getResources().getDisplayMetrics().widthPixels - ScreenUtil.dip2px(mContext, 48)) * 177 / 399;
            holder.viewPager.setLayoutParams(linearParams);
            holder.viewPager.setStopScrollWhenTouch(true);
            AdsPagerAdapter adapter = new AdsPagerAdapter(mContext, mThemeDataItemVos.get(position).getBannerList());
            holder.viewPager.setAdapter(adapter);
            // The pager reports Integer.MAX_VALUE pages, so starting at page 300 leaves room to
            // swipe backwards; the page shows banner 300 % size.
            holder.viewPager.setCurrentItem(300);
            holder.viewPager.setOffscreenPageLimit(3);
            initIndicator(holder.indicator, holder.viewPager, mThemeDataItemVos.get(position).getBannerList().size());
            holder.viewPager.startAutoScroll();
            holder.viewPager.scrollOnce();
            // 确保只有一个ViewPager
            if (viewPager == null) {
                viewPager = holder.viewPager;
            }
        } else if (viewHolder instanceof AdsHolder) {

        }
    }

    @Override
    public int getItemCount() {
        return mThemeDataItemVos.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The entry's type doubles as the view type, so it must be one of the values handled in
        // onCreateViewHolder.
        return mThemeDataItemVos.get(position).getType();
    }

    /**
     * Re-reads the subscription state, then removes only the first type-5 entry; it refreshes the
     * list only when something was removed.
     */
    public void removeAdsForVip() {
        isVip = PurchaseUtil.isSubscribed(mContext);
        ThemeCategory needRemoveItem = null;
        for (ThemeCategory item: mThemeDataItemVos) {
            if (item.getType() == 5) {
                needRemoveItem = item;
                break;
            }
        }
        if (needRemoveItem != null) {
            mThemeDataItemVos.remove(needRemoveItem);
            notifyDataSetChanged();
        }
    }

    /**
     * Returns true when any tag equals the string "44" exactly; null tags inside the array are
     * skipped without error.
     */
    private boolean isDynamic(String[] tags) {
        for (String s: tags) {
            if ("44".equals(s)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds one 15 dp dot per banner, with a 6 dp gap before every dot except the first, then
     * marks the current page's dot as selected.
     */
    private void initIndicator(final LinearLayout indicator, final ViewPager pager, int totalCount) {
        indicator.removeAllViews();
        int dotSize = ScreenUtil.dip2px(mContext, 15);
        for (int i = 0; i < totalCount; i++) {
            View view = new View(mContext);
            view.setBackgroundResource(R.drawable.sticker_home_viewpage_normal);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            if (i != 0) {
                params.leftMargin = (int) (mContext.getResources().getDisplayMetrics().density * 6);
            }
            params.width = dotSize;
            params.height = dotSize;
            view.setLayoutParams(params);
            indicator.addView(view);
        }
        // A pager still at item 0 is treated as if it were at page 300. With 4 banners, 300 % 4
        // selects dot 0, and page 301 would select dot 1.
        if (pager.getCurrentItem() == 0) {
            indicator.getChildAt(300 % totalCount).setBackgroundResource(R.drawable.sticker_home_viewpage_selected);
        } else {
            indicator.getChildAt(pager.getCurrentItem() % totalCount).setBackgroundResource(R.drawable.sticker_home_viewpage_selected);
        }
        // viewPager 选中页变化时指示点的变化事件监听
        // Only this bind's listener stays, so a rebound pager moves only its current dots.
        pager.clearOnPageChangeListeners();
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            /**
             * 选中不同的页面时点的变化
             */
            @Override
            public void onPageSelected(int position) {
                // Maps the unbounded page index back to a dot by modulo; with 3 dots, page 305
                // selects dot 2 and resets the other two.
                for (int i = 0; i < indicator.getChildCount(); i++) {
                    if (position % indicator.getChildCount() != i) {
                        indicator.getChildAt(i).setBackgroundResource(R.drawable.sticker_home_viewpage_normal);
                    } else {
                        indicator.getChildAt(i).setBackgroundResource(R.drawable.sticker_home_viewpage_selected);
                    }
                }

            }
        });
    }

    /**
     * Replaces an existing banner at index 0, or inserts before everything else if there is none,
     * so at most one banner leads the list.
     */
    void setBanner(ThemeCategory item) {
        synchronized (mThemeDataItemVos) {
            if (mThemeDataItemVos.size() > 0) {
                if (mThemeDataItemVos.get(0).getType() == 1) {
                    mThemeDataItemVos.remove(0);
                }
            }
            mThemeDataItemVos.add(0, item);
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces all entries but a leading banner. For example, [banner, a, b] with list [c] becomes
     * [banner, c], while [a, b] becomes [c].
     */
    void setThemesList(ArrayList<ThemeCategory> themesList) {
        synchronized (mThemeDataItemVos) {
            if (mThemeDataItemVos.size() > 0) {
                ThemeCategory firstItem = mThemeDataItemVos.get(0);
                mThemeDataItemVos.clear();
                if (firstItem.getType() == 1) {
                    mThemeDataItemVos.add(firstItem);
                }
            }
            mThemeDataItemVos.addAll(themesList);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends in order with no duplicate check, then redraws the whole list.
     */
    void addThemesList(ArrayList<ThemeCategory> themesList) {
        synchronized (mThemeDataItemVos) {
            mThemeDataItemVos.addAll(themesList);
        }
        notifyDataSetChanged();
    }

    void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * Uses the view's current static image as the placeholder, so it stays visible until the gif
     * is decoded. The outcome is stored on the item through setGifLoaded.
     */
    private void loadGif(final ImageView imageView, final ThemeDataItemVo item, int position) {
        Drawable placeHolder = imageView.getDrawable();
        mGlide.asGif().load(item.getPreview_gif_image_url())
                .apply(new RequestOptions()
                        .placeholder(placeHolder)
                        .diskCacheStrategy(DiskCacheStrategy.ALL))
                .listener(new RequestListener<GifDrawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                        item.setGifLoaded(false);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                        item.setGifLoaded(true);
                        return false;
                    }
                }).into(imageView);
    }

    /**
     * Creates a Glide manager from the context if none was passed in, and caches only the decoded
     * resource on disk. Returning false from both callbacks lets Glide still apply the result or
     * its error handling to the view.
     */
    private void loadRoundImage(final Context context, final String imgUrl, final ImageView imageView, final String[] tags, final ThemeDataItemVo item, final int position, final SmileyLoadingView loadingView, final View contentView) {
        if (mGlide == null) {
            mGlide = Glide.with(context);
        }
        mGlide.load(imgUrl)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // 类型为 1000 时加载动态预览 gif
                        if (mType == 1000L) {
                            if (handler == null) {
                                handler = new Handler();
                            }
                            // Posting runs the check after Glide has set the drawable. Comparing
                            // it with resource confirms the view still shows this load, and was
                            // not rebound, before the gif is requested.
                            handler.post(() -> {
                                if (imageView.getDrawable() == resource && tags != null && tags.length > 0 && !TextUtils.isEmpty(tags[0])
                                        && isDynamic(tags) && !TextUtils.isEmpty(item.getPreview_gif_image_url())) {
                                    loadGif(imageView, item, position);
                                }
                            });
                        }
                        // The loading view stops only on success; after a failure it stays as the
                        // bind left it.
                        loadingView.setVisibility(View.GONE);
                        loadingView.stop();
                        return false;
                    }
                }).into(imageView);
    }

    /**
     * Pages through banner entries as if the list had no end, wrapping each page index onto the
     * real list by modulo.
     */
    private class AdsPagerAdapter extends PagerAdapter {

        private Context context;
        private List<ThemeDataItemVo> bannerList;

        AdsPagerAdapter(Context context, List<ThemeDataItemVo> bannerVos) {
            this.context = context;
            this.bannerList = bannerVos;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            // With 3 banners, page 301 shows bannerList.get(1).
            final ThemeDataItemVo vo = bannerList.get(position % bannerList.size());
            final String pkgName = vo.getPackage_name();
            RoundedImageView rivAd = new RoundedImageView(context);
            rivAd.setCornerRadius(ScreenUtil.dip2px(context, 4));
            rivAd.setPadding(ScreenUtil.dip2px(context, 0), 0, ScreenUtil.dip2px(context, 0), 0);
            rivAd.setScaleType(ImageView.ScaleType.FIT_XY);
            // The placeholder is picked from the page index, not the banner index, so one banner
            // can show different placeholders on different pages.
            rivAd.setImageDrawable(PlaceHolderUtils.getInstance().getPlaceHolder(context, position));
            rivAd.setOnClickListener(v -> {

                AnalysisHelper.onEvent(context, "KeyboardThemeBannerSelect", pkgName);
                // The listener receives the page index, which can be far larger than the banner
                // list size, together with the banner's own vo.
                mOnItemClickListener.onItemClick(v, position, vo, false);
            });
            // Without a package name or promotion image URL, the page keeps only its placeholder
            // and no Glide request is made.
            if (!TextUtils.isEmpty(pkgName) && !TextUtils.isEmpty(vo.getPromotion_image_url())) {
                mGlide.asDrawable().load(vo.getPromotion_image_url())
                        .apply(new RequestOptions().placeholder(PlaceHolderUtils.getInstance()
                                .getPlaceHolder(context, position))).into(rivAd);
            }
            container.addView(rivAd);
            return rivAd;

        }

        @Override
        public int getCount() {
            return Integer.MAX_VALUE;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Returning POSITION_NONE makes the pager destroy and rebuild every page on a data
            // change, instead of keeping the existing ones.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }

    private static class AdsHolder extends RecyclerView.ViewHolder {

        MelonsAdView melonsAdView;

        AdsHolder(View itemView) {
            super(itemView);
            melonsAdView = itemView.findViewById(R.id.melons_ad_view);
        }
    }

    private static class SlidesHolder extends RecyclerView.ViewHolder {

        AutoScrollViewPager viewPager;
        LinearLayout indicator;

        SlidesHolder(View itemView) {
            super(itemView);
            viewPager = itemView.findViewById(R.id.auto_slides);
            indicator = itemView.findViewById(R.id.ll_indicator);
        }
    }

    private static class NewestHolder extends RecyclerView.ViewHolder {

        RecyclerView recyclerView;

        NewestHolder(View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.recycler_newest);
        }
    }

    private static class CategoryHolder extends RecyclerView.ViewHolder {

        TextView categoryName;

        CategoryHolder(View itemView) {
            super(itemView);
            categoryName = itemView.findViewById(R.id.category_name);
        }
    }

    /**
     * Holds the views of a type-4 theme card; the fields are looked up once per inflation and
     * reused on every bind.
     */
    public static class ThemeViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        ImageView downLoadIcon;
        ImageView dynamicBackgroundSign;
        RelativeLayout container;
        SmileyLoadingView smileyLoadingView;
        CardView contentView;

        ThemeViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.keyboard_main_item_image);
            downLoadIcon = itemView.findViewById(R.id.download_icon);
            dynamicBackgroundSign = itemView.findViewById(R.id.dynamic_sign);
            container = itemView.findViewById(R.id.ll_container);
            smileyLoadingView = itemView.findViewById(R.id.loading_view);
            contentView = itemView.findViewById(R.id.content_view);
        }
    }
}
