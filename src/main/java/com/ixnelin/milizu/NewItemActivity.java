package com.ixnelin.milizu;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.BmobUser;
import cn.bmob.v3.datatype.BmobFile;
import cn.bmob.v3.datatype.BmobGeoPoint;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;
import cn.bmob.v3.listener.UploadBatchListener;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.jude.utils.JUtils;
import com.umeng.analytics.MobclickAgent;
import com.ixnelin.adapter.GridAdapter;
import com.ixnelin.common.CommonHelper;
import com.ixnelin.common.ImageUtil;
import com.ixnelin.common.SelfDialog;
import com.ixnelin.common.SelfDialog2;
import com.ixnelin.entity.ImageBean;
import com.ixnelin.entity.ItemBean;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.nereo.multi_image_selector.MultiImageSelector;

public class NewItemActivity extends AppCompatActivity implements OnGetGeoCoderResultListener {

    /**
     * Request code for the image selector started in OpenImage; onActivityResult tells it apart
     * from request code 2, which the village search uses.
     */
    private static final int REQUEST_IMAGE = 1;
    CommonHelper helper;
    /**
     * Created in onCreate with this activity as its result listener and released in onDestroy;
     * geocode requests fill mlatitude and mlongitude later through onGetGeoCodeResult.
     */
    GeoCoder mSearch = null;
    TextView region, village, decoration, origin, houseType, rentalType, tvDanwei;
    EditText shi, ting, wei, area, floor, content, title, description, phone, linkman;
    CheckBox all, chuang, nuanqi, kuandai, dianshi, bingxiang, kongtiao, yigui, reshuiqi, xiyiji, weibolu, shafa, duwei, yangtai, kezuofan;
    /**
     * The facility boxes in storage order: getFacilities writes the index in this list of each
     * checked box, and showHouseInfo reads those indices back. Reordering the add calls in
     * onCreate therefore changes what stored listings mean. The all box is not in the list.
     */
    List<CheckBox> checkBoxes;
    GridAdapter gridAdapter;
    ScrollView mScrollView;
    /**
     * False from the start of an upload until the batch succeeds, fails or cannot be prepared;
     * while it is false, submitData refuses to submit and dialog refuses to remove a photo.
     */
    boolean uploadComplete = true;
    /**
     * Grid model: index 0 is the add tile with an empty URL, added in onCreate, and photo tiles
     * follow it, so a photo at grid position p has its URL at imageUrls index p - 1.
     */
    List<ImageBean> imageBeans;
    /**
     * imageUrls holds uploaded URLs, or empty strings after a failed batch, in grid order; paths
     * holds the local files returned by the selector until UploadImagesTask has started uploading
     * them.
     */
    List<String> imageUrls, paths;
    SimpleAdapter adapter;
    GridView gridView;
    ProgressBar progressView;
    BmobUser bmobUser;
    /**
     * Scratch strings that getFacilities and getImageUrls reset to empty and rebuild on each call.
     */
    String facilities = "";
    String mImageUrl = "";
    /**
     * Location saved with the listing; it stays 0,0 unless the village search returns coordinates,
     * the geocoder resolves the village, or an edited listing already has one.
     */
    double mlatitude = 0, mlongitude = 0;
    LinearLayout llHouseType1, llHouseType2;
    PopupWindow popupWindow;
    /**
     * Row maps for the popup lists; each row stores its label under the key regionItem, which
     * every SimpleAdapter here binds to R.id.regionItem.
     */
    List<Map<String, Object>> rentalTypeList, regionList, quanshanghaiList, decorationList, houseTypeList, originList;
    /**
     * Indices into rentalTypes, origins and decorations as chosen; the indices are saved to the
     * ItemBean instead of the shown text. rentalTypeItemCode 0 selects the composed room counts,
     * and any other value selects the room-type text.
     */
    int rentalTypeItemCode, originItemCode, decorationItemCode;
    SharedPreferences pref;

    /**
     * Linkman and origin as last saved in preferences; SaveSharedPreferences compares against them
     * so that it writes only changed values.
     */
    String mLinkman, mOrigin;
    /**
     * Listing being edited, or null for a new one; whether it is present decides between
     * updateData and the duplicate-title path in submitData.
     */
    ItemBean mItemBean;
    String mfrom;

    /**
     * Lists of the popup currently shown; showPopupWindow reassigns them from a freshly inflated
     * layout, so they are usable only after it has run.
     */
    ListView list1, list2;

    /**
     * Binds the form, prefills phone, linkman and origin, and sets the layout for the rental type
     * passed as from. When an itemBean extra is present, it is loaded last, over those defaults.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newitem_layout);

        helper = new CommonHelper(this);
        CommonHelper.setActionBar(this);
        // The toolbar's own title is blanked and the heading is shown in tv_toolbar instead.
        final Toolbar toolbar = findViewById(R.id.nToolbar);
        toolbar.setTitle("");
        TextView tv = findViewById(R.id.tv_toolbar);
        tv.setText("房源信息");
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(this);

        gridView = findViewById(R.id.image_grid);
        mScrollView = findViewById(R.id.scScrollView);

        imageUrls = new ArrayList<>();
        imageBeans = new ArrayList<>();
        paths = new ArrayList<>();

        region = findViewById(R.id.et_region);
        village = findViewById(R.id.et_village);
        shi = findViewById(R.id.et_shi);
        ting = findViewById(R.id.et_ting);
        wei = findViewById(R.id.et_wei);
        decoration = findViewById(R.id.et_decoration);
        area = findViewById(R.id.et_area);
        floor = findViewById(R.id.et_floor);
        content = findViewById(R.id.et_content);
        tvDanwei = findViewById(R.id.tv_danwei);
        title = findViewById(R.id.et_title);
        description = findViewById(R.id.et_description);
        linkman = findViewById(R.id.et_linkman);
        phone = findViewById(R.id.et_phone);
        origin = findViewById(R.id.et_origin);

        houseType = findViewById(R.id.tv_houseTpye);

        all = findViewById(R.id.cb_all);
        chuang = findViewById(R.id.cb_chuang);
        nuanqi = findViewById(R.id.cb_nuanqi);
        kuandai = findViewById(R.id.cb_kuandai);
        dianshi = findViewById(R.id.cb_dianshi);
        bingxiang = findViewById(R.id.cb_bingxiang);
        kongtiao = findViewById(R.id.cb_kongtiao);
        yigui = findViewById(R.id.cb_yigui);
        reshuiqi = findViewById(R.id.cb_reshuiqi);
        xiyiji = findViewById(R.id.cb_xiyiji);
        weibolu = findViewById(R.id.cb_weibolu);
        shafa = findViewById(R.id.cb_shafa);
        duwei = findViewById(R.id.cb_duwei);
        yangtai = findViewById(R.id.cb_yangtai);
        kezuofan = findViewById(R.id.cb_kezuofan);

        checkBoxes = new ArrayList<>();
        checkBoxes.add(chuang);
        checkBoxes.add(nuanqi);
        checkBoxes.add(kuandai);
        checkBoxes.add(dianshi);
        checkBoxes.add(bingxiang);
        checkBoxes.add(kongtiao);
        checkBoxes.add(reshuiqi);
        checkBoxes.add(xiyiji);
        checkBoxes.add(weibolu);
        checkBoxes.add(kezuofan);
        checkBoxes.add(duwei);
        checkBoxes.add(yangtai);
        checkBoxes.add(shafa);
        checkBoxes.add(yigui);

        // The current user's phone prefills the contact field; submitData and
        // SaveSharedPreferences also use bmobUser's phone as the issuer and as the key of the
        // daily count.
        bmobUser = BmobUser.getCurrentUser();
        if (bmobUser != null) {
            phone.setText(bmobUser.getMobilePhoneNumber());
        }

        llHouseType1 = findViewById(R.id.ll_houseType1);
        llHouseType2 = findViewById(R.id.ll_houseType2);

        // from chooses the rental type: "0" shows ll_houseType2 and hides ll_houseType1, and "1"
        // does the reverse. Any other value, or none, leaves rentalTypeItemCode at 0 and both
        // layouts as inflated.
        Intent intent = getIntent();
        mfrom = intent.getStringExtra("from");
        if (mfrom != null) {
            switch (mfrom) {
                case "0":
                    rentalTypeItemCode = 0;
                    llHouseType1.setVisibility(View.GONE);
                    llHouseType2.setVisibility(View.VISIBLE);
                    break;
                case "1":
                    rentalTypeItemCode = 1;
                    llHouseType1.setVisibility(View.VISIBLE);
                    llHouseType2.setVisibility(View.GONE);
                    break;
            }
        }

        // Checking all checks every box in checkBoxes, and unchecking it clears them all,
        // overwriting individual choices; the state of the all box itself is never stored.
        all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    for (CheckBox checkBox : checkBoxes) {
                        checkBox.setChecked(true);
                    }
                } else {
                    for (CheckBox checkBox : checkBoxes) {
                        checkBox.setChecked(false);
                    }
                }
            }
        });

        // After a character is typed in shi, focus moves on to ting with its text selected, so the
        // counts can be entered in a row; the ting watcher below moves on to wei the same way.
        // Deleting down to an empty field leaves focus where it is.
        shi.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                shi.setSelectAllOnFocus(true);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    ting.setFocusable(true);
                    ting.setFocusableInTouchMode(true);
                    ting.setSelectAllOnFocus(true);
                    ting.requestFocus();
                }
            }
        });

        ting.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    wei.setFocusable(true);
                    wei.setFocusableInTouchMode(true);
                    wei.setSelectAllOnFocus(true);
                    wei.requestFocus();
                }
            }
        });

        // The add tile goes in first so that it stays at grid position 0, and the existing photos
        // that showHouseInfo adds follow it at positions one above their imageUrls indices.
        ImageBean _imageBean = new ImageBean();
        _imageBean.setImageUrl("");
        imageBeans.add(_imageBean);
        gridAdapter = new GridAdapter(imageBeans, NewItemActivity.this);
        gridView.setAdapter(gridAdapter);

        // Position 0 opens the selector unless 8 tiles, the add tile plus 7 photos, are already
        // present; any other position asks whether to remove that photo.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    if (imageBeans.size() == 8) {
                        JUtils.Toast("最多添加7张照片");
                    } else {
                        OpenImage();
                    }
                } else {
                    dialog(position);
                }
            }
        });

        // Linkman and origin default to the values stored after the last successful insert;
        // showHouseInfo, run afterwards for an edit, overwrites them with the listing's own
        // values.
        pref = getSharedPreferences("mypref", MODE_PRIVATE);
        mLinkman = pref.getString("linkman", "");
        mOrigin = pref.getString("origin", "");

        linkman.setText(mLinkman);
        origin.setText(mOrigin);

        mItemBean = (ItemBean) intent.getSerializableExtra("itemBean");
        if (mItemBean != null) {
            showHouseInfo(mItemBean);
        }
    }

    /**
     * Opens the village search with the current village text; its reply comes back to
     * onActivityResult under request code 2.
     */
    public void SearchVillage(View view) {
        Intent intent = new Intent(this, SearchVillageActivity.class);
        intent.putExtra("village", village.getText());
        startActivityForResult(intent, 2);
    }

    /**
     * Fills the form from a stored listing. imageUrl is split on ';' into grid tiles and matching
     * imageUrls entries, regionStr takes the stored district so that a later save keeps it, and
     * coded fields index into the label arrays.
     */
    private void showHouseInfo(ItemBean item) {
        String _imageUrls = item.imageUrl;
        if (!_imageUrls.equals("")) {
            String[] images = _imageUrls.split(";");
            for (String image : images) {
                ImageBean imageBean = new ImageBean();
                imageUrls.add(image);
                imageBean.setImageUrl(image);
                imageBeans.add(imageBean);
            }
            gridAdapter.notifyDataSetChanged();
        }
        // Replaces the rental type chosen by the from extra, so the houseType branch below and any
        // later save follow the stored listing.
        rentalTypeItemCode = item.rentalType;
        region.setText(item.region);
        regionStr=item.district;
        village.setText(item.village);
        if (item.latlng != null) {
            mlatitude = item.latlng.getLatitude();
            mlongitude = item.latlng.getLongitude();
        }

        // 整租为"X室X厅X卫"，合租为房间类型
        if (item.rentalType == 0) {
            // Single characters are taken at offsets 0, 2 and 4; for "2室1厅1卫" this gives 2, 1 and
            // 1. This matches the string that submitData composes while each count is one digit.
            shi.setText(item.houseType.substring(0, 1));
            ting.setText(item.houseType.substring(2, 3));
            wei.setText(item.houseType.substring(4, 5));
        } else {
            houseType.setText(item.houseType);
        }
        // decoration and origin are stored as indices; decorations[item.decoration] and
        // origins[item.origin] turn them back into labels. The indices are also kept, so
        // resubmitting unchanged choices compares equal in submitData.
        decoration.setText(decorations[item.decoration]);
        decorationItemCode = item.decoration;
        area.setText(item.area.toString());
        floor.setText(item.floor);
        content.setText(item.content.toString());
        tvDanwei.setText(item.unit);
        title.setText(item.title);
        description.setText(item.description);
        linkman.setText(item.linkman);
        origin.setText(origins[item.origin]);
        originItemCode = item.origin;
        // facilities is a list of checkBoxes indices ending in a comma, such as "0,3,": all boxes
        // are cleared first, then indices 0 and 3 are checked. An empty string splits to one empty
        // piece, which the empty check skips.
        String[] _facilities = item.facilities.split(",");
        for (CheckBox box : checkBoxes) {
            box.setChecked(false);
        }
        for (String facility : _facilities) {
            if (!facility.equals("")) {
                checkBoxes.get(Integer.parseInt(facility)).setChecked(true);
            }
        }
    }

    /**
     * Asks before removing the photo at the given grid position; removal happens only when no
     * upload is running, because UploadImagesTask and its handler append to imageUrls.
     */
    protected void dialog(final int position) {
        final SelfDialog dialog = new SelfDialog(this);
        dialog.setTitle("提示");
        dialog.setMessage("确认移除该照片吗？");
        dialog.setYesOnclickListener("确定", new SelfDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                dialog.dismiss();
                if (uploadComplete) {
                    imageBeans.remove(position);
                    // Because of the add tile, the URL for grid position p sits at p - 1; for
                    // example, removing position 2 removes imageUrls index 1. The size check skips
                    // the URL removal when no URL has been recorded yet.
                    if (imageUrls.size() > 0)
                        imageUrls.remove(position - 1);
                    gridAdapter.notifyDataSetChanged();
                } else {
                    JUtils.Toast("照片上传中，无法删除");
                }
            }
        });
        dialog.setNoOnclickListener("取消", new SelfDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Requests as many photos as free slots remain out of 7: with only the add tile (size 1) that
     * is 7 - 1 + 1 = 7, and with three photos (size 4) it is 4.
     */
    public void OpenImage() {
        MultiImageSelector.create()
                .showCamera(true)
                .count(7 - imageBeans.size() + 1)
                .single()
                .multi()
                .start(this, REQUEST_IMAGE);
    }

    /**
     * Handles both the image selector and the village search. For photos, the selected paths are
     * stored and uploading starts here, while the previews are added in onResume, which the
     * platform calls after this method when the activity comes back to the front.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMAGE) {
            if (resultCode == RESULT_OK) {
                paths = data.getStringArrayListExtra("select_result");

                progressView = findViewById(R.id.progress_view);
                // Without a network the picked paths are dropped, so onResume shows no preview
                // that was never uploaded.
                if (JUtils.isNetWorkAvilable()) {
                    // The flag is cleared before the task starts, so submitData and dialog refuse
                    // at once, even before the background work has begun.
                    uploadComplete = false;
                    new UploadImagesTask().execute();
                } else {
                    JUtils.Toast(getResources().getString(R.string.noNetworkTips));
                    paths.clear();
                }

            }
        } else if (requestCode == 2) {
            // An empty village means nothing was chosen. A latitude of "0" means the chosen
            // village came without coordinates, so it is geocoded in Shanghai and the result
            // arrives later in onGetGeoCodeResult; otherwise the returned coordinates are used
            // directly.
            if (!data.getStringExtra("village").equals("")) {
                village.setText(data.getStringExtra("village"));
                if (data.getStringExtra("latitude").equals("0")) {
                    mSearch.geocode(new GeoCodeOption().city("上海").address(data.getStringExtra("village")));
                } else {
                    mlatitude = Double.parseDouble(data.getStringExtra("latitude"));
                    mlongitude = Double.parseDouble(data.getStringExtra("longitude"));
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (JUtils.isNetWorkAvilable()) {
            if (paths != null) {
                for (String pathImage : paths) {
                    ImageBean imageBean = new ImageBean();
                    imageBean.setImageUrl("file://" + pathImage);
                    imageBeans.add(imageBean);
                }
                gridAdapter.notifyDataSetChanged();
            }
        }

        // Umeng session tracking; this call is paired with MobclickAgent.onPause in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // The geocoder holds this activity as its listener until it is destroyed.
        mSearch.destroy();
        super.onDestroy();
    }

    /**
     * Only a successful geocode replaces the coordinates; after a null result or any error the
     * previous values, possibly 0,0, stay.
     */
    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
        if (geoCodeResult != null && geoCodeResult.error == SearchResult.ERRORNO.NO_ERROR) {
            mlatitude = geoCodeResult.getLocation().latitude;
            mlongitude = geoCodeResult.getLocation().longitude;
        }
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {

    }

    // 删除已上传的本地图片
    private void deleteImages(String[] listPaths) {
        // Only the copies that saveBitmap wrote are deleted; the user's picked photos stay. The
        // delete result is ignored.
        for (String imgPath : listPaths) {
            File file = new File(imgPath);
            if (file.getParent().equals(getCacheDir().getPath() + "/watermark"))
                file.delete();
        }
    }

    private String saveBitmap(Bitmap bitmap, String bitName) throws IOException {
        String _filePath;
        // The output keeps the source file's name in the app's cache folder "watermark", never
        // among the user's photos, and any earlier copy of that name is deleted first. The path is
        // returned even when the directory is not writable or compress fails, so the caller may
        // receive a path that was never written.
        _filePath = getCacheDir().getPath() + "/watermark/" + bitName;
        File dir = new File(getCacheDir().getPath() + "/watermark");
        if (!dir.exists()) {
            dir.mkdir();
        }
        if (dir.exists()) {
            if (dir.canWrite()) {
                File file = new File(_filePath);
                if (file.exists()) {
                    file.delete();
                }
                try {
                    FileOutputStream out = new FileOutputStream(file);
                    // Written as JPEG at quality 50; the stream is flushed and closed only when
                    // compress reports success.
                    if (bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out)) {
                        out.flush();
                        out.close();
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        return _filePath;
    }

    /**
     * Home goes through the discard confirmation in back instead of closing at once; the fabuxuzi
     * item shows the publishing rules through fabuxuzhi.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue = true;
        if (item.getItemId() == android.R.id.home) {
            back();
        } else if (item.getItemId() == R.id.fabuxuzi) {
            fabuxuzhi();
        } else {
            returnValue = super.onOptionsItemSelected(item);
        }

        return returnValue;
    }

    /**
     * Closes the activity only when the user confirms; the unsaved form is discarded.
     */
    private void back() {
        final SelfDialog dialog = new SelfDialog(this);
        dialog.setTitle("提示");
        dialog.setMessage("尚未发布，是否放弃？");
        dialog.setYesOnclickListener("是", new SelfDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                finish();
                dialog.dismiss();
            }
        });
        dialog.setNoOnclickListener("否", new SelfDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Handler of the submit button. It requires a network and a finished upload, then checks the
     * daily count and the required fields in order, stopping with a toast at the first failure. It
     * then builds an ItemBean and sends it either to updateData or, through the duplicate-title
     * check, to insertData.
     */
    public void submitData(View view) {
        if (JUtils.isNetWorkAvilable()) {
            if (uploadComplete) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                String curDate = dateFormat.format(new Date());
                // The key is the phone number followed by today's date in yyyy-MM-dd form, so the
                // count starts again each day. SaveSharedPreferences raises it after each
                // successful insert, and updates do not raise it.
                int count = getCountForDay(bmobUser.getMobilePhoneNumber(), curDate);
                if (count == 10) {
                    JUtils.Toast("已达今日发布上限(10条),明日再来吧~");
                } else if (region.getText().toString().equals("")) {
                    JUtils.Toast("请选择区域");
                } else if (decoration.getText().toString().equals("")) {
                    JUtils.Toast("请选择装修情况");
                } else if (content.getText().toString().equals("")) {
                    JUtils.Toast("请输入租金");
                } else if (title.getText().toString().equals("")) {
                    JUtils.Toast("请输入标题");
                } else if (origin.getText().toString().equals("")) {
                    JUtils.Toast("请选择来源");
                } else {
                    ItemBean itemBean = new ItemBean();
                    int _rentalType = rentalTypeItemCode;
                    String _region = region.getText().toString();
                    String _village = village.getText().toString();
                    String _houseType;
                    // Empty room counts become "0"; for example, shi 2, ting empty and wei 1 give
                    // "2室0厅1卫". For any other rental type the room-type text is used as it is.
                    String _shi = "0", _ting = "0", _wei = "0";
                    if (rentalTypeItemCode == 0) {
                        if (shi.getText().toString().equals("")) {
                            _shi = "0";
                        } else {
                            _shi = shi.getText().toString();
                        }
                        if (ting.getText().toString().equals("")) {
                            _ting = "0";
                        } else {
                            _ting = ting.getText().toString();
                        }
                        if (wei.getText().toString().equals("")) {
                            _wei = "0";
                        } else {
                            _wei = wei.getText().toString();
                        }
                        _houseType = _shi + "室" + _ting + "厅" + _wei + "卫";
                    } else {
                        _houseType = houseType.getText().toString();
                    }
                    int _decoration = decorationItemCode;
                    int _area;
                    // Area is optional and becomes 0 when empty; content is required by the checks
                    // above, and both are parsed with Integer.parseInt.
                    if (area.getText().toString().equals("")) {
                        _area = 0;
                    } else {
                        _area = Integer.parseInt(area.getText().toString());
                    }
                    String _floor = floor.getText().toString();
                    String _content = content.getText().toString();
                    String _unit = tvDanwei.getText().toString();
                    String _title = title.getText().toString();
                    String _description = description.getText().toString();
                    String _linkman = linkman.getText().toString();
                    String _phone = phone.getText().toString();
                    int _origin = originItemCode;

                    // district comes from regionStr, which is the last district tapped in the
                    // region popup or the one loaded by showHouseInfo, while region holds the
                    // combined text shown in the field.
                    itemBean.rentalType = _rentalType;
                    itemBean.city = "上海市";
                    itemBean.district = regionStr;
                    itemBean.region = _region;
                    itemBean.village = _village;
                    // houseCode is set only for rental type 0, from the count in shi.
                    if (rentalTypeItemCode == 0) {
                        itemBean.houseCode = Integer.parseInt(_shi);
                    }
                    itemBean.houseType = _houseType;
                    itemBean.decoration = _decoration;
                    itemBean.area = _area;
                    itemBean.floor = _floor;
                    itemBean.content = Integer.parseInt(_content);
                    itemBean.unit = _unit;
                    itemBean.title = _title;
                    itemBean.description = _description;
                    itemBean.linkman = _linkman;
                    itemBean.phone = _phone;
                    itemBean.origin = _origin;
                    // A new listing gets isPass true and the other flags false; an edit carries
                    // isTop, isCertification and isRecommend over from the stored listing below.
                    itemBean.imageUrl = getImageUrls();
                    itemBean.isCertification = false;
                    itemBean.isPass = true;
                    itemBean.isRecommend = false;
                    itemBean.isTop = false;
                    itemBean.issuer = bmobUser.getMobilePhoneNumber();
                    itemBean.facilities = getFacilities();
                    itemBean.latlng = new BmobGeoPoint(mlongitude, mlatitude);

                    if (mItemBean != null) {
                        itemBean.isTop = mItemBean.isTop;
                        itemBean.isCertification = mItemBean.isCertification;
                        itemBean.isRecommend = mItemBean.isRecommend;
                        // If every listed field is equal under equals, nothing has changed and no
                        // request is sent; any difference in them sends an update.
                        if (mItemBean.imageUrl.equals(itemBean.imageUrl)
                                && mItemBean.rentalType.equals(itemBean.rentalType)
                                && mItemBean.region.equals(itemBean.region)
                                && mItemBean.village.equals(itemBean.village)
                                && mItemBean.houseType.equals(itemBean.houseType)
                                && mItemBean.decoration.equals(itemBean.decoration)
                                && mItemBean.area.equals(itemBean.area)
                                && mItemBean.floor.equals(itemBean.floor)
                                && mItemBean.content.equals(itemBean.content)
                                && mItemBean.facilities.equals(itemBean.facilities)
                                && mItemBean.title.equals(itemBean.title)
                                && mItemBean.description.equals(itemBean.description)
                                && mItemBean.linkman.equals(itemBean.linkman)
                                && mItemBean.origin.equals(itemBean.origin)) {
                            JUtils.Toast("暂无修改任何内容，无法提交");
                        } else {
                            updateData(itemBean);
                        }
                    } else {
                        // A new listing first goes through isHaveTitle; insertData runs only from
                        // handler2, and only when no listing with this title exists.
                        isHaveTitle(itemBean, _title);
                    }

                }
            } else {
                JUtils.Toast("照片上传中，请稍候...");
            }
        } else {
            JUtils.Toast(getResources().getString(R.string.noNetworkTips));
        }
    }

    /**
     * Returns 0 when no entry exists yet for this phone and date.
     */
    private int getCountForDay(String phone, String curDate) {
        return pref.getInt(phone + curDate, 0);
    }

    // 检测是否存在相同标题
    private void isHaveTitle(final ItemBean itemBean, String title) {
        // Queries listings with exactly this title and passes the number found, with the bean, to
        // handler2. On a query error the dialog closes and nothing else happens, so the user can
        // submit again.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("提交数据中...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        BmobQuery<ItemBean> bmobQuery = new BmobQuery<>();
        bmobQuery.addWhereEqualTo("title", title);
        bmobQuery.findObjects(new FindListener<ItemBean>() {
            @Override
            public void done(List<ItemBean> list, BmobException e) {
                progressDialog.dismiss();
                if (e == null) {
                    Message msg = new Message();
                    msg.arg1 = list.size();
                    msg.obj = itemBean;
                    handler2.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Last match count received by handler2.
     */
    int count = 0;
    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there.
     * arg1 is the number of listings with the same title and obj is the bean to insert; any match
     * stops the insert with a toast.
     */
    Handler handler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            count = msg.arg1;
            ItemBean itemBean = (ItemBean) msg.obj;
            if (count > 0) {
                JUtils.Toast("标题重复，请修改后再次提交");
            } else {
                insertData(itemBean);
            }
        }
    };

    /**
     * Sends itemBean's values as an update to the object whose id comes from mItemBean, and opens
     * MyIssueActivity on success. The daily count and preferences are not touched.
     */
    private void updateData(ItemBean itemBean) {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("提交数据中...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        itemBean.update(mItemBean.getObjectId(), new UpdateListener() {
            @Override
            public void done(BmobException e) {
                progressDialog.dismiss();
                if (e == null) {
                    JUtils.Toast("房源信息更新成功");
                    Intent intent = new Intent(NewItemActivity.this, MyIssueActivity.class);
                    startActivity(intent);
                } else {
                    JUtils.Toast("房源信息更新失败");
                }
            }
        });
    }

    /**
     * Saves itemBean as a new object. Only on success are preferences and the daily count updated
     * by SaveSharedPreferences and MyIssueActivity opened.
     */
    public void insertData(ItemBean itemBean) {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("提交数据中...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        itemBean.save(new SaveListener<String>() {
            @Override
            public void done(String s, BmobException e) {
                progressDialog.dismiss();
                if (e == null) {
                    SaveSharedPreferences();
                    JUtils.Toast("房源信息发布成功");
                    Intent intent = new Intent(NewItemActivity.this, MyIssueActivity.class);
                    startActivity(intent);
                } else {
                    JUtils.Toast("房源信息发布失败");
                }
            }
        });
    }

    /**
     * Stores linkman and origin text only when they differ from the values loaded in onCreate, so
     * that the next new form is prefilled with them.
     */
    private void SaveSharedPreferences() {
        SharedPreferences.Editor editor = pref.edit();
        if (!mLinkman.equals(linkman.getText().toString())) {
            editor.putString("linkman", linkman.getText().toString());
        }
        if (!mOrigin.equals(origin.getText().toString())) {
            editor.putString("origin", origin.getText().toString());
        }
        // Each insert raises the publishing phone's count for today, which submitData limits.
        String curDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        editor.putInt(bmobUser.getMobilePhoneNumber() + curDate, getCountForDay(bmobUser.getMobilePhoneNumber(), curDate) + 1);
        editor.apply();
    }

    private String getImageUrls() {
        mImageUrl = "";
        // URLs are joined with a trailing ';'. For example, two URLs give "a;b;". showHouseInfo
        // splits on ';', which discards the trailing empty piece. The empty URLs of failed uploads
        // are left out.
        for (String imageUrl : imageUrls) {
            if (!imageUrl.equals(""))
                mImageUrl = mImageUrl + imageUrl + ";";
        }
        return mImageUrl;
    }

    /**
     * Builds a comma-terminated list of the checked indices in checkBoxes; for example, with boxes
     * 0 and 2 checked it returns "0,2,", and with none it returns "", which showHouseInfo handles.
     */
    private String getFacilities() {
        facilities = "";
        for (int i = 0; i < checkBoxes.size(); i++) {
            if (checkBoxes.get(i).isChecked()) {
                facilities = facilities + i + ",";
            }
        }
        return facilities;
    }

    /**
     * 上传图片至Bmob服务器
     */
    class UploadImagesTask extends AsyncTask<Void, Void, String[]> {

        /**
         * Works on a copy of paths taken at the start. Files larger than 102400 bytes (100 KB) go
         * through CommonHelper.getSmallBitmap and ImageUtil.createWaterMaskRightBottom, with the
         * watermark resource at offsets 10, 10, and are written by saveBitmap under the original
         * file name; smaller files are uploaded unchanged. Any exception returns null for the
         * whole batch, so the result has either one path per input, in the same order, or no paths
         * at all.
         */
        @Override
        protected String[] doInBackground(Void... voids) {
            int size = paths.size();
            String[] mPaths = new String[size];
            paths.toArray(mPaths);

            String[] mNewPaths = new String[size];
            List<String> newPaths = new ArrayList<>();

            for (String filePath : mPaths) {
                File file = new File(filePath);
                String newPath = null;
                try {
                    if (CommonHelper.getFileSize(file) > 102400) {
                        newPath = saveBitmap(ImageUtil.createWaterMaskRightBottom(NewItemActivity.this, CommonHelper.getSmallBitmap(filePath), BitmapFactory.decodeResource(getResources(), R.mipmap.watermark), 10, 10), file.getName());
                    } else {
                        newPath = filePath;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
                newPaths.add(newPath);
            }

            newPaths.toArray(mNewPaths);
            return mNewPaths;
        }

        @Override
        protected void onPostExecute(final String[] strings) {
            // null means preparing the files failed: no upload is made, and the flag is released
            // so that the previews can be removed.
            if (strings == null) {
                JUtils.Toast("照片获取失败，请删除后重试");
                // An empty URL for each preview keeps imageUrls aligned with the tiles.
                for (String path : paths) {
                    imageUrls.add("");
                }
                uploadComplete = true;
            } else {
                // The batch result comes back through the listener; the URLs are passed to handler
                // rather than added here, and the prepared copies are deleted once every file has
                // a URL.
                BmobFile.uploadBatch(strings, new UploadBatchListener() {
                    @Override
                    public void onSuccess(List<BmobFile> files, List<String> urls) {
                        // Acts only when there is one URL for each submitted path, so the URLs are
                        // appended once, as a whole.
                        if (urls.size() == strings.length) {
                            JUtils.Toast("照片上传成功");
                            Message message = new Message();
                            message.obj = urls;
                            handler.sendMessage(message);

                            deleteImages(strings);
                        }
                    }

                    @Override
                    public void onProgress(int curIndex, int curPercent, int total, int totalPercent) {

                    }

                    @Override
                    public void onError(int statuscode, String errormsg) {
                        JUtils.Toast("照片上传失败，请删除后重试");
                        // On failure the flag is released so that the user can delete the preview
                        // tiles, each held by an empty URL.
                        for (String path : strings) {
                            imageUrls.add("");
                        }
                        uploadComplete = true;
                    }
                });
            }
            // Clearing paths here, on the UI thread after onResume has shown the previews, stops
            // onResume from adding the same previews again on later resumes.
            paths.clear();
        }
    }

    /**
     * Appends the uploaded URLs after the existing ones and releases uploadComplete. Like
     * handler2, it is created on the main thread while the activity is constructed.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            List<String> msgobj = (List<String>) msg.obj;
            for (String imageUrl : msgobj) {
                imageUrls.add(imageUrl);
            }
            uploadComplete = true;
        }
    };

    /**
     * These label arrays are instance fields, initialised in textual order before onCreate runs,
     * so they are ready for showHouseInfo and the popups. Stored codes are indices into them, so
     * reordering or inserting entries changes what saved listings mean.
     */
    String[] rentalTypes = new String[]{"整租", "合租"};
    String[] decorations = new String[]{"豪华装修", "精装修", "中等装修", "简单装修", "毛胚"};
    String[] houseTypes = new String[]{"主卧", "次卧", "隔断间"};
    String[] origins = new String[]{"个人", "经纪人"};
    /**
     * Current district for the region popup and the district saved with the listing; it starts at
     * regions[0], to match quanshanghais, which starts as pudongRegions.
     */
    String regionStr = "浦东";

    /**
     * Opens the popup with decorations in list1; the picked row's index becomes
     * decorationItemCode. showPopupWindow must run first because it supplies the new list1.
     */
    public void showDecorationDialog(View view) {
        showPopupWindow(view);
        decorationList = new ArrayList<>();
        for (int i = 0; i < decorations.length; i++) {
            Map<String, Object> filteritem = new HashMap<>();
            filteritem.put("regionItem", decorations[i]);
            decorationList.add(filteritem);
        }
        SimpleAdapter adapter = new SimpleAdapter(this,
                decorationList,
                R.layout.filteritem_layout,
                new String[]{"regionItem"},
                new int[]{R.id.regionItem});
        list1.setAdapter(adapter);
        list1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                decoration.setText(decorationList.get(position).get("regionItem").toString());
                decorationItemCode = position;
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Same popup with houseTypes; only the text is kept, since the room type is saved as text.
     */
    public void showHouseTypeDialog(View view) {
        showPopupWindow(view);
        houseTypeList = new ArrayList<>();
        for (int i = 0; i < houseTypes.length; i++) {
            Map<String, Object> filteritem = new HashMap<>();
            filteritem.put("regionItem", houseTypes[i]);
            houseTypeList.add(filteritem);
        }
        SimpleAdapter adapter = new SimpleAdapter(this,
                houseTypeList,
                R.layout.filteritem_layout,
                new String[]{"regionItem"},
                new int[]{R.id.regionItem});
        list1.setAdapter(adapter);
        list1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                houseType.setText(houseTypeList.get(position).get("regionItem").toString());
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Same popup with origins; the picked index is saved as originItemCode, and the label is what
     * SaveSharedPreferences remembers.
     */
    public void showOriginDialog(View view) {
        showPopupWindow(view);
        originList = new ArrayList<>();
        for (int i = 0; i < origins.length; i++) {
            Map<String, Object> filteritem = new HashMap<>();
            filteritem.put("regionItem", origins[i]);
            originList.add(filteritem);
        }
        SimpleAdapter adapter = new SimpleAdapter(this,
                originList,
                R.layout.filteritem_layout,
                new String[]{"regionItem"},
                new int[]{R.id.regionItem});
        list1.setAdapter(adapter);
        list1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                origin.setText(originList.get(position).get("regionItem").toString());
                originItemCode = position;
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Districts in regions match the switch in showRegionDialog by position: index 0 uses
     * pudongRegions, 1 uses minhangRegions, and so on up to 18, which uses chongmingRegions.
     */
    String[] regions = new String[]{"浦东", "闵行", "徐汇", "长宁", "普陀", "静安", "卢湾", "黄浦", "闸北", "虹口", "杨浦", "宝山", "嘉定", "青浦", "松江", "金山", "奉贤", "南汇", "崇明"};
    String[] pudongRegions = new String[]{"陆家嘴", "东昌路地铁", "八佰伴", "潍坊", "梅园", "源深竹园", "东方路地铁", "塘桥", "南码头", "周家渡", "上钢新村", "上南新村", "东明路", "六里", "三林", "北蔡", "花木", "杨东", "世纪公园", "联洋", "洋泾", "世博滨江", "金杨新村", "碧云", "张江", "金桥", "高行", "高桥", "外高桥", "浦东外环", "曹路", "唐镇", "川沙", "御桥", "竹园商贸区", "昌里", "合庆", "龙阳路地铁", "金科路地铁", "王港", "其他"};
    String[] minhangRegions = new String[]{"莘庄", "七宝", "华漕", "航华", "龙柏金汇", "虹桥", "金虹桥", "静安新城", "漕宝路", "古美罗阳", "春申", "梅陇", "颛桥", "马桥", "江川路", "老闵行", "吴泾", "浦江", "北桥", "凤溪", "虹梅路", "南方商城", "蔷薇新村", "七莘路", "诸翟", "莘庄工业区", "其他"};
    String[] xuhuiRegions = new String[]{"长桥", "漕河泾", "复兴中路", "枫林路", "淮海西路", "湖南路", "华东理工", "华泾", "衡山路", "交大", "建国西路", "康健", "龙华", "凌云路", "上师大", "上海南站", "田林", "万体馆", "徐家汇", "斜土路", "襄阳南路", "肇嘉浜路", "植物园", "漕宝路地铁", "其他"};
    String[] changningRegions = new String[]{"北新泾", "程家桥", "动物园", "古北", "虹桥", "虹桥火车站", "江苏路地铁", "上海影城", "天山路", "新华路", "仙霞新村", "镇宁路", "中山公园", "周家桥", "其他"};
    String[] putuoRegions = new String[]{"长寿路", "曹杨新村", "长风新村", "长征", "光新", "甘泉路", "华师大", "金沙江路", "李子园", "石泉路", "桃浦", "武宁路", "万里城", "宜川路", "中远两湾城", "真光新村", "真如", "其他"};
    String[] jinganRegions = new String[]{"北京西路", "曹家渡", "昌平路", "静安寺", "江宁路", "南京西路", "西康路", "新闸路", "其他"};
    String[] luwanRegions = new String[]{"打浦桥", "复兴公园", "淮海中路", "鲁班路", "世博滨江", "五里桥", "新天地", "其他"};
    String[] huangpuRegions = new String[]{"半淞园路", "董家渡", "黄浦滨江", "老西门", "南京东路", "南外滩", "蓬莱公园", "人民广场", "外滩", "西藏南路", "豫园", "其他"};
    String[] zhabeiRegions = new String[]{"宝山路", "大宁路", "共和新路", "和田", "老北站", "彭浦", "天目西路", "汶水路", "新客站", "西藏北路", "延长路", "芷江西路", "闸北公园", "其他"};
    String[] hongkouRegions = new String[]{"北外滩", "大柏树", "广中路", "和平公园", "江湾", "凉城", "鲁迅公园", "临平路", "曲阳路", "四川北路", "四平路", "提篮桥", "周家嘴路", "其他"};
    String[] yangpuRegions = new String[]{"鞍山", "长白新村", "长阳路", "东外滩", "复旦大学", "黄兴", "控江路", "平凉路", "四平路", "五角场", "新江湾城", "新华医院", "杨浦公园", "杨浦大桥", "中原", "周家嘴路", "其他"};
    String[] baoshanRegions = new String[]{" 大华", "大场", "东城区", "顾村", "共富", "共康", "高境", "锦秋花园", "罗店", "罗泾", "刘行", "罗南", "庙行", "上大", "泗塘", "淞南", "淞宝", "水产路", "通河新村", "通河西城区", "吴淞", "杨行", "友谊路", "月浦", "张庙", "其他"};
    String[] jiadingRegions = new String[]{"安亭", "曹王", "丰庄", "封浜", "方泰镇", "黄渡", "华亭", "江桥", "嘉定城区", "嘉定镇", "菊园新区", "金鹤新城", "娄塘", "马陆", "南翔", "唐行", "外冈", "新城", "徐行", "真新新村", "朱桥", "其他"};
    String[] qingpuRegions = new String[]{" 白鹤", "华新", "华新镇", "金泽", "青浦新城", "青浦北部", "青浦工业园区", "青浦周边", "徐泾", "香花桥", "夏阳街道", "赵巷", "朱家角", "重固", "赵屯", "其他"};
    String[] songjiangRegions = new String[]{"车墩", "洞泾", "大港", "方松", "九亭", "李塔汇", "练塘", "泖港", "茸北", "莘闵", "泗泾", "佘山", "松江大学城", "松江新城", "松江老城", "松江工业区", "松江科技园", "石湖荡", "天马山", "五厍", "新桥", "叶榭", "新浜", "小昆山", "岳阳", "永丰", "中山", "其他"};
    String[] jinshanRegions = new String[]{"漕泾", "枫泾", "干巷", "金山新城", "金山卫", "金山中部", "金山工业园", "吕巷", "石化", "山阳", "亭林", "新农", "朱泾", "张堰", "朱行", "其他"};
    String[] fengxianRegions = new String[]{" 奉城", "海湾", "海湾旅游区", "金汇", "南桥", "西渡", "庄行", "柘林", "其他"};
    String[] nanhuiRegions = new String[]{" 航头", "惠南", "康桥", "临港新城", "芦潮港", "泥城", "新场", "周浦", "祝桥", "其他"};
    String[] chongmingRegions = new String[]{"堡镇", "城桥", "崇明", "崇明新城", "陈家镇", "长兴岛", "横沙岛", "其他"};

    /**
     * Declared after pudongRegions because field initialisers run in order; declared earlier, it
     * would be null. It only seeds the first contents of list2 each time the popup opens.
     */
    String[] quanshanghais = pudongRegions;

    /**
     * Two-level pick: list1 shows regions and list2 the sub-areas of the district tapped last.
     * Tapping a district refills quanshanghaiList in place and sets regionStr. Tapping a sub-area
     * writes regionStr, a dash and the sub-area into the region field, such as "闵行-七宝", and closes
     * the popup.
     */
    public void showRegionDialog(View view) {
        showPopupWindow(view);
        regionList = new ArrayList<>();
        for (int i = 0; i < regions.length; i++) {
            Map<String, Object> filteritem = new HashMap<>();
            filteritem.put("regionItem", regions[i]);
            regionList.add(filteritem);
        }
        quanshanghaiList = new ArrayList<>();
        for (int i = 0; i < quanshanghais.length; i++) {
            Map<String, Object> filteritem = new HashMap<>();
            filteritem.put("regionItem", quanshanghais[i]);
            quanshanghaiList.add(filteritem);
        }

        // Only this popup makes list2 visible.
        list2.setVisibility(View.VISIBLE);
        SimpleAdapter adapter = new SimpleAdapter(this,
                regionList,
                R.layout.filteritem_layout,
                new String[]{"regionItem"},
                new int[]{R.id.regionItem});
        list1.setAdapter(adapter);
        // The adapter made here wraps quanshanghaiList itself, which is why the district handler
        // clears and refills that same list and calls refreashRegion2List instead of building a
        // new adapter.
        initRegion2List();
        list1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each case replaces the sub-areas with the array for that position in regions and
                // takes regionStr from the tapped row; repeating these steps inside the loop
                // leaves the same result as doing them once after it.
                switch (position) {
                    case 0:
                        quanshanghaiList.clear();
                        for (int j = 0; j < pudongRegions.length; j++) {
                            Map<String, Object> filteritem = new HashMap<>();
                            filteritem.put("regionItem", pudongRegions[j]);
                            quanshanghaiList.add(filteritem);
                            regionStr = regionList.get(position).get("regionItem").toString();
                            refreashRegion2List();
                        }
                        break;
                    case 1:
                        quanshanghaiList.clear();
                        for (int j = 0; j < minhangRegions.length; j++) {
                            Map<String, Object> filteritem = new HashMap<>();
                            filteritem.put("regionItem", minhangRegions[j]);
                            quanshanghaiList.add(filteritem);
                            regionStr = regionList.get(position).get("regionItem").toString();
                            refreashRegion2List();
                        }
                        break;
                    case 2:
                        quanshanghaiList.clear();
                        for (int j = 0; j < xuhuiRegions.length; j++) {
                            Map<String, Object> filteritem = new HashMap<>();
                            filteritem.put("regionItem", xuhuiRegions[j]);
                            quanshanghaiList.add(filteritem);
                            regionStr = regionList.get(position).get("regionItem").toString();
                            refreashRegion2List();
                        }
                        break;
                    case 3:
                        quanshanghaiList.clear();
                        for (int j = 0; j < changningRegions.length; j++) {
                            Map<String, Object> filteritem = new HashMap<>();
                            filteritem.put("regionItem", changningRegions[j]);
                            quanshanghaiList.add(filteritem);
                            regionStr = regionList.get(position).get("regionItem").toString();
                            refreashRegion2List();
                        }
                        break;
                    case 4:
                        quanshanghaiList.clear();
                        for (int j = 0; j < putuoRegions.length; j++) {
                            Map<String, Object> filteritem = new HashMap<>();
                            filteritem.put("regionItem", putuoRegions[j]);
                            quanshanghaiList.add(filteritem);
                            regionStr = regionList.get(position).get("regionItem").toString();
                            refreashRegion2List();
                        }
                        break;
                    case 5:
                        quanshanghaiList.clear();
                        for (int j = 0; j < jinganRegions.length; j++) {
                            Map<String, Object> filteritem = new HashMap<>();
                            filteritem.put("regionItem", jinganRegions[j]);
                            quanshanghaiList.add(filteritem);
                            regionStr = regionList.get(position).get("regionItem").toString();
                            refreashRegion2List();
                        }
                        break;
                    case 6:
                        quanshanghaiList.clear();
                        for (int j = 0; j < luwanRegions.length; j++) {
                            Map<String, Object> filteritem = new HashMap<>();
                            filteritem.put("regionItem", luwanRegions[j]);
                            quanshanghaiList.add(filteritem);
                            regionStr = regionList.get(position).get("regionItem").toString();
                            refreashRegion2List();
                        }
                        break;
                    case 7:
                        quanshanghaiList.clear();
                        for (int j = 0; j < huangpuRegions.length; j++) {
                            Map<String, Object> filteritem = new HashMap<>();
                            filteritem.put("regionItem", huangpuRegions[j]);
                            quanshanghaiList.add(filteritem);
                            regionStr = regionList.get(position).get("regionItem").toString();
                            refreashRegion2List();
                        }
                        break;
                    case 8:
                        quanshanghaiList.clear();
                        for (int j = 0; j < zhabeiRegions.length; j++) {
                            Map<String, Object> filteritem = new HashMap<>();
                            filteritem.put("regionItem", zhabeiRegions[j]);
                            quanshanghaiList.add(filteritem);
                            regionStr = regionList.get(position).get("regionItem").toString();
                            refreashRegion2List();
                        }
                        break;
                    case 9:
                        quanshanghaiList.clear();
                        for (int j = 0; j < hongkouRegions.length; j++) {
                            Map<String, Object> filteritem = new HashMap<>();
                            filteritem.put("regionItem", hongkouRegions[j]);
                            quanshanghaiList.add(filteritem);
                            regionStr = regionList.get(position).get("regionItem").toString();
                            refreashRegion2List();
                        }
                        break;
                    case 10:
                        quanshanghaiList.clear();
                        for (int j = 0; j < yangpuRegions.length; j++) {
                            Map<String, Object> filteritem = new HashMap<>();
                            filteritem.put("regionItem", yangpuRegions[j]);
                            quanshanghaiList.add(filteritem);
                            regionStr = regionList.get(position).get("regionItem").toString();
                            refreashRegion2List();
                        }
                        break;
                    case 11:
                        quanshanghaiList.clear();
                        for (int j = 0; j < baoshanRegions.length; j++) {
                            Map<String, Object> filteritem = new HashMap<>();
                            filteritem.put("regionItem", baoshanRegions[j]);
                            quanshanghaiList.add(filteritem);
                            regionStr = regionList.get(position).get("regionItem").toString();
                            refreashRegion2List();
                        }
                        break;
                    case 12:
                        quanshanghaiList.clear();
                        for (int j = 0; j < jiadingRegions.length; j++) {
                            Map<String, Object> filteritem = new HashMap<>();
                            filteritem.put("regionItem", jiadingRegions[j]);
                            quanshanghaiList.add(filteritem);
                            regionStr = regionList.get(position).get("regionItem").toString();
                            refreashRegion2List();
                        }
                        break;
                    case 13:
                        quanshanghaiList.clear();
                        for (int j = 0; j < qingpuRegions.length; j++) {
                            Map<String, Object> filteritem = new HashMap<>();
                            filteritem.put("regionItem", qingpuRegions[j]);
                            quanshanghaiList.add(filteritem);
                            regionStr = regionList.get(position).get("regionItem").toString();
                            refreashRegion2List();
                        }
                        break;
                    case 14:
                        quanshanghaiList.clear();
                        for (int j = 0; j < songjiangRegions.length; j++) {
                            Map<String, Object> filteritem = new HashMap<>();
                            filteritem.put("regionItem", songjiangRegions[j]);
                            quanshanghaiList.add(filteritem);
                            regionStr = regionList.get(position).get("regionItem").toString();
                            refreashRegion2List();
                        }
                        break;
                    case 15:
                        quanshanghaiList.clear();
                        for (int j = 0; j < jinshanRegions.length; j++) {
                            Map<String, Object> filteritem = new HashMap<>();
                            filteritem.put("regionItem", jinshanRegions[j]);
                            quanshanghaiList.add(filteritem);
                            regionStr = regionList.get(position).get("regionItem").toString();
                            refreashRegion2List();
                        }
                        break;
                    case 16:
                        quanshanghaiList.clear();
                        for (int j = 0; j < fengxianRegions.length; j++) {
                            Map<String, Object> filteritem = new HashMap<>();
                            filteritem.put("regionItem", fengxianRegions[j]);
                            quanshanghaiList.add(filteritem);
                            regionStr = regionList.get(position).get("regionItem").toString();
                            refreashRegion2List();
                        }
                        break;
                    case 17:
                        quanshanghaiList.clear();
                        for (int j = 0; j < nanhuiRegions.length; j++) {
                            Map<String, Object> filteritem = new HashMap<>();
                            filteritem.put("regionItem", nanhuiRegions[j]);
                            quanshanghaiList.add(filteritem);
                            regionStr = regionList.get(position).get("regionItem").toString();
                            refreashRegion2List();
                        }
                        break;
                    case 18:
                        quanshanghaiList.clear();
                        for (int j = 0; j < chongmingRegions.length; j++) {
                            Map<String, Object> filteritem = new HashMap<>();
                            filteritem.put("regionItem", chongmingRegions[j]);
                            quanshanghaiList.add(filteritem);
                            regionStr = regionList.get(position).get("regionItem").toString();
                            refreashRegion2List();
                        }
                        break;
                }
            }
        });
        list2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Uses regionStr as it stands when the sub-area is tapped.
                region.setText(regionStr + "-" + quanshanghaiList.get(position).get("regionItem").toString());
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Binds list2 to quanshanghaiList; it must be called after that list is built and after
     * showPopupWindow has set list2.
     */
    private void initRegion2List() {
        adapter = new SimpleAdapter(this,
                quanshanghaiList,
                R.layout.filteritem_layout,
                new String[]{"regionItem"},
                new int[]{R.id.regionItem});
        list2.setAdapter(adapter);
    }

    /**
     * Tells the adapter of list2 that quanshanghaiList changed in place.
     */
    private void refreashRegion2List() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Shows the publishing rules in a one-button dialog whose button only dismisses it.
     */
    private void fabuxuzhi() {
        final SelfDialog2 dialog = new SelfDialog2(this);
        dialog.setTitle("发布须知");
        String message = "1.中介冒充个人发布的信息，必删除，如果发现多次，则拉黑；\n" +
                "2.冒用他人电话发布的信息，一经举报，删除后并上报公安部门；\n" +
                "3.上传的图片与房源描述或有广告标识的信息，必删除；\n" +
                "4.被3个不同用户举报的信息，必删除；\n" +
                "5.发布信息的内容与出租类别不符的信息，必删除；\n" +
                "6.发布标题和小区名称等出现手机号码，审核不予通过。";
        dialog.setMessage(message);
        dialog.setYesOnclickListener("我知道了", new SelfDialog2.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Inflates a new popup layout each time and shows it from the bottom at 60% of the screen
     * height: on a display 1920 pixels high that is 1920 * 0.6 = 1152, formatted to a whole number
     * and parsed back. The window behind is dimmed to 0.5 alpha until PopupDismissListener
     * restores it. list1 and list2 come from this layout, so callers bind their adapters after
     * calling this.
     */
    public void showPopupWindow(View view) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.popwindows_layout, null);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int height = metric.heightPixels;
        popupWindow.setHeight(Integer.parseInt(new DecimalFormat("0").format(height * 0.6)));
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.toolbar_white));
        backgroundAlpha(0.5f);
        popupWindow.setAnimationStyle(R.style.AnimationPreview);
        popupWindow.showAtLocation(view,
                Gravity.BOTTOM, 0, 0);
        popupWindow.setOnDismissListener(new PopupDismissListener());
        list1 = contentView.findViewById(R.id.list1);
        list2 = contentView.findViewById(R.id.list2);
    }

    /**
     * Sets the alpha of this activity's whole window: 0.5 while a popup is shown and 1 after it
     * closes.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    class PopupDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_fabu, menu);
        // Returning true shows the menu, which holds the item handled as fabuxuzi.
        return true;
    }
}
