/*
 * Drives the profile editor on a fresh server account and checks that each edit is saved on the
 * server. The nickname, gender and avatar are edited in turn, then read back after a sign-out and
 * a new sign-in. Results between activities are handed over by hand through the Robolectric
 * shadows. Helpers find the gender dialog among the support fragments and register a camera
 * activity so the picture chooser can start. A separate test checks BasicInfo's copy constructor
 * against equals.
 */
package cn.com.calvelor.www.fragment;

import static cn.com.calvelor.www.activity.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.Checkable;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.TestBackend;
import cn.com.calvelor.www.core.NormenexApplication;
import cn.com.calvelor.www.model.AccountRank;
import cn.com.calvelor.www.model.BasicInfo;
import cn.com.calvelor.www.model.CompanyInfo;
import cn.com.calvelor.www.model.Quiet;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Edit name, gender and avatar from the my tab's avatar. */
@RunWith(RobolectricTestRunner.class)
public class MyProfileModifyTest {

    /**
     * The application context. It is used for system services, the package manager, the cache
     * directory and the account manager.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void backend() {
        // Runs once for the class, so each sign-up uses freshMobile to avoid a clash with accounts
        // made earlier on the same server.
        TestBackend.fresh();
    }

    /**
     * Casts the view to TextView, so a wrong id fails with a ClassCastException.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The gender pick, opened from the profile's gender row. */
    private static SinglePickDialogFragment genderPick(Activity modify) {
        tap(modify, R.id.my_profile_gender_container);
        // The tap only queues the dialog's fragment transaction. Idling the main looper commits
        // it, so the fragment list below includes the dialog.
        ShadowLooper.idleMainLooper();
        // Returns the first SinglePickDialogFragment in the activity's support fragment manager.
        for (Fragment shown : ((FragmentActivity) modify).getSupportFragmentManager().getFragments()) {
            if (shown instanceof SinglePickDialogFragment) {
                return (SinglePickDialogFragment) shown;
            }
        }
        // Failing with a named error makes a missing dialog clear, instead of surfacing later as a
        // null view.
        throw new AssertionError("no gender pick");
    }

    /** The phone has a camera app, so the picture chooser can open. */
    private void cameraInstalled() {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "camera.Capture";
        // Registers one activity for ACTION_IMAGE_CAPTURE with Robolectric's package manager, so a
        // query for that intent finds a match. The package and class names are only labels.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    @Test
    public void nameGenderAndAvatarAreSavedOnTheServer() throws Exception {
        String mobile = freshMobile();
        Activity main = signedUp(context, mobile, "abcdef");
        tap(main, R.id.my_profile_avatar_container);
        // Returns the activity that the tap started.
        Activity modify = next(main);

        tap(modify, R.id.my_profile_nickname_container);
        Activity name = next(modify);
        // a wide character counts two of the 20 units
        type(name, R.id.my_profile_nickname_edit, "一二三四五六七八九十一二三四五");
        menu(name, R.id.finish);
        assertEquals("昵称太长了", ShadowToast.getTextOfLatestToast());
        // The refused name keeps the editor open, so the same screen can be typed into again.
        assertFalse(name.isFinishing());
        type(name, R.id.my_profile_nickname_edit, "小明");
        menu(name, R.id.finish);
        // Lets the save request finish, since the editor finishes only after the server replies.
        settle();
        assertTrue(name.isFinishing());
        // Robolectric does not deliver the result to the caller itself. The editor's result code
        // and intent are passed to the profile screen by hand so that it updates its nickname row.
        shadowOf(modify).receiveResult(name.getIntent(), shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());
        assertEquals("小明", text(modify, R.id.my_profile_nickname));

        // picked without a network: the gender is not kept
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is saved so it can be restored once the offline step is done.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // A null active network makes the app see no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        tapItem((ListView) genderPick(modify).getView().findViewById(R.id.picker_list), 1);
        settle();
        // The network is restored before the check, so the later steps run online.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // The row stays empty because the pick made offline was not applied.
        assertEquals("", text(modify, R.id.my_profile_gender));

        SinglePickDialogFragment pick = genderPick(modify);
        readable(pick.getDialog(), "gender pick");
        tapItem((ListView) pick.getView().findViewById(R.id.picker_list), 1);
        settle();
        // Item 1 of the pick list is shown as "女" only after the save with the network present.
        assertEquals("女", text(modify, R.id.my_profile_gender));

        cameraInstalled();
        File picture = new File(context.getCacheDir(), "me.png");
        FileOutputStream out = new FileOutputStream(picture);
        // Writes a 64×64 PNG to the cache directory to serve as the picked picture.
        Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        tap(modify, R.id.my_profile_avatar_container);
        // The avatar row starts a chooser for a result, which can only open because a camera
        // activity is registered.
        ShadowActivity.IntentForResult chooser = shadowOf(modify).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        // Answers the chooser as a successful pick with the PNG's file Uri. The app then uploads
        // the file.
        shadowOf(modify).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        settle();
        // The account manager's profile holds the path the server gave the uploaded file.
        String avatar = ((NormenexApplication) context).getAccountManager().getProfileInfo().getAvatar();
        assertTrue(avatar, avatar.endsWith(".png"));
        // The path is resolved on the test server under the bucket path. A 200 response proves the
        // uploaded file is stored there.
        HttpURLConnection stored = (HttpURLConnection) new URL(TestBackend.get().url() + "/YOUR_UPYUN_BUCKET" + avatar).openConnection();
        assertEquals(200, stored.getResponseCode());

        modify.finish();
        // Closing the editor returns to the my tab, which must now show the new nickname.
        assertTrue(describe(main), describe(main).contains("小明"));
        signOut(main);
        submit(signScreen(main, R.id.button_goto_sign_in), mobile, "abcdef");
        // After a sign-out and a new sign-in, the same avatar path comes back from the server, not
        // from local state.
        assertEquals(avatar, ((NormenexApplication) context).getAccountManager().getProfileInfo().getAvatar());
        tap(main, R.id.my_profile_avatar_container);
        modify = next(main);
        assertEquals("小明", text(modify, R.id.my_profile_nickname));
        assertEquals("女", text(modify, R.id.my_profile_gender));
        ListView genders = (ListView) genderPick(modify).getView().findViewById(R.id.picker_list);
        // The reopened pick starts with the saved gender's item checked, both in the list and on
        // the row view.
        assertEquals(1, genders.getCheckedItemPosition());
        assertTrue(((Checkable) genders.getChildAt(1)).isChecked());
    }

    /** The copy kept before an edit equals the profile while nothing is changed. */
    @Test
    public void anUnchangedProfileCopyEqualsItsOriginal() {
        BasicInfo profile = new BasicInfo();
        AccountRank rank = new AccountRank();
        rank.setInviteRank(3);
        rank.setContractCount(12);
        profile.setRank(rank);
        CompanyInfo company = new CompanyInfo();
        company.setName("公司");
        company.setEmail("me@company.cn");
        company.setVerified(2);
        profile.setCompanyInfo(company);
        profile.setQuiet(new Quiet());

        // The copy must stay equal to the original with the nested rank, company and quiet objects
        // all set.
        assertEquals(profile, new BasicInfo(profile));
    }
}
