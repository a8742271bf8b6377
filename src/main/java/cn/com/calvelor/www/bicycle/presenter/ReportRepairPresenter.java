/*
 * Drives a bicycle repair-report screen through RouteContract's view. It loads repair items from a
 * string array and shows them two per row, records which items are ticked, and keeps a list of
 * photo thumbnails. Submitting checks the bicycle id, the ticked items and the photos, uploads the
 * photo files through ImageUploadHelper, then sends a ReportRepairRequest with the returned URLs
 * and the last known location through BicycleDataManager. A scanned QR code can instead resolve
 * the bicycle id from the server. attachView must run first, since it sets the context, view and
 * progress dialog that every other method uses.
 */
package cn.com.calvelor.www.bicycle.presenter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.base.BaseContractView;
import cn.com.calvelor.www.base.RxPresenter;
import cn.com.calvelor.www.data.manager.BicycleDataManager;
import cn.com.calvelor.www.data.model.LocationBean;
import cn.com.calvelor.www.data.remote.progress.ServiceProgressDialog;
import cn.com.calvelor.www.http.request.ReportRepairRequest;
import cn.com.calvelor.www.ui.event.EnabledEvent;
import cn.com.calvelor.www.ui.hollobicycle.BicycleOverlayInfo;
import cn.com.calvelor.www.ui.hollobicycle.service.UploadLocationSetvice;
import cn.com.calvelor.www.util.DeviceUtils;
import cn.com.calvelor.www.util.EventBusUtil;
import cn.com.calvelor.www.util.camera.ImageUploadHelper;

import com.baidu.location.BDLocation;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.fenrovio.baidu.LocationManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

public class ReportRepairPresenter extends RxPresenter implements
        RouteContract.RoutePresenterContract {

    /**
     * Number of repair items in each row of the grid sent to the view.
     */
    private static final int ITEMS_PER_ROW = 2;
    private BicycleDataManager dataManager;
    /**
     * One entry per repair item, 1 when ticked and 0 otherwise, with indexes in the order of the
     * string array. It is null until loadRepairItems finds items.
     */
    private int[] selectedFlags;
    private List<String> repairItems = null;
    private ServiceProgressDialog progressDialog;
    /**
     * Photos whose thumbnails have loaded; their labels hold the local file paths that
     * submitReport uploads.
     */
    private List<BicycleOverlayInfo> photos = new ArrayList<>();

    private String bicycleId;

    /**
     * Any view passed here is cast to RouteContractView, so another view type fails with a
     * ClassCastException.
     */
    @Override
    public void attachView(BaseContractView view, Context context) {
        bindView((RouteContract.RouteContractView) view, context);
    }

    @Inject
    public ReportRepairPresenter(BicycleDataManager dataManager)
    {
        this.dataManager = dataManager;
    }

    /**
     * Builds a fresh progress dialog on each attach, tied to the given context; submitReport and
     * its callbacks cancel it.
     */
    public void bindView(RouteContract.RouteContractView view, Context context) {
        super.attachView(view, context);
        progressDialog = new ServiceProgressDialog(context);
    }

    @Override
    public void detachView() {
        super.detachView();
    }

    @Override
    public void loadRepairItems()
    {
        String[] repairItems = mContext.getResources().getStringArray(R.array.bicycle_frepail_itmes);
        // An empty array returns before the flags or the view are touched.
        if (repairItems == null || repairItems.length == 0) return;
        // Recreating the flags clears every earlier tick.
        selectedFlags = new int[repairItems.length];
        this.repairItems = Arrays.asList(repairItems);
        if (this.repairItems == null || this.repairItems.size() == 0) return;
        // Rounds up: 5 items give 5 / 2 = 2 plus 1 for the remainder, so 3 rows holding [a, b],
        // [c, d] and [e].
        int rows   = this.repairItems.size() / ITEMS_PER_ROW
                + (this.repairItems.size() % ITEMS_PER_ROW == 0 ? 0 : 1);
        int index = 0;
        List<List<String>> items = new ArrayList<>();
        for (int i = 0; i < rows; i++) {
            List<String> subItems = new ArrayList<>();
            items.add(subItems);

            int j = 0;
            // Stops at the row width or when the items run out, so only the last row can be short.
            while(j < ITEMS_PER_ROW && index < this.repairItems.size()) {
                subItems.add(this.repairItems.get(index));
                index++;
                j++;
            }
        }

        // Failures from the view are only printed, so a detached view does not crash the load.
        try {
            ((RouteContract.RouteContractView)mView).showRepairItems(items);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setItemSelected(int position, boolean isSelect) {
        // Positions past the end of the flags, and calls made before loadRepairItems, are ignored.
        if (selectedFlags != null && position < selectedFlags.length) {
            selectedFlags[position] = isSelect ? 1 : 0;
        }
    }

    @Override
    public void addPhoto(final String imgPath, int count) {
        // Null or empty paths are ignored.
        if (TextUtils.isEmpty(imgPath)) return;
        final BicycleOverlayInfo photo = new BicycleOverlayInfo();
        // count is stored unchanged; removePhoto later uses it to decide whether to delete the
        // file.
        photo.setCount(count);
        photo.setLabel(imgPath);
        // Glide decodes the file asynchronously into a 200 by 200 bitmap. The photo joins the list
        // only when the bitmap is ready, so a file that never loads is never submitted.
        Glide.with(mContext)
                .load(new File(imgPath))
                .asBitmap()
                .override(200, 200)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        photo.setIcon(resource);
                        photos.add(photo);
                        try
                        {
                            // The view may have detached before loading finished, so it is
                            // checked, and errors from showing the photo are swallowed.
                            if (mView != null) {
                                ((RouteContract.RouteContractView) mView).showPhoto(photo);
                            }
                        }
                        catch (Exception e)
                        {
                        }
                    }
                });
    }

    @Override
    public void removePhoto(BicycleOverlayInfo img) {
        // Drops the photo from the upload list. Only a photo whose count is 2 also has its file
        // deleted, and only when the path names an existing regular file.
        photos.remove(img);
        if (img.getCount() == 2) {
            File file = new File(img.getLabel());
            if (file.isFile() && file.exists()) {
                file.delete();
            }
        }
    }

    @Override
    public void setBicycleId(String bicycleId) {
        // An empty id leaves the earlier id in place.
        if (!TextUtils.isEmpty(bicycleId)) {
            this.bicycleId = bicycleId;
        }
    }

    /**
     * Checks run in the order id, items, photos; the first that fails shows an error and returns.
     * The request uses this parameter, not the field set by setBicycleId or handleQrCode.
     */
    @Override
    public void submitReport(String bicycleId, String message) {
        if (TextUtils.isEmpty(bicycleId)) {
            ((RouteContract.RouteContractView)mView).showError("请输入报修车辆的编号!");
            return;
        }


        // Null (nothing loaded) and empty (nothing ticked) both count as no selection.
        final List<Integer> reportTypes = getSelectedItems();
        if (reportTypes == null || reportTypes.size() == 0) {
            ((RouteContract.RouteContractView)mView).showError("请选择报修内容!");
            return;
        }
        if (photos == null || photos.size() == 0) {
            ((RouteContract.RouteContractView)mView).showError("请您选择报修图像!");
            return;
        }

        // The dialog stays up until an upload failure, a server reply or a server error cancels
        // it.
        if (progressDialog != null) progressDialog.show();
        List<String> localPics = new ArrayList<>();
        // Each photo's label is its local path.
        for(BicycleOverlayInfo photo : photos) {
            localPics.add(photo.getLabel());
        }
        ImageUploadHelper imageHelper = new ImageUploadHelper(mContext);
        imageHelper.uploadToUpYun(localPics, new ImageUploadHelper.OnUploadListener() {
            @Override
            public void onUploaded(int finished, int total, int currIndex, List<String> urls) {
                // A null or empty URL list counts as a failed upload: the dialog closes, an error
                // is shown and no request is sent.
                if (urls == null || urls.size() == 0) {
                    if (progressDialog != null) progressDialog.cancel();
                    if (mView != null) {
                        ((RouteContract.RouteContractView)mView).showError("上传报修照片失败！");
                    }
                    return;
                }
                final ReportRepairRequest request = new ReportRepairRequest();
                request.setBicycleId(bicycleId);
                request.setReportType(reportTypes);
                request.setReportImgs(urls);
                request.setReportText(message);
                // A location is attached only when the location manager has a last fix; otherwise
                // the request goes without one.
                BDLocation loc = LocationManager.getInstance().getLastLocation();
                if (loc != null) {
                    LocationBean location = new LocationBean();
                    location.setLng(loc.getLongitude());
                    location.setLat(loc.getLatitude());
                    location.setName(loc.getAddrStr());
                    request.setLocation(location);
                }
                sendReport(request);
            }
        });
    }

    private void sendReport(ReportRepairRequest request)
    {
        // The reply goes to onReported and any error to onError.
        dataManager.reportRepair(request)
                .subscribe(result -> {
                    onReported(request, result);
                }, throwable -> {
                    onError(throwable);
                });
    }

    /**
     * On success the dialog closes, a thanks message is shown through showError,
     * EnabledEvent(true) is posted, the activity finishes and location upload stops. mContext is
     * cast to Activity, so the presenter must be attached with an Activity context.
     */
    private void onReported(ReportRepairRequest request, Integer result) {
        if (progressDialog != null) progressDialog.cancel();
        if (mView != null) {
            ((RouteContract.RouteContractView)mView).showError("反馈成功，感谢您的反馈");
        }
        EventBusUtil.post(new EnabledEvent(true));
        if (mContext != null) {
            ((Activity)mContext).finish();
        }
        UploadLocationSetvice.stopUpload(mContext);
    }

    /**
     * Error reporting is left to handleNetworkThrowable from RxPresenter.
     */
    private void onError(Throwable throwable) {
        if (progressDialog != null) progressDialog.cancel();
        handleNetworkThrowable(throwable);
    }

    @Override
    public void handleQrCode(String code) {
        if (!code.startsWith("ss://bicycle?")) {
            ((RouteContract.RouteContractView)mView).showError("无效的二维码!");
            return;
        }
        // The network is checked before the lookup, so no dialog is shown while offline.
        if (!DeviceUtils.isNetworkAvailable(mContext)) {
            ((RouteContract.RouteContractView)mView).showError("请开启您的网络，稍后再试!");
            return;
        }

        // The bicycle code follows the first '='.
        String bid = code.substring(code.indexOf("=") + 1);
        // The data manager shows its own process dialog, and both callbacks below dismiss it.
        dataManager.showProcessDialog(mContext);

        // The server maps the scanned code to a bicycle id, which is stored in the field and shown
        // in the view.
        dataManager.getBicycleId(bid).subscribe(new rx.functions.Action1<String>() {
            @Override
            public void call(String bicycleId) {
                onBicycleId(bicycleId);
            }

            private void onBicycleId(String bicycleId) {
                dataManager.dismissProcessDialog();
                ReportRepairPresenter.this.bicycleId = bicycleId;
                ((RouteContract.RouteContractView)mView).showBicycleId(bicycleId);
            }
        }, new rx.functions.Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                onError(throwable);
            }

            // Dismisses the dialog, prints the trace and shows the error's message.
            private void onError(Throwable throwable) {
                dataManager.dismissProcessDialog();
                if (throwable != null) {
                    throwable.printStackTrace();
                }

                ((RouteContract.RouteContractView)mView).showError(throwable.getMessage());
            }
        });
    }

    /**
     * Converts ticked flags to 1-based item numbers: flags [0, 1, 1] give [2, 3]. Returns null
     * when no items were loaded, and an empty list when none are ticked.
     */
    private List<Integer> getSelectedItems()
    {
        List<Integer> result = null;
        if (selectedFlags != null && selectedFlags.length != 0) {
            result = new ArrayList<>();
            for(int i=0; i<selectedFlags.length; i++) {
                if (selectedFlags[i] == 1) {
                    result.add(i+1);
                }
            }
        }

        return result;
    }

}
