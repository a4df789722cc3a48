/*
 * Lets the logged-in user view and edit the nickname and avatar, start a password reset and log
 * out. Profile data comes from the local UserOP store keyed by the login account, and a remote
 * avatar is fetched with NoHttp. A new avatar goes from the camera or gallery through Crop, is
 * scaled, saved to the app cache and uploaded, and the path the server returns replaces headUrl.
 * Edits live in fields and reach the local store only in exitAction, when isEdited is set.
 * Confirming the logout dialog returns RESULT_OK without saving them.
 */
package com.solvalix.cupcx.compent.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvalix.cupcx.CXApplication;
import com.solvalix.cupcx.R;
import com.solvalix.cupcx.bean.UserVO;
import com.solvalix.cupcx.compent.BaseActivity;
import com.solvalix.cupcx.db.UserOP;
import com.solvalix.cupcx.http.CXHttpServer;
import com.solvalix.cupcx.util.DataUtil;
import com.solvalix.cupcx.util.ToastUtil;
import com.solvalix.cupcx.util.ToolsUtil;
import com.solvalix.cupcx.util.UrlUtils;
import com.solvalix.cupcx.widget.PopWindow_TextStyle;
import com.solvalix.cupcx.widget.PopWindow_confirm;
import com.solvalix.cupcx.widget.UploadPhotoSelectionDialog;
import com.solvalix.cupcx.widget.crop.Crop;
import com.yolanda.nohttp.FileBinary;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.CacheMode;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class SetAccountActivity extends BaseActivity implements PopWindow_TextStyle.onTextSureListener, PopWindow_confirm.onPosClickListener {
    private UserOP userOP;
    private DataUtil dataUtil;

    private TextView tev_name;
    private ImageView img_head;
    private String userId;

    private String headUrl;
    private String userName;
    private String sex;
    private PopWindow_TextStyle textPop;
    private PopWindow_confirm confirmPop;
    /**
     * Set by a nickname commit and by any successful upload response, whatever code that response
     * carries.
     */
    private boolean isEdited = false;

    private LinearLayout root;

    private Bitmap headBitmap;
    private String localHeadUrl;

    /**
     * Request code for the camera capture; the camera writes into mPhotoFile.
     */
    private static final int RESULT_LOAD_IMAGE_FROM_CAMERA = 0x10;
    private UploadPhotoSelectionDialog photoDialog;
    private CXApplication app = null;
    private File mPhotoFile;
    private static final int REQUESTCODE_FORGET = 192;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_account);

        init();
    }

    private void init() {
        root = (LinearLayout) findViewById(R.id.root);
        findViewById(R.id.set_account_back).setOnClickListener(this);
        findViewById(R.id.rl_userSet_head).setOnClickListener(this);
        findViewById(R.id.rl_userSet_name).setOnClickListener(this);
        findViewById(R.id.rl_userSet_resetpwd).setOnClickListener(this);
        findViewById(R.id.btn_exit).setOnClickListener(this);
        img_head = (ImageView) findViewById(R.id.img_userSet_head);
        tev_name = (TextView) findViewById(R.id.tev_userSet_name);
        app = CXApplication.getInstance();
        dataUtil = DataUtil.getInstance(getApplicationContext());
        userOP = new UserOP(this);
        userId = dataUtil.getLoginAccount();
        textPop = new PopWindow_TextStyle(this, this);
        confirmPop = new PopWindow_confirm(this, this);

        initUserInfo();

        initHead();
    }

    private void initUserInfo() {
        // With no stored record, the name and head are empty and the sex defaults to 男, which
        // selects the men placeholder.
        UserVO info = userOP.getInfoById(userId);
        if (info != null) {
            headUrl = info.getUheader();
            userName = info.getUsername();
            sex = info.getSex();
        } else {
            headUrl = "";
            userName = "";
            sex = "男";
        }
        tev_name.setText(userName);
        // Only the exact value 男 picks the men image; any other value shows the lady image. The
        // placeholder stays if the download below fails.
        if (sex.equals("男"))
            img_head.setImageBitmap(ToolsUtil.toRoundBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.personinfo_men)));
        else
            img_head.setImageBitmap(ToolsUtil.toRoundBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.personinfo_lady)));
        // Empty or one-character URLs skip the download.
        if (headUrl.length() > 1) {
            downLoadHead(headUrl);
        }
    }

    private void initHead() {
        // 系统相机拍摄的照片在这个路径下
        String photoName = "crop_temp.jpg";
        String appCacheDir = CXApplication.getAppCacheDir();
        // A fixed file name in the app cache, reused and overwritten by every camera shot.
        mPhotoFile = new File(appCacheDir, photoName);
        if (!mPhotoFile.exists()) {
            try {
                // Created ahead of time for the camera to write into; a failure is only printed.
                mPhotoFile.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        UploadPhotoSelectionDialog.OnSelectionSelectListener selectionListener = new UploadPhotoSelectionDialog.OnSelectionSelectListener() {
            @Override
            public void onSelectionSelect(int selection) {
                // 1 opens the camera, 2 opens the gallery through Crop, and any other value does
                // nothing.
                if (selection == 1) {
                    Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mPhotoFile));
                    startActivityForResult(intent, RESULT_LOAD_IMAGE_FROM_CAMERA);
                } else if (selection == 2) {
                    Crop.pickImage(SetAccountActivity.this);
                }
            }
        };
        photoDialog = new UploadPhotoSelectionDialog(this, R.style.ZhiYunVideoSettingDialog, selectionListener);
    }


    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.set_account_back:
                exitAction();
                break;
            case R.id.rl_userSet_head:
                photoDialog.show();
                break;
            case R.id.rl_userSet_name:
                textPop.setTitle(getString(R.string.drinkPlan_nickName_hint));
                // The entered name comes back through onCommit.
                textPop.show(root, 0);
                break;
            case R.id.rl_userSet_resetpwd:
                Intent intent1 = new Intent(this, ForgetPwdActivity.class);
                // flag 1 is passed to ForgetPwdActivity; its result uses REQUESTCODE_FORGET.
                intent1.putExtra("flag", 1);
                startActivityForResult(intent1, REQUESTCODE_FORGET);
                break;
            case R.id.btn_exit:
                confirmPop.show(root);
                break;
        }
    }

    @Override
    public void onCommit(String str) {
        // The new name is only shown here; it reaches the local store when exitAction runs.
        isEdited = true;
        userName = str;
        tev_name.setText(userName);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Pick and camera results need RESULT_OK, so a cancelled pick never reaches
        // data.getData(). Crop results always pass, so handleCrop can report Crop.RESULT_ERROR.
        if (resultCode == RESULT_OK || requestCode == Crop.REQUEST_CROP) {

            // 从相册选取图片
            if (requestCode == Crop.REQUEST_PICK) {
                beginCrop(data.getData());
            }
            if (requestCode == RESULT_LOAD_IMAGE_FROM_CAMERA) {
                beginCrop(Uri.fromFile(mPhotoFile));
            }
            // 裁剪完成
            if (requestCode == Crop.REQUEST_CROP) {
                handleCrop(resultCode, data);
            }
        }
    }

    private void beginCrop(Uri source) {
        // Crop output goes to a fixed "cropped" file in the internal cache, overwritten on each
        // crop and forced square.
        Uri outputUri = Uri.fromFile(new File(getCacheDir(), "cropped"));
        new Crop(source).output(outputUri).asSquare().start(this);
    }

    private void handleCrop(int resultCode, Intent result) {

        if (resultCode == RESULT_OK) {
            try {
                InputStream image_stream = getContentResolver().openInputStream(Crop.getOutput(result));
                Bitmap bitmap = BitmapFactory.decodeStream(image_stream);
                image_stream.close();
                // extractThumbnail centers and scales to 120x120 for the round on-screen avatar.
                Bitmap smallBitmap = ThumbnailUtils.extractThumbnail(bitmap, 120, 120);

                img_head.setImageBitmap(ToolsUtil.toRoundBitmap(smallBitmap));

                // A separate 240x240 copy from the full decoded image is written as JPEG at
                // quality 100 for upload.
                bitmap = ThumbnailUtils.extractThumbnail(bitmap, 240, 240);

                // Fixed name, overwritten on each crop; uploadHead reads this path.
                localHeadUrl = CXApplication.getAppCacheDir() + File.separator + "temp_upload";
                FileOutputStream fos = new FileOutputStream(new File(localHeadUrl));
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.close();

                uploadHead();
            } catch (Exception e) {
                // Any decode or write failure shows a toast and skips the upload.
                e.printStackTrace();
                ToastUtil.showToast(this, "头像保存失败");
            }
        } else if (resultCode == Crop.RESULT_ERROR) {
            // Shows the message of the error that Crop carried back.
            ToastUtil.showToast(this, Crop.getError(result).getMessage());
        }
    }

    // 下载头像
    private void downLoadHead(String imgUrl) {
        Request request = NoHttp.createImageRequest(imgUrl);
        // Tries the network first and falls back to the cached image only when the request fails.
        request.setCacheMode(CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE);
        // Tag 111; a failed download leaves the placeholder in place.
        CXHttpServer.getRequestInstance().requestQueue.add(111, request, new OnResponseListener() {
            public void onStart(int what) {
            }

            @Override
            public void onSucceed(int what, Response response) {
                headBitmap = (Bitmap) response.get();
                img_head.setImageBitmap(ToolsUtil.toRoundBitmap(headBitmap));
            }

            @Override
            public void onFailed(int what, Response response) {
            }

            @Override
            public void onFinish(int what) {
            }
        });
    }

    // 上传头像
    private void uploadHead() {
        Request<String> request = NoHttp.createStringRequest(UrlUtils.getUploadHeadUrl(), RequestMethod.POST);
        request.add("userid", dataUtil.getLoginAccount());
        request.add("uheader", new FileBinary(new File(localHeadUrl)));
        CXHttpServer.getRequestInstance().requestQueue.add(112, request, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {
            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                // Set before parsing, so even an unparsable or non-10000 response makes exitAction
                // write the current values.
                isEdited = true;
                // 上传头像成功的情况
                JSONObject obj;
                try {
                    obj = new JSONObject(response.get());
                    // Only code 10000 updates headUrl; for example, data "/h.jpg" gives
                    // UrlUtils.URL followed by "/h.jpg".
                    if (obj.has("code") && obj.optInt("code") == 10000) {
                        // 更新头像地址
                        headUrl = UrlUtils.URL + obj.optString("data");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
            }

            @Override
            public void onFinish(int what) {
            }
        });
    }

    // 退出账户
    public void onSureClick() {
        // Logout closes with RESULT_OK without calling exitAction, so unsaved name or avatar edits
        // are not written.
        confirmPop.dismiss();
        setResult(RESULT_OK);
        finish();
    }

    public void onDismissClick() {
        confirmPop.dismiss();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back runs exitAction, which saves and finishes, before the key goes to the
            // superclass.
            exitAction();
        }
        return super.onKeyDown(keyCode, event);
    }

    // 执行退出
    private void exitAction() {
        // Writes both the current name and headUrl together, but only when a stored record exists;
        // without one nothing is saved.
        if (isEdited) {

            UserVO user = userOP.getInfoById(userId);
            if (user != null) {
                user.setUsername(userName);
                user.setUheader(headUrl);
                userOP.updateInfo(user, userId);
            }
        }
        finish();
    }
}
