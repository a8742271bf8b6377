package cn.com.calvelor.www.model;

/**
 * A push message body as JsonManager.parsePush maps it. Nothing reads its content yet, so it maps
 * no keys; the mapper skips unknown ones.
 */
public class Push {
}
