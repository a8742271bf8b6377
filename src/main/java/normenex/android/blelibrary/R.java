package normenex.android.blelibrary;

/**
 * 应用资源类
 *
 */
public final class R {

    public static final class string {
        public static final int app_name = 2131296625;
    }

}
