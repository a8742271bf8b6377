/*
 * Sends a bicycle lock history record to the server and falls back to local storage if the request
 * fails. upload stores the record in a field and sends it alone as a one-item list. On success, it
 * reads any records saved earlier and uploads them together. Only after that batch succeeds does
 * it ask the data manager to delete the stored history. On failure, the field's record is saved
 * locally, so a later successful upload picks it up.
 */
package cn.com.calvelor.www.ui.hollobicycle;

import cn.com.calvelor.www.base.BaseApplication;
import cn.com.calvelor.www.data.manager.BicycleDataManager;
import cn.com.calvelor.www.data.model.BicycleLockHistoryInfo;
import cn.com.calvelor.www.http.response.MsgResponse;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class BicycleLockHistoryUploader {
    /**
     * Holds the most recent argument to upload; saveLocally stores whatever this field holds when
     * it runs.
     */
    private BicycleLockHistoryInfo history;

    public void upload(BicycleLockHistoryInfo history) {
        this.history = history;
        BicycleDataManager bicycleDataManager = BaseApplication.getAppComponent().bicycleDataManager();
        // With no data manager the record goes to saveLocally, which checks the manager again and
        // stores only if one exists by then.
        if (bicycleDataManager == null) {
            saveLocally();
        } else {
            // The server call takes a list, so the single record is wrapped.
            List<BicycleLockHistoryInfo> list = new ArrayList<>();
            list.add(history);
            bicycleDataManager.uploadBicycleLockHistory(list)
                    .subscribe(new Action1<MsgResponse>() {
                        @Override
                        public void call(MsgResponse response) {
                            handleResponse(response);
                        }

                        public void handleResponse(MsgResponse response) {
                            // A successful upload is the point at which older, locally saved
                            // records are flushed, so the backlog is only retried after the
                            // network has just worked.
                            loadSavedHistory();
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable e) {
                            handleError(e);
                        }

                        public void handleError(Throwable e) {
                            if (e != null) {
                                e.printStackTrace();
                                // Local saving happens only for a non-null throwable.
                                saveLocally();
                            }
                        }
                    });
        }
    }

    private void saveLocally() {
        BicycleDataManager bicycleDataManager = BaseApplication.getAppComponent().bicycleDataManager();
        if (bicycleDataManager != null) {
            bicycleDataManager.setBicycleLockHistory(history);
        }
    }

    private void loadSavedHistory() {
        BicycleDataManager bicycleDataManager = BaseApplication.getAppComponent().bicycleDataManager();
        if(bicycleDataManager != null) {
            // Reads every record stored by earlier failed uploads.
            bicycleDataManager.getBicycleLockHistoryInfo()
                    .subscribe(new Action1<List<BicycleLockHistoryInfo>>() {
                        @Override
                        public void call(List<BicycleLockHistoryInfo> list) {
                            handleList(list);
                        }

                        public void handleList(List<BicycleLockHistoryInfo> list) {
                            // Nothing is sent when the stored list is null or empty.
                            if (list != null && list.size() > 0) {
                                uploadAndDelete(list);
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            handleError(throwable);
                        }

                        public void handleError(Throwable throwable) {
                            if (throwable != null) {
                                throwable.printStackTrace();
                            }
                        }
                    });
        }
    }

    private void uploadAndDelete(List<BicycleLockHistoryInfo> list) {
        BicycleDataManager bicycleDataManager = BaseApplication.getAppComponent().bicycleDataManager();
        if (bicycleDataManager != null) {
            // Earlier records are sent as one batch rather than one request per record.
            bicycleDataManager.uploadBicycleLockHistory(list)
                    .subscribe(new Action1<MsgResponse>() {
                        @Override
                        public void call(MsgResponse msgResponse) {
                            handleResponse(msgResponse);
                        }

                        public void handleResponse(MsgResponse response) {
                            BicycleDataManager dataManager = BaseApplication.getAppComponent().bicycleDataManager();
                            if(dataManager != null) {
                                // The delete call takes no list, so the data manager decides which
                                // stored records it removes; it runs only after the batch upload
                                // succeeds.
                                dataManager.deleteBicycleLockHistoryInfo();
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            handleError(throwable);
                        }

                        public void handleError(Throwable throwable) {
                            if (throwable != null) {
                                throwable.printStackTrace();
                            }
                        }
                    });
        }
    }
}
