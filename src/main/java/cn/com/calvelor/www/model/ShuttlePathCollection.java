package cn.com.calvelor.www.model;

/**
 * A shuttle path reply as JsonManager.parseShuttlePathCollection maps it. Nothing reads its
 * content yet, so it maps no keys; the mapper skips unknown ones.
 */
public class ShuttlePathCollection {
}
