package cn.com.calvelor.www;

import cn.com.calvelor.www.core.NormenexRequestInfo;
import cn.com.calvelor.www.manager.UpYunManager;

import server.Backend;

/** The backend stand-in for the tests: one per run, on loopback, with the app pointed at it. */
public final class TestBackend {

    private static Backend backend;

    private TestBackend() {
    }

    public static synchronized Backend get() {
        if (backend == null) {
            if (System.getProperty("backend.quiet") == null) {
                System.setProperty("backend.quiet", "true");
            }
            backend = Backend.start(0);
            System.setProperty("normenex.host", backend.url());
            System.setProperty("normenex.upyun.host", backend.url());
            System.setProperty("normenex.photo.host", backend.photoHost());
        }
        // ServerConfig and the request base URL may have been read before this run's backend started
        ServerConfig.HOST = backend.url();
        NormenexRequestInfo.changeHost(backend.url());
        UpYunManager.changeHost(backend.url());
        return backend;
    }
}
