/*
 * Supplies two RxJava transformers for compose(). The first runs the upstream on the io scheduler
 * and delivers results on the main thread. The second ends the stream with an error when a server
 * reply's code is not zero.
 */
package cn.com.calvelor.www.util;

import cn.com.calvelor.www.data.remote.ApiException;
import cn.com.calvelor.www.data.remote.DataResponse;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class RxUtil {

    /**
     * Work on the io scheduler, results on the main thread.
     */
    public static <T> Observable.Transformer<T, T> rxSchedulerHelper() {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                // subscribeOn decides where the upstream work runs. observeOn only affects the
                // operators after it and the subscriber.
                return observable.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /**
     * Passes replies with code 0 on; any other code becomes an ApiException with the server's code
     * and message.
     */
    public static <T extends DataResponse> Observable.Transformer<T, T> handleResult() {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                return observable.flatMap(new Func1<T, Observable<T>>() {
                    @Override
                    public Observable<T> call(T response) {
                        // A null reply is reported as code -1 with no message, so subscribers get
                        // an ApiException instead of a null item.
                        if (response == null) {
                            return Observable.error(new ApiException(-1, null));
                        }
                        // For example, a reply with code 1001 and message text ends the stream
                        // with ApiException(1001, text), and onNext is never called for it.
                        if (response.getCode() != 0) {
                            return Observable.error(new ApiException(response.getCode(), response.getMsg()));
                        }
                        return Observable.just(response);
                    }
                });
            }
        };
    }
}
