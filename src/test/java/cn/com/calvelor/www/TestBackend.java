package cn.com.calvelor.www;

import cn.com.calvelor.www.core.NormenexRequestInfo;
import cn.com.calvelor.www.manager.UpYunManager;

import server.Backend;

/** The backend stand-in for the tests, on loopback, with the app pointed at it. */
public final class TestBackend {

    private static Backend backend;

    private TestBackend() {
    }

    /** A backend with the seeded state only, for a test class's @BeforeClass. */
    public static synchronized Backend fresh() {
        if (backend != null) {
            backend.stop();
            backend = null;
        }
        return get();
    }

    /** The running backend, started if there is none. */
    public static synchronized Backend get() {
        if (backend == null) {
            if (System.getProperty("backend.quiet") == null) {
                System.setProperty("backend.quiet", "true");
            }
            backend = Backend.start(0);
            System.setProperty("normenex.host", backend.url());
            System.setProperty("normenex.upyun.host", backend.url());
            System.setProperty("baidu.poi.host", backend.url());
            System.setProperty("normenex.photo.host", backend.photoHost());
        }
        // ServerConfig and the request base URL may have been read before this backend started
        ServerConfig.HOST = backend.url();
        NormenexRequestInfo.changeHost(backend.url());
        UpYunManager.changeHost(backend.url());
        return backend;
    }
}
