/*
 * Exercises the sticker store screens against the stub server: the sticker page list, downloads
 * and likes, holder rebinding, the detail screen and its ads, locked packs, the designer page,
 * sharing and the download state codes. Helpers fetch packs straight from the server through
 * HttpRequestUtils, open detail screens with the extras the sticker page uses, and count the
 * downloaded files of a pack. Tests wait on row counts or text changes with waitFor, because
 * replies arrive on the main looper.
 */
package com.lorvidor.android.keyboard;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.amber.keyboard.golden.new2018.emoji.luxurious.R;
import com.android.billingclient.api.BillingClient;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.MobileAds;
import com.lorvidor.android.keyboard.ui.MainActivity;
import com.lorvidor.android.keyboard.ui.sticker.DesignerActivity;
import com.lorvidor.android.keyboard.ui.sticker.StickerDetailActivity;
import com.lorvidor.android.keyboard.ui.sticker.StickerPack;
import com.lorvidor.android.keyboard.ui.sticker.StickerPackData;
import com.lorvidor.android.keyboard.ui.sticker.StickerPackPage;
import com.lorvidor.android.keyboard.ui.sticker.StickerShareActivity;
import com.lorvidor.android.keyboard.utils.HttpRequestUtils;
import com.lorvidor.android.keyboard.utils.PurchaseUtil;
import com.lorvidor.android.keyboard.utils.StickerUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The sticker page, the detail screen, locked packs, the designer page and sharing, against the store stand-in. */
public class StickerStoreTest extends AppTestBase {

    private static RecyclerView stickerPage(MainActivity activity) {
        RecyclerView list = activity.findViewById(R.id.sticker_recycler_view);
        // Waits for at least seven rows. The adapter must already be set, or the supplier throws.
        waitFor(() -> list.getAdapter().getItemCount() >= 7);
        return list;
    }

    private static String rowTypes(RecyclerView list) {
        StringBuilder types = new StringBuilder();
        // Joins each row's view type into one string. For example, "33132333" has eight rows, with
        // type 1 at index 2 and type 2 at index 4.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) types.append(list.getAdapter().getItemViewType(i));
        return types.toString();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static StickerPack serverPack(int page, int id) {
        // The AtomicReference carries the list out of the callback. onFail leaves it null, so a
        // failed request makes waitFor time out, and an id not on the page throws AssertionError.
        AtomicReference<List<StickerPack>> packs = new AtomicReference<>();
        HttpRequestUtils.requestStickerList(page, new HttpRequestUtils.ResultCallback<StickerPackPage>() {
            @Override
            public void onSuccess(StickerPackPage data) {
                packs.set(data.getData());
            }

            @Override
            public void onFail() {
            }
        });
        waitFor(() -> packs.get() != null);
        for (StickerPack pack : packs.get()) if (pack.getId() == id) return pack;
        throw new AssertionError("no pack " + id);
    }

    /** Opens a pack's detail screen the way the sticker page does. */
    private static StickerDetailActivity openDetail(int page, int id) {
        // stickerFrom 1 is the value the sticker page puts on its intents, as the detail screen
        // test checks; the designer page uses 2.
        Intent intent = new Intent(app(), StickerDetailActivity.class).putExtra("stickerPack", serverPack(page, id)).putExtra("stickerFrom", 1);
        return Robolectric.buildActivity(StickerDetailActivity.class, intent).setup().get();
    }

    private static int files(int packId) {
        String[] names = new File(StickerUtil.getStickerDirectory(app()), String.valueOf(packId)).list();
        // File.list returns null when the pack folder does not exist, which counts as zero files.
        return names == null ? 0 : names.length;
    }

    @Test
    public void stickerPageShowsPacksDesignerAndAdRowsAndPages() {
        ActivityController<MainActivity> controller = launch();
        RecyclerView list = stickerPage(controller.get());
        // Type 1 rows arrive after the pack rows, so the test waits for one before it checks the
        // whole order.
        waitFor(() -> rowTypes(list).contains("1"));
        assertEquals("33132333", rowTypes(list));
        RecyclerView.ViewHolder first = holderAt(list, 0);
        assertEquals("Happy Cats", text(first.itemView, R.id.sticker_name));

        list.scrollToPosition(7);
        // Scrolling toward the end loads a second page, raising the count to 12. Scrolling to the
        // last row after that must not load anything more.
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        list.scrollToPosition(11);
        idleFor(500);
        assertEquals("no third page", 12, list.getAdapter().getItemCount());

        holderAt(list, 4).itemView.findViewById(R.id.root).performClick();
        // The row at index 4 has type 2, and clicking its root starts a mail compose intent.
        Intent mail = shadowOf(controller.get().getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());

        setSubscribed();
        // Pausing and resuming after the subscription flag is set makes the list drop every type 1
        // row.
        controller.pause().resume();
        assertFalse(rowTypes(list).contains("1"));
    }

    @Test
    public void getOnAFreePackDownloadsItAndLikeReachesTheServer() {
        RecyclerView list = stickerPage(launch().get());
        // The pack bound at adapter position 0 is read from the adapter's data so its files and
        // counts can be compared after the download.
        StickerPack pack = ((StickerPackData) ((com.lorvidor.android.keyboard.ui.sticker.StickerHomeAdapter) list.getAdapter()).getStickerData().get(0)).getStickerPack();
        View row = holderAt(list, 0).itemView;
        row.findViewById(R.id.sticker_get_bt).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.progress).getVisibility());
        waitFor(() -> "Added".equals(text(row, R.id.doanload_state)));
        // After the download, every sticker of the pack is a file in its folder, and the shown
        // download count is one above the server's value.
        assertEquals(pack.getStickers().size(), files(pack.getId()));
        assertEquals(String.valueOf(pack.getDownloads() + 1), text(row, R.id.download_size));

        int likes = serverPack(1, pack.getId()).getLikes();
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo up = connectivity.getActiveNetworkInfo();
        // With no active network, a like changes neither the count nor the stored liked flag.
        // After the saved network info is restored, a like adds one locally, is stored, and the
        // server count rises by one.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        row.findViewById(R.id.icon2).performClick();
        assertEquals(String.valueOf(pack.getLikes()), text(row, R.id.like_size));
        assertFalse(StickerUtil.getStickerLiked(pack.getId()));

        shadowOf(connectivity).setActiveNetworkInfo(up);
        row.findViewById(R.id.icon2).performClick();
        assertEquals(String.valueOf(pack.getLikes() + 1), text(row, R.id.like_size));
        assertTrue(StickerUtil.getStickerLiked(pack.getId()));
        waitFor(() -> serverPack(1, pack.getId()).getLikes() == likes + 1);
    }

    @Test
    public void aReboundRowShowsAndOpensOnlyItsNewPack() {
        MainActivity main = launch().get();
        RecyclerView list = stickerPage(main);
        List<StickerPackData> rows = ((com.lorvidor.android.keyboard.ui.sticker.StickerHomeAdapter) list.getAdapter()).getStickerData();
        RecyclerView.ViewHolder held = holderAt(list, 0);
        held.itemView.findViewById(R.id.sticker_get_bt).performClick();
        // Scrolls in 100 px steps, at most 50 times, until the holder that showed position 0 is
        // rebound to a later position, while the first pack's download is still running.
        for (int i = 0; i < 50 && held.getAdapterPosition() <= 0; i++) list.scrollBy(0, 100);
        StickerPack other = rows.get(held.getAdapterPosition()).getStickerPack();
        waitFor(() -> StickerUtil.checkStickerDownloadState(rows.get(0).getStickerPack()) == 0);
        idleFor(2000);
        // After the first pack's download reaches state 0 and 2 s pass, the rebound holder must
        // still show its new pack's count, not the updated count of the pack it showed before.
        assertEquals("the other pack's count", String.valueOf(other.getDownloads()), text(held.itemView, R.id.download_size));

        // A pack built from JSON with id 99 and no stickers replaces the row's data.
        // notifyItemChanged with a payload rebinds the holder in place, and a click must then open
        // detail for id 99.
        StickerPack empty = new com.google.gson.Gson().fromJson("{id:99,name:'Empty Pack',stickers:[]}", StickerPack.class);
        rows.get(held.getAdapterPosition()).setStickerPack(empty);
        list.getAdapter().notifyItemChanged(held.getAdapterPosition(), "pack");
        idleFor(100);
        assertEquals("Empty Pack", text(held.itemView, R.id.sticker_name));
        held.itemView.performClick();
        assertEquals(99, ((StickerPack) shadowOf(main).getNextStartedActivity().getParcelableExtra("stickerPack")).getId());
    }

    @Test
    public void detailScreenShowsThePackAndGetsDeletesLikesAndShares() {
        MainActivity main = launch().get();
        RecyclerView list = stickerPage(main);
        // Index 1 is a pack row, type 3 in the order checked above.
        holderAt(list, 1).itemView.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(1, intent.getIntExtra("stickerFrom", 0));
        StickerDetailActivity detail = Robolectric.buildActivity(StickerDetailActivity.class, intent).setup().get();
        StickerPack pack = intent.getParcelableExtra("stickerPack");
        assertEquals(pack.getName(), text(detail.getWindow().getDecorView(), R.id.name));
        assertEquals(String.valueOf(pack.getLikes()), text(detail.getWindow().getDecorView(), R.id.top_like_size));
        assertEquals(pack.getTags().size(), ((RecyclerView) detail.findViewById(R.id.tags)).getAdapter().getItemCount());
        assertEquals(pack.getStickers().size(), ((RecyclerView) detail.findViewById(R.id.sticker_detail_recyclerview)).getAdapter().getItemCount());
        assertEquals(pack.getAuthor().getName(), text(detail.getWindow().getDecorView(), R.id.auther_name));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ad_group).getVisibility());
        assertEquals("Get", text(detail.getWindow().getDecorView(), R.id.sticker_get_bt_text));

        // Get downloads the pack and shows progress until the label reads Added. Pressing the
        // button again asks for confirmation, and the positive button deletes the files and
        // restores Get.
        detail.findViewById(R.id.sticker_get_bt).performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.progress).getVisibility());
        waitFor(() -> "Added".equals(text(detail.getWindow().getDecorView(), R.id.sticker_get_bt_text)));
        assertTrue(StickerUtil.stickerExistence(app(), pack.getId()));
        detail.findViewById(R.id.sticker_get_bt).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(100);
        assertFalse(StickerUtil.stickerExistence(app(), pack.getId()));
        assertEquals("Get", text(detail.getWindow().getDecorView(), R.id.sticker_get_bt_text));

        detail.findViewById(R.id.bottom_like_bt).performClick();
        assertEquals(String.valueOf(pack.getLikes() + 1), text(detail.getWindow().getDecorView(), R.id.top_like_size));
        assertTrue(StickerUtil.getStickerLiked(pack.getId()));

        // The bottom share button and the first toolbar menu item each start a chooser whose
        // wrapped intent's text must hold this pack's share address.
        String link = "http://api.stickerhub.example/stickerpack/" + pack.getId() + "/share/";
        detail.findViewById(R.id.bottom_share_bt).performClick();
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains(link));
        Toolbar toolbar = detail.findViewById(R.id.common_toolbar);
        toolbar.getMenu().performIdentifierAction(toolbar.getMenu().getItem(0).getItemId(), 0);
        chooser = shadowOf(detail).getNextStartedActivity();
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains(link));
    }

    @Test
    public void detailShowsTheFacebookAdAndAdMobsKindsInTurnWhenItFails() {
        // Pack 1's detail first shows the native ad. Once native ads are set to fail, each new
        // detail screen falls back to the other ad kind, and the two loads show the headlines of
        // two different kinds in turn.
        View ad = openDetail(1, 1).findViewById(R.id.melons_ad_view);
        assertEquals("Sample Advertiser", text(ad, R.id.ad_title));
        NativeAd.setTestFailure(true);
        String[] headlines = {"Sample App", "Sample Brand"};
        for (String headline : headlines) {
            ad = openDetail(1, 1).findViewById(R.id.melons_ad_view);
            idleFor(100);
            assertEquals("the app's second AdMob load is a content ad", headline, text(ad, R.id.ad_title));
        }
    }

    @Test
    public void lockedPackUnlocksOnlyByAGrantedRewardOrAPaidPurchase() {
        StickerDetailActivity detail = openDetail(1, 3);
        StickerPack pack = detail.getIntent().getParcelableExtra("stickerPack");
        // State 3 marks a locked pack. Get opens the buy dialog with the current price and the
        // struck-through original price.
        assertEquals(3, StickerUtil.checkStickerDownloadState(pack));
        detail.findViewById(R.id.sticker_get_bt).performClick();
        Dialog buy = ShadowDialog.getLatestDialog();
        assertEquals(pack.getName(), text(buy.getWindow().getDecorView(), R.id.name));
        assertEquals("$" + pack.getPrice(), text(buy.getWindow().getDecorView(), R.id.new_price));
        TextView old = buy.findViewById(R.id.old_price);
        assertEquals("$" + pack.getOrigPrice(), old.getText().toString());
        assertTrue((old.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);

        // Watching the ad without a granted reward keeps the pack locked. Buying with the default
        // item-unavailable response shows that error as a toast and records no purchase.
        buy.findViewById(R.id.free).performClick();
        idleFor(100);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.unlock_bt).performClick();
        idleFor(100);
        assertEquals("no reward, still locked", 3, StickerUtil.checkStickerDownloadState(pack));

        buy.findViewById(R.id.buy).performClick();
        idleFor(100);
        assertEquals(PurchaseUtil.getErrorMessage(app(), BillingClient.BillingResponse.ITEM_UNAVAILABLE), ShadowToast.getTextOfLatestToast());
        assertTrue(KiwiApplication.getStickerBuys(app()).isEmpty());
        assertEquals(3, StickerUtil.checkStickerDownloadState(pack));

        // With the reward granted, the pack id joins the ad-watch set and the pack is then
        // downloaded.
        MobileAds.setTestRewardGranted(true);
        buy.findViewById(R.id.free).performClick();
        idleFor(100);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.unlock_bt).performClick();
        idleFor(100);
        assertTrue(KiwiApplication.getStickerAdWatchs(app()).contains(String.valueOf(pack.getId())));
        waitFor(() -> StickerUtil.stickerExistence(app(), pack.getId()));

        StickerDetailActivity paid = openDetail(1, 6);
        StickerPack paidPack = paid.getIntent().getParcelableExtra("stickerPack");
        // Pack 6 is bought with an OK billing response, so its purchase id is saved and the pack
        // is downloaded.
        BillingClient.setTestResponse(BillingClient.BillingResponse.OK);
        paid.findViewById(R.id.sticker_get_bt).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buy).performClick();
        idleFor(100);
        assertTrue(KiwiApplication.getStickerBuys(app()).contains(paidPack.getPlayPurchaseId()));
        waitFor(() -> StickerUtil.stickerExistence(app(), paidPack.getId()));
    }

    @Test
    public void authorRowOpensTheDesignerPageWithTheAuthorsPacks() {
        StickerDetailActivity detail = openDetail(1, 1);
        StickerPack pack = detail.getIntent().getParcelableExtra("stickerPack");
        // The author row opens the designer page. It shows the author's name and description and
        // loads four packs, and a pack there opens detail with stickerFrom 2.
        detail.findViewById(R.id.auther_view).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        DesignerActivity designer = Robolectric.buildActivity(DesignerActivity.class, intent).setup().get();
        assertEquals(pack.getAuthor().getName(), text(designer.getWindow().getDecorView(), R.id.designer_name));
        assertEquals(pack.getAuthor().getDescription(), text(designer.getWindow().getDecorView(), R.id.designer_description));
        RecyclerView packs = designer.findViewById(R.id.designer_recycler_view);
        waitFor(() -> packs.getAdapter().getItemCount() == 4);
        holderAt(packs, 1).itemView.performClick();
        assertEquals(2, shadowOf(designer).getNextStartedActivity().getIntExtra("stickerFrom", 0));
    }

    @Test
    public void stickerShareShowsInstalledMessengersAndSendsTheFile() {
        installPackage("com.whatsapp");
        StickerDetailActivity detail = openDetail(1, 2);
        RecyclerView grid = detail.findViewById(R.id.sticker_detail_recyclerview);
        // With only one messenger package installed, only the second icon group shows. Its icon
        // sends the sticker file as a stream to that package, while share_icon4 opens a chooser.
        holderAt(grid, 0).itemView.performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(StickerShareActivity.class.getName(), intent.getComponent().getClassName());
        StickerShareActivity share = Robolectric.buildActivity(StickerShareActivity.class, intent).setup().get();
        assertEquals(View.GONE, share.findViewById(R.id.icon_group1).getVisibility());
        assertEquals(View.VISIBLE, share.findViewById(R.id.icon_group2).getVisibility());
        assertEquals(View.GONE, share.findViewById(R.id.icon_group3).getVisibility());

        share.findViewById(R.id.share_icon2).performClick();
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent sent = shadowOf(app()).getNextStartedActivity();
        assertEquals("com.whatsapp", sent.getPackage());
        assertTrue(sent.getParcelableExtra(Intent.EXTRA_STREAM) != null);

        share.findViewById(R.id.share_icon4).performClick();
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(app()).getNextStartedActivity().getAction());

        // Tapping the card keeps the activity open; tapping the root view finishes it.
        share.findViewById(R.id.share_card).performClick();
        assertFalse(share.isFinishing());
        share.findViewById(R.id.root).performClick();
        assertTrue(share.isFinishing());
    }

    @Test
    public void shareCardSurvivesRecreationAndSendsALocalFile() throws Exception {
        installPackage("com.whatsapp");
        // A one-byte file in the sticker folder is shared through a file URL. The activity is
        // recreated before sharing, and the share must still attach a stream.
        File file = new File(StickerUtil.getStickerDirectory(app()), "mine.png");
        file.getParentFile().mkdirs();
        java.nio.file.Files.write(file.toPath(), new byte[]{1});
        StickerShareActivity.startStickerShareActivity(app(), "file://" + file.getAbsolutePath(), null);
        ActivityController<StickerShareActivity> controller = Robolectric.buildActivity(StickerShareActivity.class, shadowOf(app()).getNextStartedActivity()).setup();
        controller.recreate();
        controller.get().findViewById(R.id.share_icon2).performClick();
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        assertTrue(shadowOf(app()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_STREAM) != null);
        controller.get().findViewById(R.id.root).performClick();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void downloadStatesFollowFreeBoughtAdUnlockAndSubscription() {
        launch();
        StickerPack free = serverPack(1, 1);
        StickerPack paid = serverPack(2, 7);
        // State codes as these asserts show them: 1 is free and not downloaded, 3 is locked, 2 is
        // unlocked by a purchase, by an ad watch of its id or by the subscription, 4 is while
        // caching, and 0 is downloaded.
        assertEquals(1, StickerUtil.checkStickerDownloadState(free));
        assertEquals(3, StickerUtil.checkStickerDownloadState(paid));
        // Each unlock source is set alone and cleared before the next, so each state 2 comes from
        // a single source.
        com.lorvidor.android.keyboard.utils.SharedPrefsUtil.setStickerBuysSet(app(), java.util.Collections.singleton(paid.getPlayPurchaseId()));
        assertEquals(2, StickerUtil.checkStickerDownloadState(paid));
        com.lorvidor.android.keyboard.utils.SharedPrefsUtil.setStickerBuysSet(app(), java.util.Collections.emptySet());
        com.lorvidor.android.keyboard.utils.SharedPrefsUtil.setStickerAdSet(app(), java.util.Collections.singleton("7"));
        assertEquals(2, StickerUtil.checkStickerDownloadState(paid));
        com.lorvidor.android.keyboard.utils.SharedPrefsUtil.setStickerAdSet(app(), java.util.Collections.emptySet());
        setSubscribed();
        assertEquals(2, StickerUtil.checkStickerDownloadState(paid));

        StickerUtil.cacheStickerPack(app(), free, null);
        assertEquals(4, StickerUtil.checkStickerDownloadState(free));
        waitFor(() -> StickerUtil.checkStickerDownloadState(free) == 0);
        StickerUtil.deleteSticker(free.getId());
        assertEquals(1, StickerUtil.checkStickerDownloadState(free));
        // After caching and deleting, no .tmp file may be left in the sticker folder; any leftover
        // turns into a non-null message and fails the assertion.
        assertNull(new File(StickerUtil.getStickerDirectory(app())).list((d, n) -> n.endsWith(".tmp")).length == 0 ? null : "temp left");
    }
}
