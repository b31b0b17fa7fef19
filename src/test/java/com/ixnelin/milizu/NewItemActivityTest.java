/*
 * Drives NewItemActivity and the screens around it through Robolectric. Each test launches the
 * form with a from extra and an optional item, fills fields through the real popups and dialogs,
 * and checks toasts, views and what the Bmob backend stores. Photo uploads run as AsyncTasks whose
 * executor is swapped for the background list. pickPhotos therefore only queues the work and
 * finishUpload runs it, so tests can act while an upload is still pending. Backend callbacks and
 * posted results are delivered when idle drains the main looper, so assertions on them follow an
 * idle call.
 */
package com.ixnelin.milizu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import com.ixnelin.common.SelfDialog;
import com.ixnelin.common.SelfDialog2;
import com.ixnelin.entity.ItemBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode gives real bitmap encoding, decoding and pixels, which the photo tests
 * measure.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewItemActivityTest {
    /**
     * Expected in the phone field and as the stored issuer, and it is part of the daily-count
     * preference key.
     */
    static final String PHONE = "13800138000";
    final Context context = RuntimeEnvironment.getApplication();
    /**
     * Tasks handed to the overridden AsyncTask executor, held here until finishUpload runs them in
     * order.
     */
    final List<Runnable> background = new ArrayList<>();
    /**
     * Set by each launch; pickPhotos pauses and resumes it, and tests read the latest activity
     * from it.
     */
    ActivityController<NewItemActivity> controller;

    NewItemActivity launch(String from, ItemBean item) {
        Intent intent = new Intent(context, NewItemActivity.class).putExtra("from", from).putExtra("itemBean", item);
        // setup takes the activity through create, start and resume, so views and extras are ready
        // on return.
        controller = Robolectric.buildActivity(NewItemActivity.class, intent).setup();
        return controller.get();
    }

    static void idle() {
        // Runs everything queued on the paused main looper, such as Bmob callbacks and AsyncTask
        // results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    static void pick(ListView list, int position) {
        // No child view is passed, and the position doubles as the row id.
        list.performItemClick(null, position, position);
    }

    static void answerDialog(int buttonId) {
        // Acts on the most recently shown dialog, so call it right after the dialog opens.
        ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
    }

    static void text(Activity activity, int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Fills every field that submitData requires, through the real pickers. */
    static void fill(NewItemActivity a, String title) {
        // Region needs two picks, district row 2 and then sub-area row 0; the publish test sees
        // this stored as 徐汇-长桥.
        click(a, R.id.et_region);
        pick(a.list1, 2);
        pick(a.list2, 0);
        // Decoration row 1 is the value that the edit test later reads back from the form.
        click(a, R.id.et_decoration);
        pick(a.list1, 1);
        text(a, R.id.et_content, "3500");
        text(a, R.id.et_title, title);
        // Origin row 0 is saved to preferences on publish.
        click(a, R.id.et_origin);
        pick(a.list1, 0);
    }

    static List<ItemBean> stored(String title) {
        // Filled by the callback, which runs during the idle below, so the list is complete on
        // return.
        final List<ItemBean> found = new ArrayList<>();
        new BmobQuery<ItemBean>().addWhereEqualTo("title", title).findObjects(new FindListener<ItemBean>() {
            @Override
            public void done(List<ItemBean> list, BmobException e) {
                found.addAll(list);
            }
        });
        idle();
        return found;
    }

    /** Publishes a whole-rent item with 2 rooms, the first and last facility and the given title. */
    ItemBean publish(String title) {
        // from "0" gives the form with ll_houseType2 shown.
        NewItemActivity a = launch("0", null);
        fill(a, title);
        // Only the room count is set; the other two counts stay blank and are stored as 0.
        text(a, R.id.et_shi, "2");
        ((CheckBox) a.findViewById(R.id.cb_chuang)).setChecked(true);
        ((CheckBox) a.findViewById(R.id.cb_yigui)).setChecked(true);
        // The idle lets the backend callbacks finish before the query below.
        click(a, R.id.btn_submit);
        idle();
        return stored(title).get(0);
    }

    static File picture(String name, int size, int padding) throws Exception {
        // Written to the camera folder on external storage, which the upload must leave untouched.
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        // The picture is all black, so bright pixels found later point to the watermark.
        bitmap.eraseColor(Color.BLACK);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            // Zero bytes appended after the JPEG data grow the file without changing the decoded
            // image; 110 * 1024 adds 112640 bytes.
            out.write(new byte[padding]);
        }
        return file;
    }

    /** Opens the picker from the add tile and answers it with the given files, as the screen's host does. */
    Intent pickPhotos(NewItemActivity a, File... files) {
        // Queues the upload task instead of running it, so the test decides when the upload
        // finishes.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        // Position 0 is the add tile, which opens the picker for a result.
        a.gridView.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
        ArrayList<String> paths = new ArrayList<>();
        for (File file : files) {
            paths.add(file.getPath());
        }
        // Pausing before and resuming after the result mirrors how a result reaches an activity
        // that sat behind the picker.
        controller.pause();
        a.onActivityResult(request.requestCode, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
        controller.resume();
        // Returned so that tests can read the picker's max_select_count extra.
        return request.intent;
    }

    void finishUpload() {
        // Each queued task does its background work here and posts its result, which the idle then
        // delivers.
        for (Runnable task : background) {
            task.run();
        }
        background.clear();
        idle();
    }

    void noNetwork() {
        // A null active network makes the screen answer with noNetworkTips.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void opensWholeRentAndSharedRentForms() {
        // The saved contact and origin prefill the new form; commit writes them before the launch.
        context.getSharedPreferences("mypref", Context.MODE_PRIVATE).edit().putString("linkman", "王先生").putString("origin", "个人").commit();
        NewItemActivity a = launch("0", null);
        assertEquals("房源信息", text(a, R.id.tv_toolbar));
        assertTrue((a.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertEquals(PHONE, text(a, R.id.et_phone));
        assertEquals("王先生", text(a, R.id.et_linkman));
        assertEquals("个人", text(a, R.id.et_origin));
        // from "0" shows only ll_houseType2, and from "1" shows only ll_houseType1.
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_houseType2).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.ll_houseType1).getVisibility());

        a = launch("1", null);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_houseType1).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.ll_houseType2).getVisibility());
    }

    @Test
    public void allBoxTicksAndClearsEveryFacility() {
        NewItemActivity a = launch("0", null);
        CheckBox all = (CheckBox) a.findViewById(R.id.cb_all);
        // Each toggle of cb_all is mirrored on every box in checkBoxes.
        all.setChecked(true);
        for (CheckBox box : a.checkBoxes) {
            assertTrue(box.isChecked());
        }
        all.setChecked(false);
        for (CheckBox box : a.checkBoxes) {
            assertFalse(box.isChecked());
        }
    }

    @Test
    public void typingRoomCountsMovesFocus() {
        NewItemActivity a = launch("0", null);
        // Typing a count moves focus to the next count field, from et_shi to et_ting to et_wei.
        text(a, R.id.et_shi, "2");
        assertTrue(a.findViewById(R.id.et_ting).hasFocus());
        text(a, R.id.et_ting, "1");
        assertTrue(a.findViewById(R.id.et_wei).hasFocus());
    }

    @Test
    public void pickedPhotosAreShrunkUploadedAndShown() throws Exception {
        NewItemActivity a = launch("0", null);
        File small = picture("small.jpg", 100, 0);
        long smallSize = small.length();
        File large = picture("large.jpg", 1000, 110 * 1024);
        long largeSize = large.length();
        Intent picker = pickPhotos(a, small, large);
        // With no photos yet, the picker may return all 7.
        assertEquals(7, picker.getIntExtra("max_select_count", 0));
        // Two previews plus the add tile.
        assertEquals(3, a.gridView.getAdapter().getCount());
        // The flag stays false while the queued upload has not run.
        assertFalse(a.uploadComplete);
        finishUpload();

        assertEquals("照片上传成功", toast());
        assertTrue(a.uploadComplete);
        assertEquals(2, a.imageUrls.size());
        assertEquals(smallSize, new File(a.imageUrls.get(0).substring(7)).length());
        // The large picture comes back scaled to fit 480x800 with the watermark at its bottom right.
        Bitmap scaled = BitmapFactory.decodeFile(a.imageUrls.get(1).substring(7));
        assertEquals(250, scaled.getWidth());
        // Pixel 200,230 lies near the bottom right, where the watermark sits, and pixel 100,100
        // lies in the black body.
        assertTrue(Color.red(scaled.getPixel(200, 230)) > 100);
        assertTrue(Color.red(scaled.getPixel(100, 100)) < 30);
        // The picked photos themselves stay untouched, also in the camera folder.
        assertEquals(smallSize, small.length());
        assertEquals(largeSize, large.length());
    }

    @Test
    public void photoCapAndPickerCount() throws Exception {
        NewItemActivity a = launch("0", null);
        pickPhotos(a, picture("a.jpg", 50, 0), picture("b.jpg", 50, 0));
        finishUpload();
        a.gridView.performItemClick(null, 0, 0);
        // 7 minus the 2 uploaded photos gives 5.
        assertEquals(5, shadowOf(a).getNextStartedActivityForResult().intent.getIntExtra("max_select_count", 0));

        pickPhotos(a, picture("c.jpg", 50, 0), picture("d.jpg", 50, 0), picture("e.jpg", 50, 0),
                picture("f.jpg", 50, 0), picture("g.jpg", 50, 0));
        finishUpload();
        // Seven photos plus the add tile make 8; at the cap, a tap on the add tile only toasts and
        // starts no picker.
        assertEquals(8, a.gridView.getAdapter().getCount());
        a.gridView.performItemClick(null, 0, 0);
        assertEquals("最多添加7张照片", toast());
        assertNull(shadowOf(a).getNextStartedActivityForResult());
    }

    @Test
    public void photoUploadErrors() throws Exception {
        NewItemActivity a = launch("0", null);
        // A path that does not exist makes the upload fail and toasts the failure.
        pickPhotos(a, new File("/missing/photo.jpg"));
        finishUpload();
        assertEquals("照片上传失败，请删除后重试", toast());
        // The failed upload releases the lock, so its preview can be removed, and a later
        // batch's URL stays with its own tile.
        pickPhotos(a, picture("l.jpg", 50, 0));
        finishUpload();
        String uploaded = a.imageUrls.get(a.imageUrls.size() - 1);
        // Position 1 is the failed preview; removing it leaves the add tile and the later photo.
        a.gridView.performItemClick(null, 1, 1);
        answerDialog(R.id.btn_yes);
        assertEquals(2, a.gridView.getAdapter().getCount());
        assertEquals(Arrays.asList(uploaded), a.imageUrls);

        noNetwork();
        pickPhotos(a, picture("h.jpg", 50, 0));
        // Picking without a network toasts at once, queues nothing and leaves uploadComplete true.
        assertEquals(context.getString(R.string.noNetworkTips), toast());
        assertTrue(background.isEmpty());
        assertTrue(a.uploadComplete);
    }

    @Test
    public void removingPhotoAsksAndIsRefusedDuringUpload() throws Exception {
        NewItemActivity a = launch("0", null);
        pickPhotos(a, picture("i.jpg", 50, 0), picture("j.jpg", 50, 0));
        // The removal dialog still opens, but confirming it while the upload is pending only
        // toasts, and the count stays 3.
        a.gridView.performItemClick(null, 1, 1);
        answerDialog(R.id.btn_yes);
        assertEquals("照片上传中，无法删除", toast());
        assertEquals(3, a.gridView.getAdapter().getCount());

        finishUpload();
        // Grid position p maps to imageUrls index p - 1, so removing position 1 drops index 0 and
        // keeps index 1.
        String kept = a.imageUrls.get(1);
        a.gridView.performItemClick(null, 1, 1);
        assertEquals("确认移除该照片吗？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).getText().toString());
        answerDialog(R.id.btn_yes);
        assertEquals(2, a.gridView.getAdapter().getCount());
        assertEquals(Arrays.asList(kept), a.imageUrls);
    }

    @Test
    public void regionPopupSetsDistrictAndSubArea() {
        NewItemActivity a = launch("0", null);
        click(a, R.id.et_region);
        // Opening the region popup also shows the second list.
        assertEquals(View.VISIBLE, a.list2.getVisibility());
        pick(a.list1, 2);
        // Picking district row 2 refills list2 with that district's sub-areas.
        assertEquals("长桥", ((Map<?, ?>) a.list2.getAdapter().getItem(0)).get("regionItem"));
        pick(a.list2, 1);
        // The text joins district and sub-area with a dash, and the second pick closes the popup.
        assertEquals("徐汇-漕河泾", text(a, R.id.et_region));
        assertFalse(a.popupWindow.isShowing());
    }

    @Test
    public void decorationRoomTypeAndOriginPopupsSetTextAndCode() {
        NewItemActivity a = launch("1", null);
        click(a, R.id.et_decoration);
        pick(a.list1, 4);
        assertEquals("毛胚", text(a, R.id.et_decoration));
        // Decoration and origin codes equal the picked row: row 4 gives 4, and row 1 gives 1.
        assertEquals(4, a.decorationItemCode);
        click(a, R.id.tv_houseTpye);
        pick(a.list1, 1);
        assertEquals("次卧", text(a, R.id.tv_houseTpye));
        click(a, R.id.et_origin);
        pick(a.list1, 1);
        assertEquals("经纪人", text(a, R.id.et_origin));
        assertEquals(1, a.originItemCode);
    }

    @Test
    public void villageFromSearchIsGeocodedAndMissKeepsCoordinates() {
        NewItemActivity a = launch("0", null);
        click(a, R.id.et_village);
        // The village field opens SearchVillageActivity for a result.
        ShadowActivity.IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(SearchVillageActivity.class.getName(), request.intent.getComponent().getClassName());

        // The search screen answers as it does when a village is typed and confirmed.
        SearchVillageActivity search = Robolectric.buildActivity(SearchVillageActivity.class, request.intent).setup().get();
        text(search, R.id.et_search, "汤臣一品");
        click(search, R.id.btn_ok);
        // The search screen's real answer carries 0 for latitude and longitude, so the form
        // geocodes the name.
        shadowOf(a).receiveResult(request.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        idle();
        assertEquals("汤臣一品", text(a, R.id.et_village));
        double latitude = a.mlatitude;
        // Coordinates other than the 0 sent back show that the name was geocoded.
        assertTrue(latitude > 31 && a.mlongitude > 121);

        // Answers with request code 2, as the village request does; a name the geocoder misses
        // keeps the previous coordinates.
        a.onActivityResult(2, Activity.RESULT_OK, new Intent().putExtra("village", "无名小区").putExtra("latitude", "0"));
        idle();
        assertEquals("无名小区", text(a, R.id.et_village));
        assertEquals(latitude, a.mlatitude, 0);

        // Leaving the search screen by back keeps the village.
        search = Robolectric.buildActivity(SearchVillageActivity.class, request.intent).setup().get();
        // Back leaves the cancelled answer with an empty village, which the form ignores.
        search.onBackPressed();
        a.onActivityResult(2, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        assertEquals("无名小区", text(a, R.id.et_village));
    }

    @Test
    public void publishSavesItemKeepsDefaultsAndOpensMyItems() {
        ItemBean item = publish("陆家嘴两房");
        assertEquals("房源信息发布成功", toast());
        // A successful save opens MyIssueActivity.
        assertEquals(MyIssueActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        // The region text is stored whole, and its part before the dash is stored as district.
        assertEquals("徐汇-长桥", item.region);
        assertEquals("徐汇", item.district);
        assertEquals(PHONE, item.issuer);
        // Blank counts are stored as 0, and the facility codes are the boxes' list positions.
        assertEquals("2室0厅0卫", item.houseType);
        assertEquals(2, (int) item.houseCode);
        // cb_chuang is position 0 and cb_yigui is position 13, and each code is followed by a
        // comma.
        assertEquals("0,13,", item.facilities);
        // The rent text 3500 is stored as an integer.
        assertEquals(3500, (int) item.content);
        // The chosen origin is saved for the next form.
        assertEquals("个人", context.getSharedPreferences("mypref", Context.MODE_PRIVATE).getString("origin", ""));
    }

    @Test
    public void submitChecksFieldsInOrder() {
        NewItemActivity a = launch("0", null);
        String[] toasts = {"请选择区域", "请选择装修情况", "请输入租金", "请输入标题", "请选择来源"};
        // Each submit reports only the first missing field, which the switch then fills; origin is
        // never filled, so the last submit also fails.
        for (int step = 0; step < toasts.length; step++) {
            click(a, R.id.btn_submit);
            assertEquals(toasts[step], toast());
            switch (step) {
                case 0: click(a, R.id.et_region); pick(a.list1, 0); pick(a.list2, 0); break;
                case 1: click(a, R.id.et_decoration); pick(a.list1, 0); break;
                case 2: text(a, R.id.et_content, "2000"); break;
                case 3: text(a, R.id.et_title, "顺序"); break;
            }
        }
        idle();
        // Every submit failed, so no item with this title is stored.
        assertTrue(stored("顺序").isEmpty());
    }

    @Test
    public void submitRefusedWithoutNetworkOrDuringUpload() throws Exception {
        NewItemActivity a = launch("0", null);
        fill(a, "上传中");
        pickPhotos(a, picture("k.jpg", 50, 0));
        // The upload from pickPhotos is still queued, so the submit is refused.
        click(a, R.id.btn_submit);
        assertEquals("照片上传中，请稍候...", toast());
        noNetwork();
        click(a, R.id.btn_submit);
        assertEquals(context.getString(R.string.noNetworkTips), toast());
        idle();
        assertTrue(stored("上传中").isEmpty());
    }

    @Test
    public void dailyLimitCountsInsertsPerPhoneAndDay() {
        // The count key is the phone number followed by the day as yyyy-MM-dd.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        publish("日限一");
        assertEquals(1, context.getSharedPreferences("mypref", Context.MODE_PRIVATE).getInt(PHONE + today, 0));
        // A count of 10 published today reaches the cap named in the toast.
        context.getSharedPreferences("mypref", Context.MODE_PRIVATE).edit().putInt(PHONE + today, 10).commit();
        NewItemActivity a = launch("0", null);
        fill(a, "日限二");
        click(a, R.id.btn_submit);
        assertEquals("已达今日发布上限(10条),明日再来吧~", toast());
        idle();
        assertTrue(stored("日限二").isEmpty());
    }

    @Test
    public void repeatedTitleIsRefused() {
        publish("重复标题");
        NewItemActivity a = launch("0", null);
        fill(a, "重复标题");
        click(a, R.id.btn_submit);
        // The title check waits on a backend query, hence the idle before the toast.
        idle();
        assertEquals("标题重复，请修改后再次提交", toast());
        assertEquals(1, stored("重复标题").size());
    }

    @Test
    public void myItemsListsPublishedItemAndOpensItForEditing() {
        publish("我的房源");
        MyIssueActivity my = Robolectric.buildActivity(MyIssueActivity.class).setup().get();
        idle();
        ListView list = (ListView) my.findViewById(R.id.lv_items);
        int position = 0;
        // Rows are titles in query order, so the loop searches for this title's row.
        while (!list.getAdapter().getItem(position).equals("我的房源")) {
            position++;
        }
        list.performItemClick(null, position, position);
        Intent edit = shadowOf(my).getNextStartedActivity();
        assertEquals(NewItemActivity.class.getName(), edit.getComponent().getClassName());
        // The rental type of the whole-rent item arrives as the string 0.
        assertEquals("0", edit.getStringExtra("from"));
        assertEquals("我的房源", ((ItemBean) edit.getSerializableExtra("itemBean")).title);
    }

    @Test
    public void editFillsFormRefusesNoChangeAndUpdatesChange() {
        ItemBean item = publish("编辑前");
        NewItemActivity a = launch("0", item);
        // Blank counts read back as 0 from the stored item.
        assertEquals("2", text(a, R.id.et_shi));
        assertEquals("0", text(a, R.id.et_ting));
        assertEquals("精装修", text(a, R.id.et_decoration));
        assertTrue(((CheckBox) a.findViewById(R.id.cb_chuang)).isChecked());
        assertTrue(((CheckBox) a.findViewById(R.id.cb_yigui)).isChecked());
        assertFalse(((CheckBox) a.findViewById(R.id.cb_shafa)).isChecked());

        click(a, R.id.btn_submit);
        assertEquals("暂无修改任何内容，无法提交", toast());

        text(a, R.id.et_title, "编辑后");
        click(a, R.id.btn_submit);
        idle();
        assertEquals("房源信息更新成功", toast());
        ItemBean updated = stored("编辑后").get(0);
        // An edit updates the same record: the objectId stays, and the old title is gone.
        assertEquals(item.getObjectId(), updated.getObjectId());
        assertTrue(stored("编辑前").isEmpty());
        assertEquals(MyIssueActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void menuShowsPublishNotice() {
        NewItemActivity a = launch("0", null);
        shadowOf(a).clickMenuItem(R.id.fabuxuzi);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The notice uses the one-button dialog, so btn_no stays hidden.
        assertTrue(dialog instanceof SelfDialog2 && !(dialog instanceof SelfDialog));
        assertEquals("发布须知", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_no).getVisibility());
        answerDialog(R.id.btn_yes);
        // The yes listener closes the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void upArrowAsksBeforeLeaving() {
        NewItemActivity a = launch("0", null);
        shadowOf(a).clickMenuItem(android.R.id.home);
        assertEquals("尚未发布，是否放弃？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).getText().toString());
        // The leave prompt is the two-button dialog: no keeps the form open, and yes finishes it.
        answerDialog(R.id.btn_no);
        assertFalse(a.isFinishing());
        shadowOf(a).clickMenuItem(android.R.id.home);
        answerDialog(R.id.btn_yes);
        assertTrue(a.isFinishing());
    }
}
