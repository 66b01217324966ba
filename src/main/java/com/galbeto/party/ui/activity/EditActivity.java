/*
 * Shows the signed-in user's profile (name, age, gender, country and avatar) and lets the user
 * replace the avatar. Changing the avatar is a chain of activity results. userAvatar picks a
 * target file and URI. The camera or gallery result goes to startPhotoZoom, and the system crop
 * writes into that same file. The crop result then triggers uploadAvatarFromPhoto, which shrinks,
 * previews and uploads the image. The fields file and uri carry state across these steps, so
 * userAvatar must run before any of them, and name edits made in EditNameActivity are picked up
 * again in onRestart.
 */
package com.galbeto.party.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbeto.party.R;
import com.galbeto.party.constant.Constants;
import com.galbeto.party.constant.EditAPIService;
import com.galbeto.party.event.ResultEvent;
import com.galbeto.party.event.RxBus;
import com.galbeto.party.model.UserInfo;
import com.galbeto.party.model.WrapData;
import com.galbeto.party.ui.manager.login.LogoutManager;
import com.galbeto.party.ui.manager.login.UserInfoManager;
import com.galbeto.party.utils.AppSetting;
import com.galbeto.party.utils.AppUtils;
import com.galbeto.party.utils.AvatarUtil;
import com.galbeto.party.utils.CropUtils;
import com.galbeto.party.utils.EventLogUtil;
import com.galbeto.party.utils.FileUtil;
import com.galbeto.party.utils.PermissionUtil;
import com.galbeto.party.utils.RxUtil;
import com.galbeto.party.utils.ToastUtils;
import com.galbeto.party.utils.http.RetrofitManager;

import java.io.File;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;


public class EditActivity extends InviteBaseActivity implements View.OnClickListener
{
    /**
     * These request codes tell apart the three results onActivityResult receives; each step of the
     * avatar chain starts the next one under its own code.
     */
    private static final int REQUEST_CODE_TAKE_PHOTO = 1;
    private static final int REQUEST_CODE_ALBUM = 2;
    private static final int REQUEST_CODE_CROUP_PHOTO = 3;
    private TextView mName;
    private TextView mAge;
    private TextView mGender;
    private TextView mTitle;
    private TextView editSave;
    private TextView editUserCountry;
    ImageView navUserAvatar;
    ImageView navUserAvatarSet;
    /**
     * Set by userAvatar. The camera writes here, the crop overwrites it and the upload reads it,
     * so it must be set before any of those results arrive.
     */
    private File file; //要保存的图片文件
    /**
     * The same file as a URI for the camera app; after a camera shot it is also the input handed
     * to the crop.
     */
    private Uri uri;
    /**
     * Created lazily on the first upload and reused for later ones.
     */
    private EditAPIService mApi;
    /**
     * Kept so onDestroy can cancel an upload still in flight.
     */
    private Subscription mSubscription;

    @Override
    protected void init()
    {
        super.init(R.layout.activity_edit);
        final UserInfo userInfo = UserInfoManager.getInstance().getCurrentUserInfo();
        // Without a current user the screen asks for login again and the text fields keep their
        // layout defaults, but country and avatar below are still filled in.
        if (userInfo == null)
            LogoutManager.reLogin();
        else
        {
            mTitle.setText(userInfo.getName());
            mName.setText(userInfo.getName());
            mAge.setText(String.valueOf(userInfo.getAge()));
            // Gender 1 picks the first entry of the gender array and 2 the second; any other value
            // leaves the text as laid out.
            int type = userInfo.getGender();
            if (type == 1)
                mGender.setText(getResources().getStringArray(R.array.choose_gender_array_men_women)[0]);
            else if (type == 2)
                mGender.setText(getResources().getStringArray(R.array.choose_gender_array_men_women)[1]);
        }
        // A Locale with only the region set makes getDisplayCountry return the country name in the
        // device language, e.g. code "de" becomes "DE" and shows "Germany" on an English device.
        String code = AppUtils.getCountryCode().toUpperCase();
        Locale local = new Locale("", code);
        String displayCountry = local.getDisplayCountry();
        editUserCountry.setText(displayCountry);
        // The flag passed to loadCover is true only for stored gender 1; 2 or any other value
        // leaves it false.
        boolean gender = false;
        if (AppSetting.getGender() == 1)
            gender = true;
        else if (AppSetting.getGender() == 2)
            gender = false;
        AvatarUtil.loadCover(this, AppSetting.getAvatar(), gender, navUserAvatar);
    }

    @Override
    protected void inflateView(View view)
    {
        mName = view.findViewById(R.id.edit_user_name);
        mAge = view.findViewById(R.id.edit_user_age);
        mGender = view.findViewById(R.id.edit_user_gender);
        mTitle = view.findViewById(R.id.edit_title);
        editSave = view.findViewById(R.id.edit_save);
        navUserAvatar = view.findViewById(R.id.nav_user_avatar);
        navUserAvatarSet = view.findViewById(R.id.nav_user_avatar_set);
        editUserCountry = view.findViewById(R.id.edit_user_country);
        // The back button is hidden, so the save button, relabelled done, is the on-screen way to
        // leave.
        view.findViewById(R.id.edit_return).setVisibility(View.INVISIBLE);
        editSave.setVisibility(View.VISIBLE);
        editSave.setOnClickListener(this);
        editSave.setText(getString(R.string.done));
        view.findViewById(R.id.edit_name).setOnClickListener(this);
        view.findViewById(R.id.edit_age).setOnClickListener(this);
        view.findViewById(R.id.nav_user_avatar_set).setOnClickListener(this);
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
        // Rereads the current user on return, so a name changed in EditNameActivity shows in both
        // the field and the title.
        final UserInfo userInfo = UserInfoManager.getInstance().getCurrentUserInfo();
        if (userInfo == null)
            LogoutManager.reLogin();
        else
        {
            mName.setText(userInfo.getName());
            mTitle.setText(userInfo.getName());
        }
    }

    @Override
    public void onClick(View v)
    {
        if (v != null)
        {
            // Age only logs an analytics event, the name row opens EditNameActivity with a
            // slide-in animation, and the avatar row opens the source picker.
            switch (v.getId())
            {
                case R.id.nav_user_avatar_set:
                    userAvatar();
                    EventLogUtil.logEvent("\u4fee\u6539\u8d44\u6599\uff0c\u70b9\u51fb\u5934\u50cf");
                    break;
                case R.id.edit_name:
                    startActivity(new Intent(this, EditNameActivity.class));
                    overridePendingTransition(R.anim.in_from_right, R.anim.hold);
                    EventLogUtil.logEvent("\u4fee\u6539\u8d44\u6599\uff0c\u70b9\u51fb\u6635\u79f0");
                    break;
                case R.id.edit_age:
                    EventLogUtil.logEvent("\u4fee\u6539\u8d44\u6599\uff0c\u70b9\u51fb\u5e74\u9f84");
                    break;
                case R.id.edit_gender:
                    EventLogUtil.logEvent("\u4fee\u6539\u8d44\u6599\uff0c\u70b9\u51fb\u6027\u522b");
                    break;
                // Finishing is all this does; the avatar is uploaded as soon as cropping ends, and
                // the name is saved in its own screen.
                case R.id.edit_save:
                    finish();
                    break;
            }
        }
    }
    @Override
    public Context context()
    {
        return this;
    }

    // 头像设置
    private void userAvatar()
    {
        try
        {
            // The cache file name is always the same, so each new avatar overwrites the previous
            // one.
            file = new File(FileUtil.getCachePath(this), "user-avatar.jpg");
            if (Build.VERSION.SDK_INT < 24)
            {
                uri = Uri.fromFile(file);
            }
            else
            {
                uri = FileProvider.getUriForFile(this, getPackageName(), file);
            }
        }
        catch (Exception e)
        {

        }
        EventLogUtil.logEvent("\u8bbe\u7f6e\u5934\u50cf\u70b9\u51fb");
        // Item order matters: index 0 in the click handler below is the gallery and index 1 the
        // camera.
        final String items[] = {getString(R.string.photo), getString(R.string.permission_camera)};
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setItems(items, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                switch (which)
                {
                    case 0:
                        EventLogUtil.logEvent("\u8bbe\u7f6e\u5934\u50cf\u76f8\u518c");
                        uploadAvatarFromAlbumRequest();
                        break;
                    case 1:
                        EventLogUtil.logEvent("\u8bbe\u7f6e\u5934\u50cf\u76f8\u673a");
                        // The camera opens only when PermissionUtil reports the permission;
                        // otherwise the dialog just closes after the log.
                        if(PermissionUtil.hasCameraPermission(EditActivity.this))
                        {
                            uploadAvatarFromPhotoRequest();
                        }
                        break;
                }
                dialog.dismiss();
            }
        });
        builder.setTitle(R.string.setting_photo);
        builder.create().show();
    }

    // 获取相机头像
    private void uploadAvatarFromPhotoRequest()
    {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The read grant plus EXTRA_OUTPUT make the camera write the photo into file through uri,
        // which is why onActivityResult crops from the stored uri rather than reading data.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_SCREEN_ORIENTATION, 0);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO);
    }

    // 获取图册头像
    private void uploadAvatarFromAlbumRequest()
    {
        // Picks any image type; the chosen image comes back as data.getData().
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_CODE_ALBUM);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Cancelled or failed results are ignored, and the current avatar stays.
        if (resultCode == RESULT_OK)
        {
            if (requestCode == REQUEST_CODE_ALBUM && data != null)
            {
                Uri selectedImage;
                // Below API 24 the picked URI is resolved to a file path by CropUtils and rebuilt
                // as a file URI for the crop app; from 24 on the content URI goes to the crop as
                // it is.
                if (Build.VERSION.SDK_INT < 24)
                {
                    selectedImage = Uri.parse("file:///" + CropUtils.getPath(this, data.getData()));
                }
                else
                {
                    selectedImage = data.getData();
                }
                if (selectedImage != null)
                {
                    startPhotoZoom(selectedImage);
                }
                else
                {
                    ToastUtils.showToast(getString(R.string.no_photo), this, 1);
                }

            }
            else if (requestCode == REQUEST_CODE_TAKE_PHOTO)
            {
                // The camera result has no data to read because the photo is already in file, so
                // the stored uri is cropped.
                startPhotoZoom(uri);
            }
            else if (requestCode == REQUEST_CODE_CROUP_PHOTO)
            {
                // Any failure while shrinking or uploading is printed, and the screen stays as it
                // was.
                try
                {
                    uploadAvatarFromPhoto();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    private void uploadAvatarFromPhoto()
    {
        // FileUtil writes a smaller copy of the cropped file, and that copy is previewed at once,
        // before the server answers.
        File avatarFile = FileUtil.getSmallBitmap(this, file.getPath());
        final Uri uri = Uri.fromFile(avatarFile);
        navUserAvatar.setImageURI(uri);
        if (mApi == null)
        {
            mApi = RetrofitManager.getDefault().create(EditAPIService.class);
        }
        // Name, gender and age are sent again from AppSetting along with the image; the name goes
        // through AppUtils.filterEmoji first.
        String name = AppUtils.filterEmoji(AppSetting.getName());
        mSubscription = mApi.updateUser(UserInfoManager.getInstance().getCurrentUserAuth(),
                name, AppSetting.getGender(), AppSetting.getAge(), prepareFilePart("avatar", avatarFile.getPath()))
                .compose(RxUtil.<WrapData<UserInfo>>ioThreadAndMainThread()).filter(new Func1<WrapData<UserInfo>, Boolean>()
                {
                    @Override
                    public Boolean call(WrapData<UserInfo> userInfo)
                    {
                        // Null responses are dropped here so the subscriber below can call getCode
                        // without a null check.
                        return userInfo != null;
                    }

                })
               .subscribe(new Action1<WrapData<UserInfo>>()
                {
                    @Override
                    public void call(WrapData<UserInfo> userInfo)
                    {
                        // On any other code the preview goes back to the saved avatar.
                        switch (userInfo.getCode())
                        {
                            // On success an avatar-change event carrying the local preview uri is
                            // posted and the returned user info is stored in AppSetting; a success
                            // with no data does neither.
                            case Constants.CODE_SUCCESS:
                                EventLogUtil.logEvent("\u4e0a\u4f20\u5934\u50cf\u5934\u50cf\u6210\u529f");
                                if (userInfo.getData() != null)
                                {
                                    RxBus.getDefault().post(new ResultEvent(ResultEvent.EVENT_CODE_AVATAR_CHANGE, uri));
                                    AppSetting.putUserInfo(userInfo.getData());
                                }
                                break;
                            default:
                                EventLogUtil.logEvent("\u4e0a\u4f20\u5934\u50cf\u5931\u8d25");
                                AvatarUtil.loadCover(EditActivity.this, AppSetting.getAvatar(), AppSetting.getGender() == 1, navUserAvatar);
                                ToastUtils.showToast(getString(R.string.network_fail));
                        }

                    }
                }, new Action1<Throwable>()
                {
                    @Override
                    public void call(Throwable throwable)
                    {
                        // Network or parsing errors restore the saved avatar, the same as a
                        // non-success code, and show the network toast.
                        AvatarUtil.loadCover(EditActivity.this, AppSetting.getAvatar(), AppSetting.getGender() == 1, navUserAvatar);
                        ToastUtils.showToast(getString(R.string.network_fail));
                    }
                });
    }

    /**
     * Wraps the file as a form-data part named partName, with the file's own name as filename;
     * e.g. "avatar" and a path ending in small.jpg give a part named avatar with filename
     * small.jpg.
     */
    private MultipartBody.Part prepareFilePart(String partName, String filePath)
    {
        File file = new File(filePath);
        RequestBody requestFile = RequestBody.create(
                MediaType.parse("multipart/form-data"), file
        );
        return MultipartBody.Part.createFormData(partName, file.getName(), requestFile);
    }

    /**
     * 裁剪图片方法实现
     *
     * @param uri
     */

    public void startPhotoZoom(Uri uri)
    {
        try
        {
            // 构建Intent，进入系统裁剪图片的界面
            Intent intent = new Intent("com.android.camera.action.CROP");
            // The crop takes whichever URI the camera or gallery step produced.
            intent.setDataAndType(uri, "image/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // 下面这个crop = true是设置在开启的Intent中设置显示的view可以剪裁
            intent.putExtra("crop", "true");
            // aspectX aspectY 是宽高的比例，这里设置正方形
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            // The crop result is written back into file itself, which uploadAvatarFromPhoto later
            // reads.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            startActivityForResult(intent, REQUEST_CODE_CROUP_PHOTO);
        }
        catch (Exception e)
        {
            // If no app handles the crop action, the exception is printed and the chain stops
            // here, so nothing is uploaded.
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Cancelling stops the upload callbacks from touching navUserAvatar or showing toasts
        // after the activity is gone.
        if (mSubscription != null && !mSubscription.isUnsubscribed())
        {
            mSubscription.unsubscribe();
            mSubscription = null;
        }
    }
}
