/*
 * Shows the image at the URL passed in the "url" intent extra and saves that same image to the
 * device on a long press. A long press asks for storage read/write permissions through
 * SoulPermission, and only a grant leads to downloadFileApi. That method downloads the URL
 * asynchronously with OkHttpUtils into a fixed folder and file name under external storage. It
 * then inserts the result into MediaStore and broadcasts a media scan so the gallery shows it. The
 * back layout simply finishes the screen.
 */
package com.lorrilio.app.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lorrilio.app.R;
import com.lorrilio.app.util.LogUtil;
import com.qw.soul.permission.SoulPermission;
import com.qw.soul.permission.bean.Permission;
import com.qw.soul.permission.bean.Permissions;
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;

import okhttp3.Call;

public class DindingWXActivity extends BaseActivity {
    private LinearLayout lin_back;
    private ImageView iv_img;
    private String url;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);
        setWindow("#ffffff");
        init();
    }
    private void init() {
        // The same URL feeds both the Glide display and the long-press download, so the file saved
        // is the picture on screen.
        url= getIntent().getStringExtra("url");
        lin_back = findViewById(R.id.lin_back);
        iv_img = findViewById(R.id.iv_img);
        LogUtil.e(url);
        lin_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              finish();
            }
        });

        Glide.with(this).load(url).into(iv_img);

        // Returning false reports the long press as not consumed; the save is started either way.
        iv_img.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

            saveImage(url);
                return false;
            }
        });
    }


    /**
     * The download starts only from onAllPermissionOk; if any requested permission is refused, the
     * user gets a failure toast and no request is made.
     */
    private void saveImage(String url){
        SoulPermission.getInstance().checkAndRequestPermissions(
                Permissions.build(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
                ), new CheckRequestPermissionsListener() {
                    @Override
                    public void onAllPermissionOk(Permission[] allPermissions) {
                        Log.e("TAG","以获得权限");
                        MyToast("正在下载,请不要退出",Toast.LENGTH_SHORT);
                        downloadFileApi(url);
                    }
                    @Override
                    public void onPermissionDenied(Permission[] refusedPermissions) {
                        Log.e("TAG","未获得权限");
                        MyToast("下载失败",Toast.LENGTH_SHORT);
                    }
                });
    }
    /**
     * The request runs asynchronously, so this method returns before either callback fires and its
     * return value says nothing about the download's outcome.
     */
    public String downloadFileApi(String url) {
        Log.e("TAG","下载");
        String token="";
        File file= Environment.getExternalStorageDirectory();
        // Folder and file name are constants, so every download from this screen targets the same
        // path.
        String path=file.getAbsolutePath()+"/erweima16";
        OkHttpUtils
                .get()
                .url(url)
                .id(100)
                .tag(this)
                .build()
                .execute(new FileCallBack(path, "wx6648.png")
                {

                    @Override
                    public void onError(Call call, Exception e, int id)
                    {

                        e.printStackTrace();
                        MyToast("下载失败",Toast.LENGTH_SHORT);
                    }


                    @Override
                    public void onResponse(File file, int id)
                    {
                        // The saved file is decoded to a bitmap and inserted into MediaStore as a
                        // new gallery entry, and the scan broadcast then covers the file at its
                        // download path.
                        Log.e("TAG","下载完成-->"+file.getAbsolutePath());
                        // 最后一步:扫描相册，显示在相册
                        MediaStore.Images.Media.insertImage(getContentResolver(), BitmapFactory.decodeFile(file.getAbsolutePath()), file.getName(), null);
                        // 通知图库更新
                        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        scanIntent.setData(Uri.fromFile(file));
                        sendBroadcast(scanIntent);
                        MyToast("下载完成,请通过微信扫码进行下一步",Toast.LENGTH_SHORT);
                    }




                });
        return token;

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10086) {
            Log.i("TAG", "设置了安装未知应用后的回调。。。");
            String filePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
    }
}
