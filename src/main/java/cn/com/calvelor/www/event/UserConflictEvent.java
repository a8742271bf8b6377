package cn.com.calvelor.www.event;

/**
 * <p/>
 * 用户冲突事件.
 */
public class UserConflictEvent {
}
