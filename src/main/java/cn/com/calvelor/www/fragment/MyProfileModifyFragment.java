/*
 * Shows the signed-in account's profile (nickname, gender, avatar) and lets the user change each
 * item, saving changes to the server through ProfileManager. Before each edit the current profile
 * is copied into backupProfile, and a failure (no network, server error, failed image upload)
 * copies that backup back into profile and redraws it. Gender is chosen in a single-pick dialog
 * and posted at once, while the nickname is edited in another activity and reread from the account
 * manager on return. An avatar is picked or shot through a chooser, then decoded and compressed to
 * PNG on an AsyncTask and uploaded to UpYun. The upload result comes back as a MyProfileEvent on
 * the event bus, and its cloudSuccess case posts the profile.
 */
package cn.com.calvelor.www.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.Views;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.activity.MyProfileCategoryActivity;
import cn.com.calvelor.www.core.AttachData;
import cn.com.calvelor.www.core.NormenexError;
import cn.com.calvelor.www.core.NormenexRequestListener;
import cn.com.calvelor.www.event.MyProfileEvent;
import cn.com.calvelor.www.event.MyProfileEvent.ProfileEventType;
import cn.com.calvelor.www.manager.ProfileManager;
import cn.com.calvelor.www.manager.UpYunManager.UpYunListener;
import cn.com.calvelor.www.model.Account;
import cn.com.calvelor.www.model.BasicInfo;
import cn.com.calvelor.www.model.UserInfo;
import cn.com.calvelor.www.utils.NormenexViewUtils;
import cn.com.calvelor.www.utils.UpyunUtils;

import com.google.common.eventbus.Subscribe;
import com.litesuits.common.utils.BitmapUtil;
import com.litesuits.common.utils.ToastUtil;
import com.ta.utdid2.android.utils.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONObject;

import yolu.tools.log.L;
import yolu.tools.utils.DeviceUtils;
import yolu.tools.volley.VolleyError;
import yolu.tools.volley.toolbox.ImageLoader;
import yolu.tools.volley.toolbox.ImageLoader.ImageContainer;
import yolu.tools.volley.toolbox.ImageLoader.ImageListener;

public class MyProfileModifyFragment extends InteractiveDataFragment {
  /**
   * onActivityResult switches on these request codes to tell the avatar chooser from the nickname
   * editor.
   */
  private static final int REQUEST_PICK_IMAGE = 119;
  private static final int REQUEST_EDIT_NICKNAME = 117;
  /**
   * Both upload tasks use this suffix and MIME type for the remote file, matching the PNG
   * compression they apply.
   */
  private static final String PNG_SUFFIX = ".png";
  private static final String PNG_MIME_TYPE = "application/x-png";
  @InjectView(R.id.my_profile_avatar) ImageView avatarImage;
  @InjectView(R.id.my_profile_nickname) TextView nicknameText;
  @InjectView(R.id.my_profile_gender) TextView genderText;

  private Account account;
  private ProfileManager profileManager;
  private ImageLoader imageLoader;
  /**
   * profile is the working copy that is shown and edited; backupProfile is the snapshot taken
   * before an edit, and it is restored when saving fails.
   */
  private BasicInfo profile;
  private BasicInfo backupProfile;
  /**
   * Kept so the pick listener can dismiss the dialog and drop the reference after a choice.
   */
  private SinglePickDialogFragment genderPickDialog;

  /**
   * Receives the avatar requested in showProfile and closes the loading dialog that showProfile
   * opened, on success and on error.
   */
  private ImageListener avatarImageListener = new ImageListener() {
    @Override
    public void onResponse(ImageContainer response, boolean isImmediate) {
      // showAvatar reads resources from the activity, so replies that arrive after the fragment is
      // detached are skipped.
      if (!isAdded()) return;
      cancelLoadingDialog();
      if (response == null || response.getBitmap() == null) return;
      showAvatar(response.getBitmap());
    }

    @Override
    public void onErrorResponse(VolleyError error) {
      cancelLoadingDialog();
      error.printStackTrace();
    }
  };

  private OnClickListener genderPickListener = new OnClickListener() {
    @Override
    public void onClick(DialogInterface dialog, int which) {
      L.get().d("what user picked was :" + which);
      // Dialog rows start at 0 while genders start at 1, so row 0 becomes gender 1 and row 1
      // becomes gender 2. A value outside 1..2, or one equal to the current gender, changes
      // nothing and sends no request.
      int result = which + 1;
      if (genderPickDialog != null) {
        genderPickDialog.dismiss();
        genderPickDialog = null;
      }
      if (result <= 0 || result >= 3 || result == profile.getGender()) return;
      profile.setGender(result);
      // The new gender is shown before the server answers; profileRequestListener or postProfile
      // puts the backup back if saving fails.
      showGender(profile);
      postProfile(profile);
    }
  };

  /**
   * Ends every postBasicInfo call. A non-null response counts as saved: the profile becomes the
   * new backup, is stored through the account manager, and an appSuccess event is posted. A null
   * response shows a toast and redraws the restored backup.
   */
  private NormenexRequestListener<JSONObject> profileRequestListener = new NormenexRequestListener<JSONObject>() {
    @Override
    public void onResponse(JSONObject response, AttachData attachData, NormenexError error) {
      handleResult(response, attachData, error);
    }

    public void handleResult(JSONObject response, AttachData attachData, NormenexError error) {
      if (!isAdded()) return;
      cancelLoadingDialog();
      if (response != null) {
        backupProfile = new BasicInfo(profile);
        getAccountManager().saveProfileInfo(profile);
        getEventBus().post(new MyProfileEvent(MyProfileEvent.ProfileEventType.appSuccess));
      } else {
        NormenexViewUtils.showToast(getActivity(), getString(R.string.my_profile_fail_upload));
        profile = new BasicInfo(backupProfile);
        showProfile(profile);
      }
    }
  };

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View layout = inflater.inflate(R.layout.fragment_my_profile_modify, container, false);
    // The views must be bound before showProfile writes into them below.
    Views.inject(this, layout);
    profileManager = getToken().getProfileManager();
    imageLoader = getApp().getUpYunManager().getImageLoader();
    account = getAccountManager().getAccount();
    profile = account.getProfile();
    getActivity().setTitle(R.string.my_profile_modify_info);
    // Registering here lets onEvent receive the upload events. onDestroyView unregisters, so the
    // events stop reaching the fragment once its views are gone.
    getEventBus().register(this);
    showProfile(profile);
    return layout;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    getEventBus().unregister(this);
  }

  @OnClick({R.id.my_profile_avatar_container, R.id.my_profile_nickname_container, R.id.my_profile_gender_container, R.id.for_testing})
  public void onItemClick(View target) {
    switch (target.getId()) {
      case R.id.my_profile_avatar_container:
        pickAvatar();
        break;
      case R.id.my_profile_nickname_container:
        editNickname();
        break;
      case R.id.my_profile_gender_container:
        pickGender();
        break;
      case R.id.for_testing:
        showRewardDialog();
        break;
      default:
        break;

    }
  }

  /**
   * Opens a notice dialog with two fixed items; it is reached only from the for_testing view.
   */
  private void showRewardDialog() {
    ArrayList<String> items = new ArrayList<String>();
    items.add("成你妹");
    items.add("成你姐");
    NoticeDialogFragment.newInstance(R.string.my_profile_reward_success, items).show(getFragmentManager(), getClass().getName());
  }

  private void showProfile(@NonNull BasicInfo profile) {
    // A profile without user data leaves the views as they are.
    if (profile.getUser() == null) return;
    UserInfo user = profile.getUser();
    nicknameText.setText(user.getName());
    showGender(profile);
    // With no picture, no image request is made and no loading dialog is opened.
    if (!StringUtils.isEmpty(user.getPicture())) {
      loadingDialog(0, 0);
      imageLoader.get(UpyunUtils.getUpyunUrl(user.getPicture()), avatarImageListener);
    }
  }

  private void showGender(@NonNull BasicInfo profile) {
    int result = profile.getGender();
    // Only genders 1 and 2 map to gender_array entries, at index result - 1; 0 or any other value
    // shows an empty label.
    if (result <= 0 || result >= 3) {
      genderText.setText("");
      return;
    }
    genderText.setText(getResources().getStringArray(R.array.gender_array)[result - 1]);
  }

  private void pickGender() {
    backupProfile = new BasicInfo(profile);
    // The initially selected row is gender - 1, so gender 2 preselects row 1.
    genderPickDialog = SinglePickDialogFragment.newInstance(R.string.my_profile_gender, R.array.gender_array, profile.getGender() - 1, genderPickListener);
    genderPickDialog.show(getFragmentManager(), "pick gender");
  }

  private void editNickname() {
    backupProfile = new BasicInfo(profile);
    Intent intent = new Intent(getActivity(), MyProfileCategoryActivity.class);
    // Names the fragment to show under the fragment_intent extra; the result comes back through
    // onActivityResult with REQUEST_EDIT_NICKNAME.
    intent.putExtra("fragment_intent", MyProfileNameFragment.class.getName());
    startActivityForResult(intent, REQUEST_EDIT_NICKNAME);
  }

  private void pickAvatar() {
    backupProfile = new BasicInfo(profile);
    // The chooser lists gallery apps for any image type and adds the camera as an extra entry;
    // either result returns under REQUEST_PICK_IMAGE.
    Intent pickAlbumIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI) .setType("image/*");
    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    Intent pickIntent = Intent.createChooser(pickAlbumIntent, getString(R.string.my_profile_select_photo_method));
    pickIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{cameraIntent});
    // The toast appears only when neither the chooser nor the camera intent resolves to an
    // activity.
    if (pickIntent.resolveActivity(getApp().getPackageManager()) == null && cameraIntent.resolveActivity(getApp().getPackageManager()) == null) {
      ToastUtil.getInstance().showToastLong(getActivity(), R.string.my_profile_image_lack);
    } else {
      startActivityForResult(pickIntent, REQUEST_PICK_IMAGE);
    }
  }

  /**
   * Name, gender and avatar are sent in one call, so every edit re-sends all three. Without a
   * network connection the backup is restored at once, without a request.
   */
  private void postProfile(BasicInfo profile) {
    loadingDialog(0, 0);
    if (DeviceUtils.isNetworkAvailable(getApp())) {
      profileManager.postBasicInfo(profile.getName(), profile.getGender(), profile.getAvatar(), profileRequestListener);
    } else {
      cancelLoadingDialog();
      NormenexViewUtils.showToast(getActivity(), getString(R.string.network_isnot_available));
      // Assigns the field, not the parameter of the same name, so the rollback reaches the copy
      // the views are drawn from.
      this.profile = new BasicInfo(backupProfile);
      showProfile(this.profile);
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    switch (requestCode) {
      case REQUEST_EDIT_NICKNAME:
        onNicknameResult(resultCode, data);
        break;
      case REQUEST_PICK_IMAGE:
        onImagePickResult(resultCode, data);
        break;
    }
  }

  private void onNicknameResult(int resultCode, Intent data) {
    // Any OK result with data counts as a saved nickname. Both copies are then reloaded from the
    // account manager rather than read from the intent.
    if (resultCode != Activity.RESULT_OK || data == null) return;
    backupProfile = getAccountManager().getProfileInfo();
    profile = new BasicInfo(backupProfile);
    nicknameText.setText(profile.getName());
  }

  /**
   * A result without an action carries a uri; otherwise the picture may come
   * as a bitmap in the "data" extra.
   */
  private void onImagePickResult(int resultCode, Intent data) {
    if (resultCode != Activity.RESULT_OK || data == null) return;
    // The dialog stays open through decoding and upload; the task's release or its no-network
    // branch closes it.
    loadingDialog(0, 0);
    if (data.getAction() == null) {
      new UriAvatarUploadTask().execute(data);
    } else if (data.hasExtra("data")) {
      new ExtrasAvatarUploadTask().execute(data);
    } else {
      NormenexViewUtils.showToast(getActivity(), "由于异常取消了操作");
    }
  }

  @Subscribe
  public void onEvent(MyProfileEvent event) {
    // Second half of an avatar change. cloudSuccess means the image is on UpYun and the user's
    // picture already points to it, so the profile is posted. cloudFail rolls back to
    // backupProfile and shows a fixed toast.
    switch (event.getType()) {
      case cloudSuccess:
        postProfile(profile);
        break;
      case cloudFail:
        profile = new BasicInfo(backupProfile);
        showProfile(profile);
        NormenexViewUtils.showToast(getActivity(), "系统繁忙");
        break;
      default:
        break;
    }
  }

  private void showAvatar(Bitmap bitmap) {
    // The same dimension is passed as both width and height to promoteBitmp.
    int len = getResources().getDimensionPixelSize(R.dimen.profile_edit_avatar_height);
    Bitmap avatarBitmap = UpyunUtils.promoteBitmp(bitmap, len, len);
    avatarImage.setImageBitmap(avatarBitmap);
  }

  @Override
  public boolean onBackEvent() {
    // Back always finishes the hosting activity and reports the event as handled.
    getActivity().finish();
    return true;
  }

  /**
   * Decodes the picked image on a background thread and uploads it from onPostExecute on the main
   * thread. bitmap, remotePath and outputStream are fields because upYunListener reads them after
   * the upload returns.
   */
  class ExtrasAvatarUploadTask extends AsyncTask<Intent, Void, ByteArrayOutputStream> {
    private Bitmap bitmap;
    private String remotePath;
    private ByteArrayOutputStream outputStream;

    @Override
    protected ByteArrayOutputStream doInBackground(Intent... data) {
      return decodeAvatar(data);
    }

    @Override
    protected void onPostExecute(ByteArrayOutputStream outputStream) {
      uploadAvatar(outputStream);
    }

    protected ByteArrayOutputStream decodeAvatar(Intent... data) {
      Intent intent = data[0];
      Uri uri = intent.getData();
      // If the uri maps to a file path, that file is decoded; otherwise the bitmap comes from the
      // intent's data extra.
      String realpath = BitmapUtil.getImagePathFromUri(getActivity(), uri);
      Bitmap bitmap = null;
      if (realpath == null) {
        bitmap = (Bitmap) intent.getExtras().get("data");
      } else {
        int degree = BitmapUtil.getImgDegree(realpath);
        Options sampleOptions = new Options();
        // A sample size of 2 decodes at half the width and half the height; for example, a
        // 3000x4000 image decodes as 1500x2000.
        sampleOptions.inSampleSize = 2;
        bitmap = BitmapFactory.decodeFile(realpath, sampleOptions);
        // The decoded bitmap is rotated only when the angle read for the file is not 0.
        if (degree != 0) {
          bitmap = BitmapUtil.rotaingImage(degree, bitmap);
        }
      }
      this.bitmap = UpyunUtils.demoteBitmap(bitmap, 540, 960);
      outputStream = new ByteArrayOutputStream();
      // PNG is lossless, so the quality value 100 does not change the output.
      this.bitmap.compress(CompressFormat.PNG, 100, outputStream);
      return outputStream;
    }

    protected void uploadAvatar(ByteArrayOutputStream result) {
      if (!isAdded()) return;
      // The remote path is built from the account uid and the PNG suffix.
      remotePath = UpyunUtils.generatePhotoUriOnBucket(account.getUid(), PNG_SUFFIX);
      if (DeviceUtils.isNetworkAvailable(getActivity())) {
        getApp().getUpYunManager().putResourceToUpYun(remotePath, PNG_MIME_TYPE, result, upYunListener);
      } else {
        cancelLoadingDialog();
        NormenexViewUtils.showToast(getActivity(), getString(R.string.network_isnot_available));

      }
      super.onPostExecute(result);
    }

    private UpYunListener upYunListener = new UpYunListener() {
      @Override
      public void onResponse(String response, VolleyError error) {
        // On success the new bitmap is shown at once. The user's picture is set to the remote path
        // before cloudSuccess leads onEvent to post the profile.
        if (response != null) {
          backupProfile = new BasicInfo(profile);
          avatarImage.setImageBitmap(bitmap);
          profile.getUser().setPicture(remotePath);
          postEvent(new MyProfileEvent(MyProfileEvent.ProfileEventType.cloudSuccess));
        } else {
          if (error != null) {
            error.printStackTrace();
            if (error.networkResponse != null && error.networkResponse.data != null)
              L.get().d(new String(error.networkResponse.data));
          }
          postEvent(new MyProfileEvent(MyProfileEvent.ProfileEventType.cloudFail));
        }
        // release runs on both outcomes, closing the loading dialog and the stream.
        release();
      }

      private void release() {
        cancelLoadingDialog();
        if (outputStream != null) {
          try {
            outputStream.close();
            outputStream = null;
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
      }
    };
  }

  /**
   * Follows the same flow as ExtrasAvatarUploadTask for results that carry a uri. Here any
   * exception during decoding makes doInBackground return null, and uploadAvatar reports that as a
   * failed upload.
   */
  class UriAvatarUploadTask extends AsyncTask<Intent, Void, ByteArrayOutputStream> {
    private Bitmap bitmap;
    private String remotePath;
    private ByteArrayOutputStream outputStream;

    @Override
    protected ByteArrayOutputStream doInBackground(Intent... data) {
      return decodeAvatar(data);
    }

    @Override
    protected void onPostExecute(ByteArrayOutputStream outputStream) {
      uploadAvatar(outputStream);
    }

    protected ByteArrayOutputStream decodeAvatar(Intent... data) {
      InputStream in = null;
      Uri uri = data[0].getData();
      try {
        String realpath = BitmapUtil.getImagePathFromUri(getActivity(), uri);
        // When the uri yields no file path, bitmap stays null, so compress throws and the catch
        // returns null.
        if (realpath != null) {
          int degree = BitmapUtil.getImgDegree(realpath);
          Options sampleOptions = new Options();
          sampleOptions.inSampleSize = 2;
          bitmap = BitmapFactory.decodeFile(realpath, sampleOptions);
          if (degree != 0) {
            bitmap = BitmapUtil.rotaingImage(degree, bitmap);
          }
        }
        outputStream = new ByteArrayOutputStream();
        bitmap.compress(CompressFormat.PNG, 100, outputStream);
      } catch (Exception e) {
        e.printStackTrace();
        outputStream = null;
      } finally {
        if (in != null) {
          try {
            in.close();
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
      }
      return outputStream;
    }

    protected void uploadAvatar(ByteArrayOutputStream result) {
      super.onPostExecute(result);
      if (!isAdded()) return;
      // A null stream means decoding failed, so the dialog is closed and the failure is shown
      // without uploading.
      if (result == null) {
        cancelLoadingDialog();
        NormenexViewUtils.showToast(getActivity(), getString(R.string.my_profile_fail_upload));
        return;
      }
      remotePath = UpyunUtils.generatePhotoUriOnBucket(account.getUid(), PNG_SUFFIX);
      if (DeviceUtils.isNetworkAvailable(getActivity())) {
        getApp().getUpYunManager().putResourceToUpYun(remotePath, PNG_MIME_TYPE, result, upYunListener);
      } else {
        cancelLoadingDialog();
        NormenexViewUtils.showToast(getActivity(), getString(R.string.network_isnot_available));
      }
    }

    private UpYunListener upYunListener = new UpYunListener() {
      @Override
      public void onResponse(String response, VolleyError error) {
        // Replies that arrive after the fragment is detached are dropped without touching the
        // views or the bus.
        if (!isAdded()) return;
        if (response != null) {
          // The backup is not refreshed here, so a later failure in postProfile rolls back to the
          // snapshot taken in pickAvatar.
          avatarImage.setImageBitmap(bitmap);
          profile.getUser().setPicture(remotePath);
          getEventBus().post(new MyProfileEvent(ProfileEventType.cloudSuccess));
        } else {
          error.printStackTrace();
          if (error.networkResponse != null && error.networkResponse.data != null)
            L.get().d(new String(error.networkResponse.data));
          getEventBus().post(new MyProfileEvent(ProfileEventType.cloudFail));
        }
        release();
      }

      private void release() {
        cancelLoadingDialog();
        if (outputStream != null) {
          try {
            outputStream.close();
            outputStream = null;
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
      }
    };
  }

}
